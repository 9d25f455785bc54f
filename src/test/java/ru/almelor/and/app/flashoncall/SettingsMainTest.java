/*
 * Hosts SettingsMain in a bare FragmentActivity and drives its rows, checkboxes and dialogs. Each
 * test checks what the fragment writes to the AppPreferences singleton and how the row summaries
 * and the diagnostic line change. Before every test, the singleton's cached SharedPreferences and
 * editor are nulled so that no test sees another's settings. Dialogs are fetched as the latest
 * shown AlertDialog. Clicks idle the main looper so posted work has finished before the assertions
 * run.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.slider.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences pref = AppPreferences.getInstance();
	/**
	 * Set by start(). Dialog contexts and started intents are checked against this host activity.
	 */
	private FragmentActivity activity;
	private View root;

	@Before
	public void forgetCachedPreferences() {
		pref.mSettings = null;
		pref.editor = null;
	}

	private void start() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its views exist as soon as start
		// returns.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsMain()).commitNow();
		// The content container holds the fragment, so id lookups made through root find the
		// fragment's views.
		root = activity.findViewById(android.R.id.content);
	}

	private void click(int id) {
		root.findViewById(id).performClick();
		// Idles after each click so that any dialog shown, or work posted, by the click handler is
		// in place before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the newest AlertDialog. Tests call it again after a click because the click may have
	 * shown a different dialog.
	 */
	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void diagnosticLineIsGreenOnlyWhenFlashWouldFire() {
		start();
		TextView line = root.findViewById(R.id.tvDiagnosticDescription);
		// With no notification switch on, the line shows the all-off message in the error colour.
		assertEquals(Color.parseColor("#de6468"), line.getCurrentTextColor());
		assertTrue(line.getText().toString().contains(app.getString(R.string.off_all_notification)));

		pref.setStateSwitchFlashAll(app, true);
		// The fragment refreshes the line when this broadcast action arrives. Idling delivers the
		// broadcast.
		app.sendBroadcast(new Intent("flashoncall_intent_change_settings"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.flash_on), line.getText().toString());
		assertEquals(Color.parseColor("#45b5c4"), line.getCurrentTextColor());
	}

	@Test
	public void flashSidePickerOffersFrontAndBothOnlyWithFrontFlash() {
		start();
		click(R.id.llItemFlashSide);
		AlertDialog picker = dialog();
		ListView list = picker.findViewById(R.id.lvSelectFlashSide);
		// With no front flash, position 1 shows an explanatory message dialog and leaves the
		// stored side at 0.
		list.performItemClick(null, 1, 1);
		assertEquals(app.getString(R.string.flash_facing_disable_flash), shadowOf(dialog()).getMessage().toString());
		assertEquals(0, pref.getFlashFacing(app).getIdSide());

		// Camera2: вторая камера со вспышкой
		pref.setFlashMode(app, 4);
		CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(front).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
		CameraManager cameras = app.getSystemService(CameraManager.class);
		// Camera "0" gets default characteristics, so only camera "1" reports a flash.
		shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		shadowOf(cameras).addCamera("1", front);
		// Position 2 is now accepted and stored as side id 2. An info dialog built on the activity
		// replaces the picker, which closes.
		list.performItemClick(null, 2, 2);
		assertEquals(2, pref.getFlashFacing(app).getIdSide());
		assertEquals(app.getString(R.string.both_flash_info), shadowOf(dialog()).getMessage().toString());
		// окно на активности: у контекста приложения нет окна для диалога
		assertEquals(activity, ((ContextWrapper) dialog().getContext()).getBaseContext());
		assertFalse(picker.isShowing());
		// The row summary ends with the "both" label.
		assertTrue(text(R.id.tvFlashFacing).endsWith(app.getString(R.string.flash_side_both)));
	}

	@Test
	public void ringerModeDialogSavesEachBox() {
		start();
		click(R.id.llItemFlashSoundMode);
		// Unticking vibrate saves at once; no save button is pressed.
		dialog().findViewById(R.id.checkBoxVibrate).performClick();
		assertFalse(pref.isRingerModeVibrate(app));
		// The summary's format argument lists the modes that are still selected.
		assertEquals(app.getString(R.string.ringer_isselected_info, "обычный, без звука"), text(R.id.tvFlashSoundMode));
	}

	@Test
	public void backgroundDialogOpensSettingsOnlyForKnownMakers() {
		start();
		click(R.id.llItemFlashBackground);
		// The default build's manufacturer is not one the dialog knows, so the settings button is
		// hidden.
		assertEquals(View.GONE, dialog().findViewById(R.id.btnSetBackground).getVisibility());

		// A recognised manufacturer makes the dialog show that maker's instructions and a button
		// that starts the maker's security-settings package.
		ShadowBuild.setManufacturer("Xiaomi");
		click(R.id.llItemFlashBackground);
		TextView tools = dialog().findViewById(R.id.tvFlashBackgroundTools);
		assertEquals(app.getString(R.string.background_work_xiaomi), tools.getText().toString());
		dialog().findViewById(R.id.btnSetBackground).performClick();
		assertEquals("com.miui.securitycenter", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void lowBatteryDialogSavesAtLeastOnePercent() {
		start();
		click(R.id.llSetMinLevelBattery);
		((SeekBar) dialog().findViewById(R.id.sbLevelBattery)).setProgress(0);
		// Progress 0 is saved as 1, so the stored level never goes below one percent.
		dialog().findViewById(R.id.btnSaveNewLevelBattery).performClick();
		assertEquals(1, pref.getMinLevelBatteryForFlash(app));
		assertEquals(app.getString(R.string.battery_level_item_info, 1), text(R.id.tvDisableFlashIfLevel));
	}

	@Test
	public void switchesSaveAndRowsOpenTheirScreens() {
		start();
		// One click each leaves the time switch off and the battery switch on.
		click(R.id.chbTimeWorkFlash);
		assertFalse(pref.isStateSwitchTimeNotFlash(app));
		click(R.id.chbLevelBattery);
		assertTrue(pref.isStateSwitchLowBattery(app));
		// These rows start activities rather than dialogs; each intent is taken from the host
		// activity.
		click(R.id.llSetTimeWorkFlash);
		assertEquals(TimeWorkFlashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(R.id.llItemFlashModule);
		assertEquals(ActivityFlashModule.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lightSensorDialogStoresSliderPositionShownInLux() {
		// The light-sensor feature is declared before start() so the light-sensor row is shown.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT, true);
		start();
		assertEquals(View.VISIBLE, root.findViewById(R.id.llLightSensorItem).getVisibility());
		click(R.id.chbLightSensor);
		assertTrue(pref.isStateSwitchLightSensor(app));

		click(R.id.llSetLightSensor);
		((Slider) dialog().findViewById(R.id.slLightSensor)).setValue(20);
		assertEquals(app.getString(R.string.light_sensor_info, 4000),
				((TextView) dialog().findViewById(R.id.tvLightSensorValue)).getText().toString());
		// The positive button stores 20 and retitles the row, once the looper is idle.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, pref.getLightSensorValue(app));
		assertEquals(app.getString(R.string.light_sensor_info, 4000), text(R.id.tvTitleLightSensor));

		// Показание выше порога делает строку красной, ниже - снова проверка
		pref.setStateSwitchFlashAll(app, true);
		// SettingsMain is the only fragment added, so it sits at index 0.
		SettingsMain tab = (SettingsMain) activity.getSupportFragmentManager().getFragments().get(0);
		// Recomputes the diagnostic line after the flash switch was turned on outside the UI.
		tab.updateStatus();
		// A reading of 4001 is above the 4000 lux limit set by slider value 20, so the line shows
		// the sensor error. A reading of exactly 4000 passes and gives flash-on again.
		tab.onChangeCurrentLightSensor(4001);
		assertTrue(text(R.id.tvDiagnosticDescription).contains(app.getString(R.string.ligh_sensor_level_error_description)));
		tab.onChangeCurrentLightSensor(4000);
		assertEquals(app.getString(R.string.flash_on), text(R.id.tvDiagnosticDescription));
	}
}
