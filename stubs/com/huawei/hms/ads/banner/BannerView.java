// Stand-in for Huawei Ads Kit (not served): ads never fill.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

/**
 * A banner view that stays empty. Layout attributes (hwads:adId, hwads:bannerSize) are ignored.
 * loadAd always ends in AdListener.onAdFailed, posted on the main looper, for the listener set
 * at that time.
 */
public class BannerView extends FrameLayout {
    private AdListener adListener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdParam adParam) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailed(AdParam.NO_AD);
                }
            }
        });
    }
}
