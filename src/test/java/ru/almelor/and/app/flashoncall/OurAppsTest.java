/*
 * Builds OurApps under Robolectric and checks that its RecyclerView ends up with three app rows
 * once the queued ad-failure work has run on the main looper. It also covers the case where that
 * work is still pending while the activity is recreated, or stopped in the background. Every check
 * drains the main looper before it reads the adapter, because the list is only filled when that
 * queued work is handled.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OurAppsTest {

	@Test
	public void listShowsTheAppsOnceTheAdsFail() {
		OurApps a = Robolectric.buildActivity(OurApps.class).setup().get();
		// Runs the queued work. Without this the adapter count would be read before the list is
		// filled.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = a.findViewById(R.id.recycler_view);
		RecyclerView.Adapter adapter = list.getAdapter();
		assertEquals(3, adapter.getItemCount());
		// Creates and binds the holder for row 0 directly, so the first app name can be read
		// without waiting for a layout pass.
		RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(a), adapter.getItemViewType(0));
		adapter.bindViewHolder(row, 0);
		assertEquals("Text Converter", ((TextView) row.itemView.findViewById(R.id.tvOurAppName)).getText().toString());
	}

	/**
	 * Drains the main looper, then returns how many rows the list adapter holds. The lifecycle
	 * tests call it after moving the activity through its states.
	 */
	private static int shownApps(OurApps a) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
	}

	// экран создан, отказ рекламы ещё в очереди
	private static ActivityController<OurApps> loading() {
		return Robolectric.buildActivity(OurApps.class).create().start().resume();
	}

	@Test
	public void rotationWhileAdsLoadStillShowsTheList() {
		ActivityController<OurApps> c = loading();
		// Recreates the activity, as a rotation would, before the looper is idled. The new
		// instance must still show the full list.
		c.recreate();
		assertEquals(3, shownApps(c.get()));
	}

	@Test
	public void adsEndingInTheBackgroundStillShowTheListAndBackWorks() {
		ActivityController<OurApps> c = loading();
		// Pauses, stops and saves state before idling. This makes the pending work run while the
		// activity is in the background.
		c.pause().stop().saveInstanceState(new Bundle());
		shadowOf(Looper.getMainLooper()).idle();
		c.restart().start().resume();
		assertEquals(3, shownApps(c.get()));
		// Back must still finish the activity after it comes to the foreground again.
		c.get().onBackPressed();
		assertTrue(c.get().isFinishing());
	}
}
