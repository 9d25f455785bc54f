// Stand-in for Huawei Ads Kit (not served): ads never fill.
package com.huawei.hms.ads;

/** Ad request parameters; carries nothing here. */
public class AdParam {
    /** Error code handed to every failed load of this stand-in (no ad available). */
    public static final int NO_AD = 3;

    private AdParam() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}
