/*
 * Exercises SettingsOtherDetail, the editor for one stored demo app. Keywords are shown as buttons
 * in a flow layout and toggle on click. Save refuses an empty keyword list with a toast and keeps
 * the screen open. Otherwise save writes the keywords and flash settings to AppPreferences and
 * finishes. Back with unsaved changes asks for confirmation before leaving. Before each test, the
 * same demo app is stored with only the message keyword.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.almelor.and.app.flashoncall.premium.EventsFactory;

@RunWith(RobolectricTestRunner.class)
public class SettingsOtherDetailTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences appPref = AppPreferences.getInstance();

	@Before
	public void storeDemoApp() {
		// Stored before the activity is built so the screen loads this app. Its package name must
		// come through saving unchanged.
		AppOtherDemo demo = new AppOtherDemo();
		demo.setNameapp("VK");
		demo.setPackagename("com.vkontakte.android");
		demo.setListKeywords(new ArrayList<>(Arrays.asList(EventsFactory.EVENT_MESSAGE)));
		appPref.saveOtherDemoApp(app, demo);
	}

	/**
	 * Finds a keyword's button by the display name EventsFactory gives that keyword, because the
	 * buttons are matched by text. Fails with that name if no button matches.
	 */
	private static Button keyword(SettingsOtherDetail screen, int id) {
		String name = EventsFactory.getInstance(screen).getKeyword(id).getName();
		ViewGroup flow = screen.findViewById(R.id.flow_layout);
		for (int i = 0; i < flow.getChildCount(); i++)
			if (((Button) flow.getChildAt(i)).getText().toString().equals(name))
				return (Button) flow.getChildAt(i);
		throw new AssertionError(name);
	}

	@Test
	public void saveNeedsOneKeywordThenStoresTheEdits() {
		SettingsOtherDetail screen = Robolectric.buildActivity(SettingsOtherDetail.class).setup().get();
		// Clicking the only selected keyword deselects it, leaving no keyword selected.
		keyword(screen, EventsFactory.EVENT_MESSAGE).performClick();
		screen.findViewById(R.id.btnDialogEditSave).performClick();
		// The refused save writes nothing: the stored list still holds the message keyword and the
		// screen stays open.
		assertEquals(app.getString(R.string.error_add_one_event), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(Arrays.asList(EventsFactory.EVENT_MESSAGE), appPref.getOtherDemoApp(app).getListKeywords());

		keyword(screen, EventsFactory.EVENT_LIKE).performClick();
		((SeekBar) screen.findViewById(R.id.sbCountFlash)).setProgress(5);
		screen.findViewById(R.id.btnDialogEditSave).performClick();
		AppOtherDemo saved = appPref.getOtherDemoApp(app);
		// Only "like" remains, because "message" was deselected earlier.
		assertEquals(Arrays.asList(EventsFactory.EVENT_LIKE), saved.getListKeywords());
		assertEquals(5, saved.getCountflash());
		assertEquals("com.vkontakte.android", saved.getPackagename());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backWithUnsavedEditsAsksBeforeLeaving() {
		SettingsOtherDetail screen = Robolectric.buildActivity(SettingsOtherDetail.class).setup().get();
		((SeekBar) screen.findViewById(R.id.sbTimeFlicker)).setProgress(7);
		screen.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.error_not_save_settings), shadowOf(ask).getMessage().toString());
		assertFalse(screen.isFinishing());

		// The positive button leaves without saving: the activity finishes and the stored flicker
		// time stays 2, not the edited 7.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(2, appPref.getOtherDemoApp(app).getTimeflicker());
	}
}
