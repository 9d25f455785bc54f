/*
 * Checks that PromoPage shows the non-participant texts until the participate button is pressed.
 * After the press it must store participation in AppPreferences, switch to the participant texts
 * and hide the button. A second instance must read the stored flag and show the participant texts
 * and step two. Its repost row must start an ACTION_VIEW intent for the group page.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromoPageTest {

	private static String title(PromoPage page) {
		return ((TextView) page.findViewById(R.id.tvNotPartTitle)).getText().toString();
	}

	@Test
	public void participateSwitchesToParticipantTextsForGoodAndRowsOpenTheGroup() {
		Application app = RuntimeEnvironment.getApplication();
		// Clears the stored flag so the first page always starts in the non-participating state.
		AppPreferences.getInstance().setPromoParticipation(app, false);
		PromoPage page = Robolectric.buildActivity(PromoPage.class).setup().get();
		assertEquals(app.getString(R.string.promo_title), title(page));

		page.findViewById(R.id.btnParticipate).performClick();
		assertTrue(AppPreferences.getInstance().isPromoParticipation(app));
		assertEquals(app.getString(R.string.promo_participation_title), title(page));
		assertEquals(View.GONE, page.findViewById(R.id.btnParticipate).getVisibility());

		// Builds a fresh activity to prove that the texts come from the stored preference, not
		// from the first page's views.
		PromoPage again = Robolectric.buildActivity(PromoPage.class).setup().get();
		assertEquals(app.getString(R.string.promo_participation_title), title(again));
		assertEquals(app.getString(R.string.promo_check_step_two),
				((TextView) again.findViewById(R.id.tvNotPartStepTwo)).getText().toString());

		// The started intent is read from the shadow of the second page, because that page's row
		// handles the click.
		again.findViewById(R.id.llNotPartRepost).performClick();
		Intent open = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://vk.com/flashoncall", open.getDataString());
	}
}
