package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import ru.almelor.and.app.flashoncall.premium.DatabaseHelper;

/** Задачи движка так, как их вызывает система: звонок, SMS, экстренное SMS, виджет. */
@RunWith(RobolectricTestRunner.class)
public class FlashEngineTest {
    public static final String TORCH = Camera.Parameters.FLASH_MODE_TORCH, OFF = Camera.Parameters.FLASH_MODE_OFF;
    final Application app = RuntimeEnvironment.getApplication();
    final AppPreferences pref = AppPreferences.getInstance();

    /** Одиночки приложения живут дольше одного теста: сбрасываем их, настраиваем как мастер. */
    public static void reset(Application app) {
        ReflectionHelpers.setField(AppPreferences.getInstance(), "mSettings", null);
        ReflectionHelpers.setField(AppPreferences.getInstance(), "editor", null);
        DatabaseHelper db = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
        if (db != null) db.close();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(MainReceiver.class, "lastState", 0);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        AppPreferences.getInstance().settingsByMaster(app, AppPreferences.MODE_ALTERNATIVE2);
    }

    @Before
    public void setUp() {
        reset(app);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String torch(Service service) {
        Camera camera = ReflectionHelpers.getField(service, "mCamera");
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    private void phone(String state) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
        idle(0);
    }

    /** SMS-DELIVER в UCS2 от номера 1234. */
    private void sms(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] head = {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0, (byte) body.length};
        byte[] pdu = new byte[head.length + body.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        idle(0);
    }

    private Intent nextStarted(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void incomingCallFlashesUntilAnswered() {
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        Intent start = nextStarted(StartFlashNew.class);
        assertEquals(AppPreferences.TYPE_INCOMING_CALL, start.getIntExtra("type", 0));
        ServiceController<StartFlashNew> flash = Robolectric.buildService(StartFlashNew.class, start).create().startCommand(0, 1);
        assertEquals(OFF, torch(flash.get()));
        idle(100);
        assertEquals(TORCH, torch(flash.get()));
        idle(50);
        assertEquals(OFF, torch(flash.get()));
        Camera camera = ReflectionHelpers.getField(flash.get(), "mCamera");
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(StartFlashNew.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        flash.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void outgoingCallFlashesItsCount() {
        pref.setStateSwitchFlashCallOutgoing(app, true);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        Intent start = nextStarted(StartFlashNew.class);
        assertEquals(AppPreferences.TYPE_OUTGOING_CALL, start.getIntExtra("type", 0));
        ServiceController<StartFlashNew> flash = Robolectric.buildService(StartFlashNew.class, start).create().startCommand(0, 1);
        Camera camera = ReflectionHelpers.getField(flash.get(), "mCamera");
        idle(700); // 3 вспышки: 50 мс свет, 200 мс пауза, начало через 200 мс
        assertEquals(TORCH, torch(flash.get()));
        idle(250);
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(flash.get()).isStoppedBySelf());
    }

    @Test
    public void smsFlashesSmsCount() {
        sms("Hello");
        assertEquals(AppPreferences.TYPE_INCOMING_SMS, nextStarted(StartFlashNew.class).getIntExtra("type", 0));
    }

    @Test
    public void emergencySmsFlashesUntilItsNotificationIsTapped() throws Exception {
        sms("FlashOn 5");
        Intent start = nextStarted(StartEmergencyFlash.class);
        assertEquals(5, start.getIntExtra(StartEmergencyFlash.EXTRA_TIME, 0));
        ServiceController<StartEmergencyFlash> flash = Robolectric.buildService(StartEmergencyFlash.class, start).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification stop = shadowOf(nm).getNotification(1);
        assertNotNull(nm.getNotificationChannel(stop.getChannelId()));
        idle(100);
        assertEquals(TORCH, torch(flash.get()));
        Camera camera = ReflectionHelpers.getField(flash.get(), "mCamera");
        stop.contentIntent.send();
        Intent tap = nextStarted(EmergencyMSGStopService.class);
        Robolectric.buildService(EmergencyMSGStopService.class, tap).create().startCommand(0, 1);
        assertEquals(StartEmergencyFlash.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        flash.destroy();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void emergencyKeywordAndSeconds() {
        sms("flashon");
        assertEquals(30, nextStarted(StartEmergencyFlash.class).getIntExtra(StartEmergencyFlash.EXTRA_TIME, 0));
        sms("FLASHON 999");
        assertEquals(300, nextStarted(StartEmergencyFlash.class).getIntExtra(StartEmergencyFlash.EXTRA_TIME, 0));
        sms("hello flashon");
        nextStarted(StartFlashNew.class);
        pref.setEmergencySmsFlashText(app, "SOS  ");
        sms("sos 7");
        assertEquals(7, nextStarted(StartEmergencyFlash.class).getIntExtra(StartEmergencyFlash.EXTRA_TIME, 0));
    }

    @Test
    public void secondEmergencyInOneServiceLastsItsOwnTime() {
        ServiceController<StartEmergencyFlash> flash = Robolectric.buildService(StartEmergencyFlash.class,
                new Intent().putExtra(StartEmergencyFlash.EXTRA_TIME, 2)).create().startCommand(0, 1);
        idle(1500);
        assertEquals(null, torch(flash.get()));
        flash.withIntent(new Intent().putExtra(StartEmergencyFlash.EXTRA_TIME, 4)).startCommand(0, 2);
        idle(2000);
        assertNotNull(torch(flash.get()));
    }

    private int widgetImage(ShadowAppWidgetManager widgets, int id) {
        ImageView image = widgets.getViewFor(id).findViewById(R.id.switchWidgetOnOff);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetTapTogglesTorch() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetFlashLight.class, R.layout.widget_flashlight);
        assertEquals(R.drawable.widget_flash_off, widgetImage(widgets, id));
        widgets.getViewFor(id).findViewById(R.id.switchWidgetOnOff).performClick();
        idle(0);
        ServiceController<FlashLightServices> torch = Robolectric.buildService(FlashLightServices.class,
                nextStarted(FlashLightServices.class)).create().startCommand(0, 1);
        idle(100);
        assertEquals(TORCH, torch(torch.get()));
        assertEquals(R.drawable.widget_flash_on, widgetImage(widgets, id));
        widgets.getViewFor(id).findViewById(R.id.switchWidgetOnOff).performClick();
        idle(0);
        assertEquals(FlashLightServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        torch.destroy();
        assertEquals(R.drawable.widget_flash_off, widgetImage(widgets, id));
    }
}
