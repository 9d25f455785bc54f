// Stand-in for Huawei Ads Kit (not served): ads never fill.
package com.huawei.hms.ads.reward;

/** A granted reward. None is ever granted here. */
public interface Reward {
}
