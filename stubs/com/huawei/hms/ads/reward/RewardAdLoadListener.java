// Stand-in for Huawei Ads Kit (not served): ads never fill.
package com.huawei.hms.ads.reward;

/** Load result of RewardAd.loadAd. Only onRewardAdFailedToLoad is ever called. */
public class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
