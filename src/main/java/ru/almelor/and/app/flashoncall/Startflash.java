/*
 * A started service that blinks the back camera's flash a set number of times for the event type
 * passed in the intent's "type" extra. onStartCommand checks the preference permission for that
 * type, stops any running sequence and opens the back camera. It then optionally attaches a tiny
 * overlay surface for the camera preview, loads the flash template and may post an emergency-stop
 * notification. StartCallFlash primes the shared camera parameters and counters and posts the
 * runnable, which toggles the flash on the main-thread Handler until the count is reached and then
 * stops the service. onDestroy and each new start command go through stopFlash, which cancels
 * pending toggles, turns the flash off, releases the camera and removes the overlay.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

public class Startflash extends Service implements SurfaceHolder.Callback {

    // Объект для работы с предпочтениями
    AppPreferences appPref = AppPreferences.getInstance();
    /**
     * Opened in openCamera; set to null whenever it is released (stopFlash, surfaceDestroyed), and
     * every camera step checks for null first.
     */
    private Camera mCamera;
    SurfaceHolder mHolder;
    // флаг определяющий к какому режиму работы сервиса он привязан
    int typeFlash = -1;
    // Обект содержащий аттрибуты вспышки
    FlashTemplate flashTemplate;
    //Текущий режим зажег или потух находится фонарь
    String mode;
    //Параметры камеры
    private Camera.Parameters mParams;


    //переменные для пульсиращего фонаря
    //количество вспышек
    int flickerCount;
    // перерыв между вспышками (выключенное состояние)
    int timeBetweenFlicker;
    // время вспышки (работы фонаря)
    int flickerTime;
    // количество уже свершившихся переключений фонаря для пульсирующего режима
    int nowCountFlash;
    // переменная для класса вызывающего событя на основе Handler
    Handler hand;

    /**
     * Overlay view added in settingsMode only for the alternative modes; stopFlash removes it
     * while it is still attached to a window.
     */
    SurfaceView surfaceView;

    /**
     * Each run flips the flash once and reschedules itself, so one flicker takes two runs. With
     * flickerCount 3, flickerTime 200 and timeBetweenFlicker 300, runs 1 to 6 go torch, off,
     * torch, off, torch, off, lasting about 3*200 + 3*300 = 1500 ms; run 7 takes the else branch.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (nowCountFlash < flickerCount * 2) {
                if (mode.equals("off"))
                    mode = "torch";
                else
                    mode = "off";
                // The cached mParams object is changed and pushed back on every toggle rather than
                // fetched again.
                mParams.setFlashMode(mode);
                mCamera.setParameters(mParams);
                nowCountFlash++;
                // The delay matches the state just entered: a lit torch stays on for flickerTime,
                // a dark one waits timeBetweenFlicker.
                if (mode.equals("off"))
                    hand.postDelayed(runnable, timeBetweenFlicker);
                else
                    hand.postDelayed(runnable, flickerTime);
            } else {
                // End of the sequence: the flash is forced off and the preview stopped before the
                // service stops itself, which leads to onDestroy and stopFlash.
                mode = "off";
                mParams.setFlashMode(mode);
                mCamera.setParameters(mParams);
                mCamera.stopPreview();
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With a null intent typeFlash keeps its previous value, which is -1 for a fresh instance.
        if (intent != null)
            typeFlash = intent.getIntExtra("type", -1);

        if (typeFlash == -1)
            stopSelf();
        else {
            // Nothing is started unless the preferences allow flashing for this event type.
            if (appPref.getStartPermission(typeFlash, getBaseContext())) {
                // Cancels a sequence left from an earlier start command and frees the camera, so a
                // repeated start begins again from zero toggles.
                stopFlash();

                // settingsMode needs the opened camera because it binds the preview to the overlay
                // surface.
                if (openCamera()) {
                    settingsMode();

                    flashTemplate = appPref.getFlashTemplate(getBaseContext(), typeFlash);

                    if (flashTemplate != null && mCamera != null) {

                        // The emergency-stop notification is shown only for types TYPE_INCOMING_CALL
                        // and TYPE_TEST, and only when it is enabled in preferences.
                        if (appPref.isEmergencyOn(getBaseContext()) && (typeFlash == AppPreferences.TYPE_INCOMING_CALL ||
                                typeFlash == AppPreferences.TYPE_TEST))
                            StartNotification();

                        StartCallFlash();
                    } else
                        stopSelf();
                } else
                    stopSelf();
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }

    /**
     * Создаёт нотификацию по аварийному выключению
     */
    private void StartNotification() {
        Intent emergencyStopIntent = new Intent(getBaseContext(), EmergencyStopServices.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on each call.
        emergencyStopIntent.putExtra("emergency_key", 1001);


        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                emergencyStopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon)
                .setContentTitle("FlashOnCall")
                .setContentText(getString(R.string.stop_flash))
                .setTicker(getString(R.string.stop_flash))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setAutoCancel(true);
        builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        Notification notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Fixed id 1 makes a later notification replace the earlier one instead of stacking.
        notificationManager.notify(1, notification);
    }

    /**
     * Собственно запускает фонарь
     */
    private void StartCallFlash() {
        // Parameters are read once here and shared with the runnable and stopFlash.
        mParams = mCamera.getParameters();
        nowCountFlash = 0;

        flickerCount = flashTemplate.getFlickerCount();
        timeBetweenFlicker = flashTemplate.getTimeBetweenFlicker();
        flickerTime = flashTemplate.getFlickerTime();

        // Handler() binds to the looper of the calling thread; onStartCommand runs on the main
        // thread, so every toggle runs there too.
        hand = new Handler();

        // Starting from "off" makes the first run switch the torch on.
        mode = "off";
        mParams.setFlashMode(mode);
        mCamera.setParameters(mParams);
        try {
            hand.post(runnable);
        } catch (Exception e) {
            stopSelf();
        }
    }


    /**
     * Открывает камеру
     */
    private boolean openCamera() {
        // An earlier camera is released first, because Camera.open throws while the device is
        // still held.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();

        // Returns false when opening throws or there is no back camera. Only the first back camera
        // is opened.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    mCamera = Camera.open(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                break;
            }
        }
        // True only if a back camera was found and opened; with no back camera the loop ends with
        // mCamera null.
        return mCamera != null;
    }

    // Определение режима работы вспышки
    private void settingsMode() {
        // Получение режима работы фонаря
        int modeFlash = appPref.getFlashMode(getBaseContext());

        // Other modes create no surface and toggle the flash without a preview.
        switch (modeFlash) {
            case AppPreferences.MODE_ALTERNATIVE:
            case AppPreferences.MODE_ALTERNATIVE2:
                WindowManager windowManager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
                surfaceView = new SurfaceView(getBaseContext());
                // A 1x1 system overlay gives the camera a surface to preview on without covering
                // the screen.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                        1, 1,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSPARENT
                );
                surfaceView.setBackgroundColor(Color.TRANSPARENT);

                // MODE_ALTERNATIVE hides the view; MODE_ALTERNATIVE2 keeps it visible, pinned to
                // the top edge.
                if (modeFlash == AppPreferences.MODE_ALTERNATIVE)
                    surfaceView.setVisibility(View.INVISIBLE);
                else
                    layoutParams.gravity = Gravity.TOP;

                windowManager.addView(surfaceView, layoutParams);
                mHolder = surfaceView.getHolder();
                // The callback lets surfaceCreated bind the preview again once the surface exists,
                // and lets surfaceDestroyed release the camera.
                mHolder.addCallback(this);
                try {
                    // The holder is bound at once as well; an IOException here stops the service.
                    mCamera.setPreviewDisplay(mHolder);
                    mCamera.startPreview();
                } catch (IOException e) {
                    stopSelf();
                    e.printStackTrace();
                }
                break;
        }
    }

    PowerManager.WakeLock wakeLock;

    /**
     * Будит устройство и держит экран включённым 5 секунд
     */
    private void wakeUnLock() {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it lit
        // a little after release.
        wakeLock = ((PowerManager) getBaseContext().getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE
                        | PowerManager.FULL_WAKE_LOCK, "tpd");
        // The isHeld check avoids a second acquire; the 5000 ms timeout releases the lock by
        // itself.
        if ((wakeLock != null) && (!wakeLock.isHeld()))
            wakeLock.acquire(5000);
    }

    @Override
    public void onDestroy() {
        // Turns the flash off, releases the camera and removes the overlay before the service goes
        // away.
        stopFlash();
        if (wakeLock != null) {
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through start commands.
        return null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binds the preview to the surface that now exists; if that fails the service stops.
        mHolder = holder;
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (Exception e) {
            stopSelf();
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the surface is gone the camera is released, and stopFlash then skips the camera
        // steps because mCamera is null.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        mHolder = null;
    }

    /**
     * Останавливаем фонарь
     */
    public void stopFlash() {
        // The camera steps are skipped when the camera was never opened or was already released.
        if (mCamera != null) {
            // hand and mParams are set only once a sequence has started.
            if (hand != null) hand.removeCallbacks(runnable);
            mode = "off";
            if (mParams != null) {
                mParams.setFlashMode(mode);
                mCamera.setParameters(mParams);
            }
            // Releasing here lets the next openCamera or another app take the camera.
            mCamera.release();
            mCamera = null;
            // Resets the toggle count so a later StartCallFlash starts a full sequence.
            nowCountFlash = 0;
        }
        // The overlay surface added in settingsMode is removed too.
        if (surfaceView != null && surfaceView.getWindowToken() != null)
            ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).removeView(surfaceView);
    }

}
