// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Load result of RewardedAd.load. Only onAdFailedToLoad is ever called. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
