/*
 * Robolectric tests of ActivityTariffs against the billing service. With no billing binder
 * registered, choosing a tariff starts no purchase screen, and the history check reports nothing
 * found and sets the ads state to 1. With the PaidBilling stub bound, the history check restores
 * the premium tariff, turns ads off, and pressing OK on the result dialog closes the activity. The
 * helpers idle the main looper so that service binding and dialog callbacks finish before each
 * assertion.
 */
package ru.almelor.and.app.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityTariffsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences pref = AppPreferences.getInstance();

	@Before
	public void freshPreferences() {
		// синглтон держит SharedPreferences прошлого теста
		pref.mSettings = null;
		pref.editor = null;
	}

	private ActivityTariffs open() {
		ActivityTariffs activity = Robolectric.buildActivity(ActivityTariffs.class).setup().get();
		// Runs the service connection callbacks that Robolectric posts to the main looper after
		// setup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The history check reports its result in an alert dialog, so the message of the latest alert
	 * is the outcome.
	 */
	private String checkHistory(ActivityTariffs activity) {
		activity.findViewById(R.id.tvCheckPurchaseHistory).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void unpaidBillingRefusesPurchaseAndFindsNoHistory() {
		ActivityTariffs activity = open();
		activity.findViewById(R.id.llTariffGold).performClick();
		// Null means no activity was started for a result, so no purchase flow was launched.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(0, pref.getCurrentTarrif(app));

		assertEquals(app.getString(R.string.purchase_not_found), checkHistory(activity));
		// ответ сервиса "ничего не куплено" включает рекламу (по умолчанию состояние 2)
		assertEquals(1, pref.getAdsState(app));
		assertEquals(0, pref.getCurrentTarrif(app));
	}

	@Test
	public void paidBillingRestoresTariffAndDisablesAds() {
		// Registers PaidBilling as the binder Robolectric hands to the activity's bind call for
		// this component.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "Billing"), new PaidBilling());
		ActivityTariffs activity = open();

		assertEquals(app.getString(R.string.purchase_recover), checkHistory(activity));
		// The stub owns both tariffs, and the stored tariff is premium.
		assertEquals(AppPreferences.TARIFF_PREMIUM, pref.getCurrentTarrif(app));
		assertEquals(0, pref.getAdsState(app));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button of the restore dialog finishes the activity.
		assertTrue(activity.isFinishing());
	}

	/** Платный сервис покупок: куплены basic и premium. */
	static class PaidBilling extends IInAppBillingService.Stub {
		PaidBilling() {
			// attachInterface makes queryLocalInterface return this object, so Stub.asInterface
			// uses it directly without going through a Parcel.
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			Bundle answer = new Bundle();
			// RESPONSE_CODE 0 is the billing success code. Only this code and the item list are
			// supplied.
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST",
					new ArrayList<>(Arrays.asList("tariff_basic", "tariff_premium")));
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			// Returns an empty Bundle. No test in this class clicks a tariff while this stub is
			// bound.
			return new Bundle();
		}
	}
}
