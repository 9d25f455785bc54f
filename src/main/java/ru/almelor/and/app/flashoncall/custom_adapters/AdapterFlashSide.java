/*
 * Binds each FlashSide to a row inflated from the layout passed in, and reuses convertView when
 * the list offers one.
 */
package ru.almelor.and.app.flashoncall.custom_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.almelor.and.app.flashoncall.R;
import ru.almelor.and.app.flashoncall.objects.FlashSide;

/**
 * Строки выбора стороны вспышки: иконка и название стороны (item_simple_menu).
 */
public class AdapterFlashSide extends ArrayAdapter<FlashSide> {
    /**
     * The same resource id is handed to the superclass and used again in getView to inflate new
     * rows.
     */
    private int layout;

    public AdapterFlashSide(Context context, int layout, List<FlashSide> listFlashSide) {
        super(context, layout, listFlashSide);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Its text and icon are both set again below, so no stale
        // values remain.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);

        // The title and icon are resource ids, not a string and a drawable.
        FlashSide flashSide = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvItemName)).setText(flashSide.getItemTitleId());
        ((ImageView) convertView.findViewById(R.id.ivItemIcon)).setImageResource(flashSide.getResIcon());
        return convertView;
    }
}
