/*
 * Ad unit ids per market, format and placement: the ADS_ID_HW_ names hold Huawei ids and the
 * PUB_ID_ names hold Google ids. getAdsId returns them by format, placement and build, and
 * AdRewarded reads the rewarded ones directly.
 */
package ru.almelor.and.app.flashoncall.ads_helper;

public class AdsPubIDs {
    public static final String ADS_ID_HW_TEST_INTERSTITIAL = "testb4znbuh3n2";

    public static final String ADS_ID_HW_IL_MASTER_NEW = "YOUR_HUAWEI_AD_ID_IL_MASTER_NEW";
    public static final String ADS_ID_HW_IL_CLICK_SET_NEW = "YOUR_HUAWEI_AD_ID_IL_CLICK_SET_NEW";
    public static final String ADS_ID_HW_IL_BACK_FROM_SET = "YOUR_HUAWEI_AD_ID_IL_BACK_FROM_SET";
    public static final String ADS_ID_HW_IL_BACK_FROM_FAN = "YOUR_HUAWEI_AD_ID_IL_BACK_FROM_FAN";
    /**
     * Both native Huawei placements hold the same string, so on Huawei builds they request the
     * same unit.
     */
    public static final String ADS_ID_HW_NV_OUR_APPS = "testy63txaom86";
    public static final String ADS_ID_HW_NV_OTHER_FLASH_NEW = "testy63txaom86";

    public static final String ADS_ID_HW_RW_OTHER_APPS = "YOUR_HUAWEI_AD_ID_RW_OTHER_APPS";




    public static final String PUB_ID_APPLICATION = "YOUR_ADMOB_APP_ID";
    public static final String PUB_ID_BANNER_SCREEN_SETTINGS = "YOUR_ADMOB_AD_UNIT_ID_BANNER_SCREEN_SETTINGS";
    public static final String PUB_ID_BANNER_FAN = "YOUR_ADMOB_AD_UNIT_ID_BANNER_FAN";
    public static final String PUB_ID_INTERSTITIAL_MASTER_NEW = "YOUR_ADMOB_AD_UNIT_ID_INTERSTITIAL_MASTER_NEW";
    public static final String PUB_ID_REWARDER_FOR_OTHER_APP_NEW = "YOUR_ADMOB_AD_UNIT_ID_REWARDED_OTHER_APP_NEW";
    public static final String PUB_ID_INTERSTITIAL_CLICK_SET_NEW = "YOUR_ADMOB_AD_UNIT_ID_INTERSTITIAL_CLICK_SET_NEW";
    public static final String PUB_ID_INTERSTITIAL_BACK_FROM_SET = "YOUR_ADMOB_AD_UNIT_ID_INTERSTITIAL_BACK_FROM_SET";
    public static final String PUB_ID_INTERSTITIAL_BACK_FROM_FAN = "YOUR_ADMOB_AD_UNIT_ID_INTERSTITIAL_BACK_FROM_FAN";
    public static final String PUB_ID_NATIVE_OUR_APPS = "YOUR_ADMOB_AD_UNIT_ID_NATIVE_OUR_APPS";
    public static final String PUB_ID_NATIVE_OTHER_FLASH_NEW = "YOUR_ADMOB_AD_UNIT_ID_NATIVE_OTHER_FLASH_NEW";
}
