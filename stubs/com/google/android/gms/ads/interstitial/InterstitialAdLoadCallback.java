// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Load result of InterstitialAd.load. Only onAdFailedToLoad is ever called. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
