/*
 * Runs the flash engine end to end under Robolectric. Phone-state and SMS broadcasts reach the
 * receivers, which start flash services with a type extra. The tests build those services from the
 * same intents and advance the paused main looper in milliseconds to watch the torch mode change.
 * AppPreferences, DatabaseHelper and MainReceiver keep static state across tests, so reset clears
 * it and reapplies the wizard settings before each test. A custom camera shadow and fake
 * CameraInfo simulate failing camera calls and missing back cameras. The last tests pin the rules
 * under the tasks: when an event may start flashing and how the flash template is sized.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.almelor.and.app.flashoncall.AppPreferences.*;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.*;
import android.media.AudioManager;
import android.os.*;
import android.view.WindowManager;
import android.widget.ImageView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import ru.almelor.and.app.flashoncall.premium.DatabaseHelper;
import ru.almelor.and.app.flashoncall.premium.NotificationListenerPremTest;

/** Задачи движка так, как их вызывает система: звонок, SMS, экстренное SMS, виджет. */
@RunWith(RobolectricTestRunner.class)
public class FlashEngineTest {
    /**
     * Camera.Parameters flash-mode strings that torch() results are compared with.
     */
    public static final String TORCH = Camera.Parameters.FLASH_MODE_TORCH, OFF = Camera.Parameters.FLASH_MODE_OFF;
    final Application app = RuntimeEnvironment.getApplication();
    final AppPreferences pref = AppPreferences.getInstance();

    /** Одиночки приложения живут дольше одного теста: сбрасываем их; задняя камера; настройки мастера. */
    public static void reset(Application app) {
        // Cleared so the singleton does not carry the previous test's preferences objects into
        // this one.
        ReflectionHelpers.setField(AppPreferences.getInstance(), "mSettings", null);
        ReflectionHelpers.setField(AppPreferences.getInstance(), "editor", null);
        // Closed before being dropped, so the next getInstance call in this test works on a new
        // helper rather than one tied to an earlier application.
        DatabaseHelper db = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
        if (db != null) db.close();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        // MainReceiver keeps the previous phone state in a static; zeroing it stops one test's
        // call from changing how the next test's first PHONE_STATE broadcast is read.
        ReflectionHelpers.setStaticField(MainReceiver.class, "lastState", 0);
        // Default CameraInfo has facing 0, which is CAMERA_FACING_BACK, so every test starts with
        // one back camera at id 0 unless it replaces it.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        AppPreferences.getInstance().settingsByMaster(app, AppPreferences.MODE_ALTERNATIVE2);
    }

    @Before
    public void setUp() {
        reset(app);
    }

    /**
     * Robolectric's main looper is paused, so posted flash steps run only when the test advances
     * time; idle(0) runs just what is already due.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String torch(Service service) {
        // Reads the service's private camera field; null means the service holds no camera.
        Camera camera = ReflectionHelpers.getField(service, "mCamera");
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    private void phone(String state) {
        // The broadcast is followed by idle(0) so the receiver's work runs before the test
        // inspects started services.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
        idle(0);
    }

    /** SMS-DELIVER в UCS2 от номера 1234. */
    private void sms(String text) {
        // The UTF-16BE text is copied after a fixed 16-byte header whose last byte is set to the
        // body length; for example "FlashOn 5" is 9 chars, so that byte is 18.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] pdu = new byte[16 + body.length];
        System.arraycopy(new byte[]{0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0, (byte) body.length}, 0, pdu, 0, 16);
        System.arraycopy(body, 0, pdu, 16, body.length);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        idle(0);
    }

    /**
     * Pops the oldest started-service intent and fails unless it targets the given class; the
     * intent is returned so the test can start that service with exactly what the receiver sent.
     */
    private Intent next(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void stopped(Class<?> service) {
        assertEquals(service.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * onCreate followed by onStartCommand with flags 0 and startId 1, as a first start; later
     * starts on the same controller pass startId 2.
     */
    private static <T extends Service> ServiceController<T> run(Class<T> service, Intent intent) {
        return Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void incomingCallFlashesUntilAnswered() {
        phone("RINGING");
        Intent start = next(StartFlashNew.class);
        assertEquals(TYPE_INCOMING_CALL, start.getIntExtra("type", 0));
        ServiceController<StartFlashNew> flash = run(StartFlashNew.class, start);
        // Right after start the torch is still off; the first lit step is posted, so it shows only
        // after 100 ms of looper time.
        assertEquals(OFF, torch(flash.get()));
        idle(100);
        assertEquals(TORCH, torch(flash.get()));
        idle(50); // 2 шага по 25 мс
        assertEquals(OFF, torch(flash.get()));
        Camera camera = ReflectionHelpers.getField(flash.get(), "mCamera");
        // Answering the call stops the flash service.
        phone("OFFHOOK");
        stopped(StartFlashNew.class);
        phone("OFFHOOK"); // система шлёт его дважды: это не исходящий звонок
        assertNull(shadowOf(app).getNextStartedService());
        // Destroying the service must release the camera it opened.
        flash.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    /** Задняя камера со вспышкой для модуля camera2. */
    private ShadowCameraManager camera2() {
        // Registers camera "0" with FLASH_INFO_AVAILABLE set, so camera2 services find a flash;
        // removing it later makes setTorchMode fail.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        ShadowCameraManager cameras = shadowOf(app.getSystemService(CameraManager.class));
        cameras.addCamera("0", back);
        return cameras;
    }

    @Test
    public void camera2ModuleSwitchesTorchMode() {
        ShadowCameraManager cameras = camera2();
        pref.setFlashMode(app, MODE_CAMERA2_MODULE);
        // A running flashlight is simulated: the incoming call must stop FlashLightServicesNew23
        // before the call flash starts.
        pref.setFlashLightState(app, true);
        phone("RINGING");
        stopped(FlashLightServicesNew23.class);
        pref.setFlashLightState(app, false); // как в onDestroy остановленного фонарика
        ServiceController<StartFlashNew23> flash = run(StartFlashNew23.class, next(StartFlashNew23.class));
        idle(100);
        assertTrue(cameras.getTorchMode("0"));
        phone("IDLE");
        stopped(StartFlashNew23.class);
        flash.destroy();
        // The test gives 500 ms of looper time after destroy before expecting the torch off.
        idle(500);
        assertFalse(cameras.getTorchMode("0"));
    }

    @Test
    public void torchThatCannotBeSetStopsTheService() {
        ShadowCameraManager cameras = camera2();
        ServiceController<FlashLightServicesNew23> torch = run(FlashLightServicesNew23.class, new Intent());
        cameras.removeCamera("0"); // камера занята: setTorchMode бросает
        idle(100);
        assertTrue(shadowOf(torch.get()).isStoppedBySelf());
    }

    @Test
    public void outgoingCallFlashesItsCount() {
        // Outgoing-call flashing is off in the wizard settings, as startPermissionChecks also
        // shows, so it is switched on first.
        pref.setStateSwitchFlashCallOutgoing(app, true);
        phone("OFFHOOK");
        Intent start = next(StartFlashNew.class);
        assertEquals(TYPE_OUTGOING_CALL, start.getIntExtra("type", 0));
        ServiceController<StartFlashNew> flash = run(StartFlashNew.class, start);
        Camera camera = ReflectionHelpers.getField(flash.get(), "mCamera");
        // Flash k starts at 200 + (k - 1) * 250 ms, so the third is lit at 700 ms; by 950 ms its
        // light and pause are over and the service has stopped itself.
        idle(700); // третья из 3 вспышек: начало через 200 мс, 50 мс свет, 200 мс пауза
        assertEquals(TORCH, torch(flash.get()));
        idle(250);
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(flash.get()).isStoppedBySelf());
    }

    @Test
    public void emergencySmsFlashesUntilItsNotificationIsTapped() throws Exception {
        // The number after the keyword becomes the emergency time in seconds, here 5.
        sms("FlashOn 5");
        Intent start = next(StartEmergencyFlash.class);
        assertEquals(5, start.getIntExtra(StartEmergencyFlash.EXTRA_TIME, 0));
        ServiceController<StartEmergencyFlash> flash = run(StartEmergencyFlash.class, start);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification stop = shadowOf(flash.get()).getLastForegroundNotification(); // запущена из фона
        // The channel named by the foreground notification must exist, or posting it fails on
        // Android O and later.
        assertNotNull(nm.getNotificationChannel(stop.getChannelId()));
        idle(100);
        assertEquals(TORCH, torch(flash.get()));
        Camera camera = ReflectionHelpers.getField(flash.get(), "mCamera");
        // Sending the notification's PendingIntent starts EmergencyMSGStopService; running that
        // service is what stops the flash service.
        stop.contentIntent.send();
        run(EmergencyMSGStopService.class, next(EmergencyMSGStopService.class));
        stopped(StartEmergencyFlash.class);
        flash.destroy();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void smsCountAndEmergencyKeywordWithSeconds() {
        // With the keyword after other words the message is treated as an ordinary SMS, not an
        // emergency.
        sms("hello flashon");
        assertEquals(TYPE_INCOMING_SMS, next(StartFlashNew.class).getIntExtra("type", 0));
        // No number after the keyword gives the default time of 30 s.
        sms("flashon");
        assertEquals(30, next(StartEmergencyFlash.class).getIntExtra(StartEmergencyFlash.EXTRA_TIME, 0));
        // The keyword matches in any letter case, and 999 is clamped to the 300 s maximum.
        sms("FLASHON 999");
        assertEquals(300, next(StartEmergencyFlash.class).getIntExtra(StartEmergencyFlash.EXTRA_TIME, 0));
        // A custom keyword stored with trailing spaces still matches "sos 7", so the stored text
        // is compared trimmed and ignoring case.
        pref.setEmergencySmsFlashText(app, "SOS  ");
        sms("sos 7");
        assertEquals(7, next(StartEmergencyFlash.class).getIntExtra(StartEmergencyFlash.EXTRA_TIME, 0));
    }

    @Test
    public void secondEmergencyInOneServiceLastsItsOwnTime() {
        // The first 2 s run must have stopped itself within 1500 ms of looper time. The same
        // instance is then restarted with 4 s. It must run its own time instead of ending at the
        // first run's end.
        ServiceController<StartEmergencyFlash> flash = run(StartEmergencyFlash.class, new Intent().putExtra("extra_time", 2));
        idle(1500);
        assertTrue(shadowOf(flash.get()).isStoppedBySelf());
        flash.destroy();
        flash.withIntent(new Intent().putExtra("extra_time", 4)).startCommand(0, 2);
        idle(2200); // вспышки через 100 мс и далее каждые 500 мс
        // Still lit 2200 ms after the restart shows the 4 s run did not stop at the 2 s mark.
        assertEquals(TORCH, torch(flash.get()));
    }

    private int widgetImage(ShadowAppWidgetManager widgets, int id) {
        // The shadow inflates the widget's RemoteViews; the drawable's source resource tells
        // whether the widget shows on or off.
        ImageView image = widgets.getViewFor(id).findViewById(R.id.switchWidgetOnOff);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetTapTogglesTorch() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetFlashLight.class, R.layout.widget_flashlight);
        assertEquals(R.drawable.widget_flash_off, widgetImage(widgets, id));
        // The click fires the widget's PendingIntent; idle(0) lets it run, after which
        // FlashLightServices is expected among started services.
        widgets.getViewFor(id).findViewById(R.id.switchWidgetOnOff).performClick();
        idle(0);
        ServiceController<FlashLightServices> torch = run(FlashLightServices.class, next(FlashLightServices.class));
        idle(100);
        assertEquals(TORCH, torch(torch.get()));
        // The widget image follows the torch state once the service runs.
        assertEquals(R.drawable.widget_flash_on, widgetImage(widgets, id));
        widgets.getViewFor(id).findViewById(R.id.switchWidgetOnOff).performClick();
        idle(0);
        stopped(FlashLightServices.class);
        torch.destroy();
        assertEquals(R.drawable.widget_flash_off, widgetImage(widgets, id));
    }

    private static void camera(int id, int facing) {
        // Adds or replaces fake CameraInfo for an id, setting only its facing.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private int overlays() {
        // Counts views added through the WindowManager, which is how the overlays shown by flash
        // services are counted.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().size();
    }

    /** Камера со вспышкой, у которой отказывает шаг step. */
    @Implements(Camera.class)
    public static class FaultyCamera extends ShadowCamera {
        /**
         * Static so a test can choose the failing call before the service touches the camera; null
         * lets every call through.
         */
        static String step;

        private static void breaks(String name) {
            // equals returns false when step is null, so no call fails then.
            if (name.equals(step)) throw new RuntimeException(name);
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            breaks("getParameters");
            Camera.Parameters p = super.getParameters();
            // Robolectric's default parameters have no flash mode; appending flash-mode=off and
            // the supported values off and torch makes the fake camera flash-capable.
            if (p.getFlashMode() == null) p.unflatten(p.flatten() + ";flash-mode=off;flash-mode-values=off,torch");
            return p;
        }

        @Implementation
        protected void setParameters(Camera.Parameters p) {
            breaks("setParameters");
            super.setParameters(p);
        }

        @Implementation
        protected void startPreview() {
            breaks("startPreview");
            super.startPreview();
        }
    }

    @Test
    @Config(shadows = FaultyCamera.class)
    public void servicesStopWhenCameraStepFails() {
        // A failing startPreview must make the emergency service stop itself during its start.
        FaultyCamera.step = "startPreview";
        assertTrue(shadowOf(run(StartEmergencyFlash.class, new Intent()).get()).isStoppedBySelf());
        FaultyCamera.step = "setParameters";
        // A failing setParameters shows on the first posted step, hence the 100 ms idle before the
        // check.
        ServiceController<ServiceFanFlash> fan = run(ServiceFanFlash.class, new Intent());
        idle(100);
        assertTrue(shadowOf(fan.get()).isStoppedBySelf());
        FaultyCamera.step = "getParameters";
        ServiceController<FlashLightServices> light = run(FlashLightServices.class, new Intent());
        // A failing getParameters must still leave the opened camera released on destroy.
        Camera camera = ReflectionHelpers.getField(light.get(), "mCamera");
        light.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void servicesStopWithoutBackCamera() {
        // Replacing id 0 with a front camera leaves no back camera for any service.
        camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ServiceController<ServiceFanFlash> fan = run(ServiceFanFlash.class, new Intent());
        ServiceController<FlashLightServices> light = run(FlashLightServices.class, new Intent());
        ServiceController<StartEmergencyFlash> sos = run(StartEmergencyFlash.class, new Intent());
        ServiceController<ServiceFanFlashNew23> fan23 = run(ServiceFanFlashNew23.class, new Intent());
        idle(1000);
        assertNull(torch(fan.get()));
        assertTrue(shadowOf(fan23.get()).isStoppedBySelf());
        assertTrue(shadowOf(light.get()).isStoppedBySelf());
        assertTrue(shadowOf(sos.get()).isStoppedBySelf());
    }

    @Test
    public void onlyFirstBackCameraIsOpened() {
        // A second back camera at id 1 must not be picked: each service opens id 0.
        camera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        ServiceController<ServiceFanFlash> fan = run(ServiceFanFlash.class, new Intent());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        fan.destroy();
        assertEquals(0, overlays()); // без лишних оверлеев
        run(FlashLightServices.class, new Intent());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        run(StartFlashNew.class, new Intent().putExtra("type", TYPE_INCOMING_SMS));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    // Каждая вспышка на другой камере: на экране остаётся один оверлей
    @Test
    @Config(shadows = FaultyCamera.class)
    public void alternatingCamerasKeepOneOverlay() {
        // Clears a failing step left in the static field by the earlier test that uses this
        // shadow.
        FaultyCamera.step = null;
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // With a front camera added at id 1, this facing setting makes flashes switch cameras, and
        // the overlay must not be added again per camera.
        pref.setFlashFacing(app, 2);
        ServiceController<StartFlashNew> flash = run(StartFlashNew.class, new Intent().putExtra("type", TYPE_INCOMING_SMS));
        idle(700); // вторая вспышка, на передней камере
        assertEquals(1, overlays());
        flash.destroy();
        run(StartEmergencyFlash.class, new Intent());
        idle(700);
        assertEquals(1, overlays());
    }

    @Test
    public void secondCallShowsOverlayAgain() {
        Intent call = new Intent().putExtra("type", TYPE_INCOMING_CALL);
        // The same call intent delivered twice to one instance must still leave exactly one
        // overlay.
        run(StartFlashNew.class, call).withIntent(call).startCommand(0, 2);
        assertEquals(1, overlays());
    }

    @Test
    public void secondStartKeepsOneLightListener() {
        pref.setStateSwitchLightSensor(app, true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        Intent sms = new Intent().putExtra("type", TYPE_INCOMING_SMS);
        // Two starts of one instance with the light sensor on must register the light listener
        // only once.
        run(StartFlashNew.class, sms).withIntent(sms).startCommand(0, 2);
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    // Правила, на которых стоят задачи

    private boolean call() {
        // Whether an incoming call may start flashing under the current preferences.
        return pref.getStartPermission(TYPE_INCOMING_CALL, app);
    }

    private void quiet(int day, int hourStart, int hourEnd, int minuteEnd) {
        // Replaces the quiet-time list with one entry from hourStart:00 to hourEnd:minuteEnd on
        // the given day code.
        pref.setListTimeNotWorkFlash(app, Arrays.asList(new ItemTimeNotWork(day, hourStart, 0, hourEnd, minuteEnd)));
    }

    @Test
    public void startPermissionChecks() {
        assertTrue(call());
        pref.setStateSwitchFlashAll(app, false);
        assertFalse(call());
        // TYPE_TEST is allowed even with the master switch off.
        assertTrue(pref.getStartPermission(TYPE_TEST, app));
        pref.setStateSwitchFlashAll(app, true);

        // Calendar's day is converted to the day code that ItemTimeNotWork uses.
        int today = pref.convertDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        quiet(today, 0, 23, 59);
        assertFalse(call());
        // MO_SU covers every day, so it blocks today as well.
        quiet(ItemTimeNotWork.MO_SU, 0, 23, 59);
        assertFalse(call());
        // Tomorrow's code wraps from SU to MO; a quiet period on another day leaves today allowed.
        quiet(today == ItemTimeNotWork.SU ? ItemTimeNotWork.MO : today + 1, 0, 23, 59);
        assertTrue(call());
        quiet(today, 23, 0, 0); // начало позже конца: не действует
        assertTrue(call());
        quiet(today, 0, 23, 59);
        // Quiet periods only block while their switch is on.
        pref.setStateSwitchTimeNotFlash(app, false);
        assertTrue(call());

        pref.setStateSwitchLowBattery(app, true);
        // A sticky battery broadcast with level 15 of 100 blocks flashing with the low-battery
        // check on, while lowering the minimum to 14 allows it again.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertFalse(call());
        pref.setMinLevelBatteryForFlash(app, 14);
        assertTrue(call());

        // A vibrate ringer blocks flashing unless the vibrate option is enabled.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        pref.setRingerModeVibrate(app, false);
        assertFalse(call());
        pref.setRingerModeVibrate(app, true);

        pref.setStateSwitchFlashCallIncoming(app, false);
        assertFalse(call());
        // With incoming calls off, SMS still passes; outgoing calls and alarms are off in the
        // wizard settings.
        assertTrue(pref.getStartPermission(TYPE_INCOMING_SMS, app));
        assertFalse(pref.getStartPermission(TYPE_OUTGOING_CALL, app));
        assertFalse(pref.getStartPermission(TYPE_ALARM, app));
    }

    private void template(int type, String pkg, int flicker, int between, int count) {
        // Compares flicker time, pause and count of the template picked for a type and package.
        FlashTemplate t = pref.getFlashTemplate(app, type, pkg);
        assertArrayEquals(new int[]{flicker, between, count},
                new int[]{t.getFlickerTime(), t.getTimeBetweenFlicker(), t.getFlickerCount()});
    }

    @Test
    public void flashTemplateCounts() {
        template(TYPE_INCOMING_CALL, null, 50, 250, 50); // 15 с / 300 мс
        pref.setIncomingCallTimeFlash(app, 10);
        pref.setIncomingCallTimeFlicker(app, 4);
        // Time 10 s and flicker step 4 give 100 ms on; 10000 / (100 + 250) = 28.57, cut to 28
        // flashes.
        template(TYPE_INCOMING_CALL, null, 100, 250, 28);
        pref.setCountFlashOutgoingCall(app, 5);
        template(TYPE_OUTGOING_CALL, null, 50, 200, 5);
        template(TYPE_INCOMING_SMS, null, 50, 200, 3);
        template(TYPE_TEST, null, 50, 100, 30);

        // An app entry with 6 flashes sets the TYPE_OTHER_APP count; a package without an entry
        // gets an all-zero template.
        DatabaseHelper.getInstance(app).addAppWithFlash(NotificationListenerPremTest.chat(6));
        template(TYPE_OTHER_APP, "com.chat", 50, 100, 6);
        template(TYPE_ALARM, "com.chat", 50, 100, 40); // 6 с / 150 мс
        template(TYPE_OTHER_APP, "com.other", 0, 0, 0);
    }
}
