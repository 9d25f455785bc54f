// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads;

/** An error reported by the ad stand-in. */
public class AdError {
}
