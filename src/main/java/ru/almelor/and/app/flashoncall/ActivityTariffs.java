/*
 * Sells the three tariffs and restores earlier purchases, through either Google Play's in-app
 * billing service, bound over AIDL, or Huawei IAP, chosen by AppPreferences.isGoogleApp and
 * isHuaweiApp. A tap on a tariff row goes to buyTariff, and the store's answer comes back in
 * onActivityResult, with request code 1001 for Google and 6666 for Huawei. That handler maps the
 * product id to a tariff level, turns the ads state off and shows a thanks dialog. The purchase
 * history link calls checkInAppPurchased, which reads the owned items and reports the result
 * through checkTariffDialog. Google calls need mService, which is set only once the binding
 * started in onCreate has connected.
 */
package ru.almelor.and.app.flashoncall;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Tariffs: 0 - none, 1 - basic, 2 - premium, 3 - gold
public class ActivityTariffs extends AppCompatActivity {
    /**
     * Application context, passed to every AppPreferences call.
     */
    Context context;

    LinearLayout llTariffBasic;
    LinearLayout llTariffPremium;
    LinearLayout llTariffGold;
    TextView tvCheckPurchaseHistory;

    /**
     * Progress dialog for the Google owned-items check; checkInAppGoogle dismisses it on every
     * path.
     */
    ProgressDialog pdGoogleCheck;

    /**
     * Billing service binder; null until onServiceConnected and set back to null on disconnect.
     */
    IInAppBillingService mService;
    /**
     * The last getPurchases result bundle.
     */
    Bundle ownedItems;

    /**
     * Progress dialog shown while the Huawei purchase intent is being created.
     */
    ProgressDialog pdBuyTarif;

    AppPreferences appPref = AppPreferences.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_premium_ver);

        context = getApplicationContext();

        // The two store checks are separate, so each flag that is true starts its own store setup.
        if(appPref.isGoogleApp())
            inApp();

        if(appPref.isHuaweiApp())
            inAppHuawei();


        initViews();
    }

    /**
     * Receives the binding started in inApp and keeps the AIDL proxy in mService for the purchase
     * and restore calls.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };


    /**
     * Asks Huawei IAP for product info on the three tariff ids, with price type 1.
     */
    private void inAppHuawei() {
        List<String> inAppProduct = new ArrayList<>();
        inAppProduct.add("tariff_basic");
        inAppProduct.add("tariff_premium");
        inAppProduct.add("tariff_gold");

        ProductInfoReq productInfoReq = new ProductInfoReq();
        productInfoReq.setPriceType(1);
        productInfoReq.setProductIds(inAppProduct);

        Iap.getIapClient(this).obtainProductInfo(productInfoReq)
                .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            int returnCode = apiException.getStatusCode();
                        }
                    }
                });
    }

    /**
     * Binds explicitly to the Play Store package's billing service with BIND_AUTO_CREATE; the
     * binder arrives asynchronously through mServiceConn.
     */
    private void inApp() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
    }

    /**
     * Reads owned in-app items (API version 3, type inapp, null continuation token) and turns them
     * into a tariff level. Older SKUs count too: donate and econom as basic, donate2 as premium,
     * premium and gold as gold. The stored level never goes down: basic is written only when the
     * level is neither 2 nor 3, premium only when it is not 3, and gold always. Example: owned
     * [tariff_gold, tariff_basic] gives 3, and basic is skipped because the level is already 3.
     * With an empty list, ads go back on and the level goes back to 0. A non-zero RESPONSE_CODE
     * ends without any dialog.
     */
    private void checkInAppGoogle() {
        try {
            ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            if (pdGoogleCheck != null && pdGoogleCheck.isShowing())
                pdGoogleCheck.dismiss();
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                if (ownedSkus != null && ownedSkus.size() != 0) {
                    for (String sku : ownedSkus) {
                        switch (sku) {
                            case "tariff_basic":
                            case "donate":
                            case "econom":
                                appPref.setAdsState(context, 0);
                                if (appPref.getCurrentTarrif(context) != 3 &&
                                        appPref.getCurrentTarrif(context) != 2)
                                    appPref.setCurrentTariff(context, 1);
                                break;
                            case "tariff_premium":
                            case "donate2":
                                appPref.setAdsState(context, 0);
                                if (appPref.getCurrentTarrif(context) != 3)
                                    appPref.setCurrentTariff(context, 2);
                                break;
                            case "tariff_gold":
                            case "premium":
                            case "gold":
                                appPref.setAdsState(context, 0);
                                appPref.setCurrentTariff(context, 3);
                                break;
                        }
                    }
                    checkTariffDialog(appPref.getCurrentTarrif(context));
                } else {
                    appPref.setAdsState(context, 1);
                    appPref.setCurrentTariff(context, 0);
                    checkTariffDialog(0);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing key or a remote error, is logged, and the progress
            // dialog is closed so the screen is not left blocked.
            e.printStackTrace();
            if (pdGoogleCheck != null && pdGoogleCheck.isShowing())
                pdGoogleCheck.dismiss();
        }
    }

    /**
     * Hides the action bar, sends each tariff row tap to buyTariff with its product id, strikes
     * through the old prices and wires up the history link.
     */
    private void initViews()
    {
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        llTariffBasic = findViewById(R.id.llTariffBasic);
        llTariffPremium = findViewById(R.id.llTariffPremium);
        llTariffGold = findViewById(R.id.llTariffGold);

        tvCheckPurchaseHistory = findViewById(R.id.tvCheckPurchaseHistory);

        llTariffBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyTariff("tariff_basic");
            }
        });

        llTariffPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyTariff("tariff_premium");
            }
        });

        llTariffGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyTariff("tariff_gold");
            }
        });

        TextView tvBasicOldPrice = findViewById(R.id.tvBasicOldPrice);
        TextView tvPremiumOldPrice = findViewById(R.id.tvPremiumOldPrice);
        TextView tvGoldOldPrice = findViewById(R.id.tvGoldOldPrice);

        // OR-ing with the current flags adds the strike-through and keeps the flags the TextView
        // already has.
        tvBasicOldPrice.setPaintFlags(tvBasicOldPrice.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);
        tvPremiumOldPrice.setPaintFlags(tvPremiumOldPrice.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);
        tvGoldOldPrice.setPaintFlags(tvGoldOldPrice.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);

        tvCheckPurchaseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInAppPurchased();
            }
        });
    }

    /**
     * Restores earlier purchases from whichever store is active and always ends in
     * checkTariffDialog, except when a Huawei failure is not an IapApiException.
     */
    private void checkInAppPurchased() {
        if(appPref.isGoogleApp()) {
            pdGoogleCheck = new ProgressDialog(this);
            pdGoogleCheck.show();

            // If the billing service has not connected yet, no query is made and the user is told
            // that no purchase was found.
            if (mService != null)
                checkInAppGoogle();
            else {
                pdGoogleCheck.dismiss();
                checkTariffDialog(0);
            }
        }


           else if(appPref.isHuaweiApp()) {

               // Final so the asynchronous listeners below can close it.
               final ProgressDialog progressDialog = new ProgressDialog(this);
               progressDialog.show();

               OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
               ownedPurchasesReq.setPriceType(1);

               Task<OwnedPurchasesResult> task = Iap.getIapClient(this).obtainOwnedPurchases(ownedPurchasesReq);
               task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                   @Override
                   public void onSuccess(OwnedPurchasesResult result) {
                       if (progressDialog != null && progressDialog.isShowing())
                           progressDialog.dismiss();

                       // Each entry is the JSON of one purchase; it is parsed into
                       // InAppPurchaseData to read the product id.
                       List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                       for (String inAppPurchaseData : inAppPurchaseDataList)
                       {
                           InAppPurchaseData inAppPurchaseDataBean = null;
                           try {
                               inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                               String product = inAppPurchaseDataBean.getProductId();

                               // Unlike the Google path, each match overwrites the level, so the
                               // last matching entry in the list decides it. Example:
                               // [tariff_gold, tariff_basic] ends with 1.
                               switch (product) {

                                   case "tariff_basic":
                                       appPref.setCurrentTariff(context, 1);
                                       break;
                                   case "tariff_premium":
                                       appPref.setCurrentTariff(context, 2);
                                       break;
                                   case "tariff_gold":
                                       appPref.setCurrentTariff(context, 3);
                                       break;
                               }
                           } catch (JSONException er) {

                           }
                       }
                    // Reports whatever level is stored now; if no entry matched, that is the value
                    // stored before this check.
                    checkTariffDialog(appPref.getCurrentTarrif(context));
                   }
               })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Only an IapApiException leads to the not-found dialog; other failures
                        // just close the progress dialog.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException)e;
                            int returnCode = apiException.getStatusCode();
                            checkTariffDialog(0);
                        }
                    }
                });
            }


    }

    /**
     * Starts a purchase of the given product id in the active store; the result arrives in
     * onActivityResult.
     */
    private void buyTariff(String tariff) {
        if(appPref.isGoogleApp()) {
            try {
                // Requests a buy intent (API version 3, type inapp, with the developer payload
                // string). If mService is still null, the call throws, the catch below logs it and
                // nothing is shown.
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                        tariff, "inapp",  "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Launches the Play purchase UI with request code 1001, which onActivityResult
                // uses to tell this result apart.
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(appPref.isHuaweiApp()) {
            pdBuyTarif = new ProgressDialog(this);
            pdBuyTarif.show();
            // Huawei purchase request with price type 1 and the developer payload "test".
            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId(tariff);
            req.setPriceType(1);
            req.setDeveloperPayload("test");
            Task<PurchaseIntentResult> task = Iap.getIapClient(context).createPurchaseIntent(req);
            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    if (pdBuyTarif != null && pdBuyTarif.isShowing())
                        pdBuyTarif.dismiss();

                    Status status = result.getStatus();
                    // The purchase screen is opened only when the status carries a resolution; it
                    // is launched with request code 6666.
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(ActivityTariffs.this, 6666);
                        } catch (IntentSender.SendIntentException exp) {
                        }
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                            if (pdBuyTarif != null && pdBuyTarif.isShowing())
                                pdBuyTarif.dismiss();

                            if (e instanceof IapApiException) {
                                IapApiException apiException = (IapApiException)e;
                                Status status = apiException.getStatus();
                                int returnCode = apiException.getStatusCode();
                            }
                        }
                    });
        }
    }

    /**
     * Handles both store results. Request 1001 is the Google purchase and 6666 is the Huawei one;
     * only 1001 and other codes reach super.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        if (requestCode == 1001) {
            // The extras are read before the result check; the purchase data JSON is parsed only
            // when resultCode is RESULT_OK.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String productId = jo.getString("productId");
                    // Ads are turned off before the switch, so any purchased product id disables
                    // ads, even one that matches no tariff level.
                    appPref.setAdsState(context, 0);
                    switch (productId) {
                        case "tariff_basic":
                            appPref.setCurrentTariff(context, 1);
                            break;
                        case "tariff_premium":
                            appPref.setCurrentTariff(context, 2);
                            break;
                        case "tariff_gold":
                            appPref.setCurrentTariff(context, 3);
                            break;
                    }
                    // Shown after the level is stored; its OK button closes this screen.
                    openThanksDialog(productId);
                }
                catch (JSONException er) {
                    er.printStackTrace();
                }
            }
        }
        else if (requestCode == 6666) {

            // A null intent means there is nothing to parse, so the result is ignored.
            if (data == null) {
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    // User cancel payment.
                    break;
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    // pay success.
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    try {
                        JSONObject jo = new JSONObject(inAppPurchaseData);
                        String productId = jo.getString("productId");
                        // Same mapping as the Google branch: ads off first, then the level taken
                        // from productId.
                        appPref.setAdsState(context, 0);
                        switch (productId) {
                            case "tariff_basic":
                                appPref.setCurrentTariff(context, 1);
                                break;
                            case "tariff_premium":
                                appPref.setCurrentTariff(context, 2);
                                break;
                            case "tariff_gold":
                                appPref.setCurrentTariff(context, 3);
                                break;
                        }
                        openThanksDialog(productId);
                    }
                    catch (JSONException er) {
                        er.printStackTrace();
                    }
                    break;
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    // An already-owned product is handled by running the restore check, which
                    // stores the owned level and shows the result dialog.
                    checkInAppPurchased();
                    // You have already own the product.
                    break;
                default:
                    break;
            }
            // Returning here keeps the 6666 result away from the superclass handler.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Level 0 shows purchase_not_found and leaves the screen open after OK. Levels 1 to 3 show
     * purchase_recover, turn ads off, and close the screen on OK. Any other value shows an empty
     * message.
     */
    private void checkTariffDialog(final int tariff) {

        String message = "";

        switch (tariff) {
            case 0:
                message = getString(R.string.purchase_not_found);
                break;
            case 1:
            case 2:
            case 3:
                message = getString(R.string.purchase_recover);
                appPref.setAdsState(context, 0);
                break;
        }

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.advertising_disable))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(tariff != 0)
                            finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Picks the thanks text for the product: basic uses thanks_econom, premium thanks_donate, gold
     * thanks_premium; an unknown id gives an empty message. OK always closes the screen.
     */
    private void openThanksDialog(String product) {
        String message = "";
        switch (product) {
            case "tariff_basic":
                message = getString(R.string.thanks_econom);
                break;
            case "tariff_premium":
                message = getString(R.string.thanks_donate);
                break;
            case "tariff_gold":
                message = getString(R.string.thanks_premium);
                break;
        }

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.advertising_disable))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }
}
