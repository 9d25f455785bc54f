/*
 * Walks the user through a chain of screens that test which camera flash mode works on the device,
 * then reports the chosen mode to a listener. Each step method renders one WizardStep from
 * WizardStepFactory through layoutSettings, then rebinds the click listeners of the shared buttons
 * so the next click moves to the next step. Test steps save a mode in AppPreferences, start a
 * flash service, stop it after 5000 ms and ask whether the flash worked; a "yes" records that mode
 * in flashModeResult. The path runs hello, optional uninstall, standard, alternative 2, camera2
 * module on API 23+, notification flash test, battery dialog, then listener.onResult. onResume
 * re-enters the notification step after the user returns from system settings.
 */
package ru.almelor.and.app.flashoncall.master_setting;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.almelor.and.app.flashoncall.AppOtherDemo;
import ru.almelor.and.app.flashoncall.AppPreferences;
import ru.almelor.and.app.flashoncall.R;
import ru.almelor.and.app.flashoncall.StartFlashNew;
import ru.almelor.and.app.flashoncall.StartFlashNew23;
import ru.almelor.and.app.flashoncall.objects.DeviceInfo;
import ru.almelor.and.app.flashoncall.premium.EventsFactory;

public class WizardSettingFragment extends Fragment {

    /**
     * These buttons are shared by every step, and each step only replaces the listeners it needs,
     * so a button keeps the handler from an earlier step until a later step sets a new one.
     */
    Button btnMaster, btnMasterLeft, btnMasterRight;
    TextView tvMasterDescription;
    ImageView ivMasterIcon, ivIconWaiting, ivIconInfo;
    WizardStepFactory masterSettings;
    LinearLayout llOneButton, llTwoButton, llInfo, llWaitingInfo;
    TextView tvMasterTitle, tvMasterInfo, tvMasterInfoWaiting;
    Context context;
    /**
     * Mode reported to the listener; it stays MODE_ALTERNATIVE2 unless a "yes" answer sets a
     * working mode or a failed last test sets NOT_SUPPORT_FLASH.
     */
    private int flashModeResult = AppPreferences.MODE_ALTERNATIVE2;
    AppPreferences appPref = AppPreferences.getInstance();
    WizardSettingListener listener;
    /**
     * Set just before the notification listener settings screen opens, and consumed by onResume so
     * the wizard continues when the user comes back.
     */
    boolean isWaitResultAccessNotify = false;

    /**
     * Receives flashModeResult once the wizard reaches its end.
     */
    public interface WizardSettingListener{
        void onResult(int type);
    }

    /**
     * For the system, which re-creates the fragment after a rotation. WizardHelperActivity then
     * replaces it with a new one that has the listener.
     */
    public WizardSettingFragment(){
        super();
    }

    /**
     * Without a listener, toResultHelper has nowhere to send the result and the wizard simply
     * ends.
     */
    public WizardSettingFragment (WizardSettingListener listener){
        super();
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.master_setting_helper, null);
        // The application context must be set here, before the factory is built and before any
        // step runs, because the steps start and stop services and write preferences through it.
        context = getActivity().getApplicationContext();
        masterSettings = new WizardStepFactory(context);
        initViews(v);
        // The first screen is shown as soon as the view exists; every later step is reached only
        // from button handlers.
        stepHello();
        return v;
    }

    /**
     * Must run before layoutSettings, which writes into every view found here.
     */
    private void initViews(View v) {
        ivMasterIcon = v.findViewById(R.id.ivMasterIcon);
        ivIconInfo = v.findViewById(R.id.ivIconInfo);
        ivIconWaiting = v.findViewById(R.id.ivIconWaiting);
        tvMasterTitle = v.findViewById(R.id.tvMasterTitle);
        tvMasterInfo = v.findViewById(R.id.tvMasterInfo);
        tvMasterInfoWaiting = v.findViewById(R.id.tvMasterInfoWaiting);
        tvMasterDescription = v.findViewById(R.id.tvMasterDescription);
        llInfo = v.findViewById(R.id.llInfo);
        llWaitingInfo = v.findViewById(R.id.llWaitingInfo);
        llOneButton = v.findViewById(R.id.llOneButton);
        llTwoButton = v.findViewById(R.id.llTwoButton);
        btnMaster = v.findViewById(R.id.btnMaster);
        btnMasterLeft = v.findViewById(R.id.btnMasterLeft);
        btnMasterRight = v.findViewById(R.id.btnMasterRight);
        ivIconInfo.setImageResource(R.drawable.master_info);
        ivIconWaiting.setImageResource(R.drawable.master_wait);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "RobotoLight.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "RobotoMedium.ttf");
        tvMasterTitle.setTypeface(typeface);
        tvMasterDescription.setTypeface(typeface);
        tvMasterInfo.setTypeface(typeface);
        tvMasterInfoWaiting.setTypeface(typefaceMedium);
    }

    /**
     * Copies one step's icon and texts onto the views and shows or hides blocks by its flags; it
     * changes no click listeners, so callers set those right after.
     */
    private void layoutSettings(int step){
        WizardStep settings = masterSettings.getWizardStep(step);
        ivMasterIcon.setImageResource(settings.getIconMsg());
        tvMasterTitle.setText(settings.getTitle());
        tvMasterInfo.setText(settings.getInfo());
        tvMasterInfoWaiting.setText(settings.getInfoWaiting());
        tvMasterDescription.setText(settings.getDescription());
        btnMaster.setText(settings.getBtnOne());
        btnMasterLeft.setText(settings.getBtnLeft());
        btnMasterRight.setText(settings.getBtnRight());


        llInfo.setVisibility(settings.isInfo() ? View.VISIBLE : View.GONE);
        llWaitingInfo.setVisibility(settings.isInfoWaiting() ? View.VISIBLE : View.GONE);
        tvMasterTitle.setVisibility(settings.isTitle()?View.VISIBLE:View.GONE);
        tvMasterDescription.setVisibility(settings.isDescription()?View.VISIBLE:View.GONE);


        // Each visible button stands for two step flags, e.g. a step with Yes and No set shows the
        // left and right buttons and hides the centre one.
        btnMasterLeft.setVisibility((settings.isShowButtonNext() || settings.isShowButtonYes())?View.VISIBLE:View.GONE);
        btnMaster.setVisibility((settings.isShowButtonOk() || settings.isShowButtonStart())?View.VISIBLE:View.GONE);
        btnMasterRight.setVisibility((settings.isShowButtonNo())?View.VISIBLE:View.GONE);

    }

    private void stepHello(){
        layoutSettings(WizardStep.STEP_HELLO);
        // set action
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check for the old package happens only after the first click, not when the
                // fragment opens.
                stepCheckInstalOldFreeApp();
            }
        });
    }

    private void stepCheckInstalOldFreeApp(){
        // When the old package is installed, an extra screen offers to uninstall it before the
        // tests.
        if(checkFreeOldAppInstall()){

            layoutSettings(WizardStep.STEP_DELETE_FREE_APP);
            // set action
            btnMaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentDeleteOldApp = new Intent(Intent.ACTION_DELETE, Uri.parse("package:ru.almelor.dev.app.flashoncall"));
                    startActivity(intentDeleteOldApp);
                    // The wizard moves on right after launching the uninstall screen and does not
                    // wait to see whether the user confirmed.
                    stepStandardMode();
                }
            });

        } else stepStandardMode();
    }

    private void stepStandardMode(){
        layoutSettings(WizardStep.STEP_CHECK_STANDARD_MODE);
        // set action
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutSettings(WizardStep.STEP_TEST_STANDARD);
                // The mode is written to preferences before the service starts, so the test flash
                // and any later real use share the same setting.
                appPref.setFlashMode(context, AppPreferences.MODE_STANDARD);
                final Intent startNewFlash = new Intent(getActivity(), StartFlashNew.class);
                startNewFlash.putExtra("type", AppPreferences.TYPE_TEST);
                context.startService(startNewFlash);
                // The test flash runs for 5000 ms, then the service is stopped and the question
                // screen replaces the testing screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.stopService(startNewFlash);
                        stepIsWorkFlashStandard();
                    }
                }, 5000);

            }
        });
    }

    /**
     * "Yes" keeps the standard mode and goes on to the notification test; "No" tries alternative
     * mode 2.
     */
    private void stepIsWorkFlashStandard(){

        layoutSettings(WizardStep.STEP_IS_WORK_FLASH);
        // set action
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flashModeResult = AppPreferences.MODE_STANDARD;
                stepsFlashOtherApp();
            }
        });

        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepCheckAlterMode2();
            }
        });
    }

    /**
     * Same start, wait and stop pattern as the standard test, but with MODE_ALTERNATIVE2 saved
     * first.
     */
    private void stepCheckAlterMode2(){

        layoutSettings(WizardStep.STEP_CHECK_ALTER2);
        // set action
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutSettings(WizardStep.STEP_TEST_ALTER2);
                final Intent startNewFlash = new Intent(getActivity(), StartFlashNew.class);
                appPref.setFlashMode(context, AppPreferences.MODE_ALTERNATIVE2);
                startNewFlash.putExtra("type", AppPreferences.TYPE_TEST);
                context.startService(startNewFlash);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.stopService(startNewFlash);
                        stepIsWorkFlashAlter2();
                    }
                }, 5000);

            }
        });
    }

    private void stepIsWorkFlashAlter2(){

        layoutSettings(WizardStep.STEP_IS_WORK_FLASH);
        // set action
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flashModeResult = AppPreferences.MODE_ALTERNATIVE2;
                stepsFlashOtherApp();
            }
        });

        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera2 test needs API 23 or later; on older systems failing alternative 2
                // ends the wizard with NOT_SUPPORT_FLASH and skips the notification and battery
                // steps.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                    stepCamera2ModuleMode();
                } else {
                    flashModeResult = AppPreferences.NOT_SUPPORT_FLASH;
                    showResult();
                }
            }
        });
    }

    private void stepCamera2ModuleMode(){
        layoutSettings(WizardStep.STEP_CHECK_CAMERA2_MODE);
        // set action
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutSettings(WizardStep.STEP_TEST_CAMERA2_MODE);
                appPref.setFlashMode(context, AppPreferences.MODE_CAMERA2_MODULE);
                // This test uses StartFlashNew23 instead of StartFlashNew, the only test that
                // starts a different service.
                final Intent startNewFlash = new Intent(getActivity(), StartFlashNew23.class);
                startNewFlash.putExtra("type", AppPreferences.TYPE_TEST);
                context.startService(startNewFlash);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.stopService(startNewFlash);
                        stepIsWorkFlashModuleMode();
                    }
                }, 5000);
            }
        });
    }

    private void stepIsWorkFlashModuleMode(){
        layoutSettings(WizardStep.STEP_IS_WORK_FLASH);
        // set action
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flashModeResult = AppPreferences.MODE_CAMERA2_MODULE;
                stepsFlashOtherApp();
            }
        });

        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera2 is the last mode tried, so "No" here means no mode worked and the wizard
                // ends at once.
                flashModeResult = AppPreferences.NOT_SUPPORT_FLASH;
                showResult();
            }
        });
    }

    private void stepsFlashOtherApp(){
        // Below API 18 the notification test is skipped entirely and the wizard goes straight to
        // the battery step.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
            stepBatterySavedMode();
        }
        else if (isNotificationListenerEnable()) {
            layoutSettings(WizardStep.STEP_START_OTHER_FLASH_APP);
            // set action
            btnMaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutSettings(WizardStep.STEP_TEST_OTHER_FLASH_APP);
                    // The mode chosen by the earlier tests is saved first so the notification
                    // flash uses it.
                    appPref.setFlashMode(context, flashModeResult);

                    ArrayList<Integer> listKeywords = new ArrayList<>();
                    listKeywords.add(EventsFactory.EVENT_NOTIFICATION);

                    // A temporary demo entry for this app's own package, listening for the
                    // notification event, makes the test notification below trigger a flash; the
                    // values 3 and 6 are passed as they stand.
                    AppOtherDemo otherDemo = new AppOtherDemo();
                    otherDemo.setNameapp("FlashOnCall");
                    otherDemo.setPackagename(getActivity().getPackageName());
                    otherDemo.setIconUrl("R.drawable.icon");
                    otherDemo.setListKeywords(listKeywords);
                    otherDemo.setTimebetweenflicker(3);
                    otherDemo.setCountflash(6);

                    // The entry must be saved before the notification is posted, and saving null
                    // 5000 ms later removes it so normal notifications from this app stop
                    // flashing.
                    appPref.saveOtherDemoApp(context, otherDemo);
                    sendTestNotification();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appPref.saveOtherDemoApp(context, null);
                            stepIsWorkFlashOtherApp();
                        }
                    }, 5000);
                }
            });

        } else {
            layoutSettings(WizardStep.STEP_CHECK_OTHER_FLASH_APP);
            // set action
            btnMaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before leaving the app so that onResume runs this method
                    // again and finds the newly granted access.
                    isWaitResultAccessNotify = true;
                    // The Settings constant exists only from API 22; on older systems the same
                    // action is given as a literal string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    } else startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            });
            btnMasterLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stepBatterySavedMode();
                }
            });
        }
    }

    /**
     * Creates the channel before posting, because the builder refers to that channel id and on API
     * 26+ a notification needs an existing channel.
     */
    private void sendTestNotification(){
        createNotificationChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), "chanel_foc")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.notif_other_test_title))
                .setContentText(getString(R.string.notif_other_test_text))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManagerCompat manager = NotificationManagerCompat.from(getActivity());
        // The fixed id 0 means a repeated test replaces the earlier notification instead of adding
        // another.
        manager.notify(0, builder.build());
    }

    /**
     * Reads the secure setting that lists enabled notification listener components and returns
     * true when this package name appears anywhere in it; a missing setting gives false.
     */
    private boolean isNotificationListenerEnable(){
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        final String name = context.getPackageName();
        return flat != null && flat.contains(name);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "channel_foc";
            String description = "channel_foc";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id here must match the one passed to NotificationCompat.Builder in
            // sendTestNotification.
            NotificationChannel channel = new NotificationChannel("chanel_foc", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Both answers lead to the battery step, and neither changes flashModeResult, so this test
     * does not affect the reported mode.
     */
    private void stepIsWorkFlashOtherApp(){
        layoutSettings(WizardStep.STEP_IS_WORK_FLASH);
        // set action
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepBatterySavedMode();
            }
        });

        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepBatterySavedMode();
            }
        });
    }

    /**
     * When DeviceInfo knows a fix for this device, a dialog offers to open its settings; otherwise
     * the wizard ends directly.
     */
    private void stepBatterySavedMode(){
        final DeviceInfo deviceInfo = new DeviceInfo(context);
        if(deviceInfo.isKnowSolution()){
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.battery_saved_title)
                    .setMessage(deviceInfo.getToolsDescription())
                    .setPositiveButton(R.string.btn_set_backfground, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deviceInfo.openSettings(getActivity());
                            // The result is sent right after the settings screen opens, without
                            // waiting for the user to change anything there.
                            showResult();
                        }
                    })
                    .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showResult();
                        }
                    })
                    .setCancelable(false)
                    .create();
            dialog.show();
        } else {
            showResult();
        }

    }

    private void showResult(){
        toResultHelper();
    }

    private void toResultHelper(){
        // The listener is null when the system re-created the fragment through the empty
        // constructor.
        if(listener!=null) listener.onResult(flashModeResult);
    }

    private boolean checkFreeOldAppInstall() {
        boolean res;
        PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // the catch block is the "not installed" result.
            packageManager.getPackageInfo("ru.almelor.dev.app.flashoncall", PackageManager.GET_ACTIVITIES);
            res = true;
        } catch (PackageManager.NameNotFoundException e) {
            res = false;
        }
        return res;
    }

    @Override
    public void onResume() {
        // The flag is cleared before re-entering the step so later resumes, e.g. after screen
        // rotation or app switching, do not repeat it.
        if(isWaitResultAccessNotify){
            isWaitResultAccessNotify = false;
            stepsFlashOtherApp();
        }
        super.onResume();
    }
}
