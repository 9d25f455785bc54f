/*
 * Full-screen interstitial for one placement, backed by Google or Huawei depending on the build,
 * with events reported through an AdsListener. On Huawei, init creates the ad object once and
 * setAdListener forwards every SDK event to the listener. On Google, each load fetches a new ad
 * object and showInterstitial attaches the callbacks. Callers set the listener, call load, check
 * isLoaded, then call showInterstitial.
 */
package ru.almelor.and.app.flashoncall.ads_helper;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class AdInterstitial extends AAdsFormat {
    private AdsListener adsListener;
    private InterstitialAd interstitialGoogle;
    private com.huawei.hms.ads.InterstitialAd interstitialHuawei;

    public AdInterstitial(Activity current, int adsPlacement){
        super(current, INTERSTITIAL, adsPlacement);
    }

    @Override
    protected void init() {
        if(!appPref.isGoogleApp()) {
            if (appPref.isHuaweiApp()) {
                // getAdsId already sees the type and placement here because the base constructor
                // set them before calling init.
                interstitialHuawei = new com.huawei.hms.ads.InterstitialAd(context);
                interstitialHuawei.setAdId(getAdsId());
            }
        }
    }

    @Override
    public void load() {
        if(appPref.isGoogleApp()) {
            // Each Google load asks for a fresh ad. The listener field is read when the callback
            // fires, so it can be set after load as long as it is set before the result arrives.
            InterstitialAd.load(context, getAdsId(), AdsHelper.getAdRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    interstitialGoogle = interstitialAd;
                    if(adsListener != null){
                        adsListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialGoogle = null;
                    if(adsListener != null){
                        // Failures are reported with error code 0, not the code from the
                        // LoadAdError.
                        adsListener.onAdFailedToLoad(0);
                    }
                }
            });
        } else if(appPref.isHuaweiApp()) {
            interstitialHuawei.loadAd(new AdParam.Builder().build());
        }
    }

    public void setAdListener(AdsListener listener){
        this.adsListener = listener;
        // On Huawei this is where SDK events get wired. Without this call no Huawei event reaches
        // the listener, and each forwarding method expects a non-null listener.
        if(!appPref.isGoogleApp()) {
            if (appPref.isHuaweiApp()) {
                interstitialHuawei.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        adsListener.onAdClosed();
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailed(int error) {
                        adsListener.onAdFailedToLoad(error);
                        super.onAdFailed(error);
                    }

                    @Override
                    public void onAdLeave() {
                        adsListener.onAdLeftApplication();
                        super.onAdLeave();
                    }

                    @Override
                    public void onAdOpened() {
                        adsListener.onAdOpened();
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        adsListener.onAdLoaded();
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        adsListener.onAdClicked();
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        adsListener.onAdImpression();
                        super.onAdImpression();
                    }
                });
            }
        }
    }

    public boolean isLoaded(){
        // On Google a stored ad object counts as loaded; it is cleared on failure and once shown.
        if(appPref.isGoogleApp() && interstitialGoogle != null){
            return true;
        } else if(appPref.isHuaweiApp()) {
            return (interstitialHuawei != null && interstitialHuawei.isLoaded());
        }
        return false;
    }

    public void showInterstitial(){
        // The show time is recorded before the ad is shown, on both builds.
        appPref.setAdsShowTime(context);
        if(appPref.isGoogleApp()) {
            // interstitialGoogle must be non-null here, so callers check isLoaded first, as
            // openApp does.
            interstitialGoogle.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the reference once shown makes the ad single-use: isLoaded turns
                    // false and a new load is needed before the next show.
                    interstitialGoogle = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    if(adsListener != null){
                        // Dismissal is reported as onAdClosed, matching the Huawei onAdClosed
                        // event.
                        adsListener.onAdClosed();
                    }
                }
            });
            interstitialGoogle.show(activity);
        } else if(appPref.isHuaweiApp()) {
            interstitialHuawei.show();
        }
    }
}
