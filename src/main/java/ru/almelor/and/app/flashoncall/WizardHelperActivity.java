/*
 * Runs a setup wizard and then hands off to StartActivity, showing an interstitial ad in between
 * when possible. onCreate loads the layout, starts loading the ad and shows the wizard fragment.
 * The wizard reports a result position, which opens a ResultHelper fragment in the same frame.
 * ResultHelper's buttons restart the wizard, open an email draft with device details, or call
 * openApp. openApp shows the interstitial if ads are enabled and one is ready, and otherwise goes
 * straight to toStartActivity; closing the ad leads to that same step.
 */
package ru.almelor.and.app.flashoncall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import ru.almelor.and.app.flashoncall.ads_helper.ADS;
import ru.almelor.and.app.flashoncall.ads_helper.AdInterstitial;
import ru.almelor.and.app.flashoncall.ads_helper.AdsListener;
import ru.almelor.and.app.flashoncall.ads_helper.AdsPlacement;
import ru.almelor.and.app.flashoncall.master_setting.WizardSettingFragment;

public class WizardHelperActivity extends AppCompatActivity {
    AdInterstitial adInterstitial;
    /**
     * Application context, used for preferences and ad SDK setup; dialogs and intents use the
     * activity itself.
     */
    Context context;
    FragmentTransaction fTrans;
    AppPreferences appPref = AppPreferences.getInstance();
    WizardSettingFragment fragHelper;
    /**
     * Counts reloads after failed interstitial loads; onAdFailedToLoad reads and raises it.
     */
    int countAttempt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_activity);
        context = getApplicationContext();
        // Ads are set up before the wizard opens so the interstitial can load while the user works
        // through it.
        initAds();
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        openFragmentHelper();
    }

    private void openFragmentHelper(){
        fTrans = getSupportFragmentManager().beginTransaction();
        // The lambda passes the wizard's chosen result position to openFragmentResult, which swaps
        // the result screen into the same frame.
        fragHelper = new WizardSettingFragment((i) -> openFragmentResult(i));
        fTrans.replace(R.id.frameFrag, fragHelper).commit();
    }

    private void openFragmentResult(int resultPosition){
        fTrans = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // The position reaches ResultHelper through its arguments under the key "result".
        args.putInt("result", resultPosition);
        ResultHelper helper = new ResultHelper(new ResultHelper.ResultHelperListener() {
            @Override
            public void onBtnStartApp() {
                openApp();
            }

            @Override
            public void onBtnHardStartApp() {
                // Stores the camera2 mode through settingsByMaster before leaving, so that setting
                // is in place when the next screen opens.
                appPref.settingsByMaster(context, AppPreferences.MODE_CAMERA2_MODULE);
                openApp();
            }

            @Override
            public void onBtnNewTest() {
                // Starts a new test by replacing the result screen with a fresh wizard fragment.
                openFragmentHelper();
            }

            @Override
            public void onBtnSendMail() {
                AlertDialog.Builder adb = new AlertDialog.Builder(WizardHelperActivity.this);
                // The dialog cannot be dismissed by back or an outside touch, so the user must
                // pick OK or Cancel; only OK builds the email.
                adb.setMessage(R.string.auto_create_msg_info).setPositiveButton(R.string.ok_caps, (dialog, which) -> {
                    String addInfo = String.format(getString(R.string.msg_device_info),
                            android.os.Build.MODEL, android.os.Build.DEVICE, android.os.Build.VERSION.SDK_INT+"");
                    addInfo += "\n"+ getString(R.string.support_extra_wizard);

                    Intent msgToGmail = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    msgToGmail.setType("message/rfc822");
                    msgToGmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    msgToGmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_not_support_subject));
                    msgToGmail.putExtra(Intent.EXTRA_TEXT, addInfo);
                    try {
                        startActivity(Intent.createChooser(msgToGmail, getString(R.string.select_mail_client)));
                    } catch (ActivityNotFoundException exception) {
                        Toast.makeText(WizardHelperActivity.this, R.string.not_mail_client, Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton(R.string.cancel, null).setCancelable(false).create().show();
            }
        });
        helper.setArguments(args);
        fTrans.replace(R.id.frameFrag, helper).commit();
    }

    private void initAds(){
        ADS.initAds(context);
        adInterstitial = new AdInterstitial(this, AdsPlacement.MASTER_NEW);
        adInterstitial.setAdListener(new AdsListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Dismissing the ad continues to StartActivity, the same step openApp takes when
                // no ad is shown.
                toStartActivity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Allows two retries after the first load: failures at counts 0 and 1 reload and
                // raise the count to 1 and 2, and a failure at count 2 stops, so at most three
                // loads are tried.
                if(countAttempt < 2) {
                    countAttempt ++;
                    adInterstitial.load();
                }
            }
        });
        adInterstitial.load();
    }

    public void openApp(){
        if (appPref.isAdsEnable(context)) {
            // The ad is shown only once it has loaded; otherwise the user moves on at once instead
            // of waiting.
            if (adInterstitial != null && adInterstitial.isLoaded()) {
                adInterstitial.showInterstitial();
            } else {
                toStartActivity();
            }
        } else {
            toStartActivity();
        }
    }

    private void toStartActivity(){
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        // Finishing removes the wizard from the back stack, so pressing back in StartActivity does
        // not return here.
        finish();
    }

}
