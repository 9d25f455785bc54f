package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OurAppsTest {

	@Test
	public void listShowsTheAppsOnceTheAdsFail() {
		OurApps a = Robolectric.buildActivity(OurApps.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = a.findViewById(R.id.recycler_view);
		RecyclerView.Adapter adapter = list.getAdapter();
		assertEquals(3, adapter.getItemCount());
		RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(a), adapter.getItemViewType(0));
		adapter.bindViewHolder(row, 0);
		assertEquals("Text Converter", ((TextView) row.itemView.findViewById(R.id.tvOurAppName)).getText().toString());
	}
}
