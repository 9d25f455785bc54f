/*
 * Runs the same strobe as the legacy service, but through BaseFlash23Service, which opens the back
 * flash and switches it. If initialization fails, the service stops itself. Otherwise runFlash
 * keeps re-posting itself on a Handler and toggles the flash, and stopFlash cancels the pending
 * toggles.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class ServiceFanFlashNew23 extends BaseFlash23Service {
    Handler hand;

    AppPreferences appPref = AppPreferences.getInstance();

    boolean isFlash = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (initializeCamera(AppPreferences.FLASH_SIDE_BACK)) {
            startFanFlash();
        } else {
            // Stops here because no handler was created, so nothing else would end the service.
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void startFanFlash() {
        hand = new Handler();
        hand.post(runFlash);
    }

    /* fanflash: 50 ms on, then a pause that depends on the speed setting */
    private Runnable runFlash = new Runnable() {
        @Override
        public void run() {
            // The state flips before it is applied, so the first tick turns the flash on. The dark
            // gap is (12 - speed) * 60 ms: speed 7 gives 300 ms.
            if (isFlash) {
                isFlash = false;
                hand.postDelayed(this, (12 - getValueStroboscope()) * 60);
            } else {
                isFlash = true;
                hand.postDelayed(this, 50);
            }
            setFlashMode(isFlash);
        }
    };

    private int getValueStroboscope() {
        return appPref.getFanFlashSpeed(this.getBaseContext());
    }

    @Override
    public void stopFlash() {
        isFlash = false;
        super.stopFlash();
        // hand is still null when initialization failed; the catch absorbs the
        // NullPointerException from that case.
        try{
            hand.removeCallbacksAndMessages(null);
        }
        catch(Exception  e){

        }
    }

    @Override
    public void onDestroy() {
        stopFlash();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
