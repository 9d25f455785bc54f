// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads;

/** The error every load ends with here: no ad available. */
public class LoadAdError extends AdError {
}
