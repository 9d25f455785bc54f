/*
 * Service that keeps the back camera's flash lit as a torch through the legacy Camera API.
 * onStartCommand opens the first back-facing camera, adds a one-pixel overlay preview when the
 * stored flash mode is MODE_ALTERNATIVE2, and then turns the torch on after 100 ms. mCamera,
 * mParams, mView and hand are shared between start and teardown, and onDestroy frees them through
 * stopFlash. A failure during start calls stopSelf, so cleanup and the off broadcast run in one
 * place.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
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

public class FlashLightServices extends Service {
    AppPreferences appPref = AppPreferences.getInstance();

    /**
     * The open camera, or null; released and cleared by openCamera and stopFlash.
     */
    private Camera mCamera;
    SurfaceHolder mHolder;
    SurfaceView surfaceView;
    View mView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    /**
     * Read once when the camera opens and reused for every flash-mode change.
     */
    private Camera.Parameters mParams;

    private static final String PARAMS_TORCH = android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
    private static final String PARAMS_OFF = android.hardware.Camera.Parameters.FLASH_MODE_OFF;

    /**
     * Runs the delayed torch-on; stopFlash clears its queue.
     */
    Handler hand;

    //------------------------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    //---------------------------------------------------------------------------------
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (openCamera()) {
            settingsMode();
            StartCallFlash();
        } else {
            // Stopping the service runs onDestroy, which cleans up and sends ACTION_FLASH_OFF.
            stopSelf();
        }

        // START_NOT_STICKY: if the system kills the service it is not restarted, so the torch
        // stays off until the service is started again.
        return START_NOT_STICKY;
    }

    //Команды отправки фонаря
    private void StartCallFlash() {
        // A new Handler is made on each start, bound to the main looper that onStartCommand runs
        // on.
        hand = new Handler();
        try {
            hand.postDelayed(runnable, 100);
        } catch (Exception ex) {
            stopSelf();
        }
    }

    Runnable runnable = new Runnable() {
        public void run() {
            setFlashMode(true);
        }
    };

    /**
     * The preferences state is written only after setParameters succeeds; if the camera rejects
     * the mode, the service stops instead and the stored state is left unchanged.
     */
    private void setFlashMode(boolean activeFlash) {
        if (activeFlash == true)
            mParams.setFlashMode(PARAMS_TORCH);
        else
            mParams.setFlashMode(PARAMS_OFF);

        try {
            mCamera.setParameters(mParams);
            appPref.setFlashLightState(getBaseContext(), activeFlash);
        } catch (Exception ex) {
            stopSelf();
        }
    }

    private boolean openCamera() {
        // Releases a camera left from an earlier start, so a second start does not hold two
        // handles.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        Camera.CameraInfo camInfo = new Camera.CameraInfo();

        int numberOfCameras = Camera.getNumberOfCameras();
        for (int numCam = 0; numCam < numberOfCameras; numCam++) {

            Camera.getCameraInfo(numCam, camInfo);

            // Only the first back-facing camera is opened. The method returns false when none
            // opens or reading its parameters fails.
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    mCamera = Camera.open(numCam);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    // A failure here is only logged, and opening still counts as successful.
                    mCamera.cancelAutoFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mParams = mCamera.getParameters();
                } catch (Exception e) {
                    return false;
                }
                break;
            }
        }
        return mCamera != null;
    }

    private void settingsMode() {
        // Only MODE_ALTERNATIVE2 gets the overlay preview; other modes set the torch with no
        // preview.
        if (appPref.getFlashMode(getBaseContext()) == AppPreferences.MODE_ALTERNATIVE2) {
            int LAYOUT_FLAG;
            windowManager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A second start adds a new overlay, so the previous one is removed.
            if (mView != null && mView.getWindowToken() != null) windowManager.removeView(mView);
            mView = inflater.inflate(R.layout.overlay_one_px, null); // мы находимся в сервисе и разметку нужно наложить на другие приложения.
            SurfaceView svFlash = mView.findViewById(R.id.svFlash); // получаем наш сурфейс.

            // проверяем и задаем для параметров подходящий флаг.
            LAYOUT_FLAG = getFlagOverlayByVersion(WindowManager.LayoutParams.TYPE_PHONE);

                    // A wrap-content window that never takes focus or blocks touches elsewhere, so
                    // the app underneath stays usable.
                    layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            LAYOUT_FLAG,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            mHolder = svFlash.getHolder(); // и получам его.

            // следит за состоянием surface.
            SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        mCamera.setPreviewDisplay(mHolder);
                        mCamera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            };
            mHolder.addCallback(callback); // вешаем слушателя.

            windowManager.addView(mView, layoutParams); // отображаем как overlay.
            // A failure here stops the whole service, unlike the same failure inside
            // surfaceCreated.
            try{
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            }catch (Exception ex){
                stopSelf();
            }
        }
    }

    /**
     * Overload that wraps an action name in an otherwise empty Intent and broadcasts it.
     */
    private void sendBroadcast(String action)
    {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // ACTION_FLASH_OFF is broadcast and the stored state cleared before the camera is
        // released. This also runs after early failures, which stop the service.
        sendBroadcast("ACTION_FLASH_OFF");
        appPref.setFlashLightState(getBaseContext(), false);
        stopFlash();
        super.onDestroy();
    }

    /**
     * Each step has its own try, so a failure in one (torch off, stopPreview) never skips
     * releasing the camera or removing the overlay.
     */
    public void stopFlash() {
        if (mCamera != null) {
            if (mParams != null) {
                try {
                    mParams.setFlashMode(PARAMS_OFF);
                    mCamera.setParameters(mParams);
                } catch (Exception ex) {
                }
            }
            try {
                mCamera.stopPreview();
            } catch (Exception ex) {
            }
            try {
                // Pending torch-on callbacks are dropped before release, so the delayed runnable
                // cannot act on a released camera.
                if (hand != null) hand.removeCallbacksAndMessages(null);
                mCamera.release();
                mCamera = null;
            } catch (Exception ex) {
            }
        }
        if (windowManager != null && mView != null) {
            try {
                // A null window token means the overlay is not attached, so removeView is skipped.
                if (mView.getWindowToken() != null)
                    windowManager.removeView(mView);
            }catch (Exception ex){}
        }
    }

    /**
     * Below Android O the passed window type is used; from O on, overlay windows must use
     * TYPE_APPLICATION_OVERLAY.
     */
    private int getFlagOverlayByVersion(int defaultFlag)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return defaultFlag;
        else
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }
}
