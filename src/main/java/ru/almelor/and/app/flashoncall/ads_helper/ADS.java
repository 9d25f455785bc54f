/*
 * Starts the ad SDK that matches the market build, and can collect ad format objects added through
 * addAD. initAds is static and is called before formats load, as WizardHelperActivity does in its
 * initAds.
 */
package ru.almelor.and.app.flashoncall.ads_helper;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.huawei.hms.ads.HwAds;

import java.util.ArrayList;
import java.util.List;

import ru.almelor.and.app.flashoncall.AppPreferences;

public class ADS {
    private Context context;
    private List<AAdsFormat> listAds;
    private AppPreferences appPref = AppPreferences.getInstance();

    public ADS(Context context){
        this.context = context;
        listAds = new ArrayList<AAdsFormat>();
    }

    public void addAD(AAdsFormat adsFormat){
        listAds.add(adsFormat);
    }

    public static void initAds(Context context){
        // 2 - Google market build, 1 - Huawei market build
        if(AppPreferences.APP_MARKET == AppPreferences.GOOGLE_APP) {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                // The completion callback is empty, so loads requested afterwards do not wait for
                // initialization to finish.
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } else if(AppPreferences.APP_MARKET == AppPreferences.HUAWEI_APP) {
            HwAds.init(context);
        }
    }
}
