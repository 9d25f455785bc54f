package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.almelor.and.app.flashoncall.AppPreferences.*;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.almelor.and.app.flashoncall.premium.AppWithFlash;
import ru.almelor.and.app.flashoncall.premium.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AppPreferences pref = AppPreferences.getInstance();

    @Before
    public void setUp() {
        FlashEngineTest.reset(app);
    }

    private boolean call() {
        return pref.getStartPermission(TYPE_INCOMING_CALL, app);
    }

    private void quiet(int day, int hourStart, int hourEnd, int minuteEnd) {
        pref.setListTimeNotWorkFlash(app, Arrays.asList(new ItemTimeNotWork(day, hourStart, 0, hourEnd, minuteEnd)));
    }

    @Test
    public void startPermissionChecks() {
        assertTrue(call());
        pref.setStateSwitchFlashAll(app, false);
        assertFalse(call());
        assertTrue(pref.getStartPermission(TYPE_TEST, app));
        pref.setStateSwitchFlashAll(app, true);

        int today = pref.convertDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        quiet(today, 0, 23, 59);
        assertFalse(call());
        assertTrue(pref.getStartPermission(TYPE_TEST, app));
        quiet(ItemTimeNotWork.MO_SU, 0, 23, 59);
        assertFalse(call());
        quiet(today == ItemTimeNotWork.SU ? ItemTimeNotWork.MO : today + 1, 0, 23, 59);
        assertTrue(call());
        quiet(today, 23, 0, 0); // начало позже конца: не действует
        assertTrue(call());
        quiet(today, 0, 23, 59);
        pref.setStateSwitchTimeNotFlash(app, false);
        assertTrue(call());

        pref.setStateSwitchLowBattery(app, true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertFalse(call());
        pref.setMinLevelBatteryForFlash(app, 14);
        assertTrue(call());

        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        pref.setRingerModeVibrate(app, false);
        assertFalse(call());
        pref.setRingerModeVibrate(app, true);

        pref.setStateSwitchFlashCallIncoming(app, false);
        assertFalse(call());
        assertTrue(pref.getStartPermission(TYPE_INCOMING_SMS, app));
        assertFalse(pref.getStartPermission(TYPE_OUTGOING_CALL, app));
        assertFalse(pref.getStartPermission(TYPE_ALARM, app));
    }

    private void template(int type, String pkg, int flicker, int between, int count) {
        FlashTemplate t = pref.getFlashTemplate(app, type, pkg);
        assertArrayEquals(new int[]{flicker, between, count},
                new int[]{t.getFlickerTime(), t.getTimeBetweenFlicker(), t.getFlickerCount()});
    }

    @Test
    public void flashTemplateCounts() {
        template(TYPE_INCOMING_CALL, null, 50, 250, 50); // 15 с / 300 мс
        pref.setIncomingCallTimeFlash(app, 10);
        pref.setIncomingCallTimeFlicker(app, 4);
        template(TYPE_INCOMING_CALL, null, 100, 250, 28);
        pref.setCountFlashOutgoingCall(app, 5);
        template(TYPE_OUTGOING_CALL, null, 50, 200, 5);
        template(TYPE_INCOMING_SMS, null, 50, 200, 3);
        template(TYPE_TEST, null, 50, 100, 30);

        AppWithFlash chat = new AppWithFlash();
        chat.setPackagename("com.chat");
        chat.setNameapp("Chat");
        chat.setCountflash(6);
        chat.setTimeflicker(4);
        chat.setTimebetweenflicker(8);
        chat.setListKeywords(new ArrayList<>(Arrays.asList(1)));
        DatabaseHelper.getInstance(app).addAppWithFlash(chat);
        template(TYPE_OTHER_APP, "com.chat", 100, 200, 6);
        template(TYPE_ALARM, "com.chat", 100, 200, 20); // 6 с / 300 мс
        template(TYPE_OTHER_APP, "com.other", 0, 0, 0);
    }
}
