/*
 * Fills one RecyclerView row per AppInstall in the list given to the constructor. The icon comes
 * from PackageManager by package name, and the name is shown as is. The status line and
 * flash-count badge are chosen from the enabled and alarm flags and from the keyword ids, which
 * EventsFactory turns into names. Tapping a row passes its adapter position to the listener set
 * through setOnItemClickListener, if one is set.
 */
package ru.almelor.and.app.flashoncall.custom_adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.almelor.and.app.flashoncall.AppInstall;
import ru.almelor.and.app.flashoncall.R;
import ru.almelor.and.app.flashoncall.premium.EventsFactory;

public class RAdapterAppFlash extends RecyclerView.Adapter<RAdapterAppFlash.DrawerHolder> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so the
     * caller must notify the adapter after changing it.
     */
    private ArrayList<AppInstall> mListAllApp;
    private Context mContext;
    EventsFactory eventsFactory;
    private OnItemClickListener onItemClickListener;

    /**
     * Нажатие на строку: position - индекс в списке адаптера.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RAdapterAppFlash(Context context, ArrayList<AppInstall> objects) {
        this.mListAllApp = objects;
        this.mContext = context;
        // Fetched once here; onBindViewHolder uses it to turn each keyword id into a display name.
        eventsFactory = EventsFactory.getInstance(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mListAllApp.size();
    }

    @NonNull
    @Override
    public DrawerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still gives the row its layout params.
        return new DrawerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_flash, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerHolder holder, final int position) {

        final AppInstall appInstall = mListAllApp.get(position);

        // A null icon means PackageManager no longer knows the package, so the removed_app
        // drawable is shown in its place.
        Drawable iconApp = getIconByPackage(appInstall.getPackageName());
        if (iconApp!=null){
            holder.iconApp.setImageDrawable(iconApp);
        } else {
            holder.iconApp.setImageResource(R.drawable.removed_app);
        }

        holder.tvAppName.setText(appInstall.getAppName());

        // Builds a comma-separated list closed by a full stop: ids for names A, B, C give "A, B,
        // C.", and an empty id list gives an empty string.
        StringBuilder keywords = new StringBuilder();
        for (int i = 0; i < appInstall.getListKeywordId().size(); i++){
            if (i == appInstall.getListKeywordId().size()-1){
                keywords.append(eventsFactory.getKeyword(appInstall.getListKeywordId().get(i)).getName()+".");
            } else {
                keywords.append(eventsFactory.getKeyword(appInstall.getListKeywordId().get(i)).getName()+", ");
            }
        }

        // Every branch sets the status text, count text and badge image, because holders are
        // reused and a view left unset would keep the previous row's values.
        if (appInstall.isEnabled()){
            if (appInstall.isAlarm()){
                holder.tvAppStatus.setText(mContext.getResources().getString(R.string.flash_on_alarm));
                holder.tvCountFlash.setText("");
                holder.ivCountFlash.setImageResource(R.drawable.flash_alarm_bg);
            } else {
                // A length under 2 catches the empty list (length 0) and also a single keyword
                // with an empty name, which yields just "." (length 1).
                if (keywords.length() < 2){
                    holder.tvAppStatus.setText(mContext.getResources().getString(R.string.not_select_event_for_flash));
                } else {
                    holder.tvAppStatus.setText(mContext.getResources().getString(R.string.flash_on_event) + " " + keywords);
                }
                // Concatenating with an empty string makes the value text before it reaches
                // setText.
                holder.tvCountFlash.setText(appInstall.getCount()+"");
                holder.ivCountFlash.setImageResource(R.drawable.flash_count_bg);
            }
        } else {
            holder.tvAppStatus.setText(mContext.getResources().getString(R.string.flash_something_other_off));
            holder.tvCountFlash.setText("");
            holder.ivCountFlash.setImageResource(R.drawable.flash_no_count);
        }
    }

    /**
     * Returns null instead of throwing when PackageManager has no application with this package
     * name.
     */
    private Drawable getIconByPackage(String packageName){
        try {
            Drawable icon = mContext.getPackageManager().getApplicationIcon(packageName);
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Caches the row's views; a tap on the row reports its position.
     */
    class DrawerHolder extends RecyclerView.ViewHolder {
        ImageView iconApp;
        TextView tvAppName;
        TextView tvAppStatus;
        LinearLayout lvAllApp;
        TextView tvCountFlash;
        ImageView ivCountFlash;

        DrawerHolder(View convertView) {
            super(convertView);
            iconApp = convertView.findViewById(R.id.ivAppIcon);
            tvAppName = convertView.findViewById(R.id.tvAppName);
            tvAppStatus = convertView.findViewById(R.id.tvAppStatus);
            lvAllApp = convertView.findViewById(R.id.lvAllApp);
            tvCountFlash = convertView.findViewById(R.id.tvCountFlash);
            ivCountFlash = convertView.findViewById(R.id.ivCountFlash);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or a layout is pending; the listener receives the value as is.
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
