// Stand-in for Google Mobile Ads (not served): ads never fill.
package com.google.android.gms.ads.rewarded;

/** A granted reward. None is ever granted here. */
public interface RewardItem {
}
