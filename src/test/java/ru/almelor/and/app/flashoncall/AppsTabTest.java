package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ru.almelor.and.app.flashoncall.premium.AppWithFlash;
import ru.almelor.and.app.flashoncall.premium.DatabaseHelper;
import ru.almelor.and.app.flashoncall.premium.EventsFactory;

/** Вкладка "Приложения": список, пересканирование, диалог приложения, блокировка с рекламой. */
@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {
	private static final String CHAT = "com.example.chat";
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences pref = AppPreferences.getInstance();
	private MainActivity main;

	@Before
	public void fresh() throws Exception {
		pref.mSettings = null;
		pref.editor = null;
		Field db = DatabaseHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		// фоновые задачи списка выполняются сразу, их onPostExecute - на главном потоке
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RecyclerView list() {
		RecyclerView rv = main.findViewById(R.id.rvAllApp);
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 800);
		return rv;
	}

	private View dialog() {
		list().findViewHolderForAdapterPosition(0).itemView.performClick();
		idle();
		return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogSetFlashOtherApp")).requireView();
	}

	@Test
	public void lockedTabOffersVideoThatEndsAndTariffs() {
		open();
		assertEquals(View.VISIBLE, main.findViewById(R.id.llBlockOtherApp).getVisibility());
		main.findViewById(R.id.btnShowRewardedVideo).performClick();
		idle();
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.all_video_ended), message.getText().toString());
		main.findViewById(R.id.btnDisableAds).performClick();
		assertEquals(ActivityTariffs.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unlockLastsTwentyFourWholeHours() {
		pref.setUnlockOtherAppSettings(app);
		assertFalse(pref.isLockedOtherAppSetings(app));
		long hour = 3600_000L;
		app.getSharedPreferences("mysettings", 0).edit().putString(AppPreferences.UNLOCK_OTHER_APP_LAST_TIME,
				"" + (System.currentTimeMillis() - 24 * hour + 60_000)).commit();
		assertFalse(pref.isLockedOtherAppSetings(app));
		app.getSharedPreferences("mysettings", 0).edit().putString(AppPreferences.UNLOCK_OTHER_APP_LAST_TIME,
				"" + (System.currentTimeMillis() - 24 * hour)).commit();
		assertTrue(pref.isLockedOtherAppSetings(app));
	}

	@Test
	public void pullRescansAndDialogEditsSavesAndDeletesTheEntry() throws Exception {
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = CHAT;
		chat.activityInfo.name = CHAT + ".Main";
		chat.activityInfo.applicationInfo = new ApplicationInfo();
		chat.nonLocalizedLabel = "Chat";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
		pref.setUnlockOtherAppSettings(app);
		open();
		assertEquals(View.GONE, main.findViewById(R.id.llBlockOtherApp).getVisibility());
		assertEquals(0, list().getAdapter().getItemCount());

		SwipeRefreshLayout pull = main.findViewById(R.id.container);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
		idle();
		// по имени "Chat" идёт первым
		TextView name = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAppName);
		assertEquals("Chat", name.getText().toString());

		main.findViewById(R.id.chbSwitchOtherServices).performClick();
		assertFalse(pref.isStateSwitchFlashOtherApp(app));
		main.findViewById(R.id.llBtnSetNotificationListener).performClick();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

		View edit = dialog();
		ViewGroup flow = edit.findViewById(R.id.flow_layout);
		assertEquals(EventsFactory.getInstance(app).getListKeyword().size(), flow.getChildCount());
		assertEquals(View.GONE, edit.findViewById(R.id.btnDialogEditDel).getVisibility());
		edit.findViewById(R.id.btnDialogEditSave).performClick();
		assertEquals(app.getString(R.string.error_add_one_event), ShadowToast.getTextOfLatestToast());
		assertNull(DatabaseHelper.getInstance(app).getAppWithFlash(CHAT));

		flow.getChildAt(0).performClick();
		((SeekBar) edit.findViewById(R.id.sbCountFlash)).setProgress(0);
		((SeekBar) edit.findViewById(R.id.sbTimeFlicker)).setProgress(4);
		assertEquals("1", ((TextView) edit.findViewById(R.id.tvSBCount)).getText().toString());
		assertEquals("100", ((TextView) edit.findViewById(R.id.tvSBTimeFlicker)).getText().toString());
		edit.findViewById(R.id.btnDialogEditSave).performClick();
		idle();
		AppWithFlash saved = DatabaseHelper.getInstance(app).getAppWithFlash(CHAT);
		assertEquals(1, saved.getCountflash());
		assertEquals(4, saved.getTimeflicker());
		assertEquals(Arrays.asList(EventsFactory.getInstance(app).getListKeyword().get(0).getId()), saved.getListKeywords());
		TextView status = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAppStatus);
		assertTrue(status.getText().toString().startsWith(app.getString(R.string.flash_on_event)));

		edit = dialog();
		edit.findViewById(R.id.btnDialogEditDel).performClick();
		idle();
		assertNull(DatabaseHelper.getInstance(app).getAppWithFlash(CHAT));
	}
}
