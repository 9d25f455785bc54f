// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads;

/** An ad request; carries nothing here. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
