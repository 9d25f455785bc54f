package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowChoreographer;

/** Главный экран: вкладки, общий выключатель, датчик света и вкладка звонков и SMS. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences pref = AppPreferences.getInstance();

	@Before
	public void freshPreferences() {
		// синглтон держит SharedPreferences прошлого теста
		pref.mSettings = null;
		pref.editor = null;
	}
	private MainActivity main;

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Кадры больше не идут сами: бесконечная анимация кнопки теста иначе не даёт idle() закончиться. */
	private static void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	private AlertDialog click(int id) {
		main.findViewById(id).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void opensOnGeneralTabAndMasterSwitchRefreshesDiagnostics() {
		open();
		TabLayout tabs = main.findViewById(R.id.tabLayoutMain);
		assertEquals(3, tabs.getTabCount());
		assertEquals(app.getString(R.string.nav_menu_call_sms), tabs.getTabAt(0).getText());
		assertEquals(app.getString(R.string.nav_menu_general), tabs.getTabAt(1).getText());
		assertEquals(app.getString(R.string.nav_menu_apps), tabs.getTabAt(2).getText());
		assertEquals(1, tabs.getSelectedTabPosition());

		String allOff = app.getString(R.string.off_all_notification);
		assertTrue(text(R.id.tvDiagnosticDescription), text(R.id.tvDiagnosticDescription).contains(allOff));
		((SwitchMaterial) main.findViewById(R.id.tbAllAlert)).setChecked(true);
		assertTrue(pref.isFlashMainSwitched(app));
		assertFalse(text(R.id.tvDiagnosticDescription).contains(allOff));
	}

	@Test
	public void lightReadingsReachGeneralAndCallTabs() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT, true);
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		pref.setStateSwitchLightSensor(app, true);
		open();
		shadowOf(main.sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(light, new float[]{200000f}).build());
		assertEquals(200000f, main.settingsCallSms.currentLightSensor, 0f);
		assertTrue(text(R.id.tvDiagnosticDescription).contains(app.getString(R.string.ligh_sensor_level_error_description)));
	}

	@Test
	public void callSwitchesAskForAccessFirst() {
		open();
		CheckBox incoming = main.findViewById(R.id.chbIncomingCall);
		assertFalse(incoming.isChecked());
		incoming.performClick();
		assertFalse(incoming.isChecked());
		assertEquals(app.getString(R.string.access_call_switch_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		incoming.performClick();
		assertTrue(pref.isStateSwitchFlashCallIncoming(app));
		assertEquals("flashoncall_intent_change_settings",
				shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

		AlertDialog sms = click(R.id.chbIncomingSMS);
		assertFalse(pref.isStateSwitchFlashSms(app));
		assertEquals(app.getString(R.string.access_sms_switch_info), shadowOf(sms).getMessage().toString());
		sms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		main.findViewById(R.id.chbIsShowOverlay).performClick();
		assertFalse(pref.isOverlayFlashShow(app));
	}

	@Test
	public void incomingCallSlidersSaveAsTheyMoveAndTestListsReasons() {
		open();
		pauseFrames();
		AlertDialog set = click(R.id.llSetIncomingCall);
		((Slider) set.findViewById(R.id.slTimeFlicker)).setValue(4);
		((Slider) set.findViewById(R.id.slTimeBetweenFlicker)).setValue(3);
		((Slider) set.findViewById(R.id.slTimeFlash)).setValue(12);
		assertEquals(4, pref.getIncomingCallTimeFlicker(app));
		assertEquals(3, pref.getIncomingCallTimeBetweenFlicker(app));
		assertEquals(12, pref.getIncomingCallTimeFlash(app));
		assertEquals("100ms", text(R.id.tvIncomingFlashOnValue));
		assertEquals("150ms", text(R.id.tvIncomingFlashOffValue));
		assertEquals("12s", text(R.id.tvIncomingFlashDurationValue));

		// выключены общий выключатель и входящие: тест не идёт, вместо него причины
		set.findViewById(R.id.btnStartTest).performClick();
		idle();
		AlertDialog test = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, test.findViewById(R.id.llTestInfo).getVisibility());
		String reasons = ((TextView) test.findViewById(R.id.tvErrorList)).getText().toString();
		assertTrue(reasons.contains(app.getString(R.string.off_all_notification)));
		assertTrue(reasons.contains(app.getString(R.string.off_flash_incomming_call)));
	}

	@Test
	public void testDialogCountsDownAndDeclineStopsTheFlash() {
		pref.resetSettings(app, 2);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		open();
		pauseFrames();
		AlertDialog set = click(R.id.llSetIncomingCall);
		assertEquals(15f, ((Slider) set.findViewById(R.id.slTimeFlash)).getValue(), 0f);
		set.findViewById(R.id.btnStartTest).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		AlertDialog test = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, test.findViewById(R.id.llTestInfo).getVisibility());
		assertEquals(app.getString(R.string.auto_disable_flash_title) + " 13",
				((TextView) test.findViewById(R.id.tvTestIncTimer)).getText().toString());
		Intent flash = shadowOf(app).getNextStartedService();
		assertEquals(StartFlashNew.class.getName(), flash.getComponent().getClassName());
		assertEquals(110300, flash.getIntExtra("type", 0));

		test.findViewById(R.id.btnDeclineTest).performClick();
		idle();
		assertFalse(test.isShowing());
		assertEquals(StartFlashNew.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNotSame(test, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void countDialogsSaveOnlyOnTheButton() {
		pref.resetSettings(app, 2);
		open();
		AlertDialog out = click(R.id.llSetOutgoingCall);
		Slider count = out.findViewById(R.id.slCountFlashOutgoingCall);
		assertEquals(3f, count.getValue(), 0f);
		count.setValue(5);
		assertEquals(3, pref.getCountFlashOutgoingCall(app));
		out.findViewById(R.id.btnSaveSetCountSms).performClick();
		assertEquals(5, pref.getCountFlashOutgoingCall(app));
		assertEquals("5", text(R.id.tvOutgoingFlashValue));

		AlertDialog sms = click(R.id.llSetIncomingSMS);
		((Slider) sms.findViewById(R.id.slCountFlashSms)).setValue(7);
		sms.findViewById(R.id.btnSaveSetSmsCount).performClick();
		assertEquals(7, pref.getSmsCountFlash(app));
		assertEquals("7", text(R.id.tvIncomingSmsFlashValue));
	}
}
