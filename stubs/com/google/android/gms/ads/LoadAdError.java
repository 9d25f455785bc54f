// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads;

/** The error every load ends with here. */
public class LoadAdError extends AdError {
    /** Code used for "no ad available". */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error handed to every failed load of this stand-in. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No ad available (stand-in SDK).");
    }
}
