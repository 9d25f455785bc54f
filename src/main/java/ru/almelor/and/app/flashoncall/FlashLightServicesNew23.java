/*
 * Torch service built on BaseFlash23Service. onStartCommand asks the base class to open the back
 * flash, then on success posts a torch-on after 100 ms, and on failure stops the service. The
 * runnable turns the flash on and records the on state. onDestroy broadcasts ACTION_FLASH_OFF,
 * then stopFlash records the off state, asks the base class to stop the flash and drops any
 * pending torch-on.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class FlashLightServicesNew23 extends BaseFlash23Service {
    /**
     * Public so receivers can match the off broadcast by this action name.
     */
    public static final String ACTION_FLASH_OFF = "ACTION_FLASH_OFF";
    private AppPreferences appPref = AppPreferences.getInstance();
    /**
     * Created along with the service object, so its callbacks run on the main thread that builds
     * the service.
     */
    private Handler hand = new Handler();

    //------------------------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    //---------------------------------------------------------------------------------
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(initializeCamera(AppPreferences.FLASH_SIDE_BACK))
            startFlashLight();
        else
            stopSelf();

        return START_NOT_STICKY;
    }

    private void startFlashLight()
    {
        try {
            hand.postDelayed(runnable, 100);
        } catch (Exception ex) {
            stopSelf();
        }
    }

    Runnable runnable = new Runnable() {
        public void run() {
            setFlashMode(true);
            appPref.setFlashLightState(getBaseContext(), true);
        }
    };
    private void sendBroadcast(String action)
    {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }
    @Override
    public void onDestroy() {
        sendBroadcast(ACTION_FLASH_OFF);
        stopFlash();
        super.onDestroy();
    }

    @Override
    public void stopFlash() {
        appPref.setFlashLightState(getBaseContext(), false);
        super.stopFlash(50);
        try {
            hand.removeCallbacksAndMessages(null);
        } catch (Exception ex) {}
    }
}
