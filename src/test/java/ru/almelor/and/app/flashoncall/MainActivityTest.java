/*
 * Drives MainActivity and its dialogs under Robolectric, with AsyncTask work run inline and the
 * main looper idled by hand. Each test starts from empty AppPreferences caches and no database
 * singleton. The tests check that switches and sliders write through to AppPreferences and that
 * permission-gated switches ask first. They also check that the test-flash dialog starts and stops
 * StartFlashNew. On the apps tab, launcher apps are listed after a pull to refresh, and per-app
 * entries are saved to or deleted from DatabaseHelper. Several tests recreate the activity to
 * check that the screen and its dialogs keep working after rotation and that list updates land
 * only on the main thread.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import ru.almelor.and.app.flashoncall.premium.AppWithFlash;
import ru.almelor.and.app.flashoncall.premium.DatabaseHelper;
import ru.almelor.and.app.flashoncall.premium.EventsFactory;

/** Главный экран: вкладки, общий выключатель, датчик света, вкладки звонков/SMS и приложений. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences pref = AppPreferences.getInstance();
	private MainActivity main;

	@Before
	public void fresh() throws Exception {
		// синглтоны держат настройки и базу прошлого теста
		pref.mSettings = null;
		pref.editor = null;
		Field db = DatabaseHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		// AsyncTask work runs synchronously on the calling thread, so list loads finish within
		// idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return text(main.getWindow().getDecorView(), id);
	}

	private AlertDialog click(int id) {
		main.findViewById(id).performClick();
		idle();
		// Returns the newest AlertDialog, which is the one the click opened if it opened one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private RecyclerView list() {
		// Measured and laid out by hand at 480x800 so the RecyclerView binds view holders; without
		// a layout pass findViewHolderForAdapterPosition returns null.
		RecyclerView rv = main.findViewById(R.id.rvAllApp);
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 800);
		return rv;
	}

	private View appDialog() {
		list().findViewHolderForAdapterPosition(0).itemView.performClick();
		idle();
		// The per-app dialog is a DialogFragment found by tag, which lets the rotation test find
		// it again after recreate.
		return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogSetFlashOtherApp")).requireView();
	}

	@Test
	public void opensOnGeneralTabAndMasterSwitchRefreshesDiagnostics() {
		open();
		TabLayout tabs = main.findViewById(R.id.tabLayoutMain);
		assertEquals(3, tabs.getTabCount());
		// Index 1, the general tab, is selected on open.
		assertEquals(1, tabs.getSelectedTabPosition());
		int[] titles = {R.string.nav_menu_call_sms, R.string.nav_menu_general, R.string.nav_menu_apps};
		for (int i = 0; i < 3; i++) assertEquals(app.getString(titles[i]), tabs.getTabAt(i).getText());

		String allOff = app.getString(R.string.off_all_notification);
		assertTrue(text(R.id.tvDiagnosticDescription).contains(allOff));
		((SwitchMaterial) main.findViewById(R.id.tbAllAlert)).setChecked(true);
		// Checking the master switch stores it and redraws the diagnostic text without reopening
		// the screen.
		assertTrue(pref.isFlashMainSwitched(app));
		assertFalse(text(R.id.tvDiagnosticDescription).contains(allOff));
	}

	@Test
	public void lightReadingsReachGeneralAndCallTabs() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT, true);
		pref.setStateSwitchLightSensor(app, true);
		open();
		// A light reading of 200000 is delivered to the activity's listeners and must reach both
		// the call tab field and the general tab diagnostics.
		shadowOf(main.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				ShadowSensor.newInstance(Sensor.TYPE_LIGHT), new float[]{200000f}).build());
		assertEquals(200000f, main.settingsCallSms.currentLightSensor, 0f);
		assertTrue(text(R.id.tvDiagnosticDescription).contains(app.getString(R.string.ligh_sensor_level_error_description)));
	}

	@Test
	public void callSwitchesAskForAccessFirst() {
		open();
		// Without READ_PHONE_STATE the checkbox shows an explanation dialog and leaves the
		// preference off.
		AlertDialog ask = click(R.id.chbIncomingCall);
		assertFalse(pref.isStateSwitchFlashCallIncoming(app));
		assertEquals(app.getString(R.string.access_call_switch_info), shadowOf(ask).getMessage().toString());
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		main.findViewById(R.id.chbIncomingCall).performClick();
		assertTrue(pref.isStateSwitchFlashCallIncoming(app));
		// After saving, the screen sends the settings-changed broadcast, checked as the last one
		// sent.
		assertEquals("flashoncall_intent_change_settings",
				shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

		ask = click(R.id.chbIncomingSMS);
		assertFalse(pref.isStateSwitchFlashSms(app));
		assertEquals(app.getString(R.string.access_sms_switch_info), shadowOf(ask).getMessage().toString());
		// The positive button opens notification-listener settings instead of enabling SMS
		// flashing directly.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		main.findViewById(R.id.chbIsShowOverlay).performClick();
		assertFalse(pref.isOverlayFlashShow(app));
	}

	@Test
	public void outgoingCallSwitchNeedsOnlyThePhonePermission() {
		// With the phone permission granted, the stored outgoing setting survives opening the
		// screen and shows as checked.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		pref.setStateSwitchFlashCallOutgoing(app, true);
		open();
		assertTrue(pref.isStateSwitchFlashCallOutgoing(app));
		assertTrue(((CheckBox) main.findViewById(R.id.chbOutgoingCall)).isChecked());
	}

	@Test
	public void afterRotationMasterSwitchRefreshesTheShownGeneralTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// After recreate the master switch must refresh the new instance's general tab, not the
		// destroyed one's.
		controller.recreate();
		main = controller.get();
		idle();
		((SwitchMaterial) main.findViewById(R.id.tbAllAlert)).setChecked(true);
		assertFalse(text(R.id.tvDiagnosticDescription).contains(app.getString(R.string.off_all_notification)));
	}

	@Test
	public void incomingCallSlidersSaveAsTheyMoveAndTestListsReasons() {
		open();
		// кадры стоят: бесконечная анимация кнопки теста иначе не даёт idle() закончиться
		ShadowChoreographer.setPaused(true);
		AlertDialog set = click(R.id.llSetIncomingCall);
		((Slider) set.findViewById(R.id.slTimeFlicker)).setValue(4);
		((Slider) set.findViewById(R.id.slTimeBetweenFlicker)).setValue(3);
		((Slider) set.findViewById(R.id.slTimeFlash)).setValue(12);
		// Each slider saves on every move, with no save button. Flicker step 4 and pause step 3
		// show as 100ms and 150ms, 25 ms per step.
		assertEquals(Arrays.asList(4, 3, 12), Arrays.asList(pref.getIncomingCallTimeFlicker(app),
				pref.getIncomingCallTimeBetweenFlicker(app), pref.getIncomingCallTimeFlash(app)));
		assertEquals("100ms 150ms 12s", text(R.id.tvIncomingFlashOnValue) + " "
				+ text(R.id.tvIncomingFlashOffValue) + " " + text(R.id.tvIncomingFlashDurationValue));

		set.findViewById(R.id.btnStartTest).performClick();
		idle();
		AlertDialog test = ShadowAlertDialog.getLatestAlertDialog();
		// With the master switch off, the test dialog hides its running block and lists why
		// flashing would not happen.
		assertEquals(View.GONE, test.findViewById(R.id.llTestInfo).getVisibility());
		String reasons = text(test.getWindow().getDecorView(), R.id.tvErrorList);
		assertTrue(reasons.contains(app.getString(R.string.off_all_notification)));
		assertTrue(reasons.contains(app.getString(R.string.off_flash_incomming_call)));
	}

	@Test
	public void testDialogCountsDownAndDeclineStopsTheFlash() {
		pref.resetSettings(app, 2);
		// With settings reset and the phone permission granted, the test flash is allowed to
		// start.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		open();
		ShadowChoreographer.setPaused(true);
		AlertDialog set = click(R.id.llSetIncomingCall);
		assertEquals(15f, ((Slider) set.findViewById(R.id.slTimeFlash)).getValue(), 0f);
		set.findViewById(R.id.btnStartTest).performClick();
		// One second of looper time lets the countdown tick once the test starts from a 15 s
		// duration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		AlertDialog test = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, test.findViewById(R.id.llTestInfo).getVisibility());
		assertEquals(app.getString(R.string.auto_disable_flash_title) + " 13", text(test.getWindow().getDecorView(), R.id.tvTestIncTimer));
		Intent flash = shadowOf(app).getNextStartedService();
		assertEquals(StartFlashNew.class.getName(), flash.getComponent().getClassName());
		// The test flash is started with its own type value, distinct from real event types.
		assertEquals(110300, flash.getIntExtra("type", 0));

		// Declining stops StartFlashNew and closes the test dialog, leaving another dialog
		// showing.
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
		// Moving the slider alone leaves the stored count at 3; only the save button writes 5.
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

	@Test
	public void lockedAppsTabOffersVideoThatEndsAndTariffs() {
		open();
		assertEquals(View.VISIBLE, main.findViewById(R.id.llBlockOtherApp).getVisibility());
		main.findViewById(R.id.btnShowRewardedVideo).performClick();
		idle();
		assertEquals(app.getString(R.string.all_video_ended), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
		main.findViewById(R.id.btnDisableAds).performClick();
		assertEquals(ActivityTariffs.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unlockLastsTwentyFourWholeHours() {
		// Unlocking stores the current time as a string; the lock returns once a full 24 h has
		// passed.
		pref.setUnlockOtherAppSettings(app);
		assertFalse(pref.isLockedOtherAppSetings(app));
		long day = 24 * 3600_000L, now = System.currentTimeMillis();
		// One minute short of 24 h is still unlocked, while exactly 24 h locks again.
		app.getSharedPreferences("mysettings", 0).edit().putString(AppPreferences.UNLOCK_OTHER_APP_LAST_TIME, "" + (now - day + 60_000)).commit();
		assertFalse(pref.isLockedOtherAppSetings(app));
		app.getSharedPreferences("mysettings", 0).edit().putString(AppPreferences.UNLOCK_OTHER_APP_LAST_TIME, "" + (now - day)).commit();
		assertTrue(pref.isLockedOtherAppSetings(app));
	}

	// Вкладка приложений открыта, одно установленное приложение «Chat» найдено обновлением списка.
	private ActivityController<MainActivity> openAppsWithChat() throws Exception {
		// One launcher activity is registered with PackageManager, so the refresh finds exactly
		// one app, labelled Chat.
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "Main";
		chat.activityInfo.applicationInfo = new ApplicationInfo();
		chat.nonLocalizedLabel = "Chat";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
		pref.setUnlockOtherAppSettings(app);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.llBlockOtherApp).getVisibility());
		// The list stays empty until a refresh runs.
		assertEquals(0, list().getAdapter().getItemCount());
		// The SwipeRefreshLayout listener is private, so reflection calls it as a pull would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.container))).onRefresh();
		idle();
		assertEquals("Chat", text(list().findViewHolderForAdapterPosition(0).itemView, R.id.tvAppName));
		return controller;
	}

	@Test
	public void appsListRescansOnPullAndDialogSavesAndDeletesTheEntry() throws Exception {
		openAppsWithChat();

		main.findViewById(R.id.chbSwitchOtherServices).performClick();
		assertFalse(pref.isStateSwitchFlashOtherApp(app));
		main.findViewById(R.id.llBtnSetNotificationListener).performClick();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		View edit = appDialog();
		ViewGroup flow = edit.findViewById(R.id.flow_layout);
		// The first keyword's id is what saving with the first chip selected must store.
		int keyword = EventsFactory.getInstance(app).getListKeyword().get(0).getId();
		assertEquals(EventsFactory.getInstance(app).getListKeyword().size(), flow.getChildCount());
		// A new entry has no delete button, and saving without a keyword shows a toast and stores
		// nothing.
		assertEquals(View.GONE, edit.findViewById(R.id.btnDialogEditDel).getVisibility());
		edit.findViewById(R.id.btnDialogEditSave).performClick();
		assertEquals(app.getString(R.string.error_add_one_event), ShadowToast.getTextOfLatestToast());
		assertNull(DatabaseHelper.getInstance(app).getAppWithFlash("com.example.chat"));

		flow.getChildAt(0).performClick();
		((SeekBar) edit.findViewById(R.id.sbCountFlash)).setProgress(0);
		((SeekBar) edit.findViewById(R.id.sbTimeFlicker)).setProgress(4);
		// SeekBar progress 0 shows count 1 and progress 4 shows 100 ms; the saved entry stores 1
		// and 4.
		assertEquals("1 100", text(edit, R.id.tvSBCount) + " " + text(edit, R.id.tvSBTimeFlicker));
		edit.findViewById(R.id.btnDialogEditSave).performClick();
		idle();
		AppWithFlash saved = DatabaseHelper.getInstance(app).getAppWithFlash("com.example.chat");
		assertEquals(Arrays.asList(1, 4), Arrays.asList(saved.getCountflash(), saved.getTimeflicker()));
		assertEquals(Arrays.asList(keyword), saved.getListKeywords());
		// The list row is redrawn with the saved event status.
		assertTrue(text(list().findViewHolderForAdapterPosition(0).itemView, R.id.tvAppStatus).startsWith(app.getString(R.string.flash_on_event)));

		appDialog().findViewById(R.id.btnDialogEditDel).performClick();
		idle();
		assertNull(DatabaseHelper.getInstance(app).getAppWithFlash("com.example.chat"));
	}

	@Test
	public void appsListChangesOnlyOnTheUiThread() throws Exception {
		ActivityController<MainActivity> controller = openAppsWithChat();
		// фоновые задачи тест запускает сам, главный поток их ещё не видел
		ArrayList<Runnable> background = new ArrayList<>();
		// Background tasks are collected instead of run, so their results reach the recreated
		// activity without a main-thread pass.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		controller.recreate();
		main = controller.get();
		// Running them here, before the looper is idled, must not change the adapter; the count
		// changes only after idle().
		for (Runnable task : background) task.run();
		assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvAllApp)).getAdapter().getItemCount());
		idle();
		assertEquals(DatabaseHelper.getInstance(app).getMainListAppThisSettings().size(), list().getAdapter().getItemCount());
	}

	@Test
	public void appDialogRebuiltAfterRotationSavesTheEntry() throws Exception {
		ActivityController<MainActivity> controller = openAppsWithChat();
		// The dialog stays open across recreate, and the restored fragment must still save the
		// entry for the same app.
		appDialog();
		controller.recreate();
		main = controller.get();
		idle();
		View edit = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogSetFlashOtherApp")).requireView();
		((ViewGroup) edit.findViewById(R.id.flow_layout)).getChildAt(0).performClick();
		edit.findViewById(R.id.btnDialogEditSave).performClick();
		idle();
		assertNotNull(DatabaseHelper.getInstance(app).getAppWithFlash("com.example.chat"));
	}
}
