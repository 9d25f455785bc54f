// Stand-in for the Google Play In-app Billing AIDL interface (not served): nothing is owned, purchases are refused.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/** The billing calls the app makes. */
public interface IInAppBillingService extends IInterface {

    /**
     * Owned items of the given type. The answer holds RESPONSE_CODE and the lists
     * INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** Starts buying sku. On success the answer holds a PendingIntent under BUY_INTENT. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /**
     * Local side of the interface, as an AIDL Stub. A service that attaches itself under
     * DESCRIPTOR (e.g. a paid one in a test) and is handed over as the binder is found again by
     * asInterface.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /**
         * The IInAppBillingService the binder carries, or else (no binder, or a binder of another
         * process) the unpaid stand-in.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj != null) {
                IInterface local = obj.queryLocalInterface(DESCRIPTOR);
                if (local instanceof IInAppBillingService) {
                    return (IInAppBillingService) local;
                }
            }
            return new Unpaid();
        }
    }

    /**
     * The unpaid answer: getPurchases reports OK with empty lists (nothing owned), getBuyIntent
     * refuses with BILLING_UNAVAILABLE and no BUY_INTENT.
     */
    final class Unpaid implements IInAppBillingService {
        static final int RESULT_OK = 0;
        static final int RESULT_BILLING_UNAVAILABLE = 3;

        private Unpaid() {
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                                   String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return answer;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
