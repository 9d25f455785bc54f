// Stand-in for Huawei Ads Kit (not served): ads never fill.
package com.huawei.hms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

/**
 * Rewarded ad. loadAd always ends in RewardAdLoadListener.onRewardAdFailedToLoad, posted on the
 * main looper; isLoaded stays false and show does nothing.
 */
public class RewardAd {
    public RewardAd(Context context, String adId) {
    }

    public void setRewardAdListener(RewardAdListener listener) {
    }

    public void loadAd(AdParam adParam, final RewardAdLoadListener loadListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onRewardAdFailedToLoad(AdParam.NO_AD);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
