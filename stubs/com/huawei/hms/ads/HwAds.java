// Stand-in for Huawei Ads Kit (not served): ads never fill.
package com.huawei.hms.ads;

import android.content.Context;

/** SDK entry point; init does nothing here. */
public final class HwAds {
    private HwAds() {
    }

    public static void init(Context context) {
    }
}
