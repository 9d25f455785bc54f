/*
 * Shows a settings screen for choosing one installed launcher app, stored as an AppOtherDemo in
 * AppPreferences, and summarises its keywords and flash count. onCreateView binds the views, then
 * shows either the locked or the unlocked panel. When ads are on, it also loads a native
 * app-install ad into a frame. onResume repeats the lock check, updates the notification-listener
 * prompt and rebuilds the summary. The select button starts TaskLoadApp, which collects launcher
 * apps off the main thread and lists them in a dialog; the pick is saved and SettingsOtherDetail
 * is opened.
 */
package ru.almelor.and.app.flashoncall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.almelor.and.app.flashoncall.ads_helper.AdsHelper;
import ru.almelor.and.app.flashoncall.premium.EventsFactory;

/**
 * Fragment whose views are all bound in initViews, so every handler and refresh method assumes
 * onCreateView has already run.
 */
public class SettingsOtherDemo extends Fragment {
    AppPreferences appPref = AppPreferences.getInstance();
    Typeface tfRobotoMedium;
    TextView tvOtherDemoInfo, tvAppName, tvAppStatus, tvCountFlash, tvNotifStateInfo;
    LinearLayout llOtherDemoLock, llOtherDemoUnlock, llOtherAppItem, llBtnToNotification;
    FrameLayout llAdsNativeNew;
    Button btnOtherDemoUnlock, btnOtherDemoSelectApp;
    ImageView ivAppIcon, ivCountFlash;
    /**
     * Application context, set in onCreateView before initViews; background work and ad callbacks
     * use it because it outlives the fragment's activity.
     */
    Context context;
    CheckBox chbSwitchOtherServices;
    PermissionsApp permission;
    /**
     * Request code for the location request; since ActivityCompat.requestPermissions is called on
     * the activity, the answer arrives at the activity's callback, not this fragment's.
     */
    private static final int LOCATE_PERMISSIONS_REQUEST = 100;
    EventsFactory eventsFactory;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_other_app, container, false);
        // Must come before initViews, which passes this context to EventsFactory.getInstance and
        // PermissionsApp.
        context = getActivity().getApplicationContext();
        initViews(view);
        // Must follow initViews, because it changes the visibility of llBtnToNotification.
        checkNotificationEnabled();

        // A market value of 1 unlocks the panel whatever the stored flag says; onResume repeats
        // the same test.
        if (appPref.isOtherAppUnlock(context) || AppPreferences.APP_MARKET == 1) {
            llOtherDemoUnlock.setVisibility(View.VISIBLE);
            llOtherDemoLock.setVisibility(View.GONE);
            // onResume calls this again, so the summary is rebuilt each time the screen comes
            // back.
            createUnlockView();
        } else {
            llOtherDemoLock.setVisibility(View.VISIBLE);
            llOtherDemoUnlock.setVisibility(View.GONE);
        }

        // Ads load only when the stored ad state is non-zero and the market value is not 1, so the
        // value that unlocks the panel also hides the ad frame.
        if (appPref.getAdsState(context) != 0 && AppPreferences.APP_MARKET != 1) {
            initNativeAd();
        } else {
            llAdsNativeNew.setVisibility(View.GONE);
        }

        return view;
    }

    private void initNativeAd() {
        // Only the app-install native format is requested from this builder.
        AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
        builder.forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with no parent because it is added to llAdsNativeNew
                        // afterwards; removeAllViews first leaves only the latest ad in the frame.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install, null);
                        showAd(ad, adView);
                        llAdsNativeNew.removeAllViews();
                        llAdsNativeNew.addView(adView);
                    }
                });
        // The failure callback does nothing, so on a failed load the frame keeps whatever it
        // already held.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        })
                .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(AdsHelper.getAdRequest());
    }

    /**
     * Registers each asset view on the ad view, then fills it from the ad. setNativeAd is called
     * last, once every asset view is registered.
     */
    private void showAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        VideoController vc = ad.getVideoController();
        adView.setHeadlineView(adView.findViewById(R.id.accessibility_custom_action_9));
        adView.setBodyView(adView.findViewById(R.id.accessibility_custom_action_7));
        adView.setCallToActionView(adView.findViewById(R.id.accessibility_custom_action_8));
        adView.setIconView(adView.findViewById(R.id.accessibility_custom_action_6));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getHeadlineView()).setTypeface(tfRobotoMedium);
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((Button) adView.getCallToActionView()).setTypeface(tfRobotoMedium);

        NativeAd.Image icon = ad.getIcon();
        ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());

        MediaView mediaView = adView.findViewById(R.id.action_bar);
        ImageView mainImageView = adView.findViewById(R.id.action);

        // Apps can check the VideoController's hasVideoContent property to determine if
        // the NativeAppInstallAd has a video asset.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = ad.getImages();
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(ad);
    }

    private void createUnlockView() {
        // A null record or an empty package name counts as no app chosen: the button asks for a
        // selection and the summary row's visibility is left as it was.
        if ((appPref.getOtherDemoApp(context) == null) || (appPref.getOtherDemoApp(context).getPackagename().equals(""))) {
            btnOtherDemoSelectApp.setText(getResources().getString(R.string.str_select_app));
        } else {
            AppOtherDemo otherDemoApp = appPref.getOtherDemoApp(context);
            llOtherAppItem.setVisibility(View.VISIBLE);
            // getIconByPackage returns null when the package can't be found, for example after
            // uninstall, so the hidden icon is shown instead.
            Drawable appIcon = getIconByPackage(otherDemoApp.getPackagename());
            if (appIcon != null) {
                ivAppIcon.setImageDrawable(appIcon);
            } else {
                ivAppIcon.setImageResource(R.drawable.ic_hidden_amber_300_24dp);
            }
            tvAppName.setText(otherDemoApp.getNameapp());


            // Joins the keyword names with ", " and ends with ".", so keywords named A and B give
            // "A, B.". An empty keyword list leaves the builder empty.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < otherDemoApp.getListKeywords().size(); i++) {
                if (i == otherDemoApp.getListKeywords().size() - 1) {
                    sb.append(eventsFactory.getKeyword(otherDemoApp.getListKeywords().get(i)).getName() + ".");
                } else {
                    sb.append(eventsFactory.getKeyword(otherDemoApp.getListKeywords().get(i)).getName() + ", ");
                }
            }
            // Length under 2 only happens for an empty list; a single one-letter name "X" gives
            // "X.", length 2, which is shown.
            if (sb.length() < 2) {
                tvAppStatus.setText(context.getResources().getString(R.string.str_no_events));
            } else {
                tvAppStatus.setText(context.getResources().getString(R.string.str_when_select) + " " + sb);
            }


            // Adding "" turns the count into a String; setText with a bare int would treat it as a
            // resource id.
            tvCountFlash.setText(otherDemoApp.getCountflash() + "");
            ivCountFlash.setImageResource(R.drawable.hiad_banner_skip_whythisad);
            btnOtherDemoSelectApp.setText(getResources().getString(R.string.str_change));
        }

        btnOtherDemoSelectApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when the change counter is exactly 2, and the market value is not 1, does
                // the button offer the rewarded video instead of the app list. Every other count
                // loads the list.
                if ((appPref.getOtherAppChangeCounter(context) == 2) && (AppPreferences.APP_MARKET != 1)) {
                    AlertDialog.Builder changeApp = new AlertDialog.Builder(getActivity())
                            .setMessage(getResources().getString(R.string.str_change_app_msg_info))
                            .setPositiveButton(getResources().getString(R.string.str_remove_ads), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((MainActivity) getActivity()).showRewarded();
                                }
                            });
                    changeApp.create().show();
                } else {
                    // A fresh AsyncTask is created on each click, since one instance can execute
                    // only once.
                    new TaskLoadApp().execute();
                }
            }
        });
    }

    private void initViews(View view) {
        // This typeface is also applied to the ad's headline and button, so initViews has to run
        // before initNativeAd.
        tfRobotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "RobotoMedium.ttf");
        tvOtherDemoInfo = view.findViewById(R.id.tvIsFlashIncomingSMSInfo);
        tvAppName = view.findViewById(R.id.tag_unhandled_key_event_manager);
        tvAppStatus = view.findViewById(R.id.tbAllAlert);
        tvCountFlash = view.findViewById(R.id.top);
        llOtherDemoLock = view.findViewById(R.id.llApp);
        llOtherDemoUnlock = view.findViewById(R.id.llBlockOtherApp);
        llOtherAppItem = view.findViewById(R.id.llAdsNativeNew);
        llAdsNativeNew = view.findViewById(R.id.ivFlashFacing);
        btnOtherDemoUnlock = view.findViewById(R.id.appinstall_call_to_action);
        btnOtherDemoSelectApp = view.findViewById(R.id.appinstall_body);
        ivAppIcon = view.findViewById(R.id.hiad_view_adchoice);
        ivCountFlash = view.findViewById(R.id.hiad_whythisad_vertical_ll_wrapper);
        chbSwitchOtherServices = view.findViewById(R.id.btnSetCAM);
        tvNotifStateInfo = view.findViewById(R.id.tvIsFlashIncomingCallInfo);
        llBtnToNotification = view.findViewById(R.id.ivItemIcon);

        // createUnlockView uses this factory to turn stored keyword ids into display names.
        eventsFactory = EventsFactory.getInstance(context);

        btnOtherDemoUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the location permission is missing it is requested, but the unlock dialog
                // below is shown straight away without waiting for the answer.
                if (!checkPermissionsLocate()) {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            LOCATE_PERMISSIONS_REQUEST);
                }
                AlertDialog.Builder unlockInfo = new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.str_unlock_features))
                        .setMessage(getResources().getString(R.string.str_unlock_app_msg_info))
                        .setPositiveButton(getResources().getString(R.string.str_remove_ads), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MainActivity) getActivity()).showRewarded();
                            }
                        });
                unlockInfo.create().show();
            }
        });

        tvOtherDemoInfo.setTypeface(tfRobotoMedium);
        llOtherAppItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsOtherDetail.class));
            }
        });

        // The saved state is applied before the listener is attached, so setting the initial value
        // does not write back to preferences.
        chbSwitchOtherServices.setChecked(appPref.isStateSwitchFlashOtherApp(context));
        chbSwitchOtherServices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                appPref.setStateSwitchOtherApp(context, isChecked);
            }
        });

        tvNotifStateInfo.setTypeface(tfRobotoMedium);
        llBtnToNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches open the system notification-listener settings by action string;
                // checkNotificationEnabled hides this row on resume once access is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } else {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            }
        });

    }

    /**
     * Above API 22 the answer comes from PermissionsApp; at API 22 and below the permission counts
     * as granted.
     */
    private boolean checkPermissionsLocate() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            permission = new PermissionsApp(context);
            if (permission.isEnabledLocationPermission()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the lock check from onCreateView, so a change to the stored unlock flag made
        // while the screen was hidden shows on return.
        if (appPref.isOtherAppUnlock(context) || AppPreferences.APP_MARKET == 1) {
            llOtherDemoUnlock.setVisibility(View.VISIBLE);
            llOtherDemoLock.setVisibility(View.GONE);

        } else {
            llOtherDemoLock.setVisibility(View.VISIBLE);
            llOtherDemoUnlock.setVisibility(View.GONE);
        }
        checkNotificationEnabled();
        createUnlockView();
    }

    private Drawable getIconByPackage(String packageName) {
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            icon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    public void checkNotificationEnabled() {
        // The secure setting lists the enabled listener components; a substring match on this
        // app's package name decides whether the prompt row is hidden. A null setting counts as
        // not enabled.
        String enabledList = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();
        if (enabledList != null && enabledList.contains(packageName)) {
            llBtnToNotification.setVisibility(View.GONE);
        } else {
            llBtnToNotification.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the installed launcher apps in doInBackground, then shows them in a picker dialog in
     * onPostExecute. listAppInstall is the field that carries the sorted list between the two.
     */
    public class TaskLoadApp extends AsyncTask<String, String, String> {
        ProgressDialog pdLoad;
        ArrayList<AppInstall> listAppInstall;
        @Override
        protected void onPreExecute() {
            // Created and shown on the UI thread before the background query starts; onPostExecute
            // dismisses it.
            pdLoad = new ProgressDialog(getActivity());
            pdLoad.show();
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            listAppInstall = new ArrayList<>();
            // The application context: the fragment may be detached by now.
            PackageManager pm = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Launcher activities, not packages, are listed, so an app with several launcher
            // activities gets one entry for each.
            List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
            for (int i = 0; i < list.size(); i++) {

                String packageName = list.get(i).activityInfo.applicationInfo.packageName;
                String AppName = (list.get(i).activityInfo.applicationInfo.loadLabel(pm)).toString();
                // Stores the activity's own icon resource id as a string; it is 0 when the
                // activity sets no icon of its own.
                int AppIconRes = list.get(i).activityInfo.icon;
                listAppInstall.add(new AppInstall(AppName, packageName, "" + AppIconRes));
            }
            // Sorted by label, ignoring case, so "apple" comes before "Banana".
            Collections.sort(listAppInstall, new Comparator<AppInstall>() {
                @Override
                public int compare(AppInstall lhs, AppInstall rhs) {
                    return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
                }
            });

            // The return value is not used; the result reaches onPostExecute through
            // listAppInstall.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The screen left while loading: its window and the progress dialog are gone with it.
            if (!isAdded()) return;
            if (pdLoad.isShowing()) pdLoad.dismiss();
            // The dialog's item index matches the position in listAppInstall, which the click
            // handler relies on.
            AdapterAppInstall adapter = new AdapterAppInstall(context, R.layout.ads_other_app_item, listAppInstall);
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Each pick raises the change counter that the select button checks
                            // against 2.
                            appPref.upOtherAppChangeCounter(context);
                            if (AppPreferences.APP_MARKET != 1) {
                                ((MainActivity) getActivity()).loadRewardedVideoAd();
                            }
                            // Built fresh, so only the name, package and icon string are set here
                            // before it replaces the stored record.
                            AppOtherDemo bufOtherApp = new AppOtherDemo();
                            bufOtherApp.setNameapp(listAppInstall.get(item).getAppName());
                            bufOtherApp.setPackagename(listAppInstall.get(item).getPackageName());
                            bufOtherApp.setIconUrl(listAppInstall.get(item).getUrlIcon());
                            appPref.saveOtherDemoApp(context, bufOtherApp);
                            // After saving, the detail screen opens so the new app can be
                            // configured right away.
                            startActivity(new Intent(getActivity(), SettingsOtherDetail.class));
                        }
                    });
            adb.create().show();
            super.onPostExecute(s);
        }
    }
}
