/*
 * Base for each ad format. It stores the host activity, its application context, a format type and
 * a placement code, and maps type, placement and market build to an ad unit id. Subclasses build
 * their SDK objects in init, which the constructor calls last, and start a request in load. The
 * market checks come from the shared AppPreferences instance.
 */
package ru.almelor.and.app.flashoncall.ads_helper;

import android.app.Activity;
import android.content.Context;

import ru.almelor.and.app.flashoncall.AppPreferences;

public abstract class AAdsFormat{
    /**
     * Format type codes; getAdsId switches on them, and each subclass passes its own to the
     * constructor.
     */
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int REWARDED_VIDEO = 3;
    public static final int NATIVE = 4;
    protected Context context;
    /**
     * The activity is kept because full-screen ads are shown on it, while SDK objects get the
     * application context.
     */
    protected Activity activity;
    private int type;
    protected int adsPlacement;
    protected AppPreferences appPref = AppPreferences.getInstance();

    public AAdsFormat(Activity current, int type, int adsPlacement) {
        this.context = current.getApplicationContext();
        this.activity = current;
        this.type = type;
        this.adsPlacement = adsPlacement;
        // init runs here, inside the base constructor, after type and placement are set so
        // getAdsId works in it. It runs before any subclass constructor body, so fields a subclass
        // assigns in its own constructor are still unset during init.
        init();
    }

    public int getType(){
        return type;
    }

    public void setType(int type){
        this.type = type;
    }

    /**
     * Picks an id by format type, then placement, then market. For example, INTERSTITIAL with
     * BACK_FROM_SET returns PUB_ID_INTERSTITIAL_BACK_FROM_SET on a Google build and
     * ADS_ID_HW_IL_BACK_FROM_SET on a Huawei build.
     */
    public String getAdsId(){
        switch (type){
            case INTERSTITIAL:
                switch (adsPlacement){
                    case AdsPlacement.MASTER_NEW:
                        if(appPref.isGoogleApp()) {
                            return AdsPubIDs.PUB_ID_INTERSTITIAL_MASTER_NEW;
                        } else if(appPref.isHuaweiApp()) {
                            return AdsPubIDs.ADS_ID_HW_IL_MASTER_NEW;
                        }
                        break;
                    case AdsPlacement.CLICK_SET_FIRST:
                        if(appPref.isGoogleApp()) {
                            return AdsPubIDs.PUB_ID_INTERSTITIAL_CLICK_SET_NEW;
                        } else if(appPref.isHuaweiApp()) {
                            return AdsPubIDs.ADS_ID_HW_IL_CLICK_SET_NEW;
                        }
                        break;
                    case AdsPlacement.BACK_FROM_SET:
                        if(appPref.isGoogleApp()) {
                            return AdsPubIDs.PUB_ID_INTERSTITIAL_BACK_FROM_SET;
                        } else if(appPref.isHuaweiApp()) {
                            return AdsPubIDs.ADS_ID_HW_IL_BACK_FROM_SET;
                        }
                        break;
                    case AdsPlacement.BACK_FROM_FAN:
                        if(appPref.isGoogleApp()) {
                            return AdsPubIDs.PUB_ID_INTERSTITIAL_BACK_FROM_FAN;
                        } else if(appPref.isHuaweiApp()) {
                            return AdsPubIDs.ADS_ID_HW_IL_BACK_FROM_FAN;
                        }
                        break;
                }
                break;
            // Rewarded video maps only the OTHER_FLASH_NEW placement.
            case REWARDED_VIDEO:
                if(adsPlacement == AdsPlacement.OTHER_FLASH_NEW){
                    if(appPref.isGoogleApp()) {
                        return AdsPubIDs.PUB_ID_REWARDER_FOR_OTHER_APP_NEW;
                    } else if(appPref.isHuaweiApp()) {
                        return AdsPubIDs.ADS_ID_HW_RW_OTHER_APPS;
                    }
                }
                break;
            case NATIVE:
                switch (adsPlacement){
                    case AdsPlacement.OUR_APPS:
                        if(appPref.isGoogleApp()) {
                            return AdsPubIDs.PUB_ID_NATIVE_OUR_APPS;
                        } else if(appPref.isHuaweiApp()) {
                            return AdsPubIDs.ADS_ID_HW_NV_OUR_APPS;
                        }
                        break;
                    case AdsPlacement.OTHER_FLASH_NEW:
                        if(appPref.isGoogleApp()) {
                            return AdsPubIDs.PUB_ID_NATIVE_OTHER_FLASH_NEW;
                        } else if(appPref.isHuaweiApp()) {
                            return AdsPubIDs.ADS_ID_HW_NV_OTHER_FLASH_NEW;
                        }
                        break;
                }
                break;
        }
        // Reached for any combination without an id, such as BANNER, an unlisted placement, or a
        // build that is neither Google nor Huawei.
        return "";
    }

    protected abstract void init();

    public abstract void load();
}
