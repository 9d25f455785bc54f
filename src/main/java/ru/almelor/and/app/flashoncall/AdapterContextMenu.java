/*
 * Shows context-menu entries as rows of a title and an icon. Rows come from the fixed
 * item_context_menu layout and are recycled through a holder kept in the view's tag. The medium
 * Roboto typeface is loaded once per adapter and applied only when a row is first created, because
 * recycled rows keep it.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AdapterContextMenu extends ArrayAdapter<ContextMenuItem> {
    private Context context;
    private int res;
    private List<ContextMenuItem> listMenuItem;

    Typeface typefaceMedium;

    public AdapterContextMenu(final Context context, final int resource,
                              final List<ContextMenuItem> listMenuItem) {

        super(context, resource, listMenuItem);


        this.context = context;
        res = resource;
        this.listMenuItem = listMenuItem;

        // Created once here, so getView does not read the asset again for every row.
        typefaceMedium = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        final ContextMenuItem contextMenuItem = listMenuItem.get(position);

        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_context_menu, parent, false);
            holder = new Holder();

            holder.tvItemName = convertView.findViewById(R.id.tvItemName);
            holder.ivItemIcon = convertView.findViewById(R.id.ivItemIcon);

            holder.tvItemName.setTypeface(typefaceMedium);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Text and icon are reset on each bind so that a recycled row shows the current item.
        // getIcon is used as a drawable resource id.
        holder.tvItemName.setText(contextMenuItem.getTitle());
        holder.ivItemIcon.setImageResource(contextMenuItem.getIcon());

        return convertView;
    }

    private class Holder {
        TextView tvItemName;
        ImageView ivItemIcon;
    }
}
