package ru.almelor.and.app.flashoncall.objects;

import androidx.appcompat.app.AppCompatActivity;

import ru.almelor.and.app.flashoncall.AppPreferences;

/**
 * Base activity for market checks. APP_MARKET 2 means Google and 1 means Huawei.
 */
public class MarketFragmentActivity extends AppCompatActivity {

    protected static AppPreferences appPref = AppPreferences.getInstance();

    protected boolean isGoogleMarket(){
        return (AppPreferences.APP_MARKET == 2);
    }


    protected boolean isHuaweiMarket(){
        return (AppPreferences.APP_MARKET == 1);
    }

    /**
     * Ads count as on for any state other than 0.
     */
    protected boolean isAdsEnable(){
        return (appPref.getAdsState(getApplicationContext()) != 0);
    }

}
