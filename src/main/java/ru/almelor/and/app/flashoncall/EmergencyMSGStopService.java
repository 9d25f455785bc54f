package ru.almelor.and.app.flashoncall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

/**
 * Its only job is stopping the emergency flash services, and it does so only when started with
 * INTENT_EMERGENCY_KEY set to INTENT_EMERGENCY_STOP.
 */
public class EmergencyMSGStopService extends Service {
    public static final String INTENT_EMERGENCY_KEY = "emergency_key";
    public static final int INTENT_EMERGENCY_STOP = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other key value does nothing.
        if(intent != null) {
            int msgType = intent.getIntExtra(INTENT_EMERGENCY_KEY, 0);
            if (msgType == INTENT_EMERGENCY_STOP) {
                //Stop the flash service
                getBaseContext().stopService(new Intent(EmergencyMSGStopService.this, StartEmergencyFlash.class));
                getBaseContext().stopService(new Intent(EmergencyMSGStopService.this, StartEmergencyFlashNew23.class));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
