/*
 * Checks that tapping an entry in the list of other apps opens the mini game for the game entry
 * and the store page for any other app.
 */
package ru.almelor.and.app.flashoncall.custom_adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.almelor.and.app.flashoncall.demo_twopic.GameSceneTwoPic;
import ru.almelor.and.app.flashoncall.objects.ItemApp;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdapterOurAppsTest {

	@Test
	public void theGameStartsInPlaceOtherAppsOpenTheirStorePage() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> items = new ArrayList<>();
		// The first item is the game, which must open GameSceneTwoPic inside the app; the second
		// must open its store page.
		items.add(new ItemApp(a, ItemApp.ONE_PIC_MANY_WORD));
		items.add(new ItemApp(a, ItemApp.LIVECAM_WALLPAPER));
		RecyclerAdapterOurApps adapter = new RecyclerAdapterOurApps(a, items);

		tap(adapter, a, 0);
		assertEquals(GameSceneTwoPic.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(adapter, a, 1);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=ru.evgdevapp.livecamwallpaper", store.getDataString());
	}

	private static void tap(RecyclerAdapterOurApps adapter, Activity a, int position) {
		// A FrameLayout stands in as parent, so the holder is created and bound with no
		// RecyclerView or layout pass. Clicking its itemView triggers the adapter's listener.
		RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(a), adapter.getItemViewType(position));
		adapter.bindViewHolder(h, position);
		h.itemView.performClick();
	}
}
