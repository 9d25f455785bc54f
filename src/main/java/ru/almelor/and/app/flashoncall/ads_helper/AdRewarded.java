/*
 * Rewarded video for the OTHER_APP_NEW placement, backed by Google or Huawei depending on the
 * build. Each constructor takes the callbacks of one SDK: the Huawei one keeps a load listener and
 * a reward listener, and the Google one keeps a load callback to which load forwards results. init
 * creates the Huawei ad object, load requests an ad, and isLoaded and show use what load stored.
 */
package ru.almelor.and.app.flashoncall.ads_helper;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.huawei.hms.ads.reward.RewardAdLoadListener;

public class AdRewarded extends AAdsFormat{
    RewardedAdLoadCallback listenerGoogle;
    RewardAdLoadListener listenerHuawei;
    RewardAdListener listenerHuaweiRewarded;
    RewardedAd rewardGoogle;
    RewardAd rewardHW;
    private AdsListener adsListener;

    /**
     * Used on Huawei builds; both listeners are handed to the SDK on each load.
     */
    public AdRewarded(Activity current, int adsPlacement, RewardAdLoadListener listenerHuawei, RewardAdListener listenerHuaweiRewarded){
        super(current, REWARDED_VIDEO, adsPlacement);
        this.listenerHuawei = listenerHuawei;
        this.listenerHuaweiRewarded = listenerHuaweiRewarded;
    }

    /**
     * Used on Google builds; the callback may be null, since load checks it before each forward.
     */
    public AdRewarded(Activity current, int adsPlacement, RewardedAdLoadCallback listenerGoogle){
        super(current, REWARDED_VIDEO, adsPlacement);
        this.listenerGoogle = listenerGoogle;
    }

    @Override
    protected void init() {
        if(!appPref.isGoogleApp()) {
            if (appPref.isHuaweiApp()) {
                // rewardHW is created only for OTHER_APP_NEW, so the Huawei paths of load,
                // isLoaded and show expect that placement. The id comes from AdsPubIDs directly
                // rather than from getAdsId.
                if (adsPlacement == AdsPlacement.OTHER_APP_NEW) {
                    rewardHW = new RewardAd(context, AdsPubIDs.ADS_ID_HW_RW_OTHER_APPS);
                }
            }
        }
    }

    @Override
    public void load() {
        if(appPref.isGoogleApp()) {
            // Other placements make no Google request, which leaves rewardGoogle null and isLoaded
            // false.
            if(adsPlacement == AdsPlacement.OTHER_APP_NEW) {
                RewardedAd.load(context, AdsPubIDs.PUB_ID_REWARDER_FOR_OTHER_APP_NEW,
                        AdsHelper.getAdRequest(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                rewardGoogle = rewardedAd;
                                // The caller's own callback, if it gave one, learns the result too.
                                if (listenerGoogle != null) listenerGoogle.onAdLoaded(rewardedAd);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                rewardGoogle = null;
                                if (listenerGoogle != null) listenerGoogle.onAdFailedToLoad(loadAdError);
                            }
                        });
            }
        } else if(appPref.isHuaweiApp()) {
            // The reward listener is attached before loadAd so it is in place when the ad is later
            // shown.
            rewardHW.setRewardAdListener(listenerHuaweiRewarded);
            rewardHW.loadAd(new AdParam.Builder().build(), listenerHuawei);
        }
    }

    public boolean isLoaded(){
        // The market checks come first in each clause, so the Huawei object is consulted only on
        // Huawei builds.
        return (appPref.isGoogleApp() && rewardGoogle != null)
                || (appPref.isHuaweiApp() && rewardHW.isLoaded());
    }

    public void show(){
        if(appPref.isGoogleApp()) {
            rewardGoogle.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the reference once shown makes the ad single-use; a new load is
                    // required before the next show.
                    rewardGoogle = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

            });
            // rewardGoogle must be non-null here, so isLoaded is to be checked before show.
            rewardGoogle.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Видео просмотрено
                }
            });
        } else if(appPref.isHuaweiApp()) {
            rewardHW.show();
        }
    }
}
