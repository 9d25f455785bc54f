/*
 * Drives TimeWorkFlashActivity, which lists quiet periods stored in AppPreferences, through its
 * editor dialog. Times are picked in TimePickerDialogs. Saving checks the period and stores it.
 * Clicking a list row reopens that period for editing or removal. stored() flattens the stored
 * list to text so each result can be compared as one string. The last test checks that
 * CheckFlash.check fails with TIME_NOT_FLASH while the time switch is on and a stored period
 * covers the current minute.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeWorkFlashActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences pref = AppPreferences.getInstance();
	private TimeWorkFlashActivity activity;
	/**
	 * The editor dialog currently open. It is replaced whenever a new editor is shown.
	 */
	private Dialog editor;

	@Before
	public void forgetCachedPreferences() {
		pref.mSettings = null;
		pref.editor = null;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openNew() {
		// The new-period button opens an editor that has no remove button.
		activity.findViewById(R.id.btnNewTimeNotWork).performClick();
		editor = ShadowDialog.getLatestDialog();
	}

	/** Кнопка времени открывает TimePickerDialog; выбираем в нём час и минуту */
	private void pick(int button, int hour, int minute) {
		// Opens the picker from the editor's time button, then sets and confirms the time. Idling
		// passes the chosen time back to the editor before the next step.
		editor.findViewById(button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void save() {
		editor.findViewById(R.id.btnSaveNewTime).performClick();
		idle();
	}

	/**
	 * Writes each stored period as "day hourStart:minuteStart-hourEnd:minuteEnd;" with no zero
	 * padding, so 8:05 appears as 8:5. An empty list gives "".
	 */
	private String stored() {
		StringBuilder s = new StringBuilder();
		for (ItemTimeNotWork i : pref.getListTimeNotWorkFlash(app))
			s.append(i.getDay()).append(' ').append(i.getHourStart()).append(':').append(i.getMinuteStart())
					.append('-').append(i.getHourEnd()).append(':').append(i.getMinuteEnd()).append(';');
		return s.toString();
	}

	@Test
	public void addEditAndRemoveQuietPeriods() {
		activity = Robolectric.buildActivity(TimeWorkFlashActivity.class).setup().get();
		openNew();
		assertEquals(android.view.View.GONE, editor.findViewById(R.id.btnRemoveNewTime).getVisibility());
		pick(R.id.btnStartTime, 8, 5);
		pick(R.id.btnEndTime, 9, 30);
		save();
		// The default weekday selection is stored as day value 12.
		assertEquals("12 8:5-9:30;", stored());
		ListView list = activity.findViewById(R.id.lvTimeNotFlash);
		assertEquals(1, list.getAdapter().getCount());

		// Clicking row 0 reopens the editor with that period's times, so only the end time is
		// changed here.
		list.performItemClick(null, 0, 0);
		editor = ShadowDialog.getLatestDialog();
		pick(R.id.btnEndTime, 10, 0);
		save();
		assertEquals("12 8:5-10:0;", stored());

		list.performItemClick(null, 0, 0);
		editor = ShadowDialog.getLatestDialog();
		// Remove deletes the period and refreshes the list without a save click.
		editor.findViewById(R.id.btnRemoveNewTime).performClick();
		assertEquals("", stored());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void editLeftWithoutSaveIsNotStoredWithTheNextSave() {
		ArrayList<ItemTimeNotWork> periods = new ArrayList<>();
		periods.add(new ItemTimeNotWork(12, 8, 5, 9, 30));
		pref.setListTimeNotWorkFlash(app, periods);
		activity = Robolectric.buildActivity(TimeWorkFlashActivity.class).setup().get();
		((ListView) activity.findViewById(R.id.lvTimeNotFlash)).performItemClick(null, 0, 0);
		editor = ShadowDialog.getLatestDialog();
		pick(R.id.btnEndTime, 10, 0);
		// The cancelled edit set the end to 10:00; the next save must not store that change.
		editor.cancel();	// «назад» без сохранения
		idle();
		openNew();
		pick(R.id.btnStartTime, 22, 0);
		save();
		// The original period keeps its 9:30 end. The new period, which only had a start of 22:00,
		// gets an end of 23:59.
		assertEquals("12 8:5-9:30;12 22:0-23:59;", stored());
	}

	@Test
	public void emptyTimeIsRefusedAndMidnightEndIsStoredAs2359() {
		activity = Robolectric.buildActivity(TimeWorkFlashActivity.class).setup().get();
		openNew();
		// With neither time chosen, a toast asks for a time, the editor stays open and nothing is
		// stored.
		save();
		assertEquals(app.getString(R.string.set_time), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isShowing());
		assertEquals("", stored());

		// Only the start is set; the missing end is stored as 23:59.
		pick(R.id.btnStartTime, 22, 0);
		save();
		assertEquals("12 22:0-23:59;", stored());
	}

	@Test
	public void startAfterEndSplitsAtMidnightIntoTheNextDay() {
		activity = Robolectric.buildActivity(TimeWorkFlashActivity.class).setup().get();
		openNew();
		Spinner days = editor.findViewById(R.id.spinnerWeekday);
		days.setSelection(9);	// SU
		idle();
		pick(R.id.btnStartTime, 23, 0);
		pick(R.id.btnEndTime, 6, 30);
		// A start of 23:00 after an end of 6:30 brings up a warning that names both times.
		save();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.error_time_set, "6:30", "23:00"), shadowOf(warning).getMessage().toString());
		// Confirming splits the period in two: 23:00-23:59 is stored with day 20 and 0:00-6:30
		// with day 14. The editor then closes.
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("20 23:0-23:59;14 0:0-6:30;", stored());
		assertFalse(editor.isShowing());
	}

	@Test
	public void quietPeriodCoveringNowStopsTheFlashOnlyWhileSwitchedOn() {
		// Uses the real clock, so periods are built from today's day value and the current minute
		// of the day (hour*60+minute).
		Calendar now = Calendar.getInstance();
		int today = pref.convertDayOfWeek(now.get(Calendar.DAY_OF_WEEK));
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		ArrayList<ItemTimeNotWork> periods = new ArrayList<>();
		// не сегодня, и период «через полночь», который проверка не берёт: поэтому его разбивают
		periods.add(new ItemTimeNotWork(today == 14 ? 15 : 14, 0, 0, 23, 59));
		// Runs from 23:59 to 0:00; the check does not treat this as wrapping past midnight, so it
		// covers no time.
		periods.add(new ItemTimeNotWork(ItemTimeNotWork.MO_SU, 23, 59, 0, 0));
		pref.setListTimeNotWorkFlash(app, periods);
		pref.setStateSwitchFlashAll(app, true);
		CheckFlash check = new CheckFlash(app);
		// With only these two periods, the flash is allowed.
		assertTrue(check.check());

		// границы включительно
		periods.add(new ItemTimeNotWork(today, minute / 60, minute % 60, minute / 60, minute % 60));
		// A period that starts and ends on the current minute is enough to block the flash.
		pref.setListTimeNotWorkFlash(app, periods);
		assertFalse(check.check());
		// TIME_NOT_FLASH is the only error recorded.
		assertEquals("[" + CheckFlash.TIME_NOT_FLASH + "]", check.getListError().toString());
		// Turning the time switch off makes check ignore the stored periods.
		pref.setStateSwitchTimeNotFlash(app, false);
		assertTrue(check.check());
	}
}
