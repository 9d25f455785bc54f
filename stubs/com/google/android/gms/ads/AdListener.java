// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads;

/** Callbacks of a banner or ad loader. Only onAdFailedToLoad is ever called. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
