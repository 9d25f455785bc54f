// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Reward callback. Never called here: no reward is granted. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
