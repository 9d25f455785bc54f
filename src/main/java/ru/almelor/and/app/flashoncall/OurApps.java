/*
 * Shows a list of other apps, with native ads placed between the entries in some builds. onCreate
 * fills mRecyclerViewItems and puts a loading fragment up. It then either requests native ads one
 * after another, inserts them into the list and replaces the loader with FragmentOurApps, or
 * replaces the loader straight away. getRecyclerViewItems returns the same list instance that gets
 * filled here. isLoading blocks the back button from the start of an ad load until the menu
 * replaces the loading screen.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.almelor.and.app.flashoncall.objects.ItemApp;

public class OurApps extends AppCompatActivity {
    AppPreferences appPref = AppPreferences.getInstance();

    // adv
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    private List<NativeAd> mNativeAds = new ArrayList<>();
    /**
     * The number of ads requested, one after another, before the menu is shown.
     */
    public static final int NUMBER_OF_ADS = 1;
    private Context context;
    private boolean isLoading = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.our_apps);
        context = getApplicationContext();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        initViews();
        // The Google ads library is not set up in the Huawei build.
        if (AppPreferences.APP_MARKET != AppPreferences.HUAWEI_APP)
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

        // Items must be in place before ads are inserted, because insertion uses indexes into
        // this list. The list is not saved, so a recreation fills it anew too.
        addMenuItems();

        if (savedInstanceState == null) {
            LoadingScreenFragment loadingScreenFragment = new LoadingScreenFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, loadingScreenFragment);
            fragmentTransaction.commit();

            // Ads are requested only when the ads state is not 0 and APP_MARKET is not 1;
            // otherwise the menu opens at once, and the activity closes if that fails.
            if (appPref.getAdsState(context) != 0
                    && AppPreferences.APP_MARKET != 1)
                loadNativeAd();
            else
                try {
                    loadMenu();
                } catch (Exception e) {
                    finish();
                }
        } else {
            // A load cut short by the recreation left the loading screen up: load again.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoadingScreenFragment)
                loadNativeAd();
        }
    }

    private void loadNativeAd() {
        // Set before the first request and cleared only by loadMenu.
        isLoading = true;
        loadNativeAd(0);
    }

    public List<Object> getRecyclerViewItems() {
        return mRecyclerViewItems;
    }

    private void loadMenu() throws Exception {
        FragmentOurApps fullFragment = new FragmentOurApps();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fullFragment);
        fragmentTransaction.addToBackStack(null);
        // The ads may finish after the state was saved (app in the background); a plain commit
        // would throw then and leave the loading screen up.
        fragmentTransaction.commitAllowingStateLoss();
        isLoading=false;
    }

    private void loadNativeAd(final int adLoadCount) {
        // Every request ends in a call with the count plus one, whether it loads or fails. With
        // NUMBER_OF_ADS at 1, a call with 0 requests one ad, and its callback calls with 1, which
        // inserts the ads and shows the menu.
        if (adLoadCount >= NUMBER_OF_ADS) {
            insertAdsInMenuItems();
            try {
                loadMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdLoader adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNativeAds.add(nativeAd);
                        loadNativeAd(adLoadCount + 1);
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loadNativeAd(adLoadCount + 1);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0)
            return;
        // Ads go in at indexes 2, 4, 6 and so on. For example, [A, B, C] with one ad becomes [A,
        // B, ad, C].
        int offset = 2;
        int index = offset;
        for (NativeAd ad : mNativeAds) {
            mRecyclerViewItems.add(index, ad);
            index = index + 2;
        }
    }

    private void addMenuItems() {
        List<ItemApp> listItems = new ArrayList<>();
        String lang = Locale.getDefault().getLanguage();

        listItems.add(new ItemApp(context, ItemApp.TEXT_CONVERTER));
        listItems.add(new ItemApp(context, ItemApp.LIVECAM_WALLPAPER));
        // The third entry is listed only in the Google build.
        if (appPref.isGoogleApp())
            listItems.add(new ItemApp(context, ItemApp.ONE_PIC_MANY_WORD));
        for (int i = 0; i < listItems.size(); i++) {
            mRecyclerViewItems.add(listItems.get(i));
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back does nothing during loading and afterwards closes the
        // activity directly, without popping the back stack entry that loadMenu added.
        if (!isLoading)
            finish();
    }

    private void initViews() {

    }
}
