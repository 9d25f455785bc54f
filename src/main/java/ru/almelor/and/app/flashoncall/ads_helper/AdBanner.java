/*
 * Banner ad that fills one of two caller-supplied views, a Google AdView or a Huawei BannerView,
 * chosen by the market build; only the view for the current build is touched. The Huawei request
 * parameters are built once in init. load sends the request and makes the view visible when an ad
 * arrives.
 */
package ru.almelor.and.app.flashoncall.ads_helper;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.banner.BannerView;

public class AdBanner extends AAdsFormat{
    private AdView googleView;
    private BannerView huaweiView;
    private AdParam adParam;

    public AdBanner(Activity current, AdView adView, BannerView huaweiView){
        // getAdsId has no BANNER case, so no id is set on the views here.
        super(current, BANNER, AdsPlacement.BANNER_PLACEMENT);
        this.huaweiView = huaweiView;
        this.googleView = adView;
    }

    @Override
    protected void init() {
        // Only adParam is prepared here, since the views are not yet assigned while the base
        // constructor runs init.
        if(!appPref.isGoogleApp()) {
            if (appPref.isHuaweiApp()) {
                adParam = new AdParam.Builder().build();
            }
        }
    }

    @Override
    public void load() {
        if(appPref.isGoogleApp()) {
            AdRequest adRequest = AdsHelper.getAdRequest();
            googleView.loadAd(adRequest);
            // The listener reveals the view only after a successful load, so a failed request
            // leaves its visibility unchanged.
            googleView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    googleView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        } else if(appPref.isHuaweiApp()) {
            huaweiView.loadAd(adParam);
            huaweiView.setAdListener(new com.huawei.hms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    huaweiView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }
    }
}
