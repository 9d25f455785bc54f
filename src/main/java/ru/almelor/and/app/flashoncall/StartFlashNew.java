/*
 * Flashes the camera torch in a blink pattern, started by an intent that carries an int "type"
 * extra and an "idApp" string. onStartCommand reads the type, goes foreground on Android O and
 * later, sets up the optional light sensor and loads a flash template from AppPreferences. It then
 * opens one camera, or alternates back and front, and drives the pattern through runnables posted
 * on hand. Count mode stops after a set number of toggles. Time mode stops when the
 * once-per-second counter on handlerTimer reaches maxTimeFlash. Opening a camera may also attach
 * an overlay window holding a preview surface, and every ending path runs stopFlash to turn the
 * torch off, cancel steps, release the camera and remove the overlay.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import ru.almelor.and.app.flashoncall.util.Util;

public class StartFlashNew extends Service {

    /**
     * Id of the low-importance notification channel that startNotificationForeground creates
     * before going foreground.
     */
    public static final String CHANNEL_ID = "FOCChanelFlash";

    /**
     * Values for lastCamera in the two-camera modes; lastCamera starts at 0, which matches
     * neither, so the first flash uses the back camera.
     */
    private static final int CAMERA_BACK = 1;
    private static final int CAMERA_FRONT = 2;
    /**
     * Select the stop rule: BY_MAX_TIME ends on elapsed time, BY_COUNT_FLASH ends after
     * flickerCount flickers.
     */
    private static final int BY_MAX_TIME = 1;
    private static final int BY_COUNT_FLASH = 2;

    private static final String PARAMS_OFF = Camera.Parameters.FLASH_MODE_OFF;
    private static final String PARAMS_TORCH = Camera.Parameters.FLASH_MODE_TORCH;

    /**
     * Source of every setting read here: permission per type, templates, camera side, overlay
     * mode, light threshold and saved overlay position.
     */
    AppPreferences appPref = AppPreferences.getInstance();
    FlashTemplate flashTemplate;

    /**
     * Created with no looper argument, so flash steps run on the looper of the thread that builds
     * the service; stopFlash clears every step it holds.
     */
    Handler hand = new Handler();

    SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.Parameters mParams;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View mView;
    SensorManager sensorManager;
    Sensor light;
    SensorEventListener sensorEventListener;

    /**
     * Torch state as the single-camera runnables track it; each step flips it and picks the next
     * delay from it.
     */
    boolean isFlash = false;
    /**
     * Stays -1 when the intent has no usable "type", which makes onStartCommand end the service.
     */
    int typeFlash = -1;
    /**
     * Separate handler for the one-second elapsed-time tick, so the tick runs apart from the
     * flicker timing on hand.
     */
    Handler handlerTimer = new Handler();
    /**
     * Toggles done so far in count mode; stopFlash sets it to the end value.
     */
    int nowCountFlash;
    int nowFlashingTime = 0;
    int maxTimeFlash = 0;
    int flickerCount;
    int timeBetweenFlicker;
    int flickerTime;

    /**
     * Side lit by the last flash in two-camera mode, holding CAMERA_BACK, CAMERA_FRONT or 0 before
     * the first flash.
     */
    int lastCamera = 0;
    boolean isLightSensorEnabled = false;
    int settingLightSensorValue = 0;
    /**
     * Latest lux reading; it stays 0 until the first sensor event arrives.
     */
    float currentLight = 0.0f;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives -1 here.
        typeFlash = getTypeFlash(intent);
        // Going foreground comes before any check, so the early exits below also happen after the
        // notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startNotificationForeground();
        // Runs before any flashing so that setFlashMode already sees the light threshold.
        initLightSensor();
        if (typeFlash != -1) {
            // A new start while a pattern is still running cancels pending steps and releases the
            // camera first, so two patterns never share hand or mCamera.
            stopFlash();
            String idApp = intent.getStringExtra("idApp");
            flashTemplate = appPref.getFlashTemplate(getBaseContext(), typeFlash, idApp);
            // Ends the service when flashing is not permitted for this type or no template exists
            // for it.
            if (!appPref.getStartPermission(typeFlash, getBaseContext()) || flashTemplate == null) {
                onDestroy();
            } else {
                // The facing setting picks either one camera or alternation; an id outside these
                // three cases starts nothing.
                switch (appPref.getFlashFacing(getBaseContext()).getIdSide()) {
                    case AppPreferences.FLASH_SIDE_BACK:
                        preStartFlashOneCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                        break;
                    case AppPreferences.FLASH_SIDE_FRONT:
                        preStartFlashOneCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                        break;
                    case AppPreferences.FLASH_SIDE_BOTH:
                        preStartFlashBothCamera();
                        break;
                }
            }
        } else {
            onDestroy();
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void initLightSensor() {
        isLightSensorEnabled = appPref.isStateSwitchLightSensor(getApplicationContext());
        // The stored slider position is converted to a lux value so it can be compared directly
        // with event.values[0].
        settingLightSensorValue = Util.convertSliderPositionToLux(appPref.getLightSensorValue(getApplicationContext()));
        // A listener left from an earlier start is dropped, so only one stays registered.
        if (sensorEventListener != null) sensorManager.unregisterListener(sensorEventListener);
        // When the switch is off, no listener is registered, and setFlashMode ignores
        // currentLight.
        if (isLightSensorEnabled) startSensorLight();
    }

    private void startSensorLight() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // For a light sensor, values[0] is ambient illuminance in lux.
                currentLight = event.values[0];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // The fastest rate keeps currentLight close to current at each flash step.
        sensorManager.registerListener(sensorEventListener, light, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * Opens the camera once for the whole pattern and forces the torch off, so the first toggle
     * turns it on.
     */
    private void preStartFlashOneCamera(int side) {
        boolean success = openSettingCamera(side);
        if (!success) onDestroy();
        else {
            isFlash = false;
            setFlashMode(false);
            // Incoming calls and tests run for a time limit; every other listed type runs a fixed
            // number of flickers.
            switch (typeFlash) {
                case AppPreferences.TYPE_INCOMING_CALL:
                case AppPreferences.TYPE_TEST:
                    startFlashOneCamera(BY_MAX_TIME);
                    break;
                case AppPreferences.TYPE_OUTGOING_CALL:
                case AppPreferences.TYPE_INCOMING_SMS:
                case AppPreferences.TYPE_OTHER_APP:
                case AppPreferences.TYPE_REMINDER_MISSING_CALL:
                case AppPreferences.TYPE_REMINDER_UNREAD_SMS:
                    startFlashOneCamera(BY_COUNT_FLASH);
                    break;
            }
        }
    }

    /**
     * Copies the template timings into fields that the runnables read on every step.
     */
    private void startFlashOneCamera(int type) {
        flickerCount = flashTemplate.getFlickerCount();
        timeBetweenFlicker = flashTemplate.getTimeBetweenFlicker();
        flickerTime = flashTemplate.getFlickerTime();
        switch (type) {
            case BY_COUNT_FLASH:
                nowCountFlash = 0;
                try {
                    // The first toggle comes 200 ms after setup.
                    hand.postDelayed(runFlashOneCameraByCountFlash, 200);
                } catch (Exception ex) {
                    onDestroy();
                }
                break;
            case BY_MAX_TIME:
                nowFlashingTime = 0;
                // Starts the elapsed-time tick; nowFlashingTime first becomes 1000 one second from
                // now.
                handlerTimer.postDelayed(timerWorkFlash, 1000);
                // Time mode compares against nowFlashingTime, which timerWorkFlash raises in whole
                // 1000 ms steps, one each second. Example: 300 ms gap, 200 ms on and 10 flickers
                // gives 5000, reached 5 s after start.
                maxTimeFlash = (timeBetweenFlicker + flickerTime) * flickerCount;
                try {
                    hand.postDelayed(runFlashOneCameraByTime, 100);
                } catch (Exception ex) {
                    onDestroy();
                }
                break;
        }
    }

    Runnable runFlashOneCameraByTime = new Runnable() {
        @Override
        public void run() {
            // Each run flips the torch and waits flickerTime after turning it on,
            // timeBetweenFlicker after turning it off; with 200 ms on and 300 ms off, one cycle
            // takes 500 ms. The limit is checked only at the start of a step, and the pattern also
            // ends once stopFlash has nulled mCamera.
            if (nowFlashingTime < maxTimeFlash && mCamera != null) {
                isFlash = !isFlash;
                setFlashMode(isFlash);
                if (!isFlash) {
                    hand.postDelayed(this, timeBetweenFlicker);
                } else {
                    hand.postDelayed(this, flickerTime);
                }
            } else {
                // Leaves the torch off and tears the service down.
                isFlash = false;
                setFlashMode(false);
                onDestroy();
            }
        }
    };

    Runnable runFlashOneCameraByCountFlash = new Runnable() {
        @Override
        public void run() {
            // Each flicker is two toggles, on then off. With flickerCount 3, runs 0 to 5 toggle
            // on, off, on, off, on, off, and the seventh run takes the else branch.
            if (nowCountFlash < (flickerCount * 2)) {
                isFlash = !isFlash;
                setFlashMode(isFlash);
                nowCountFlash++;
                if (!isFlash) {
                    hand.postDelayed(this, timeBetweenFlicker);
                } else {
                    hand.postDelayed(this, flickerTime);
                }
            } else {
                isFlash = false;
                setFlashMode(false);
                onDestroy();
            }
        }
    };

    /**
     * Opens no camera here; in two-camera mode each flash step opens its own camera.
     */
    private void preStartFlashBothCamera() {
        switch (typeFlash) {
            case AppPreferences.TYPE_INCOMING_CALL:
            case AppPreferences.TYPE_TEST:
                startFlashTwoCamera(BY_MAX_TIME);
                break;
            case AppPreferences.TYPE_OUTGOING_CALL:
            case AppPreferences.TYPE_INCOMING_SMS:
            case AppPreferences.TYPE_OTHER_APP:
            case AppPreferences.TYPE_REMINDER_MISSING_CALL:
            case AppPreferences.TYPE_REMINDER_UNREAD_SMS:
                startFlashTwoCamera(BY_COUNT_FLASH);
                break;
        }
    }

    private void startFlashTwoCamera(int type) {
        flickerCount = flashTemplate.getFlickerCount();
        timeBetweenFlicker = flashTemplate.getTimeBetweenFlicker();
        flickerTime = flashTemplate.getFlickerTime();
        switch (type) {
            case BY_COUNT_FLASH:
                nowCountFlash = 0;
                try {
                    // The first flash comes 100 ms after setup.
                    hand.postDelayed(runFlashTwoCameraByCountFlash, 100);
                } catch (Exception ex) {
                    onDestroy();
                }
                break;
            case BY_MAX_TIME:
                nowFlashingTime = 0;
                handlerTimer.postDelayed(timerWorkFlash, 1000);
                // Same limit as in single-camera mode; the timer tick is shared with it.
                maxTimeFlash = (timeBetweenFlicker + flickerTime) * flickerCount;
                try {
                    hand.postDelayed(runFlashTwoCameraByTime, 100);
                } catch (Exception ex) {
                    onDestroy();
                }
                break;
        }
    }

    // Alternates between back and front camera on each flash
    Runnable runFlashTwoCameraByCountFlash = new Runnable() {
        @Override
        public void run() {
            // Each run opens the side opposite lastCamera, which releases the previous camera,
            // turns the torch on for 100 ms, then off, and waits 400 ms. The template timings are
            // not used here. nowCountFlash grows once per flash, so flickerCount 3 gives 6
            // flashes: back, front, back, front, back, front.
            if (nowCountFlash < (flickerCount * 2)) {
                if (lastCamera == CAMERA_BACK) {
                    boolean success = openSettingCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    if (!success) {
                        onDestroy();
                        return;
                    } else {
                        lastCamera = CAMERA_FRONT;
                    }
                } else {
                    boolean success = openSettingCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                    if (!success) {
                        onDestroy();
                        return;
                    } else {
                        lastCamera = CAMERA_BACK;
                    }
                }
                setFlashMode(true);
                nowCountFlash++;
                // The inner off step is an anonymous runnable, but stopFlash still cancels it
                // because it clears every callback on hand.
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFlashMode(false);
                        hand.postDelayed(runFlashTwoCameraByCountFlash, 400);
                    }
                }, 100);
            } else {
                isFlash = false;
                setFlashMode(false);
                onDestroy();
            }
        }
    };

    Runnable runFlashTwoCameraByTime = new Runnable() {
        @Override
        public void run() {
            // Same alternation as the count version, but the torch stays on for flickerTime and
            // the next flash waits timeBetweenFlicker; only elapsed time ends it.
            if (nowFlashingTime < maxTimeFlash) {
                if (lastCamera == CAMERA_BACK) {
                    boolean success = openSettingCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    if (!success) {
                        onDestroy();
                        return;
                    } else {
                        lastCamera = CAMERA_FRONT;
                    }
                } else {
                    boolean success = openSettingCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                    if (!success) {
                        onDestroy();
                        return;
                    } else {
                        lastCamera = CAMERA_BACK;
                    }
                }
                setFlashMode(true);
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFlashMode(false);
                        hand.postDelayed(runFlashTwoCameraByTime, timeBetweenFlicker);
                    }
                }, flickerTime);
            } else {
                isFlash = false;
                setFlashMode(false);
                onDestroy();
            }
        }
    };

    /**
     * Any open camera is released before another is opened. The alternating modes call this on
     * every flash. It returns false only when opening fails. If no camera faces the requested
     * side, it returns true and mCamera stays null. Only the first camera on that side is used.
     */
    private boolean openSettingCamera(int side) {
        // Releasing first means the service holds at most one camera at once, and mCamera is null
        // if the loop finds nothing.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The first camera whose facing matches the requested side is opened, and the loop stops
        // there.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);

            if (cameraInfo.facing == side) {
                try {
                    mCamera = Camera.open(i);
                } catch (Exception exception) {
                    return false;
                }

                try {
                    // A failure here is only printed; the camera stays open.
                    mCamera.cancelAutoFocus();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The draggable overlay is used only for TYPE_INCOMING_CALL with the overlay setting on.
                // Every other case goes through the one-pixel overlay path.
                if (typeFlash == AppPreferences.TYPE_INCOMING_CALL && appPref.isOverlayFlashShow(getBaseContext()))
                    setCameraToFlash();
                else setCameraDisableOverlay();

                try {
                    // Parameters are read again for each newly opened camera, so setFlashMode
                    // changes the settings of the camera that is actually open.
                    mParams = mCamera.getParameters();
                } catch (Exception ex) {
                    // On failure the service is torn down, but the method still leaves the loop
                    // and returns true.
                    onDestroy();
                }
                break;
            }
        }
        return true;
    }

    private void setCameraToFlash() {
        // MODE_STANDARD shows the overlay with no preview; MODE_ALTERNATIVE2 also binds the camera
        // preview to the overlay's SurfaceView.
        int cameraPreview = appPref.getFlashMode(getBaseContext());
        // The overlay is built only while windowManager is null (stopFlash clears it with the
        // overlay). Later calls, such as each reopen in two-camera mode, only reattach the new
        // camera to the existing holder.
        if (windowManager == null) {
            windowManager = (WindowManager) getBaseContext().getSystemService(WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.overlay_flash_off, null);
            WindowManager.LayoutParams params;
            SurfaceView mFlash = mView.findViewById(R.id.svFlash);
            ImageView ivOverlayDrag = mView.findViewById(R.id.ivOverlayDrag);
            ImageView ivOverlayBtn = mView.findViewById(R.id.ivBtnOverlay);

            // getLastPosX and getLastPosY read the screen size from windowManager, so it must be
            // assigned above first.
            int x = getLastPosX();
            int y = getLastPosY();
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    x,
                    y,
                    getFlagOverlayByVersion(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    PixelFormat.TRANSLUCENT);
            // With top-left gravity, x and y are pixel offsets from the screen's top-left corner.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams = params;
            mHolder = mFlash.getHolder();
            switch (cameraPreview) {
                case AppPreferences.MODE_STANDARD:
                    windowManager.addView(mView, params);
                    break;
                case AppPreferences.MODE_ALTERNATIVE2:
                    // The preview is started twice: right after the view is added, and again by
                    // this callback once the surface is created.
                    mHolder.addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            try {
                                mCamera.setPreviewDisplay(mHolder);
                                mCamera.startPreview();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {
                        }
                    });
                    windowManager.addView(mView, params);
                    try {
                        mCamera.setPreviewDisplay(mHolder);
                        mCamera.startPreview();
                    } catch (Exception ex) {
                        onDestroy();
                    }
                    break;
            }
            // The button runs only stopFlash: torch off, pending steps cancelled, camera released
            // and overlay removed.
            ivOverlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopFlash();
                }
            });
            // Drag handle moves the overlay; position is saved on release
            ivOverlayDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            // Saves the same position that ACTION_MOVE draws. Division binds
                            // first: a touch at raw x 900 with a view width of 200 and a handle
                            // width of 40 gives 900 - (200 - 20) = 720; a raw y of 500 with a view
                            // height of 150 and a handle height of 60 gives 500 - (150 - 20) =
                            // 370.
                            appPref.setFlashOverlayX(getBaseContext(), (int) event.getRawX() - (mView.getWidth() - ivOverlayDrag.getWidth() / 2));
                            appPref.setFlashOverlayY(getBaseContext(), (int) event.getRawY() - (mView.getHeight() - ivOverlayDrag.getHeight() / 3));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Each move builds new layout params from the raw touch point and
                            // applies them with updateViewLayout; the layoutParams field is left
                            // unchanged.
                            final WindowManager.LayoutParams params1 = new WindowManager.LayoutParams(
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    (int) event.getRawX() - (mView.getWidth() - ivOverlayDrag.getWidth() / 2),
                                    (int) event.getRawY() - (mView.getHeight() - ivOverlayDrag.getHeight() / 3),
                                    getFlagOverlayByVersion(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR),
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                                    PixelFormat.TRANSLUCENT);
                            params1.gravity = Gravity.TOP | Gravity.LEFT;
                            windowManager.updateViewLayout(mView, params1);
                            break;
                        default:
                            // Other actions are not consumed.
                            return false;
                    }
                    return true;
                }
            });
        } else {
            // The overlay already exists, so MODE_STANDARD needs nothing; MODE_ALTERNATIVE2 adds
            // one more callback to the same holder on every reopen and starts the preview on the
            // new camera.
            switch (cameraPreview) {
                case AppPreferences.MODE_STANDARD:
                    break;
                case AppPreferences.MODE_ALTERNATIVE2:
                    mHolder.addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            try {
                                mCamera.setPreviewDisplay(mHolder);
                                mCamera.startPreview();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {
                        }
                    });
                    try {
                        mCamera.setPreviewDisplay(mHolder);
                        mCamera.startPreview();
                    } catch (Exception ex) {
                        onDestroy();
                    }
                    break;
            }
        }
    }

    private void setCameraDisableOverlay() {
        // In MODE_STANDARD the camera runs with no preview surface or overlay; MODE_ALTERNATIVE2
        // builds a one-pixel overlay to hold the preview.
        int cameraPreview = appPref.getFlashMode(getBaseContext());
        switch (cameraPreview) {
            case AppPreferences.MODE_STANDARD:
                break;
            case AppPreferences.MODE_ALTERNATIVE2:
                windowManager = (WindowManager) getBaseContext().getSystemService(WINDOW_SERVICE);
                // Each reopen in two-camera mode adds an overlay, so the previous one is removed.
                if (mView != null && mView.getWindowToken() != null) windowManager.removeView(mView);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                mView = inflater.inflate(R.layout.overlay_one_px, null);
                WindowManager.LayoutParams params;
                SurfaceView mFlash = mView.findViewById(R.id.svFlash);

                // This constructor sets no x or y, and unlike the draggable overlay it does not
                // include FLAG_SHOW_WHEN_LOCKED.
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        getFlagOverlayByVersion(WindowManager.LayoutParams.TYPE_PHONE),
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams = params;
                mHolder = mFlash.getHolder();
                mHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        try {
                            mCamera.setPreviewDisplay(mHolder);
                            mCamera.startPreview();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                    }
                });
                // The overlay is added before the preview is bound; the callback above starts the
                // preview again once the surface exists.
                windowManager.addView(mView, params);
                try {
                    mCamera.setPreviewDisplay(mHolder);
                    mCamera.startPreview();
                } catch (Exception ex) {
                    onDestroy();
                }
                break;

        }
    }

    private int getFlagOverlayByVersion(int flagType) {
        // Below Android O the requested legacy window type is used; from O on, apps must use
        // TYPE_APPLICATION_OVERLAY for overlay windows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return flagType;
        } else {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
    }

    private int getLastPosX() {
        int posX = appPref.getFlashOverlayX(getBaseContext());
        // -1 means no position is saved yet. The default is three quarters of the screen width,
        // with integer division first: a width of 1080 gives 1080 / 4 * 3 = 810. It is then saved
        // so later calls reuse it.
        if (posX == -1) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            posX = size.x / 4 * 3;
            appPref.setFlashOverlayX(getBaseContext(), posX);
        }
        return posX;
    }

    private int getLastPosY() {
        int posY = appPref.getFlashOverlayY(getBaseContext());
        if (posY == -1) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The default is a quarter of the screen height; a height of 1920 gives 480.
            posY = size.y / 4;
            appPref.setFlashOverlayY(getBaseContext(), posY);
        }
        return posY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }

    private int getTypeFlash(Intent intent) {
        int type = -1;
        try {
            // A null intent makes this call throw; the catch leaves type at -1.
            type = intent.getIntExtra("type", -1);
        } catch (Exception ex) {
        }
        return type;
    }

    private void startNotificationForeground() {
        String channelName = getString(R.string.notification_foc_title);
        // IMPORTANCE_LOW posts the notification without sound.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
        String nameApp = "FlashOnCall";
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(nameApp)
                .setContentText(getString(R.string.notification_flash_on_info))
                .setSmallIcon(R.drawable.icon)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .build();
        startForeground(1, notification);
    }

    // Turning the torch on is skipped when the ambient light is at or above the configured level
    private void setFlashMode(boolean isFlash) {
        // The check applies only to turning the torch on; turning it off always goes through. With
        // a threshold of 100 lux and a reading of 250, the on step is skipped and the torch stays
        // dark, but the runnables still toggle isFlash and keep their timing.
        if (isFlash && isLightSensorEnabled && currentLight >= settingLightSensorValue) return;
        try {
            mParams.setFlashMode(isFlash ? PARAMS_TORCH : PARAMS_OFF);
            // The new flash mode takes effect only once the parameters are set back on the camera.
            mCamera.setParameters(mParams);
        } catch (Exception ex) {
            // A failure, including a null mCamera or mParams, ends the service.
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        // The flash code also calls this method directly to end the service; stopSelf then asks
        // the system to stop it.
        stopFlash();
        // The listener is unregistered only when the switch was on, which matches the only case
        // where initLightSensor registered it.
        if (isLightSensorEnabled) sensorManager.unregisterListener(sensorEventListener, light);
        super.onDestroy();
        stopSelf();
    }

    Runnable timerWorkFlash = new Runnable() {
        @Override
        public void run() {
            // Grows by 1000 per second from the first tick, so nowFlashingTime holds whole elapsed
            // seconds in milliseconds.
            nowFlashingTime += 1000;
            handlerTimer.postDelayed(this, 1000);
        }
    };


    public void stopFlash() {
        // Runs on every end path and at each new start. The torch is turned off before the preview
        // stops and the camera is released; each step has its own catch so a failure does not skip
        // the later ones.
        isFlash = false;
        handlerTimer.removeCallbacksAndMessages(null);
        if (mCamera != null) {
            if (mParams != null) {
                try {
                    mParams.setFlashMode(PARAMS_OFF);
                    mCamera.setParameters(mParams);
                } catch (Exception ex1) {
                }
            }
            try {
                mCamera.stopPreview();
            } catch (Exception ex1) {
            }
            try {
                hand.removeCallbacksAndMessages(null);
                mCamera.release();
                mCamera = null;
            } catch (Exception ex2) {
            }
        }
        if (windowManager != null && mView != null) {
            try {
                if (mView.getWindowToken() != null) {
                    windowManager.removeView(mView);
                }
            } catch (Exception ex3) {
            }
            // Clearing windowManager makes the next setCameraToFlash build a fresh overlay instead
            // of reusing the removed view.
            windowManager = null;
        }
        // Sets the counter to its end value, so a count-mode step that still runs takes its stop
        // branch.
        nowCountFlash = flickerCount * 2;
    }
}
