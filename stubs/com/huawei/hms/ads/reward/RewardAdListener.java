// Stand-in for Huawei Ads Kit (not served): ads never fill.
package com.huawei.hms.ads.reward;

/** Rewarded ad events. Never called here: nothing is shown and no reward is granted. */
public interface RewardAdListener {
    void onRewardAdOpened();

    void onRewardAdFailedToLoad(int errorCode);

    void onRewardAdLeftApp();

    void onRewardAdClosed();

    void onRewarded(Reward reward);

    void onRewardAdLoaded();

    void onRewardAdStarted();

    void onRewardAdCompleted();
}
