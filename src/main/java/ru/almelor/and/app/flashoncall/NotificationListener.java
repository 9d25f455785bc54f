/*
 * Watches posted status-bar notifications and starts a flash service for some of them. A
 * notification qualifies only when it comes from the one app stored as the other-app choice in
 * AppPreferences and its text passes the EventsFactory keyword check. The listener builds one text
 * string from the notification's extras and ticker, then passes it with the stored app to
 * EventsFactory. On a true result it sends an intent tagged TYPE_OTHER_APP to one of two flash
 * services, chosen by the saved flash mode. context is set in onCreate and read on every posted
 * notification, so it must be filled before the first callback.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import androidx.annotation.RequiresApi;

import ru.almelor.and.app.flashoncall.premium.EventsFactory;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationListener extends NotificationListenerService {

    AppPreferences appPref;
    Context context;
    AppOtherDemo appOtherDemo;
    EventsFactory eventsFactory;

    /**
     * AppPreferences is fetched once here, before onCreate runs, and kept for the service's
     * lifetime.
     */
    public NotificationListener() {
        appPref = AppPreferences.getInstance();
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        // The stored app is re-read on each notification, so a changed choice applies to the next
        // one without restarting the listener; null means no app is chosen and nothing happens.
        appOtherDemo = appPref.getOtherDemoApp(context);
        if(appOtherDemo != null) {
            if (appOtherDemo.getPackagename().equals(sbn.getPackageName())) {
                eventsFactory = EventsFactory.getInstance(context);
                if (eventsFactory.getPermissionFlashApp(appOtherDemo, getTextNotification(sbn))) startOtherFlash();
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {}

    private void startOtherFlash(){
        Intent startFlashOtherIntent;

        // Only MODE_CAMERA2_MODULE picks StartFlashNew23; every other mode value falls through to
        // StartFlashNew.
        if(appPref.getFlashMode(context) == AppPreferences.MODE_CAMERA2_MODULE) {
            startFlashOtherIntent = new Intent(getApplicationContext(), StartFlashNew23.class);
        } else {
            startFlashOtherIntent = new Intent(getApplicationContext(), StartFlashNew.class);
        }

        startFlashOtherIntent.putExtra("type", AppPreferences.TYPE_OTHER_APP);
        context.startService(startFlashOtherIntent);
    }

    private String getTextNotification(StatusBarNotification statusBarNotification){
        StringBuilder sbNote = new StringBuilder();
        // Notification extras are read only from KitKat on, so older systems contribute just the
        // ticker text.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle bndl = statusBarNotification.getNotification().extras;
            if (bndl != null) {
                // Each present field is added with a leading space so that words from adjacent
                // fields stay apart for substring matching; for example, title "Chat" and text
                // "hi" give " Chat hi", followed by the ticker.
                if (bndl.getCharSequence("android.title") != null)
                    sbNote.append(" " + bndl.getCharSequence("android.title"));
                if (bndl.getCharSequence("android.subText") != null)
                    sbNote.append(" " + bndl.getCharSequence("android.subText"));
                if (bndl.getCharSequence("android.text") != null)
                    sbNote.append(" " + bndl.getCharSequence("android.text"));
                if (bndl.getCharSequence("android.bigText") != null)
                    sbNote.append(" " + bndl.getCharSequence("android.bigText"));
                if (bndl.getCharSequence("android.title.big") != null)
                    sbNote.append(" " + bndl.getCharSequence("android.title.big"));
            }
        }
        // The ticker text is appended on every API level, after any extras.
        sbNote.append(" " + statusBarNotification.getNotification().tickerText);

        return sbNote.toString();
    }
}
