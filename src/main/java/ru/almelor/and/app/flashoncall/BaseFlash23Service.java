/*
 * Drives camera torches through the camera2 CameraManager for flash alerts. onStartCommand reads
 * the alert type and the light-sensor settings, and from Android O onward posts a low-importance
 * notification and runs in the foreground. setFlashMode needs initializeCamera to have succeeded
 * for the side stored by setCameraSide; startSensorLight adds the optional darkness check, and
 * stopFlash ends the run. Torch states are cached in the FlashCamera objects and updated only by
 * the registered torch callback. isStopFlash is shared state that turns later setFlashMode calls
 * into a stop and forces any torch lit afterwards back off.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import ru.almelor.and.app.flashoncall.util.Util;

public class BaseFlash23Service extends Service {


    /**
     * Set by stopFlash and cleared only by initializeCamera. While it is set, setFlashMode stops
     * instead of switching, and torchCallback turns lit torches back off.
     */
    boolean isStopFlash = false;
    /**
     * The side setFlashMode acts on, kept apart from the side passed to initializeCamera. Both
     * must name the same side; otherwise setFlashMode meets a null camera, throws, and its catch
     * stops the service.
     */
    private int cameraSide = AppPreferences.FLASH_SIDE_BACK;

    private CameraManager camManager;
    private FlashCamera cameraBack, cameraFront;

    /**
     * Alert type from the "type" extra, or -1 when it is absent; this class only stores it.
     */
    int typeFlash = -1;
    /**
     * Latest lux reading, written by the sensor listener and read in setFlashMode.
     */
    float currentLight = 0.0f;
    Sensor light;
    SensorManager sensorManager;
    SensorEventListener sensorEventListener;
    AppPreferences appPref = AppPreferences.getInstance();
    boolean isLightSensorEnabled = false;
    /**
     * Lux threshold: when the light sensor is enabled, the torch is switched on only while the
     * reading is below this value.
     */
    int settingLightSensorValue = 0;

    public static final String CHANNEL_ID = "FOCChanel";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        typeFlash = getTypeFlash(intent);

        // These settings are read again on every start command, so a change applies to the next
        // alert.
        isLightSensorEnabled = appPref.isStateSwitchLightSensor(getApplicationContext());
        settingLightSensorValue = Util.convertSliderPositionToLux(appPref.getLightSensorValue(getApplicationContext()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.notification_foc_title),
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("FlashOnCall")
                    .setContentText(getString(R.string.notification_flash_on_info))
                    .setSmallIcon(R.drawable.icon)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .build();

            // Foreground with id 1 and the channel created above; below O the service runs without
            // a notification.
            startForeground(1, notification);
        }


        // The system does not restart the service if it is killed.
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent makes getIntExtra throw; the catch turns that, like a missing extra, into -1.
     */
    private int getTypeFlash(Intent intent) {
        int typeInt = -1;
        try {
            typeInt = intent.getIntExtra("type", -1);
        } catch (Exception e) {
            typeInt = -1;
        }

        return typeInt;
    }

    /**
     * The listener only stores the latest lux reading for setFlashMode. A new start replaces the
     * listener of the earlier one, and onDestroy unregisters it. Until the first reading arrives,
     * currentLight is 0, so any positive threshold counts as dark.
     */
    protected void startSensorLight() {
        // инициализируем sensor-менеджер
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // снимаем слушателя прошлого запуска
        if (sensorEventListener != null) sensorManager.unregisterListener(sensorEventListener);
        // инициализируем датчик
        light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // создаем SensorEventListener
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                currentLight = event.values[0];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // регистрируем (в нашем случае) слушателя событий датчика
        sensorManager.registerListener(sensorEventListener, light,
                SensorManager.SENSOR_DELAY_FASTEST);

    }


    /**
     * Only switching on is gated by the light sensor; switching off always takes the else branch.
     * The torch is touched only when the cached state differs from the request. Any error stops
     * the service. Once stopping has been requested, every call routes to stopFlash.
     */
    protected void setFlashMode(boolean isOn) {
        if (!isStopFlash) {
            if (isOn && isLightSensorEnabled) {
                // only light up when the surroundings are darker than the configured threshold
                if (currentLight < settingLightSensorValue) {
                    // When the reading is at or above the threshold, no call is made: the request
                    // is dropped and the torch keeps its current state.
                    try {
                        switch (cameraSide) {
                            case AppPreferences.FLASH_SIDE_BACK:
                                if (isOn != cameraBack.isFlashTorch()) {
                                    camManager.setTorchMode(cameraBack.getId(), isOn);
                                }
                                break;
                            case AppPreferences.FLASH_SIDE_FRONT:
                                if (isOn != cameraFront.isFlashTorch()) {
                                    camManager.setTorchMode(cameraFront.getId(), isOn);
                                }
                                break;
                            // Each torch is checked separately, so one already in the requested
                            // state is left alone while the other switches.
                            case AppPreferences.FLASH_SIDE_BOTH:
                                if (isOn != cameraBack.isFlashTorch()) {

                                    camManager.setTorchMode(cameraBack.getId(), isOn);
                                }
                                if (isOn != cameraFront.isFlashTorch()) {
                                    camManager.setTorchMode(cameraFront.getId(), isOn);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        stopSelf();
                    }
                }

            } else {
                // When the light sensor is disabled, switching on also comes here and ignores
                // currentLight.
                try {
                    switch (cameraSide) {
                        case AppPreferences.FLASH_SIDE_BACK:
                            if (isOn != cameraBack.isFlashTorch()) {
                                camManager.setTorchMode(cameraBack.getId(), isOn);
                            }
                            break;
                        case AppPreferences.FLASH_SIDE_FRONT:
                            if (isOn != cameraFront.isFlashTorch()) {
                                camManager.setTorchMode(cameraFront.getId(), isOn);
                            }
                            break;
                        case AppPreferences.FLASH_SIDE_BOTH:
                            if (isOn != cameraBack.isFlashTorch()) {

                                camManager.setTorchMode(cameraBack.getId(), isOn);
                            }
                            if (isOn != cameraFront.isFlashTorch()) {
                                camManager.setTorchMode(cameraFront.getId(), isOn);
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    stopSelf();
                }
            }

        } else {
            stopFlash();
        }
    }

    protected void setCameraSide(int cameraSide) {
        this.cameraSide = cameraSide;
    }

    /**
     * Clears both cameras and the stop flag, then fills in only the ones the given side needs.
     * Back is the first id in the camera list and front is the second, and each must report a
     * flash unit. For both sides, true is returned only when both qualify; if only the first does,
     * cameraBack stays set but false is returned. On success the torch callback is registered, so
     * the cached states follow the hardware.
     */
    protected boolean initializeCamera(int cameraSide) {
        boolean result = false;
        // Clearing the flag lets a service that has stopped flashing start again.
        isStopFlash = false;
        cameraBack = null;
        cameraFront = null;

        String cameraId = null;
        camManager = (CameraManager) this
                .getSystemService(Context.CAMERA_SERVICE);

        switch (cameraSide) {
            case AppPreferences.FLASH_SIDE_BACK:
                cameraId = getCameraId(0);
                if (cameraId != null && isEnableFlash(cameraId)) {
                    cameraBack = new FlashCamera(cameraId, false);
                    result = true;
                }
                break;
            case AppPreferences.FLASH_SIDE_FRONT:
                cameraId = getCameraId(1);
                if (cameraId != null && isEnableFlash(cameraId)) {
                    cameraFront = new FlashCamera(cameraId, false);
                    result = true;
                }
                break;
            case AppPreferences.FLASH_SIDE_BOTH:
                cameraId = getCameraId(0);
                if (cameraId != null && isEnableFlash(cameraId)) {
                    cameraBack = new FlashCamera(cameraId, false);
                    cameraId = getCameraId(1);
                    if (cameraId != null && isEnableFlash(cameraId)) {
                        cameraFront = new FlashCamera(cameraId, false);
                        result = true;
                    }
                }
                break;
            default:
                break;
        }

        if (result) {
            // A null handler means callbacks arrive on the looper of the calling thread.
            camManager.registerTorchCallback(torchCallback, null);
        }

        return result;
    }


    /**
     * Returns the id at the given index of the camera list. It returns null when the list is
     * empty, or when the index is past the end, which throws and is caught.
     */
    private String getCameraId(int position) {
        String camId = null;
        try {
            if (camManager.getCameraIdList().length > 0) {
                camId = camManager.getCameraIdList()[position];
            }

        } catch (Exception e) {
            camId = null;
        }
        return camId;
    }

    private boolean isEnableFlash(String cameraId) {
        try {
            // A null FLASH_INFO_AVAILABLE value throws when unboxed and, like any other
            // characteristics error, yields false.
            Boolean available = camManager.getCameraCharacteristics(cameraId).
                    get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

            return available;
        } catch (Exception e) {
            return false;
        }

    }

    protected void stopFlash() {
        stopFlash(500);
    }

    /**
     * Sets the flag at once, so every later setFlashMode call or torch event leads to switching
     * off. The lit torches are turned off and the callback unregistered only after delay
     * milliseconds, on a Handler tied to the calling thread's looper. Each step has its own try,
     * so a failure on one camera does not skip the rest.
     */
    protected void stopFlash(int delay) {

        isStopFlash = true;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camManager != null) {
                    try {
                        // Only a torch the cache marks as on is switched off.
                        if (cameraBack != null && cameraBack.isFlashTorch()) {
                            camManager.setTorchMode(cameraBack.getId(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (cameraFront != null && cameraFront.isFlashTorch()) {
                            camManager.setTorchMode(cameraFront.getId(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // After this the cached torch states stop updating until initializeCamera
                        // registers the callback again.
                        camManager.unregisterTorchCallback(torchCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, delay);
    }

    /**
     * Keeps cameraBack and cameraFront in step with the real torch state. Events for other camera
     * ids change no cache but are still turned off once stopping has begun.
     */
    private CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            super.onTorchModeChanged(cameraId, enabled);

            if (cameraBack != null && cameraBack.getId().equals(cameraId)) {
                cameraBack.setFlashTorch(enabled);
            }

            if (cameraFront != null && cameraFront.getId().equals(cameraId)) {
                cameraFront.setFlashTorch(enabled);
            }

            // the torch was switched on after stopping was requested: turn it off again
            if (enabled && isStopFlash) {
                if (camManager != null) {
                    try {
                        // Any failure here is swallowed, so a torch that cannot be switched off
                        // does not stop the callback.
                        camManager.setTorchMode(cameraId, false);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes only the listener added by startSensorLight.
        if (sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener, light);
        }
        super.onDestroy();
    }
}
