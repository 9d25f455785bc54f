/*
 * Drives the permission screen through its two stages with Robolectric. The first stage sends the
 * user to the system overlay settings for this package. The second stage asks for four runtime
 * permissions. Once those are granted, the screen opens StartActivity and finishes. ShadowSettings
 * fakes the overlay state, so the test flips it before delivering the settings result to move the
 * screen on.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionTest {

	@Test
	public void overlayStepThenRuntimeStepThenStartActivity() {
		Application app = RuntimeEnvironment.getApplication();
		// Overlay permission is denied before setup, so the screen starts on the draw-over-apps
		// description and its button opens the overlay settings.
		ShadowSettings.setCanDrawOverlays(false);
		CheckPermission screen = Robolectric.buildActivity(CheckPermission.class).setup().get();
		TextView description = screen.findViewById(R.id.tvDescriptionPerm);
		assertEquals(app.getString(R.string.permission_draw_description), description.getText().toString());
		screen.findViewById(R.id.btnGrantPermission).performClick();
		Intent overlay = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
		assertEquals("package:" + app.getPackageName(), overlay.getDataString());

		// Flipped before the result arrives, because the screen is expected to re-read the overlay
		// state on return; even a cancelled result then moves it to the runtime-permission stage.
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(screen).receiveResult(overlay, Activity.RESULT_CANCELED, null);
		assertEquals(app.getString(R.string.permission_warning_description), description.getText().toString());
		screen.findViewById(R.id.btnGrantPermission).performClick();
		String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[]{PermissionsApp.PERMISSION_CAMERA, PermissionsApp.PERMISSION_ACCESS_FINE_LOCATION,
				PermissionsApp.PERMISSION_READ_PHONE_STATE, PermissionsApp.PERMISSION_WRITE_EXTERNAL_STORAGE}, asked);

		// Granting through the shadow and passing an all-zero results array (PERMISSION_GRANTED is
		// 0) makes all four permissions count as granted, which leads to StartActivity and
		// finish().
		shadowOf(app).grantPermissions(asked);
		screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, new int[4]);
		assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
