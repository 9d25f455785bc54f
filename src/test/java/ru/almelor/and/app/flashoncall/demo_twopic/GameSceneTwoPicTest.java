/*
 * Plays the two-picture word mini game under Robolectric: typing answers, clearing cells, buying
 * hints and finishing the last level. Coins, levels and flags are saved through the
 * DemoGamePreferences singleton. start saves a game state before launching, so the activity opens
 * at the given level and coin count. The @Before hook clears the singleton's cached storage, which
 * also lets a test simulate a process restart halfway through.
 */
package ru.almelor.and.app.flashoncall.demo_twopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ru.almelor.and.app.flashoncall.DemoGamePreferences;
import ru.almelor.and.app.flashoncall.R;

@RunWith(RobolectricTestRunner.class)
public class GameSceneTwoPicTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same singleton object is shared by all tests; the activity reads through it too.
	 */
	private final DemoGamePreferences prefs = DemoGamePreferences.getInstance();

	@Before
	public void restartProcess() throws Exception {
		// Синглтон держит настройки прошлого приложения: сбрасываем, как при новом запуске процесса.
		for (String f : new String[]{"mSettings", "editor"}) {
			// The fields are reached by reflection and set to null, so the next access opens the
			// storage again.
			java.lang.reflect.Field field = DemoGamePreferences.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(prefs, null);
		}
	}

	private GameSceneTwoPic start(int level, int extraCoins) {
		GameTwoPic game = new GameTwoPic();
		game.setCurrentLevel(level);
		game.setUpScore(extraCoins);
		// Marking the game as opened once skips the rules dialog that a first start shows.
		game.setOpenedOnce(true);
		prefs.saveMiniGameTwoPic(app, game);
		return Robolectric.buildActivity(GameSceneTwoPic.class).setup().get();
	}

	private static String text(GameSceneTwoPic a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each character is typed by clicking a visible letter tile that shows it. A word whose letter
	 * is missing fails with an AssertionError.
	 */
	private static void type(GameSceneTwoPic a, String word) {
		for (char ch : word.toCharArray()) {
			visibleLetter(a, String.valueOf(ch)).performClick();
		}
	}

	private static TextView visibleLetter(GameSceneTwoPic a, String ch) {
		// Letter tiles sit in two rows. Only visible tiles count, so a letter already placed in a
		// cell cannot be picked twice.
		for (int row : new int[]{R.id.ivLangFlag, R.id.ivLevel}) {
			LinearLayout l = a.findViewById(row);
			for (int i = 0; i < l.getChildCount(); i++) {
				TextView t = (TextView) l.getChildAt(i);
				if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(ch))
					return t;
			}
		}
		throw new AssertionError("no letter " + ch);
	}

	private static TextView cell(GameSceneTwoPic a, int i) {
		return (TextView) ((LinearLayout) a.findViewById(R.id.ivMasterIcon)).getChildAt(i);
	}

	@Test
	public void firstStartShowsTheRulesAndARightWordIsSavedWithItsCoins() throws Exception {
		// No game is saved here, so this is a first start and the rules dialog shows.
		GameSceneTwoPic a = Robolectric.buildActivity(GameSceneTwoPic.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		type(a, "ФЕНИКС");
		// The check of a full word runs after a delay; 500 ms of looper time lets it finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		// The level-complete dialog shows one tile per letter: six for the six-letter answer.
		assertEquals(6, ((LinearLayout) done.findViewById(R.id.line3)).getChildCount());
		done.findViewById(R.id.add).performClick();
		assertEquals("50", text(a, R.id.tvNotifStateInfo));
		assertEquals("2", text(a, R.id.tvGoldOldPrice));
		// After confirming, coins show 50 and the level shows 2, and the new level's answer row
		// has 10 cells.
		assertEquals(10, ((LinearLayout) a.findViewById(R.id.ivMasterIcon)).getChildCount());

		// Running the reset again simulates a new process. The values seen next must come from
		// storage.
		restartProcess();
		GameSceneTwoPic again = Robolectric.buildActivity(GameSceneTwoPic.class).setup().get();
		assertEquals("2", text(again, R.id.tvGoldOldPrice));
		assertEquals("50", text(again, R.id.tvNotifStateInfo));
		// The latest dialog is still the old one, so the restarted game showed no rules dialog.
		assertSame(done, ShadowDialog.getLatestDialog());
	}

	@Test
	public void lettersFillAndClearCellsAndAWrongWordIsMarked() {
		// Level 1 with no extra coins shows 40 coins.
		GameSceneTwoPic a = start(1, 0);
		type(a, "Ф");
		assertEquals("Ф", cell(a, 0).getText().toString());
		// Clicking a filled cell empties it and brings its letter tile back, which visibleLetter
		// then confirms.
		cell(a, 0).performClick();
		assertEquals("", cell(a, 0).getText().toString());
		visibleLetter(a, "Ф");
		// The right letters in the wrong order fill the row. The cells get the error background,
		// coins stay at 40 and the saved level stays 1.
		type(a, "СКИНЕФ");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(R.drawable.fun_share, shadowOf(cell(a, 0).getBackground()).getCreatedFromResId());
		assertEquals("40", text(a, R.id.tvNotifStateInfo));
		assertEquals(1, prefs.getMiniGameTwoPic(app).getCurrentLevel());
	}

	@Test
	public void hintsCostTheirPriceAndAreRefusedWhenCoinsRunShort() {
		// 25 extra coins on level 1 give 40 + 25 = 65. The hints then cost 15, 20 and 25: 65 - 15
		// = 50, then 30, then 5.
		GameSceneTwoPic a = start(1, 25);
		hint(a, 0); // открыть букву, 15
		assertEquals("Ф", cell(a, 0).getText().toString());
		assertEquals("50", text(a, R.id.tvNotifStateInfo));
		hint(a, 1); // убрать лишние, 20
		assertEquals("30", text(a, R.id.tvNotifStateInfo));
		int visible = 0;
		for (int row : new int[]{R.id.ivLangFlag, R.id.ivLevel}) {
			LinearLayout l = a.findViewById(row);
			for (int i = 0; i < l.getChildCount(); i++)
				if (l.getChildAt(i).getVisibility() == View.VISIBLE) visible++;
		}
		// After removing the extra letters, five letter tiles stay visible.
		assertEquals(5, visible);
		hint(a, 2); // первое слово, 25
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvTimeBetweenFlickerTitle).getVisibility());
		assertEquals("5", text(a, R.id.tvNotifStateInfo));
		// 5 coins are less than the 25 this hint costs, so the hint is refused. Its view stays
		// invisible and the saved score stays 5.
		hint(a, 3); // второе слово, 25: монет мало
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tvTimeBetweenReminder).getVisibility());
		assertEquals(5, prefs.getMiniGameTwoPic(app).getHintScore());
	}

	private void hint(GameSceneTwoPic a, int position) {
		// Each hint opens the hint dialog and clicks its list item by position, 0 to 3, in the
		// order the prices above are listed.
		a.findViewById(R.id.activity_chooser_view_content).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.llPrestartMain);
		list.performItemClick(null, position, 0);
	}

	@Test
	public void theLastLevelOpensTheStore() {
		// Level 3 is the last. The first add press closes the level-complete dialog; the second
		// opens the store, finishes the activity and saves the game as complete.
		GameSceneTwoPic a = start(3, 0);
		type(a, "ОКОРОК");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=twopic.oneword", store.getDataString());
		assertTrue(a.isFinishing());
		assertTrue(prefs.getMiniGameTwoPic(app).isCompleteGame());
	}
}
