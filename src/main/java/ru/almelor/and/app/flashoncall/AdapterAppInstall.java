/*
 * Binds a list of AppInstall entries to rows that show each app's launcher icon and name. A row is
 * inflated from the supplied layout once, then recycled through a holder kept in the view's tag.
 * On every bind the icon is fetched again from the PackageManager by package name, and a
 * placeholder drawable stands in when that package is no longer installed.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class AdapterAppInstall extends ArrayAdapter<AppInstall> {

    Context context;
    int res;
    /**
     * The same list object is given to ArrayAdapter, so getView reads exactly the entries the
     * adapter counts.
     */
    ArrayList<AppInstall> list;

    public AdapterAppInstall(Context context, int resource,
                             ArrayList<AppInstall> objects) {
        super(context, resource, objects);

        this.context = context;
        this.res = resource;
        this.list = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerHolder holder = null;
        // Only a freshly inflated row looks up its child views; a recycled row gets them back from
        // its tag. The layout must therefore contain ivAppIcon and tvAppName.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(res, parent, false);

            holder = new DrawerHolder();

            holder.iconApp = convertView.findViewById(R.id.ivAppIcon);
            holder.tvAppName = convertView.findViewById(R.id.tvAppName);


            convertView.setTag(holder);
        } else {
            holder = (DrawerHolder) convertView.getTag();
        }


        AppInstall appInstall = list.get(position);
        Drawable iconApp = getIconByPackage(appInstall.getPackageName());
        // The icon is set in both branches, because a recycled row would otherwise keep the
        // previous app's icon.
        if (iconApp != null){
            holder.iconApp.setImageDrawable(iconApp);
        } else {
            holder.iconApp.setImageResource(R.drawable.removed_app);
        }

        holder.tvAppName.setText(appInstall.getAppName());



        return convertView;
    }

    private class DrawerHolder{
        ImageView iconApp;
        TextView tvAppName;
    }

    /**
     * Returns null when the package is not found, for example after an uninstall; the caller then
     * shows removed_app.
     */
    private Drawable getIconByPackage(String packageName){
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            icon = null;
        }
        return icon;
    }
}
