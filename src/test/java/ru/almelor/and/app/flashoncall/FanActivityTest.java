/*
 * Exercises the fan flash screen. The speed slider writes straight to AppPreferences and to its
 * label. The start button toggles between starting and stopping the fan service. The share item
 * opens a dialog whose other-apps button sends a plain text intent. Pressing back stops a running
 * service and finishes the screen. The flash mode stored before the activity is built decides
 * which service class the button starts, which the two tests check for two modes.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FanActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void speedStartStopShareAndBack() {
		// The mode must be stored before buildActivity, since the service class the start button
		// uses is expected to follow it.
		AppPreferences.getInstance().setFlashMode(app, 1);
		FanActivity a = Robolectric.buildActivity(FanActivity.class).setup().get();
		// Runs work posted to the main looper during setup before the slider is changed.
		shadowOf(Looper.getMainLooper()).idle();
		((Slider) a.findViewById(R.id.slFanSpeed)).setValue(9);
		assertEquals(9, AppPreferences.getInstance().getFanFlashSpeed(app));
		assertEquals(a.getString(R.string.fan_speed_flash) + ": 9", ((TextView) a.findViewById(R.id.tvCountFanSpeed)).getText().toString());

		Button start = a.findViewById(R.id.btnStartFanFlash);
		start.performClick();
		assertEquals(ServiceFanFlash.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(a.getString(R.string.stop_fan), start.getText().toString());
		start.performClick();
		assertEquals(ServiceFanFlash.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(a.getString(R.string.start_fan), start.getText().toString());

		a.findViewById(R.id.llShareFan).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnShareOther).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(a.getString(R.string.share_fan), share.getStringExtra(Intent.EXTRA_TEXT));

		// Starts the fan again, then empties the stopped-service queue so the next read can only
		// return the stop caused by onBackPressed.
		start.performClick();
		while (shadowOf(app).getNextStoppedService() != null) ;
		a.onBackPressed();
		assertEquals(ServiceFanFlash.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void camera2ModeRunsTheNew23Service() {
		AppPreferences.getInstance().setFlashMode(app, AppPreferences.MODE_CAMERA2_MODULE);
		FanActivity a = Robolectric.buildActivity(FanActivity.class).setup().get();
		a.findViewById(R.id.btnStartFanFlash).performClick();
		assertEquals(ServiceFanFlashNew23.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
