/*
 * Checks how StartActivity routes at launch. In each case shown it finishes and starts exactly one
 * next activity. A denied permission leads to CheckPermission. No stored version leads to the
 * wizard. A stored version leads to MainActivity. An older stored version is migrated first and
 * the current version is stored.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AppPreferences appPref = AppPreferences.getInstance();

	// AppPreferences держит SharedPreferences первого теста; каждый тест начинает с чистых настроек
	// и со всеми разрешениями, как пользователь, прошедший CheckPermission.
	@Before
	public void freshPreferencesAndPermissionsGranted() {
		appPref.mSettings = null;
		appPref.editor = null;
		// The overlay permission is allowed as well as the runtime permissions, so only a test's
		// explicit denial can change the route.
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsApp.PERMISSION_CAMERA,
				PermissionsApp.PERMISSION_ACCESS_FINE_LOCATION, PermissionsApp.PERMISSION_READ_PHONE_STATE,
				PermissionsApp.PERMISSION_WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Launches StartActivity, asserts that it finished, and returns the class name of the activity
	 * it started.
	 */
	private String start() {
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void aMissingPermissionOpensCheckPermission() {
		// Denying only the camera permission is enough to route to CheckPermission.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionsApp.PERMISSION_CAMERA);
		assertEquals(CheckPermission.class.getName(), start());
	}

	@Test
	public void newInstallOpensTheWizard() {
		// Fresh preferences hold no version, which routes a new install to the wizard.
		assertEquals(WizardHelperActivity.class.getName(), start());
	}

	@Test
	public void updateMigratesOldSettingsStoresTheVersionAndOpensMain() {
		// Version 40 is older than CURRENT_VERSION, so migration runs: flash mode 1 becomes 2 and
		// the flicker interval 7 becomes 4.
		appPref.setAppVersion(context, 40);
		appPref.setFlashMode(context, 1);
		appPref.setIncomingCallTimeBetweenFlicker(context, 7);
		assertEquals(MainActivity.class.getName(), start());
		assertEquals(AppPreferences.CURRENT_VERSION, appPref.getAppVersion(context));
		assertEquals(2, appPref.getFlashMode(context));
		assertEquals(4, appPref.getIncomingCallTimeBetweenFlicker(context));
	}

	@Test
	public void currentVersionOpensMainWithoutMigrating() {
		// At the current version, the same flash mode 1 is left unchanged.
		appPref.setAppVersion(context, AppPreferences.CURRENT_VERSION);
		appPref.setFlashMode(context, 1);
		assertEquals(MainActivity.class.getName(), start());
		assertEquals(1, appPref.getFlashMode(context));
	}
}
