/*
 * Turns notifications posted on the device into flash requests. Each notification first goes
 * through the SMS check, which may start an incoming-SMS flash. Packages that have a database
 * record then get an alarm or other-app flash. This app's own notifications that contain a test
 * word get a test flash. Each request is an Intent to one of two flash services, chosen by the
 * stored flash mode and tagged with a type extra. The matched record is held in the appWithFlash
 * field between onNotificationPosted and startOtherFlash.
 */
package ru.almelor.and.app.flashoncall.premium;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import ru.almelor.and.app.flashoncall.AppPreferences;
import ru.almelor.and.app.flashoncall.StartFlashNew;
import ru.almelor.and.app.flashoncall.StartFlashNew23;

public class NotificationListenerPrem extends NotificationListenerService {

    DatabaseHelper mHelper;
    Context context;
    AppWithFlash appWithFlash;
    EventsFactory eventsFactory;
    AppPreferences appPref = AppPreferences.getInstance();

    @Override
    public void onCreate() {
        mHelper = DatabaseHelper.getInstance(this.getApplicationContext());
        context = getApplicationContext();
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The SMS check always returns false, so SMS and MMS notifications also continue to the
        // per-app lookup below once its side effects are done.
        if (!isIncommingSms(sbn)) {
            // The lookup uses the posting package name, and a null result means that app has no
            // stored flash settings.
            appWithFlash = mHelper.getAppWithFlash(sbn.getPackageName());
            Intent intent;
            if (appWithFlash != null) {
                eventsFactory = EventsFactory.getInstance(context);
                // Alarm apps flash on every notification; other apps flash only when the events
                // factory accepts the joined notification text for that record.
                if (appWithFlash.isAlarm()) {
                    startOtherFlash(AppPreferences.TYPE_ALARM);
                } else {
                    if (eventsFactory.getPermissionFlashApp(appWithFlash, getTextNotification(sbn)))
                        startOtherFlash(AppPreferences.TYPE_OTHER_APP);
                }
            } else {
                if (sbn.getPackageName().equals(this.getPackageName())) {
                    String tText = getTextNotification(sbn);
                    // The match is a case-sensitive substring test for the Latin or Cyrillic
                    // spelling, so a title of Test alone would not match.
                    if (tText.contains("test") ||
                            tText.contains("тест")) {
                        if (appPref.getFlashMode(context) == AppPreferences.MODE_CAMERA2_MODULE) {
                            intent = new Intent(getApplicationContext(), StartFlashNew23.class);
                        } else {
                            intent = new Intent(getApplicationContext(), StartFlashNew.class);
                        }
                        intent.putExtra("type", AppPreferences.TYPE_TEST);
                        // From Android O a service start from the background has to go through
                        // startForegroundService, and the started service must then call
                        // startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(context, intent);
                        } else {
                            getApplicationContext().startService(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    private boolean isIncommingSms(StatusBarNotification sbn) {
        // Any package whose name contains sms or mms counts here.
        if (sbn.getPackageName().contains("sms") ||
                sbn.getPackageName().contains("mms")) {
            // A flash starts only when checkLastTimeSms returns true, but the stored time is reset
            // to now on every matching notification either way.
            if (appPref.checkLastTimeSms(context)) {
                startSMSFlash();
            }
            appPref.setLastTime(context, Calendar.getInstance().getTime());
        }
        return false;
    }

    private void startSMSFlash() {
        Intent intent;
        if (appPref.getFlashMode(context) == AppPreferences.MODE_CAMERA2_MODULE) {
            intent = new Intent(getApplicationContext(), StartFlashNew23.class);
        } else {
            intent = new Intent(getApplicationContext(), StartFlashNew.class);
        }
        intent.putExtra("type", AppPreferences.TYPE_INCOMING_SMS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            getApplicationContext().startService(intent);
        }
    }

    /**
     * Reads the shared appWithFlash field, so it must run only after onNotificationPosted has set
     * it to a non-null record.
     */
    private void startOtherFlash(int typeFlash) {
        Intent intent;
        if (appPref.getFlashMode(context) == AppPreferences.MODE_CAMERA2_MODULE) {
            intent = new Intent(getApplicationContext(), StartFlashNew23.class);
        } else {
            intent = new Intent(getApplicationContext(), StartFlashNew.class);
        }
        intent.putExtra("idApp", appWithFlash.getPackagename());
        if (appWithFlash.isAlarm()) {
            // The alarm state stays true for 30000 ms (30 s) until the posted Runnable clears it.
            // A second alarm inside that window queues its own clear, and the first clear still
            // fires 30 s after the first alarm.
            appPref.setAlarmFlashState(getApplicationContext(), true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    appPref.setAlarmFlashState(getApplicationContext(), false);
                }
            }, 30000L);
            intent.putExtra("type", AppPreferences.TYPE_ALARM);
        } else {
            intent.putExtra("type", AppPreferences.TYPE_OTHER_APP);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            getApplicationContext().startService(intent);
        }
    }

    /**
     * Joins title, subtext, text, big text, big title and ticker text, each preceded by a space.
     * For example, title Backup and text done with no ticker give " Backup done null", because
     * StringBuilder writes a null as null.
     */
    private String getTextNotification(StatusBarNotification sbn) {
        StringBuilder sb = new StringBuilder();
        // Below KitKat only the ticker text is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = sbn.getNotification().extras;
            if (extras != null) {
                CharSequence notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE);
                if (notificationTitle != null) {
                    sb.append(" ");
                    sb.append(notificationTitle);
                }
                CharSequence notificationSubText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                if (notificationSubText != null) {
                    sb.append(" ");
                    sb.append(notificationSubText);
                }
                CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
                if (notificationText != null) {
                    sb.append(" ");
                    sb.append(notificationText);
                }
                CharSequence notificationBigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
                if (notificationBigText != null) {
                    sb.append(" ");
                    sb.append(notificationBigText);
                }
                CharSequence notificationtitleBig = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
                if (notificationtitleBig != null) {
                    sb.append(" ");
                    sb.append(notificationtitleBig);
                }
            }
        }
        sb.append(" ").append(sbn.getNotification().tickerText);
        return sb.toString();
    }
}
