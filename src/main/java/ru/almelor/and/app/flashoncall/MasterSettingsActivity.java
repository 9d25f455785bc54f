/*
 * Hosts the settings fragment and shows an interstitial ad before moving on to StartActivity. An
 * ad is requested as soon as the activity is created. When openApp is called, the ad is shown if
 * it has finished loading; otherwise the activity goes straight to StartActivity. Closing a shown
 * ad requests a fresh ad and then performs the same navigation, so both paths end in
 * toStartActivity.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MasterSettingsActivity extends Activity {

    FragmentTransaction fTrans;
    MasterSettingsHelper fragHelper;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_activity);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Navigation after an ad happens only here, once the user dismisses it, so openApp never
        // leaves the screen while the ad is still showing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                toStartActivity();
            }
        });
        // Loading is asynchronous, so starting it in onCreate gives the ad time to be ready before
        // openApp is called.
        requestNewInterstitial();
        // инициализация фрагментов
        fragHelper = new MasterSettingsHelper();
        fTrans = getFragmentManager().beginTransaction();
        // Replacing rather than adding keeps a single settings fragment in the frameFrag
        // container.
        fTrans.replace(R.id.frameFrag, fragHelper).commit();
    }
    /**
     * The request lists two test devices so that those devices get test ads; every other device
     * gets normal ads.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("449C8EF38AF119CC8ED6CA82195B572C")
                .addTestDevice("CA89C3A57EE06C81B9996B8BDD8BC42E")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * isLoaded is false while loading is still in progress or after it has failed, and in both
     * cases the ad is skipped.
     */
    public void openApp() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            toStartActivity();
        }
    }

    private void toStartActivity() {
        Intent i = new Intent(this, StartActivity.class);
        // StartActivity receives state_session set to 2.
        i.putExtra("state_session", 2);
        startActivity(i);

        // Finishing removes this screen from the back stack, so pressing Back in StartActivity
        // does not return here.
        finish();
    }

}
