/*
 * A settings screen for flashing on other apps' notifications. It lists the stored apps in a
 * RecyclerView, and tapping a row opens DialogSetFlashOtherApp, whose onUpdate callback reloads
 * the list. A swipe runs UpdateAppList, which rescans the installed apps into the database and
 * then chains UpdateAdapterList to refill the shown list. A checkbox stores the on/off switch. Two
 * panels react to state: the listener-access button appears while no listener from this package is
 * enabled, and a block panel covers the list while ads are active and the settings are locked.
 */
package ru.almelor.and.app.flashoncall.premium;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import ru.almelor.and.app.flashoncall.ActivityTariffs;
import ru.almelor.and.app.flashoncall.AppInstall;
import ru.almelor.and.app.flashoncall.AppPreferences;
import ru.almelor.and.app.flashoncall.MainActivity;
import ru.almelor.and.app.flashoncall.R;
import ru.almelor.and.app.flashoncall.custom_adapters.RAdapterAppFlash;
import ru.almelor.and.app.flashoncall.dialogs.DialogSetFlashOtherApp;

public class SettingsOther extends Fragment {

    ArrayList<AppInstall> listApp = new ArrayList<>();
    LinearLayout llSwitchOtherApp, llBtnSetNotificationListener, llBlockOtherApp;
    TextView textViewFlashOtherServices, tvAccessibilityStateInfo;
    RecyclerView rvAllApp;
    DatabaseHelper mHelper;
    Context context;
    CheckBox chbSwitchOtherServices;
    Integer countFlash = 0;
    Integer countFlashOtherServices;
    RAdapterAppFlash radapterAppInfo;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Button btnShowRewardedVideo, btnDisableAds;
    Resources res;
    ArrayList<Integer> listNewKeywords = new ArrayList<>();
    Dialog dialog;
    AppPreferences appPref = AppPreferences.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.other_settings, container, false);
        context = getActivity().getApplicationContext();
        mHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
        // initViews has to run first, because checkNotificationListenerEnable and the list setup
        // below use the views it looks up.
        initViews(view);
        checkNotificationListenerEnable();
        // The adapter is built on this same list object, and later loads refill it in place so the
        // adapter's reference stays current.
        listApp = new ArrayList<>();
        res = getResources();
        radapterAppInfo = new RAdapterAppFlash(context, listApp);
        radapterAppInfo.setOnItemClickListener(new RAdapterAppFlash.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes listApp, which matches the adapter's rows because both hold one
                // shared list.
                final AppInstall appInstall = listApp.get(position);
                DialogSetFlashOtherApp.display(getFragmentManager(), appInstall.getPackageName(), new DialogSetFlashOtherApp.OnDialogUpdateListener() {
                    @Override
                    public void onUpdate() {
                        // Reloads the list after the dialog saves a change, so the row shows the
                        // new setting.
                        updateList();
                    }
                });
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvAllApp.setLayoutManager(layoutManager);
        rvAllApp.setAdapter(radapterAppInfo);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvAllApp.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_app));
        rvAllApp.addItemDecoration(dividerItemDecoration);
        // The stored state is applied before the listener is attached, so this first setChecked
        // does not write the value back to preferences.
        chbSwitchOtherServices.setChecked(appPref.isStateSwitchFlashOtherApp(context));
        chbSwitchOtherServices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appPref.setStateSwitchOtherApp(context, isChecked);
            }
        });
        return view;
    }

    private void initViews(View view) {
        tvAccessibilityStateInfo = view.findViewById(R.id.tvAccessibilityStateInfo);
        llBtnSetNotificationListener = view.findViewById(R.id.llBtnSetNotificationListener);
        llBlockOtherApp = view.findViewById(R.id.llBlockOtherApp);
        mSwipeRefreshLayout = view.findViewById(R.id.container);
        btnShowRewardedVideo = view.findViewById(R.id.btnShowRewardedVideo);
        btnDisableAds = view.findViewById(R.id.btnDisableAds);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rescans the installed apps into the database; the list reload follows when that
                // task finishes.
                new UpdateAppList().execute();
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#826F82"),
                Color.parseColor("#7F6C6C"),
                Color.parseColor("#7C8F7C"),
                Color.parseColor("#7F9292"));
        rvAllApp = view.findViewById(R.id.rvAllApp);
        llSwitchOtherApp = view.findViewById(R.id.llSwitchOtherAppBg);
        chbSwitchOtherServices = view.findViewById(R.id.chbSwitchOtherServices);
        llBtnSetNotificationListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Opens the system screen where the user grants this app notification listener
                    // access.
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } else {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            }
        });
        uiLockedOtherApp();
        btnShowRewardedVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showRewarded();
            }
        });
        btnDisableAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityTariffs.class));
            }
        });
    }

    private void uiLockedOtherApp() {
        // The block panel shows only when the ads state is non-zero and the settings are locked;
        // with an ads state of 0 it is hidden whatever the lock flag says.
        if (appPref.getAdsState(context) != 0 &&
                appPref.isLockedOtherAppSetings(context)) {
            llBlockOtherApp.setVisibility(View.VISIBLE);
        } else {
            llBlockOtherApp.setVisibility(View.GONE);
        }
    }

    public void updateList() {
        new UpdateAdapterList().execute();
    }

    @Override
    public void onResume() {
        // This condition is the exact negation of the block condition, so the list reloads only
        // while the block panel is hidden.
        if (appPref.getAdsState(context) == 0 ||
                !appPref.isLockedOtherAppSetings(context)) {
            updateList();
        }
        checkNotificationListenerEnable();
        uiLockedOtherApp();
        super.onResume();
    }

    private void checkNotificationListenerEnable() {
        String pkgName = context.getPackageName();
        // The secure setting lists the enabled listener components as one colon-separated string,
        // or null when none are enabled. A substring match on the package name counts any listener
        // from this app as enabled.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null && flat.contains(pkgName)) {
            llBtnSetNotificationListener.setVisibility(View.GONE);
        } else {
            llBtnSetNotificationListener.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the refresh spinner, runs the database rescan off the UI thread, then stops the
     * spinner and chains the adapter reload so it reads the updated rows.
     */
    public class UpdateAppList extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String s) {
            mSwipeRefreshLayout.setRefreshing(false);
            updateList();
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            mSwipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            mHelper.updateDBAppInPhone();
            return null;
        }
    }

    /**
     * Reads the apps in doInBackground, then refills listApp and notifies the adapter from
     * onPostExecute on the UI thread, so the list the adapter shows never changes under it.
     */
    public class UpdateAdapterList extends AsyncTask<String, String, String> {
        ArrayList<AppInstall> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // loaded stays null when doInBackground skipped the query; the old rows are then kept,
            // but the adapter is still notified.
            if (loaded != null) {
                listApp.clear();
                listApp.addAll(loaded);
            }
            radapterAppInfo.notifyDataSetChanged();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread and writes only this task's own field, leaving listApp alone
            // until onPostExecute.
            if (listApp != null && radapterAppInfo != null) {
                loaded = mHelper.getMainListAppThisSettings();
            }
            return null;
        }
    }

}
