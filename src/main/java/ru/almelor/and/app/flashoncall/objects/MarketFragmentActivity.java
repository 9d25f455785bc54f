/*
 * Base activity giving subclasses checks for which store build this is, by comparing the static
 * APP_MARKET value, and for whether ads are on, meaning any nonzero stored ads state. appPref is
 * one static instance shared by every subclass.
 */
package ru.almelor.and.app.flashoncall.objects;

import androidx.appcompat.app.AppCompatActivity;

import ru.almelor.and.app.flashoncall.AppPreferences;

public class MarketFragmentActivity extends AppCompatActivity {

    protected static AppPreferences appPref = AppPreferences.getInstance();

    protected boolean isGoogleMarket(){
        return (AppPreferences.APP_MARKET == AppPreferences.GOOGLE_APP);
    }


    protected boolean isHuaweiMarket(){
        return (AppPreferences.APP_MARKET == AppPreferences.HUAWEI_APP);
    }

    protected boolean isAdsEnable(){
        return (appPref.getAdsState(getApplicationContext()) != 0);
    }

}
