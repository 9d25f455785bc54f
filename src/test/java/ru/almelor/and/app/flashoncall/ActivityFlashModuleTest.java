/*
 * Robolectric tests for ActivityFlashModule. The first test checks that choosing a module stores
 * its mode and updates the buttons. The second checks that testing a module switches the mode for
 * the duration of the test, starts StartFlashNew23, and on confirming the dialog stops that
 * service and restores the previous mode. AppPreferences is a singleton shared across tests, so
 * its cached preferences are cleared before each test.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityFlashModuleTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences pref = AppPreferences.getInstance();

	/**
	 * Without this reset, the singleton would keep the SharedPreferences and editor bound to the
	 * previous test's application.
	 */
	@Before
	public void forgetCachedPreferences() {
		pref.mSettings = null;
		pref.editor = null;
	}

	@Test
	public void setModuleMarksItChosen() {
		// setup() takes the activity through create, start and resume, so the buttons are in their
		// initial state.
		ActivityFlashModule activity = Robolectric.buildActivity(ActivityFlashModule.class).setup().get();
		Button std = activity.findViewById(R.id.btnSetSTD);
		std.performClick();
		// The standard-module button stores mode 0.
		assertEquals(0, pref.getFlashMode(app));
		assertFalse(std.isEnabled());
		assertEquals(app.getString(R.string.is_set_module), std.getText().toString());
		assertTrue(activity.findViewById(R.id.btnSetALT).isEnabled());
	}

	@Test
	public void testRunsTheModuleAndRestoresThePreviousOneOnClose() {
		// Setting mode 0 before launch lets the test check later that this value is restored.
		pref.setFlashMode(app, 0);
		ActivityFlashModule activity = Robolectric.buildActivity(ActivityFlashModule.class).setup().get();
		activity.findViewById(R.id.btnTestCAM).performClick();
		// The camera test button switches the mode to 4 as soon as it is clicked.
		assertEquals(4, pref.getFlashMode(app));
		// Advances the main looper clock by 300 ms so that work posted within that delay runs
		// before the started services are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(StartFlashNew23.class.getName(), started.getComponent().getClassName());
		// Because the default is 0, a missing "type" extra also fails this check.
		assertEquals(110305, started.getIntExtra("type", 0));

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog's button before checking the stopped service and the
		// mode.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StartFlashNew23.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, pref.getFlashMode(app));
	}
}
