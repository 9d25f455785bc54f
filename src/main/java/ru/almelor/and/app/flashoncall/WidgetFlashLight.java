/*
 * A home-screen widget that toggles the flashlight. onUpdate attaches a broadcast back to this
 * provider, carrying "switch"=true, to the widget's button and picks the icon from the stored
 * state. onReceive handles that broadcast: it flips the stored state, then starts or stops the
 * service that matches the current flash mode.
 */
package ru.almelor.and.app.flashoncall;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetFlashLight extends AppWidgetProvider {

    AppPreferences pref = AppPreferences.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts with extras that carry "switch"=true change the flashlight state. All
        // broadcasts still reach the base class below.
        if (intent.getExtras() != null) {
            final boolean start = intent.getBooleanExtra("switch", false);

            if (start) {
                // The state is flipped and saved first; the branch below then reads the new value.
                pref.setFlashLightState(context, !pref.isFlashLightState(context));

                Intent startService;
                // MODE_CAMERA2_MODULE selects FlashLightServicesNew23; every other mode selects
                // FlashLightServices.
                if (pref.getFlashMode(context) == AppPreferences.MODE_CAMERA2_MODULE) {
                    startService = new Intent(context, FlashLightServicesNew23.class);
                } else {
                    startService = new Intent(context, FlashLightServices.class);
                }

                if (pref.isFlashLightState(context)) {
                    context.startService(startService);
                } else {
                    context.stopService(startService);
                }
            }
        }

        // The base class dispatches standard widget broadcasts, such as update requests, to
        // onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget_flashlight);
        Intent switchIntent = new Intent(context, WidgetFlashLight.class);
        switchIntent.putExtra("switch", true);
        // Request code 0 and flags 0 are used for every widget, so all instances share one pending
        // broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                switchIntent, 0);
        widgetView.setOnClickPendingIntent(R.id.switchWidgetOnOff, pendingIntent);

        if (pref.isFlashLightState(context)) {
            widgetView.setImageViewResource(R.id.switchWidgetOnOff, R.drawable.widget_flash_on);
        } else {
            widgetView.setImageViewResource(R.id.switchWidgetOnOff, R.drawable.widget_flash_off);
        }

        // The same RemoteViews, with one click target and one icon, is applied to every widget id.
        for (int widgetID : appWidgetIds) {
            appWidgetManager.updateAppWidget(widgetID, widgetView);
        }
    }
}
