/*
 * Empty callbacks let a subclass override only the ad events it needs, as WizardHelperActivity
 * does with onAdClosed and onAdFailedToLoad.
 */
package ru.almelor.and.app.flashoncall.ads_helper;

public class AdsListener {
        public void onAdImpression() { }
        public void onAdClosed() { }
        public void onAdFailedToLoad(int errorCode) { }
        public void onAdLeftApplication() { }
        public void onAdOpened() { }
        public void onAdLoaded() { }
        public void onAdClicked() { }
}
