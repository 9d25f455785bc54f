// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads.nativead;

/** A native ad. None is ever loaded here. */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
