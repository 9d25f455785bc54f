// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads;

/** Callbacks of a full-screen ad. Never called here, since no ad is ever shown. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }
}
