/*
 * Binds a list of ItemMenuHint entries to rows inflated from item_menu_hint, each showing an icon,
 * a title and a price, with both texts set in a font loaded from the app assets. getView reuses
 * recycled rows through a Holder kept in the view tag, so views are looked up and styled only when
 * a row is first inflated.
 */
package ru.almelor.and.app.flashoncall.demo_twopic;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.almelor.and.app.flashoncall.R;

public class AdapterMenuHints extends ArrayAdapter<ItemMenuHint> {

    ArrayList<ItemMenuHint> listMenu = new ArrayList<>();
    Typeface tfFreakomix;

    public AdapterMenuHints(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<ItemMenuHint> objects) {
        super(context, resource, objects);
        // Keeps the same list reference handed to the superclass, so getView reads positions from
        // the list the adapter was built with.
        this.listMenu = objects;
        // Loaded once here and shared by the text views of every row this adapter inflates.
        tfFreakomix = Typeface.createFromAsset(context.getAssets(), "Freakomix.ttf");
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView,
                 @NonNull ViewGroup parent) {
        Holder h;
        // A null convertView means there is no row to recycle, so one is inflated, its views are
        // cached in a Holder and the font is applied; recycled rows keep all of this through their
        // tag.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_menu_hint, parent, false);
            h = new Holder();
            h.tvMenuHintPrice = convertView.findViewById(R.id.tvInfoSelectEventFromFlow);
            h.tvMenuHintTitle = convertView.findViewById(R.id.tvInfoTimeNotFlash);
            h.ivMenuHintIcon = convertView.findViewById(R.id.icon_group);
            h.tvMenuHintTitle.setTypeface(tfFreakomix);
            h.tvMenuHintPrice.setTypeface(tfFreakomix);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        ItemMenuHint item = listMenu.get(position);
        h.ivMenuHintIcon.setImageResource(item.getIconId());
        h.tvMenuHintTitle.setText(item.getTitle());
        // Appending an empty string turns the price into text, which keeps the call off setText's
        // int overload that expects a string resource ID.
        h.tvMenuHintPrice.setText(item.getPrice() + "");
        return convertView;
    }

    private class Holder {
        ImageView ivMenuHintIcon;
        TextView tvMenuHintTitle;
        TextView tvMenuHintPrice;
    }
}
