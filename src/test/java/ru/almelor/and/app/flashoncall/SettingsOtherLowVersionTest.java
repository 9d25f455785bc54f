/*
 * Adds SettingsOtherLowVersion to a plain AppCompatActivity and clicks its alertTitle view. That
 * click must open an AppCompat AlertDialog whose message is the low-version help text and whose
 * positive button shows the OK caption.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsOtherLowVersionTest {

	@Test
	public void helpTitleOpensItsDialog() {
		AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// commitNow puts the fragment's views in place before alertTitle is looked up and clicked.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsOtherLowVersion()).commitNow();
		a.findViewById(R.id.alertTitle).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's message and button are read only after the main looper is idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.help_other_low_version), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		assertEquals(a.getString(R.string.ok_caps), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}
}
