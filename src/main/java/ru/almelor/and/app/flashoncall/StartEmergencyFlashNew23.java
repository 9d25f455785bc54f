/*
 * Runs the same timed emergency blinking as a foreground service, but leaves camera setup, flash
 * switching and teardown to BaseFlash23Service through initializeCamera, setCameraSide,
 * setFlashMode and stopFlash. A start reads the duration, clears earlier callbacks, restarts the
 * once-a-second counter and posts the stop notification. It then blinks with whichever camera side
 * initializes. One runnable toggles the flash every 500 ms until nowFlashingTime reaches
 * flashTime, then stops the service, and onDestroy tears everything down.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class StartEmergencyFlashNew23 extends BaseFlash23Service {

    private Handler handFlash = new Handler();
    private Handler handlerTimer = new Handler();
    boolean isFlash = false;

    public static final String EXTRA_TIME = "extra_time";
    private int flashTime = 30;
    private int nowFlashingTime = 0;

    /**
     * Because run is called directly on start, it counts 1 at once, so a flashTime of 30 ends
     * about 29 seconds later.
     */
    Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            nowFlashingTime++;
            handlerTimer.postDelayed(this, 1000);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each 500 ms step flips the flash, giving one on-off cycle per second. When time is
            // up, it leaves the flash off and stops.
            if (nowFlashingTime < flashTime) {
                isFlash = !isFlash;
                setFlashMode(isFlash);
                handFlash.postDelayed(this, 500);
            } else {
                isFlash = false;
                setFlashMode(isFlash);
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent makes getIntExtra throw, and the catch falls back to 30 seconds.
        try {
            flashTime = intent.getIntExtra(EXTRA_TIME, 30);
        } catch (Exception e) {
            flashTime = 30;
        }

        // мигание прошлого запуска снимаем, чтобы цепочки не множились
        handFlash.removeCallbacksAndMessages(null);
        handlerTimer.removeCallbacksAndMessages(null);
        nowFlashingTime = 0;
        runnableTimer.run();

        startNotification();

        // Both sides are tried first, then the back one. If neither camera initializes, the
        // service stops without blinking.
        if (initializeCamera(AppPreferences.FLASH_SIDE_BOTH)) {
            setCameraSide(AppPreferences.FLASH_SIDE_BOTH);
            startEmergencyFlash();
        } else if (initializeCamera(AppPreferences.FLASH_SIDE_BACK)) {
            setCameraSide(AppPreferences.FLASH_SIDE_BACK);
            startEmergencyFlash();
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * The first toggle runs 100 ms after start, and after that the runnable reposts itself every
     * 500 ms.
     */
    private void startEmergencyFlash() {
        try {
            handFlash.postDelayed(runnable, 100);
        } catch (Exception e) {
            stopSelf();
        }
    }

    private void startNotification() {
        Intent notificationIntent = new Intent(getBaseContext(), EmergencyMSGStopService.class);
        // Tapping the notification starts EmergencyMSGStopService with this extra.
        // FLAG_UPDATE_CURRENT refreshes the extras of any earlier pending intent with request code
        // 0.
        notificationIntent.putExtra("emergency_key", 1001);
        PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Android 8+ shows a notification only through a channel, the same one the flash services use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.notification_foc_title), NotificationManager.IMPORTANCE_LOW));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("FlashOnCall")
                .setContentText(getString(R.string.stop_flash))
                .setTicker(getString(R.string.stop_flash))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setAutoCancel(true);
        builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        Notification notification = builder.build();

        // Id 1 lets a repeat start replace the notification rather than add another.
        startForeground(1, notification);
    }


    @Override
    public void onDestroy() {
        stopFlash();
        super.onDestroy();
    }

    @Override
    public void stopFlash() {
        isFlash = false;
        super.stopFlash();
        try {
            handFlash.removeCallbacksAndMessages(null);
            handlerTimer.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

}
