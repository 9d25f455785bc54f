/*
 * Builds a default Google ad request shared by every Google load.
 */
package ru.almelor.and.app.flashoncall.ads_helper;

import com.google.android.gms.ads.AdRequest;

public class AdsHelper {

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
