/*
 * Flashes the camera light for one event and then stops the service. onStartCommand loads the
 * flash template for the current typeFlash and app id, opens the chosen camera side and calls
 * startFlash, which picks either a time-bounded loop or a count-bounded loop. Both loops run on
 * the Handler hand and flip isFlash on each run. They repost themselves after flickerTime while
 * lit and after timeBetweenFlicker while dark. The time loop also relies on timerWorkFlash
 * advancing nowFlashingTime on handlerTimer. Each loop ends in stopSelf, and onDestroy calls
 * stopFlash, which removes every pending callback from both handlers.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class StartFlashNew23 extends BaseFlash23Service {
    private static final int BY_MAX_TIME = 1;
    private static final int BY_COUNT_FLASH = 2;

    /**
     * Current light state. Since it starts false, the first toggle turns the light on, and lit and
     * dark phases then alternate.
     */
    boolean isFlash = false;
    Handler hand = new Handler();
    Handler handlerTimer = new Handler();

    // число вспышек
    int nowCountFlash;
    /**
     * Flashes taken from the template. The count loop allows twice this many toggles, one on and
     * one off per flash.
     */
    int flickerCount;
    // значение паузы
    int timeBetweenFlicker;
    // значение продолжительности
    int flickerTime;

    // таймер
    int nowFlashingTime = 0;
    /**
     * Time budget in ms, compared against nowFlashingTime, which grows only in whole seconds.
     */
    int maxTimeFlash = 0;

    private FlashTemplate flashTemplate;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A typeFlash of -1, a refused start permission, a missing template or a camera that fails
        // to open all end the service without flashing.
        if (typeFlash != -1) {
            if (isLightSensorEnabled) {
                startSensorLight();
            }
            String idApp = intent.getStringExtra("idApp");
            flashTemplate = appPref.getFlashTemplate(getBaseContext(),
                    typeFlash, idApp);

            boolean startPermission = appPref.getStartPermission(typeFlash, getBaseContext());

            if (startPermission && flashTemplate != null) {
                int camera = appPref.getFlashFacing(getBaseContext()).getIdSide();
                switch (camera) {
                    case AppPreferences.FLASH_SIDE_BACK: {
                        if (initializeCamera(AppPreferences.FLASH_SIDE_BACK)) {
                            setCameraSide(AppPreferences.FLASH_SIDE_BACK);
                            startFlash();
                        } else {
                            stopSelf();
                        }
                        break;
                    }
                    case AppPreferences.FLASH_SIDE_FRONT: {
                        if (initializeCamera(AppPreferences.FLASH_SIDE_FRONT)) {
                            setCameraSide(AppPreferences.FLASH_SIDE_FRONT);
                            startFlash();
                        } else {
                            stopSelf();
                        }
                        break;
                    }
                    case AppPreferences.FLASH_SIDE_BOTH: {
                        // при неудаче пробуем камеру 0
                        if (initializeCamera(AppPreferences.FLASH_SIDE_BOTH)) {
                            setCameraSide(AppPreferences.FLASH_SIDE_BOTH);
                            startFlash();
                        } else if (initializeCamera(AppPreferences.FLASH_SIDE_BACK)) {
                            setCameraSide(AppPreferences.FLASH_SIDE_BACK);
                            startFlash();
                        } else {
                            stopSelf();
                        }
                        break;
                    }
                }
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }

        // The system will not recreate this service after killing it, so an interrupted flash
        // sequence is not resumed.
        return START_NOT_STICKY;
    }

    private void startFlash() {
        switch (typeFlash) {
            // кастомная мигалка (по времени)
            case AppPreferences.TYPE_INCOMING_CALL:
            case AppPreferences.TYPE_TEST: {
                startFlashByType(BY_MAX_TIME);
                break;
            }
            // кастомная мигалка (по кол-ву вспышек)
            case AppPreferences.TYPE_OUTGOING_CALL:
            case AppPreferences.TYPE_INCOMING_SMS:
            case AppPreferences.TYPE_OTHER_APP:
            case AppPreferences.TYPE_REMINDER_MISSING_CALL:
            case AppPreferences.TYPE_REMINDER_UNREAD_SMS: {
                startFlashByType(BY_COUNT_FLASH);
                break;
            }
        }
    }

    /**
     * Definition of the Type of flash function
     */
    private void startFlashByType(int type) {
        flickerCount = flashTemplate.getFlickerCount();
        timeBetweenFlicker = flashTemplate.getTimeBetweenFlicker();
        flickerTime = flashTemplate.getFlickerTime();

        switch (type) {
            // кастомная мигалка (по времени)
            case BY_MAX_TIME: {
                nowFlashingTime = 0;

                // The one-second ticker starts before the blink loop and keeps running until
                // stopFlash clears handlerTimer.
                handlerTimer.postDelayed(timerWorkFlash, 1000);

                // For example, flickerTime 100, pause 200 and count 10 give 3000 ms. Because
                // nowFlashingTime only reaches 3000 on the third tick, the loop stops at its first
                // run after about 3 s.
                maxTimeFlash = (flickerTime + timeBetweenFlicker) * flickerCount;
                try {
                    hand.postDelayed(runFlashByTime, 100);
                } catch (Exception e) {
                    stopSelf();
                }
                break;
            }
            // кастомная мигалка (по кол-ву вспышек)
            case BY_COUNT_FLASH: {
                nowCountFlash = 0;
                try {
                    hand.postDelayed(runFlashByCount, 200);
                } catch (Exception e) {
                    stopSelf();
                }
                break;
            }
        }
    }

    // Инициализация Runnable runFlashByTime
    Runnable runFlashByTime = new Runnable() {

        @Override
        public void run() {
            // The budget is checked only before a toggle, so the last phase can run past it by up
            // to one flickerTime or pause.
            if (nowFlashingTime < maxTimeFlash) {
                isFlash = !isFlash;
                setFlashMode(isFlash);

                // The check comes after the toggle: now dark means wait the pause, now lit means
                // keep the light on for flickerTime.
                if (!isFlash) {
                    hand.postDelayed(this, timeBetweenFlicker);
                } else {
                    hand.postDelayed(this, flickerTime);
                }
            } else {
                isFlash = false;
                setFlashMode(isFlash);
                stopSelf();
            }
        }
    };

    // Инициализация Runnable runFlashByCount
    Runnable runFlashByCount = new Runnable() {

        @Override
        public void run() {
            // With flickerCount 3, six toggles run (on, off, three times). The seventh run
            // switches the light off and stops the service.
            if (nowCountFlash < flickerCount * 2) {
                isFlash = !isFlash;
                setFlashMode(isFlash);
                nowCountFlash++;

                if (!isFlash) {
                    hand.postDelayed(this, timeBetweenFlicker);
                } else {
                    hand.postDelayed(this, flickerTime);
                }
            } else {
                // Forces the light off even if the limit was reached while lit.
                isFlash = false;
                setFlashMode(isFlash);
                stopSelf();
            }
        }
    };

    // выключаем мигалку
    @Override
    public void onDestroy() {
        // The light is switched off and the callbacks are removed before the base class tears
        // down.
        stopFlash();
        super.onDestroy();
        stopSelf();
    }

    @Override
    public void stopFlash() {
        isFlash = false;
        // Pushing the counter to its limit makes any count-loop run that still fires take the
        // stopping branch.
        nowCountFlash = flickerCount * 2;
        super.stopFlash();
        try {
            // Passing null removes all pending runnables and messages, which ends both the blink
            // loop and the one-second ticker.
            hand.removeCallbacksAndMessages(null);
            handlerTimer.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    Runnable timerWorkFlash = new Runnable() {
        @Override
        public void run() {
            // Adds one second per tick and reposts itself. The time loop reads this value to
            // decide when to stop.
            nowFlashingTime += 1000;
            handlerTimer.postDelayed(this, 1000);
        }
    };

}
