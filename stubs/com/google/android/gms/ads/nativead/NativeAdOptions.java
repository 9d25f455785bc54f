// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads.nativead;

/** Native ad options; carries nothing here. */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder() {
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
