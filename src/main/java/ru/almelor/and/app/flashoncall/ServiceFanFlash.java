/*
 * Runs a strobe ("fan flash") on the first back-facing camera using the legacy Camera API.
 * onStartCommand first tears down any running strobe, then opens the camera; in alternative mode 2
 * it also attaches a tiny overlay surface and starts a preview into it. It then posts runFlash,
 * which keeps toggling the torch on a Handler. The camera, its parameters, the on/off flag, the
 * handler and the overlay view are shared fields, and stopFlash restores all of them whether the
 * service is restarted or destroyed.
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

public class ServiceFanFlash extends Service {

    /* camera v1 */
    private Camera mCamera;
    /**
     * Read once in openCamera and then changed in place on every toggle before being written back
     * to the camera.
     */
    private Camera.Parameters mParams;
    private static final String PARAMS_TORCH = Camera.Parameters.FLASH_MODE_TORCH;
    private static final String PARAMS_OFF = Camera.Parameters.FLASH_MODE_OFF;

    AppPreferences appPref = AppPreferences.getInstance();

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    SurfaceHolder mHolder;
    SurfaceView surfaceView;
    View mView;
    Handler hand;
    /**
     * The torch state that the next runFlash tick applies.
     */
    boolean isFlash = false;

    String mode;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Runnable runFlash = new Runnable(){
        public void run() {
            // Applies the current state first, then flips it. On for 50 ms, then off for (12 -
            // speed) * 100 ms: speed 10 gives 200 ms dark, speed 2 gives 1000 ms.
            setFlashMode(isFlash);

            if(isFlash) {
                isFlash = false;
                hand.postDelayed(this, 50);
            }
            else {
                isFlash = true;
                hand.postDelayed(this, (12 - getValueStroboscope()) * 100);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears the previous camera, pending toggles and overlay, so a repeated start does not
        // leave an older strobe running.
        stopFlash();
        if (openCamera()){
            startFanFlash();
        }
        // The system will not recreate this service on its own after killing it.
        return START_NOT_STICKY;
    }

    private void startFanFlash(){
        // A new Handler on the service's main thread; stopFlash removes its callbacks.
        hand = new Handler();
        hand.post(runFlash);
    }

    private int getValueStroboscope(){
        return appPref.getFanFlashSpeed(this.getBaseContext());
    }

    private void setCameraToFlash(){
        // Only alternative mode 2 sets up a preview; in other modes the torch is switched without
        // one.
        if (appPref.getFlashMode(this.getBaseContext()) == AppPreferences.MODE_ALTERNATIVE2) {
            // alternative mode: preview into a tiny overlay surface
            windowManager = (WindowManager) this.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.overlay_one_px, null);
            SurfaceView flashSurface = mView.findViewById(R.id.svFlash);
            layoutParams =
                    new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            getFlagOverlayByVersion(WindowManager.LayoutParams.TYPE_PHONE),
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            mHolder = flashSurface.getHolder();
            // Starts the preview again once the surface really exists, because the direct attempt
            // below may happen before it is ready.
            mHolder.addCallback(new SurfaceHolder.Callback() {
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
            });

            // The view must be attached for its surface to be created, which is what triggers
            // surfaceCreated.
            windowManager.addView(mView, layoutParams);
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                // Only this direct attempt stops the service on failure; the callback attempt just
                // logs.
                stopSelf();
            }
        }
    }
    private void setFlashMode(boolean fl) {
        // Changes the shared mParams object, which stopFlash later reuses to switch the torch off.
        if (fl) mParams.setFlashMode(PARAMS_TORCH);
        else mParams.setFlashMode(PARAMS_OFF);

        try {
            // If setting the parameters fails, the service stops itself, and its onDestroy releases
            // the camera.
            mCamera.setParameters(mParams);
        } catch (Exception e) {
            stopSelf();
        }
    }

    /**
     * Returns false if no back camera opens or its parameters cannot be read. A failure in
     * cancelAutoFocus is only logged. The overlay is set up before the parameters are read. Only
     * the first back camera is used.
     */
    private boolean openCamera() {
        // Releases a camera still held from a previous start before a new one is opened.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }

        Camera.CameraInfo ci = new Camera.CameraInfo();
        // Stops at the first back-facing camera; with none, mCamera stays null and the method
        // returns false.
        for (int ca = 0; ca < Camera.getNumberOfCameras(); ca++) {
            Camera.getCameraInfo(ca, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    mCamera = Camera.open(ca);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    mCamera.cancelAutoFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setCameraToFlash();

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

    /**
     * Torch off, preview stop, release and overlay removal each sit in their own try, so a failing
     * step does not skip the later ones. Pending toggles are removed only when a camera is held.
     */
    public void stopFlash() {
        isFlash = false;
        /* turn the torch off */
        if (mCamera != null) {
            if (mParams != null) {
                try {
                    mParams.setFlashMode(PARAMS_OFF);
                    mCamera.setParameters(mParams);
                } catch (Exception e) {

                }
            }
            /* try stop preview */
            try {
                mCamera.stopPreview();
            } catch (Exception e) {

            }
            /* try release flash */
            try{
                if (hand != null) hand.removeCallbacksAndMessages(null);
                mCamera.release();
                mCamera = null;
            }
            catch(Exception  e){

            }

        }

        if (windowManager != null){
            if (mView != null) {
                try {
                    // A null window token means the view is no longer attached, so removeView is
                    // skipped.
                    if (mView.getWindowToken() != null)
                        windowManager.removeView(mView);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Called before the superclass so the camera and overlay are released even when the system
        // destroys the service.
        stopFlash();
        super.onDestroy();
    }

    private int getFlagOverlayByVersion(int flag){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return flag;
        else return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

}
