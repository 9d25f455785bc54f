/*
 * Runs the main settings screen: a ViewPager with tabs over three settings fragments, a master
 * on/off switch, light sensor readings passed to the pages, and banner, interstitial and rewarded
 * ads from either the Google or the Huawei ad library. onCreate must run initViews first, because
 * it sets the context field that every later preference check uses. The pages are then restored or
 * created before the adapter is built, because the adapter hands out these fields rather than
 * making its own. Finishing a rewarded video unlocks the other-app settings through appPref.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.huawei.hms.ads.reward.RewardAdLoadListener;

import java.util.ArrayList;
import java.util.List;

import ru.almelor.and.app.flashoncall.ads_helper.ADS;
import ru.almelor.and.app.flashoncall.ads_helper.AdBanner;
import ru.almelor.and.app.flashoncall.ads_helper.AdInterstitial;
import ru.almelor.and.app.flashoncall.ads_helper.AdRewarded;
import ru.almelor.and.app.flashoncall.ads_helper.AdsHelper;
import ru.almelor.and.app.flashoncall.ads_helper.AdsListener;
import ru.almelor.and.app.flashoncall.ads_helper.AdsPlacement;
import ru.almelor.and.app.flashoncall.objects.LightSensorListener;
import ru.almelor.and.app.flashoncall.objects.MarketFragmentActivity;
import ru.almelor.and.app.flashoncall.premium.SettingsOther;

public class MainActivity extends MarketFragmentActivity {
    AdView mAdView;
    BannerView hwBannerView;
    AdBanner adBanner;
    AdInterstitial adInterstitial;
    AdRewarded adRewarded;
    /**
     * Counts failed Huawei rewarded loads since the last success; the load listener retries only
     * while it is below 3.
     */
    int attemptRewardLoad = 0;
    /**
     * Reset to 0 on any successful load. It caps the interstitial retries below 2 and the Google
     * rewarded retries below 3.
     */
    int attemptInterLoad = 0;
    RewardedAd rewardGoogle;
    SensorManager sensorManager;
    SensorEventListener sensorEventListener;
    Sensor light;
    /**
     * Receives every light reading in sendSensorUpdate; initPages fills it with the general and
     * call/SMS pages only.
     */
    List<LightSensorListener> list = new ArrayList<LightSensorListener>();
    SettingsCallSms settingsCallSms;
    SettingsMain settingsMain;
    SettingsOther settingsOther;

    private ViewPager mPager;
    private MyAdapter mAdapter;

    SwitchMaterial tbAllAlert;
    TabLayout tabLayoutMain;

    /**
     * Application context set in initViews; it stays null until then.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Must come first: it sets context, which the appPref checks below read.
        initViews();

        if (appPref.hasLightSensor(context))
            setCurrentLightSensor();

        // The pages must exist before the adapter is created, because getItem returns these
        // fields.
        initPages();

        if (appPref.getAdsState(context) != 0)
            setAds();

        mAdapter = new MyAdapter(getSupportFragmentManager(), context);

        mPager.setAdapter(mAdapter);

        // Opens on the middle page (general settings) instead of the first tab.
        mPager.setCurrentItem(1);
        tabLayoutMain.setupWithViewPager(mPager);

    }

    private void initPages() {
        // Positions 0, 1 and 2 must match the cases in MyAdapter.getItem so that each field points
        // to the fragment shown at that tab.
        settingsCallSms = (SettingsCallSms) restoredPage(0, new SettingsCallSms());
        settingsMain = (SettingsMain) restoredPage(1, new SettingsMain());
        settingsOther = (SettingsOther) restoredPage(2, new SettingsOther());

        // SettingsOther is not added, so it gets no light readings.
        list.add(settingsMain);
        list.add(settingsCallSms);
    }

    /**
     * After a recreation the fragment manager has already restored the pages under the pager's
     * tags, and the adapter shows those, so the fields must point to them and not to new ones.
     */
    private Fragment restoredPage(int position, Fragment fresh) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its pages
        // when getItemId is not overridden.
        Fragment restored = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return restored != null ? restored : fresh;
    }

    private void sendSensorUpdate(float sValue) {
        // Listeners are called in list order, general page first, on the sensor callback thread.
        for (LightSensorListener ls : list)
            ls.onChangeCurrentLightSensor(sValue);
    }

    private void setCurrentLightSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // For TYPE_LIGHT the first value is the ambient light level in lux.
                float value = event.values[0];
                sendSensorUpdate(value);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        // The fastest rate gives the pages live readings; the listener is removed in onDestroy.
        sensorManager.registerListener(sensorEventListener, light,
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * Starting from 0, three failures in a row cause three retries; the fourth failure stops
     * retrying until a later load succeeds and resets the count.
     */
    RewardAdLoadListener listenerHuawei = new RewardAdLoadListener() {

        @Override
        public void onRewardedLoaded() {
            attemptRewardLoad = 0;
        }

        @Override
        public void onRewardAdFailedToLoad(int i) {
            if (attemptRewardLoad < 3) {
                attemptRewardLoad++;
                loadRewardedHuaweiVideoAd();
            }
        }
    };
    RewardAdListener listenerHuaweiRewarded = new RewardAdListener() {
        @Override
        public void onRewardAdOpened() {

        }

        @Override
        public void onRewardAdFailedToLoad(int i) {
        }

        @Override
        public void onRewardAdLeftApp() {

        }

        @Override
        public void onRewardAdClosed() {
            // Loads the next video as soon as one closes so that showRewarded has one ready, as
            // long as settings are still locked.
            loadRewardedHuaweiVideoAd();
        }

        @Override
        public void onRewarded(Reward reward) {
            // Called when the user finishes the video; this is what unlocks the other-app
            // settings.
            appPref.setUnlockOtherAppSettings(context);
        }

        @Override
        public void onRewardAdLoaded() {

        }

        @Override
        public void onRewardAdStarted() {

        }

        @Override
        public void onRewardAdCompleted() {

        }
    };

    /**
     * Keeps the loaded ad in rewardGoogle, which showRewarded reads. On failure it clears the
     * field and requests again while attemptInterLoad is below 3.
     */
    private void loadGoogleRewardedAd() {
        AdRequest adRequest = AdsHelper.getAdRequest();

        RewardedAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardGoogle = null;
                        if (attemptInterLoad < 3) {
                            attemptInterLoad++;
                            loadGoogleRewardedAd();
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        rewardGoogle = rewardedAd;
                        attemptInterLoad = 0;
                    }

                });
    }

    private void setAds() {
        // The ad libraries are set up before any banner, interstitial or rewarded object is
        // created.
        ADS.initAds(context);

        adBanner = new AdBanner(this, mAdView, hwBannerView);
        adBanner.load();


        adInterstitial = new AdInterstitial(this, AdsPlacement.BACK_FROM_SET);
        // On failure it loads again while the counter is below 2, then counts the attempt; a
        // successful load resets the counter.
        adInterstitial.setAdListener(new AdsListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (attemptInterLoad < 2) {
                    adInterstitial.load();
                    attemptInterLoad++;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                attemptInterLoad = 0;
            }
        });
        adInterstitial.load();

        // Only one rewarded network is loaded, chosen by the market build. adRewarded stays null
        // in the Google build, which is why showRewarded checks it.
        if (appPref.isGoogleApp()) {
            loadGoogleRewardedAd();
        } else if (appPref.isHuaweiApp()) {
            adRewarded = new AdRewarded(this, AdsPlacement.OTHER_APP_NEW, listenerHuawei,
                    listenerHuaweiRewarded);
            loadRewardedHuaweiVideoAd();
        }
    }

    public void loadRewardedHuaweiVideoAd() {
        // Loads only while the other-app settings are still locked, so the close listener stops
        // reloading once the reward has been earned.
        if (appPref.isLockedOtherAppSetings(context))
            adRewarded.load();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when ads are enabled and the preference allows it this
        // time; back navigation goes on either way.
        if (isAdsEnable() && appPref.isAdsNotShowSometime(context))
            displayInterstitial();
        super.onBackPressed();
    }

    private void displayInterstitial() {
        if (adInterstitial != null && adInterstitial.isLoaded())
            adInterstitial.showInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sensorManager is set only when the device has a light sensor, so without one there is
        // nothing to unregister.
        if (sensorManager != null)
            sensorManager.unregisterListener(sensorEventListener, light);
    }

    /**
     * Tries the Huawei ad if it is loaded, then the Google ad if one is held; otherwise it shows a
     * dialog saying all videos have ended.
     */
    public void showRewarded() {
        if (appPref.isHuaweiApp() && adRewarded != null
                && adRewarded.isLoaded())
            adRewarded.show();
        else if (appPref.isGoogleApp() && rewardGoogle != null) {
            rewardGoogle.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    loadGoogleRewardedAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad is shown, so the same ad cannot be shown twice; a
                    // new one is requested on dismissal.
                    rewardGoogle = null;
                }
            });

            rewardGoogle.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    appPref.setUnlockOtherAppSettings(context);
                }
            });
        } else {
            AlertDialog.Builder builderObj = new AlertDialog.Builder(this);
            builderObj.setMessage(getResources().getString(R.string.all_video_ended)).setPositiveButton(
                    getResources().getString(
                            R.string.ok_caps),
                    null);
            builderObj.create().show();
        }
    }

    private void initViews() {
        // The application context outlives this activity, so the adapter and the anonymous
        // listeners can keep it.
        context = getApplicationContext();
        Typeface customTitle = Typeface.createFromAsset(getAssets(), "RobotoMedium.ttf");
        mAdView = findViewById(R.id.adView);
        hwBannerView = findViewById(R.id.hw_banner_view);
        TextView tvAllAlertTitle = findViewById(R.id.tvAllAlertTitle);
        tvAllAlertTitle.setTypeface(customTitle);

        mPager = findViewById(R.id.pager);
        tbAllAlert = findViewById(R.id.tbAllAlert);
        tabLayoutMain = findViewById(R.id.tabLayoutMain);

        // The stored value is applied before the listener is attached, so this first setChecked
        // does not write back or call updateStatus.
        tbAllAlert.setChecked(appPref.isFlashMainSwitched(context));
        tbAllAlert
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton v,
                                                 boolean isChecked) {
                        appPref.setFlashMainSwitched(context, isChecked);
                        // The general page reads the master switch too, so its status view is
                        // refreshed here.
                        settingsMain.updateStatus();
                    }
                });

        tabLayoutMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the switch in line with a value changed elsewhere. If the value differs, the
        // listener fires, stores the same value again and refreshes the general page.
        tbAllAlert.setChecked(appPref.isFlashMainSwitched(context));
    }

    /**
     * Returns the activity's page fields instead of creating fragments, which is why they must be
     * set before the adapter exists.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        Context context;
        String title;
        Resources res;

        MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem and the positions passed to restoredPage.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return settingsCallSms;
                case 1:
                    return settingsMain;
                case 2:
                    return settingsOther;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from resources on each call, so they follow the current language.
            res = context.getResources();
            switch (position) {
                case 0:
                    title = res.getString(R.string.nav_menu_call_sms);
                    break;
                case 1:
                    title = res.getString(R.string.nav_menu_general);
                    break;
                case 2:
                    title = res.getString(R.string.nav_menu_apps);
                    break;
            }
            return title;
        }
    }
}
