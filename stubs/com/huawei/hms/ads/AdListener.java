// Stand-in for Huawei Ads Kit (not served): ads never fill.
package com.huawei.hms.ads;

/** Ad callbacks. Only onAdFailed is ever called here. */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdLeave() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
