/*
 * Guides the user through trying each flash technique in turn until one is confirmed to work. Each
 * check step stores the mode under test in preferences, starts a test flash service, stops it
 * after 5 seconds and then asks whether the flash lit. "Yes" records that mode and shows a result
 * dialog. "No" moves on: standard mode, then alternative mode 2, then the camera2 module (API 23
 * and up only), then "not supported". The same three buttons are reused at every step, and each
 * step replaces their click listeners, so only the current step's handlers run.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ru.almelor.and.app.flashoncall.master_setting.WizardStep;
import ru.almelor.and.app.flashoncall.master_setting.WizardStepFactory;

public class RedefineFlashModuleActivity extends Activity {
    /**
     * Application context, used to start and stop the test services and to write preferences, so
     * those calls do not depend on this activity instance.
     */
    Context context;


    ImageView ivMasterIcon, ivIconInfo, ivIconWaiting;
    TextView tvMasterTitle, tvMasterInfo, tvMasterInfoWaiting, tvMasterDescription;

    LinearLayout llInfo, llWaitingInfo, llOneButton, llTwoButton;

    Button btnMaster, btnMasterLeft, btnMasterRight;

    WizardStepFactory masterSettings;

    /**
     * Only read by showResult, and every path that reaches showResult assigns it first, so this
     * initial value is never what the dialog shows.
     */
    private int flashModeResult = AppPreferences.MODE_ALTERNATIVE2;

    AppPreferences appPref = AppPreferences.getInstance();

    PermissionsApp permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_setting_helper);
        // Must be set before the factory and the permission helper below are built, because both
        // receive it.
        context = getApplicationContext();

        masterSettings = new WizardStepFactory(context);

        permission = new PermissionsApp(context);

        // Views have to be bound before the first layoutSettings call, which dereferences every
        // view field.
        initViews();
        // Entry point of the wizard chain; each later step is reached only from a button handler
        // of the one before.
        stepStandardMode();
    }

    private void stepStandardMode(){
        layoutSettings(WizardStep.STEP_CHECK_STANDARD_MODE);
        // Replaces whatever listener an earlier step left on this button.
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start standard mode
                layoutSettings(WizardStep.STEP_TEST_STANDARD);

                // Stored before the service starts, so the stored mode is always the one under
                // test; if the user confirms, no further write is made and this value stays.
                appPref.setFlashMode(context, AppPreferences.MODE_STANDARD);

                final Intent startFlash = new Intent(RedefineFlashModuleActivity.this, StartFlashNew.class);
                startFlash.putExtra("type", AppPreferences.TYPE_TEST); // event type: test flash
                context.startService(startFlash);
                // A Handler created on the UI thread posts back to it, so the step change after
                // 5000 ms runs where views may be touched.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The intent object built above is kept, so the same service class is
                        // stopped.
                        context.stopService(startFlash);
                        stepIsWorkFlashStandard();
                    }
                }, 5000);
            }
        });
    }

    private void stepIsWorkFlashStandard(){
        layoutSettings(WizardStep.STEP_IS_WORK_FLASH);
        // Left button means the flash worked and right means it did not, in all three question
        // steps.
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set standard mode
                flashModeResult = AppPreferences.MODE_STANDARD;
                showResult();
            }
        });
        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepCheckAlterMode2();
            }
        });
    }

    private void stepCheckAlterMode2(){
        layoutSettings(WizardStep.STEP_CHECK_ALTER2);
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start mode2
                layoutSettings(WizardStep.STEP_TEST_ALTER2);

                final Intent startFlash = new Intent(RedefineFlashModuleActivity.this, StartFlashNew.class);

                // Same order as the standard test: the mode is stored before the service is
                // started.
                appPref.setFlashMode(context, AppPreferences.MODE_ALTERNATIVE2);

                startFlash.putExtra("type", AppPreferences.TYPE_TEST);
                context.startService(startFlash);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        context.stopService(startFlash);
                        stepIsWorkFlashAlter2();
                    }
                }, 5000);
            }
        });
    }

    private void stepIsWorkFlashAlter2(){
        layoutSettings(WizardStep.STEP_IS_WORK_FLASH);
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set mode2
                flashModeResult = AppPreferences.MODE_ALTERNATIVE2;
                showResult();
            }
        });
        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices below API 23 skip the camera2 test and end with NOT_SUPPORT_FLASH.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) stepCamera2ModuleMode();
                else {
                    flashModeResult = AppPreferences.NOT_SUPPORT_FLASH;
                    showResult();
                }
            }
        });
    }

    /**
     * Reached only on API 23 and above, by the check in stepIsWorkFlashAlter2.
     */
    private void stepCamera2ModuleMode(){
        layoutSettings(WizardStep.STEP_CHECK_CAMERA2_MODE);
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start camera2 mode
                layoutSettings(WizardStep.STEP_TEST_CAMERA2_MODE);

                appPref.setFlashMode(context, AppPreferences.MODE_CAMERA2_MODULE);
                // This test uses StartFlashNew23, not StartFlashNew like the two earlier tests.
                final Intent startFlash = new Intent(RedefineFlashModuleActivity.this, StartFlashNew23.class);
                startFlash.putExtra("type", AppPreferences.TYPE_TEST);
                context.startService(startFlash);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        context.stopService(startFlash);
                        stepIsWorkFlashModuleMode();
                    }
                }, 5000);
            }
        });
    }

    /**
     * Last question step: a "no" here ends the wizard with NOT_SUPPORT_FLASH and no further test.
     */
    private void stepIsWorkFlashModuleMode(){
        layoutSettings(WizardStep.STEP_IS_WORK_FLASH);
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set camera2 mode
                flashModeResult = AppPreferences.MODE_CAMERA2_MODULE;
                showResult();
            }
        });
        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no mode works: not supported
                flashModeResult = AppPreferences.NOT_SUPPORT_FLASH;
                showResult();
            }
        });
    }

    /**
     * Fetches the step's description from the factory and copies its texts, icon and visibility
     * flags onto the shared views. All three button captions are set even when a button ends up
     * hidden.
     */
    private void layoutSettings(int type){
        WizardStep step = masterSettings.getWizardStep(type);

        ivMasterIcon.setImageResource(step.getIconMsg());
        tvMasterTitle.setText(step.getTitle());
        tvMasterInfo.setText(step.getInfo());
        tvMasterInfoWaiting.setText(step.getInfoWaiting());
        tvMasterDescription.setText(step.getDescription());

        btnMaster.setText(step.getBtnOne());
        btnMasterLeft.setText(step.getBtnLeft());
        btnMasterRight.setText(step.getBtnRight());

        llInfo.setVisibility(step.isInfo() ? View.VISIBLE : View.GONE);
        llWaitingInfo.setVisibility(step.isInfoWaiting() ? View.VISIBLE : View.GONE);

        tvMasterTitle.setVisibility(step.isTitle() ? View.VISIBLE : View.GONE);
        tvMasterDescription.setVisibility(step.isDescription() ? View.VISIBLE : View.GONE);

        // The left button serves as both "next" and "yes", the middle one as both "ok" and
        // "start", and the right one only as "no".
        btnMasterLeft.setVisibility(
                (step.isShowButtonNext() || step.isShowButtonYes()) ? View.VISIBLE : View.GONE
        );
        btnMaster.setVisibility(
                (step.isShowButtonOk() || step.isShowButtonStart()) ? View.VISIBLE : View.GONE
        );
        btnMasterRight.setVisibility(step.isShowButtonNo() ? View.VISIBLE : View.GONE);
    }

    private void showResult(){
        String msg = "";
        // If the value matches none of the four cases, msg stays empty and the dialog shows no
        // text.
        switch (flashModeResult){
            case AppPreferences.MODE_STANDARD:
                msg = getString(R.string.remaster_result_std1); break;
            case AppPreferences.MODE_ALTERNATIVE2:
                msg = getString(R.string.remaster_result_alt2); break;
            case AppPreferences.MODE_CAMERA2_MODULE:
                msg = getString(R.string.remaster_result_cam2); break;
            case AppPreferences.NOT_SUPPORT_FLASH:
                msg = getString(R.string.remaster_result_not_support); break;
        }


        // The dialog cannot be dismissed by back or an outside tap, so OK, which finishes the
        // activity, is the only way to leave the result screen.
        new AlertDialog.Builder(RedefineFlashModuleActivity.this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_caps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Binds the view fields used by layoutSettings, then applies the icons and fonts that stay the
     * same at every step.
     */
    private void initViews(){
        ivMasterIcon = findViewById(R.id.ivMasterIcon);
        ivIconInfo = findViewById(R.id.ivIconInfo);
        ivIconWaiting = findViewById(R.id.ivIconWaiting);

        tvMasterTitle = findViewById(R.id.tvMasterTitle);
        tvMasterInfo = findViewById(R.id.tvMasterInfo);
        tvMasterInfoWaiting = findViewById(R.id.tvMasterInfoWaiting);
        tvMasterDescription = findViewById(R.id.tvMasterDescription);

        llInfo = findViewById(R.id.llInfo);
        llWaitingInfo = findViewById(R.id.llWaitingInfo);
        llOneButton = findViewById(R.id.llOneButton);
        llTwoButton = findViewById(R.id.llTwoButton);

        btnMaster = findViewById(R.id.btnMaster);
        btnMasterLeft = findViewById(R.id.btnMasterLeft);
        btnMasterRight = findViewById(R.id.btnMasterRight);

        ivIconInfo.setImageResource(R.drawable.master_info);
        ivIconWaiting.setImageResource(R.drawable.master_wait);

        // Both fonts are loaded from the app's assets each time the activity is created.
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(),"RobotoLight.ttf");
        Typeface Roboto_Medium = Typeface.createFromAsset(getAssets(),"RobotoMedium.ttf");

        tvMasterTitle.setTypeface(Roboto_Light);
        tvMasterDescription.setTypeface(Roboto_Light);
        tvMasterInfo.setTypeface(Roboto_Light);
        tvMasterInfoWaiting.setTypeface(Roboto_Medium);
    }
}
