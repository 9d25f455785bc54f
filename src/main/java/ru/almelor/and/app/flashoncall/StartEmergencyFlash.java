/*
 * Runs a foreground service that blinks the camera flash for a number of seconds taken from the
 * starting intent, 30 by default. Each start first tears down any earlier blinking, restarts a
 * once-a-second counter and posts a notification whose tap sends a stop request to
 * EmergencyMSGStopService. It then picks one of two blink loops by preference: alternating back
 * and front cameras, or toggling the back torch. Both loops compare the shared counter
 * nowFlashingTime with flashTime before each step and end with stopSelf, after which onDestroy
 * releases the camera and removes any overlay window. setFlashMode works on mParams, so mParams
 * must be read from the camera currently open before any flash call.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

public class StartEmergencyFlash extends Service {

    /**
     * These are markers for lastCamera only, not the CameraInfo facing values, so 0 means no
     * camera has been used yet.
     */
    private static final int CAMERA_BACK = 1;
    private static final int CAMERA_FRONT = 2;
    private static final String PARAMS_TORCH = Camera.Parameters.FLASH_MODE_TORCH;
    private static final String PARAMS_OFF = Camera.Parameters.FLASH_MODE_OFF;

    private Camera mCamera;
    private Camera.Parameters mParams;
    AppPreferences appPref = AppPreferences.getInstance();


    SurfaceHolder mHolder;
    View mView;
    SurfaceView surfaceView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    Handler handFlash = new Handler();
    Handler handlerTimer = new Handler();
    boolean isFlash = false;

    public static final String EXTRA_TIME = "extra_time";
    /**
     * Blink duration in seconds. It is compared with nowFlashingTime, which runnableTimer advances
     * once a second.
     */
    int flashTime = 30;
    int nowFlashingTime = 0;
    int lastCamera = 0; //last turned on this camera

    /**
     * Because run is called directly on start, the first second is counted at once: with flashTime
     * 30 the counter reads 1 at start and 30 about 29 seconds later, which is when both blink
     * loops stop.
     */
    Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            nowFlashingTime++;
            handlerTimer.postDelayed(this, 1000);
        }
    };

    /**
     * Toggles the torch every 500 ms, giving one on-off cycle per second, until the second counter
     * reaches flashTime, then leaves the torch off and stops the service.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (nowFlashingTime < flashTime) {
                isFlash = !isFlash;
                setFlashMode(isFlash);
                if (!isFlash) {
                    handFlash.postDelayed(this, 500);
                } else {
                    handFlash.postDelayed(this, 500);
                }
            } else {
                // Time is up, so the loop stops reposting itself, leaves the torch off and asks
                // the service to stop.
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
        stopFlash(); //чтобы контролировать только 1 включение:)

        // A null intent makes getIntExtra throw, and the catch falls back to 30 seconds.
        try {
            flashTime = intent.getIntExtra(EXTRA_TIME, 30);
        } catch (Exception e) {
            flashTime = 30;
        }
        nowFlashingTime = 0;
        runnableTimer.run();


        // The notification goes up before any camera work, so the service is already in the
        // foreground while it blinks.
        startNotification();

        if (appPref.checkFlashFront(getBaseContext())) {
            startFlashTwoCamera();
        } else {
            startFlashStandardCamera();
        }
        // Not sticky: if the system kills the service, it is not recreated, so a killed flash does
        // not resume.
        return START_NOT_STICKY;
    }

    private void startNotification() {
        // Tapping the notification starts EmergencyMSGStopService with the stop key.
        // FLAG_UPDATE_CURRENT refreshes the extras of any earlier pending intent with request code
        // 0.
        Intent notificationIntent = new Intent(getBaseContext(), EmergencyMSGStopService.class);
        notificationIntent.putExtra(EmergencyMSGStopService.INTENT_EMERGENCY_KEY, EmergencyMSGStopService.INTENT_EMERGENCY_STOP);
        PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Android 8+ shows a notification only through a channel, the same one the flash services use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    StartFlashNew.CHANNEL_ID, getString(R.string.notification_foc_title), NotificationManager.IMPORTANCE_LOW));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, StartFlashNew.CHANNEL_ID);

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("FlashOnCall")
                .setContentText(getString(R.string.stop_flash))
                .setTicker(getString(R.string.stop_flash))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setAutoCancel(true);
        builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        Notification notification = builder.build();
        // Id 1 keeps a single notification, so a repeat start replaces it rather than adding
        // another.
        startForeground(1, notification);
    }


    /**
     * lastCamera starts at 0, so the first blink uses the back camera, then front, back and so on.
     * Each blink reopens the camera, and a failed open, or no camera on that side, ends the service.
     */
    private void startFlashTwoCamera() {
        // The time is checked before each blink, so the last blink may begin just before time runs
        // out and none begins after.
        if (nowFlashingTime < flashTime) {
            if (lastCamera != CAMERA_BACK) {
                if (!openSettingCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    stopSelf();
                    return;
                }
                lastCamera = CAMERA_BACK;

            } else {
                if (!openSettingCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                    stopSelf();
                    return;
                }
                lastCamera = CAMERA_FRONT;
            }
            startOneBlick();
        } else {
            // Stops the second counter before the service is asked to stop. onDestroy clears it
            // again through stopFlash.
            handlerTimer.removeCallbacks(runnableTimer);
            stopSelf();
        }
    }

    private void startOneBlick() {
        // Parameters must come from the camera just opened, because setFlashMode applies mParams
        // to mCamera.
        mParams = mCamera.getParameters();
        setFlashMode(true);
        // The torch stays on 100 ms and off 400 ms, and then the next camera is opened. That gives
        // about two blinks a second, plus the time each open takes, with back and front taking
        // turns.
        handFlash.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFlashMode(false);
                handFlash.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFlashTwoCamera();
                    }
                }, 400);
            }
        }, 100);
    }

    private void startFlashStandardCamera() {

        if (!openSettingCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            stopSelf();
            return;
        }

        // Parameters are read once here, because this mode keeps the same back camera for the
        // whole run.
        mParams = mCamera.getParameters();

        // The torch starts off, and the first run of runnable, 100 ms later, flips it on.
        isFlash = false;
        setFlashMode(isFlash);
        try {
            handFlash.postDelayed(runnable, 100);
        } catch (Exception e) {
            stopSelf();
        }

    }

    /**
     * Opens a camera facing the given side and prepares it for flashing. Returns false when none
     * opens.
     */
    private boolean openSettingCamera(int cameraSide) {
        // Only one handle is held at a time, so the previous camera is released before another is
        // opened. In two-camera mode this happens before every blink.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        // Opens the first camera whose facing matches. If none matches, mCamera stays null and the
        // method returns false.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraSide) {
                try {
                    mCamera = Camera.open(i);
                    mCamera.cancelAutoFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed open gives up at once, without trying further cameras on the same
                    // side.
                    return false;
                }
                // Runs only after a successful open, since it may start a preview on mCamera.
                setCameraToFlash();
                break;
            }
        }
        return mCamera != null;
    }

    private void setCameraToFlash() {
        // Only in MODE_ALTERNATIVE2 does the camera get a preview surface, a small overlay window
        // holding a SurfaceView. In every other mode nothing is done here, and the torch is driven
        // by parameters alone.
        if (appPref.getFlashMode(getBaseContext()) == AppPreferences.MODE_ALTERNATIVE2) {
            windowManager = (WindowManager) getBaseContext().getSystemService(WINDOW_SERVICE);
            // Each reopen in two-camera mode adds a new overlay, so the previous one is removed.
            if (mView != null && mView.getWindowToken() != null) windowManager.removeView(mView);
            mView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.overlay_one_px, null);
            surfaceView = mView.findViewById(R.id.svFlash);
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    getFlagOverlayByVersion(WindowManager.LayoutParams.TYPE_PHONE),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            mHolder = surfaceView.getHolder();
            // The surface exists only after the view is attached, so this callback starts the
            // preview again once the surface is created.
            mHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    try {
                        mCamera.setPreviewDisplay(mHolder);
                        mCamera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }
            });
            windowManager.addView(mView, layoutParams);

            try {
                // The preview is also attempted straight away, and if this throws, the service
                // stops.
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                stopSelf();
            }
        }
    }

    /**
     * mParams must have been read from the current mCamera. If setParameters is rejected, the
     * service stops instead of throwing.
     */
    private void setFlashMode(boolean isFlash) {
        if (isFlash) {
            mParams.setFlashMode(PARAMS_TORCH);
        } else {
            mParams.setFlashMode(PARAMS_OFF);
        }
        try {
            mCamera.setParameters(mParams);
        } catch (Exception e) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        stopFlash();
        super.onDestroy();
    }

    /**
     * The torch is turned off through parameters, then the preview is stopped, then the camera is
     * released, since parameters cannot be set on a released camera. Each step has its own catch,
     * so a failure in one does not skip the next.
     */
    public void stopFlash() {
        isFlash = false;
        // The second counter is stopped too, or a later start in this instance would run two of them.
        handlerTimer.removeCallbacksAndMessages(null);
        if (mCamera != null) {
            if (mParams != null) {
                try {
                    mParams.setFlashMode(PARAMS_OFF);
                    mCamera.setParameters(mParams);
                } catch (Exception e) {
                }
            }
            try {
                mCamera.stopPreview();
            } catch (Exception e) {

            }
            try {
                // Pending blink steps are dropped before release, so none runs against the
                // released camera.
                handFlash.removeCallbacksAndMessages(null);
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
            }
        }

        // A non-null window token means the overlay is still attached. Removing a view that is not
        // attached would throw.
        if (windowManager != null && mView != null) {
            try {
                if (mView.getWindowToken() != null) {
                    windowManager.removeView(mView);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * From Android 8, apps may not use TYPE_PHONE for overlays, so TYPE_APPLICATION_OVERLAY
     * replaces the given type there.
     */
    private int getFlagOverlayByVersion(int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return flag;
        }
    }
}
