/*
 * Drives the flash-on-call setup wizard end to end under Robolectric, tapping its buttons and
 * reading its texts to check each path: module tests, the notification-access step, the old-app
 * delete step and the final result screen. Shared helpers keep the current screen in the activity
 * field, so every click and text read goes to that screen. runModuleTest checks one module step
 * from start to the works-or-not question. The flow helpers chain these steps from the hello
 * screen to each result. Preferences live in a singleton, so each test first drops its cached
 * storage.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Мастер через WizardHelperActivity: шаги WizardSettingFragment, итог ResultHelper. */
@RunWith(RobolectricTestRunner.class)
public class WizardHelperActivityTest {
	/**
	 * The application is shared by every test in the class; services and activities started from
	 * it are read back through its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences appPref = AppPreferences.getInstance();
	private Activity activity;
	private ActivityController<WizardHelperActivity> controller;

	// AppPreferences держит SharedPreferences первого теста; каждый тест начинает с чистых настроек.
	@Before
	public void freshPreferences() {
		appPref.mSettings = null;
		appPref.editor = null;
	}

	/**
	 * Robolectric's main looper is paused, so clicks and posted tasks only run when it is idled;
	 * every assertion after a click depends on this.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Asserting visibility before clicking makes a test fail when the wizard shows the wrong
	 * buttons, instead of clicking a hidden view that may still react.
	 */
	private void click(int id) {
		View button = activity.findViewById(id);
		assertTrue(button.isShown());
		button.performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Видимые кнопки шага: M — btnMaster, L — btnMasterLeft, R — btnMasterRight. */
	private void assertButtons(String expected) {
		// Letters are always added in the order M, L, R, so the expected string must use that
		// order. For example, only the left and right buttons visible gives "LR", and no buttons
		// gives "".
		String shown = (activity.findViewById(R.id.btnMaster).isShown() ? "M" : "")
				+ (activity.findViewById(R.id.btnMasterLeft).isShown() ? "L" : "")
				+ (activity.findViewById(R.id.btnMasterRight).isShown() ? "R" : "");
		assertEquals(expected, shown);
	}

	/** «Старт» шага проверки: сервис с типом 110305 работает 5 с, затем вопрос «мигала?». */
	void runModuleTest(Activity screen, Class<?> service, int mode) {
		// Switching the target screen lets the same check run on the redefine activity as well as
		// the wizard.
		activity = screen;
		assertButtons("M");
		click(R.id.btnMaster);
		assertButtons("");
		assertTrue(activity.findViewById(R.id.llWaitingInfo).isShown());
		// mode is the flash mode the step stores before starting the service; the wizard tries 0,
		// then 2, then 4.
		assertEquals(mode, appPref.getFlashMode(app));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), started.getComponent().getClassName());
		assertEquals(110305, started.getIntExtra("type", 0));
		// Advancing the looper clock by 5 s runs the delayed stop of the service and the switch to
		// the question.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(service.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(app.getString(R.string.master_is_flash_work), text(R.id.tvMasterDescription));
		assertButtons("LR");
	}

	private void openWizard() {
		// The controller is kept for tests that recreate, pause or resume the activity.
		controller = Robolectric.buildActivity(WizardHelperActivity.class).setup();
		activity = controller.get();
		idle();
		assertEquals(app.getString(R.string.master_hello), text(R.id.tvMasterTitle));
		// The first tap leaves the hello screen; without the old free app installed, the next step
		// is the standard mode check.
		click(R.id.btnMaster);
		assertEquals(app.getString(R.string.master_check_standard_mode), text(R.id.tvMasterDescription));
	}

	/** Без доступа к уведомлениям: «Далее» пропускает проверку уведомлений. */
	private void skipOtherApp() {
		assertEquals(app.getString(R.string.master_other_app_access), text(R.id.tvMasterDescription));
		assertButtons("ML");
		click(R.id.btnMasterLeft);
	}

	private void assertResult(int stringId) {
		assertEquals(app.getString(stringId), text(R.id.tvResult));
	}

	/** От шага стандартного режима: «нет» на первые два модуля, затем проверка Camera2. */
	private void failTwoModulesThenTestCamera2() {
		// Answering no with the right button moves to the next module. Modes 0 and 2 both use
		// StartFlashNew; only mode 4 uses StartFlashNew23.
		runModuleTest(activity, StartFlashNew.class, 0);
		click(R.id.btnMasterRight);
		runModuleTest(activity, StartFlashNew.class, 2);
		click(R.id.btnMasterRight);
		runModuleTest(activity, StartFlashNew23.class, 4);
	}

	private void noModule() {
		failTwoModulesThenTestCamera2();
		// A third no leaves no working module, so the result is "not supported" and the normal
		// start button stays hidden.
		click(R.id.btnMasterRight);
		assertResult(R.string.remaster_result_not_support);
		assertTrue(!activity.findViewById(R.id.btnStartApp).isShown());
	}

	@Test
	public void rotationRebuildsTheWizard() {
		openWizard();
		// recreate destroys the activity and builds a new one, so the field must be read again
		// from the controller. The wizard then starts over at the hello title.
		controller.recreate();
		activity = controller.get();
		idle();
		assertEquals(app.getString(R.string.master_hello), text(R.id.tvMasterTitle));
	}

	@Test
	public void standardModeWorks() {
		openWizard();
		runModuleTest(activity, StartFlashNew.class, 0);
		// Answering yes moves on to the notification-access step; with no access granted,
		// skipOtherApp goes past it.
		click(R.id.btnMasterLeft);
		skipOtherApp();
		assertResult(R.string.remaster_result_std1);
		assertTrue(!activity.findViewById(R.id.llNotSupport).isShown());
	}

	@Test
	public void alternativeModeWorksThenNotificationTestAndStart() {
		openWizard();
		runModuleTest(activity, StartFlashNew.class, 0);
		click(R.id.btnMasterRight);
		runModuleTest(activity, StartFlashNew.class, 2);
		click(R.id.btnMasterLeft);
		// Доступа к уведомлениям нет: «Разрешить» открывает настройки, по возвращении шаг проверяется снова.
		click(R.id.btnMaster);
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// Adding the app's listener component to the secure setting is how access is granted here.
		// The wizard checks it again when the activity resumes.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				app.getPackageName() + "/" + app.getPackageName() + ".premium.NotificationListenerPrem");
		// The pause and resume stand in for coming back from the settings screen.
		controller.pause().resume();
		idle();
		assertEquals(app.getString(R.string.master_other_app_test), text(R.id.tvMasterDescription));
		assertButtons("M");
		click(R.id.btnMaster);
		assertButtons("");
		// The test step posts a notification; its title is checked for the test word.
		Notification n = shadowOf((NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertTrue(n.extras.getString(Notification.EXTRA_TITLE).contains("тест"));
		assertEquals(app.getPackageName(), appPref.getOtherDemoApp(app).getPackagename());
		// After 5 s the demo app entry is cleared from preferences again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(appPref.getOtherDemoApp(app));
		click(R.id.btnMasterRight);
		assertResult(R.string.remaster_result_alt2);
		// «Начать работу»: пресеты модуля 2, версия текущая, реклама не загрузилась — сразу StartActivity.
		click(R.id.btnStartApp);
		// Starting the app stores the working module's mode 2 and marks the app status as current.
		assertEquals(2, appPref.getFlashMode(app));
		assertEquals(AppPreferences.APP_CURRENT, appPref.getAppStatus(app));
		assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void camera2ModeWorksThenBatteryDialog() {
		// The manufacturer is set before the wizard opens; on this path a dialog then appears
		// after the notification step. Its negative button must be pressed before the result
		// shows.
		ShadowBuild.setManufacturer("Xiaomi");
		openWizard();
		failTwoModulesThenTestCamera2();
		click(R.id.btnMasterLeft);
		skipOtherApp();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertResult(R.string.remaster_result_cam2);
	}

	@Test
	public void noModuleOffersMailAndHardStart() {
		// A package under this name is installed first. The wizard then adds a step asking to
		// delete it before the module tests.
		PackageInfo oldFree = new PackageInfo();
		oldFree.packageName = "ru.almelor.dev.app.flashoncall";
		shadowOf(app.getPackageManager()).installPackage(oldFree);
		// openWizard is not used because its description check would fail on the delete step.
		activity = Robolectric.buildActivity(WizardHelperActivity.class).setup().get();
		idle();
		click(R.id.btnMaster);
		assertEquals(app.getString(R.string.master_delete_free_app), text(R.id.tvMasterDescription));
		assertButtons("M");
		click(R.id.btnMaster);
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:ru.almelor.dev.app.flashoncall", delete.getDataString());
		noModule();

		click(R.id.btnSendMail);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(android.os.Build.MODEL));

		// The hard start keeps mode 4, the last module tried, even though no module worked.
		click(R.id.btnHardStartApp);
		assertEquals(4, appPref.getFlashMode(app));
		assertEquals(AppPreferences.APP_CURRENT, appPref.getAppStatus(app));
		assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noModuleNewTestStartsTheWizardAgain() {
		// The new-test button must bring back the hello screen with only the main button visible.
		openWizard();
		noModule();
		click(R.id.btnNewTest);
		assertEquals(app.getString(R.string.master_hello), text(R.id.tvMasterTitle));
		assertButtons("M");
	}

	@Test
	public void redefineModuleShowsItsResultDialog() {
		// The redefine screen starts directly at the first module test, with no hello step. It
		// shows its result in a dialog and finishes once that is confirmed.
		Activity redefine = Robolectric.buildActivity(RedefineFlashModuleActivity.class).setup().get();
		runModuleTest(redefine, StartFlashNew.class, 0);
		click(R.id.btnMasterRight);
		runModuleTest(redefine, StartFlashNew.class, 2);
		click(R.id.btnMasterLeft);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.remaster_result_alt2),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(redefine.isFinishing());
	}
}
