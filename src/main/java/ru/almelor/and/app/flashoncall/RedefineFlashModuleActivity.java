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

/**
 * Wizard that tests flash modes one after another: standard (0), alternative (2), then camera2 (4,
 * only on API 23 and up). After each five-second test the user confirms whether the flash worked.
 * The chosen mode, or 3 when none worked, is shown in a dialog, and the activity then finishes.
 */
public class RedefineFlashModuleActivity extends Activity {
    Context context;


    ImageView ivMasterIcon, ivIconInfo, ivIconWaiting;
    TextView tvMasterTitle, tvMasterInfo, tvMasterInfoWaiting, tvMasterDescription;

    LinearLayout llInfo, llWaitingInfo, llOneButton, llTwoButton;

    Button btnMaster, btnMasterLeft, btnMasterRight;

    WizardStepFactory masterSettings;

    /**
     * Every path to showResult assigns this first, so the initial 2 is never what gets displayed.
     */
    private int flashModeResult = 2;

    AppPreferences appPref = AppPreferences.getInstance();

    PermissionsApp permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_setting_helper);
        // The test services are started and stopped through this application context, not through
        // the activity.
        context = getApplicationContext();

        masterSettings = new WizardStepFactory(context);

        permission = new PermissionsApp(context);

        initViews();
        stepStandardMode();
    }

    /**
     * The mode preference is written before startService. The test intent carries only the type
     * extra, so the mode under trial reaches the service only through the preference.
     */
    private void stepStandardMode(){
        layoutSettings(2);
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start standard mode
                layoutSettings(8);

                appPref.setFlashMode(context, 0);

                final Intent fl = new Intent(RedefineFlashModuleActivity.this, StartFlashNew.class);
                fl.putExtra("type", 110305); // event type: test flash
                context.startService(fl);
                // The Handler is created on the main thread, so this runs on the main looper.
                // After 5000 ms the test service is stopped and the confirm step is shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        context.stopService(fl);
                        stepIsWorkFlashStandard();
                    }
                }, 5000);
            }
        });
    }

    private void stepIsWorkFlashStandard(){
        // Step 6 is shared by all three confirm screens. Each call replaces the listeners left by
        // the previous step.
        layoutSettings(6);
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set standard mode
                flashModeResult = 0;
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
        layoutSettings(4);
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start mode2
                layoutSettings(10);

                final Intent fl = new Intent(RedefineFlashModuleActivity.this, StartFlashNew.class);

                appPref.setFlashMode(context, 2);

                fl.putExtra("type", 110305);
                context.startService(fl);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        context.stopService(fl);
                        stepIsWorkFlashAlter2();
                    }
                }, 5000);
            }
        });
    }

    private void stepIsWorkFlashAlter2(){
        layoutSettings(6);
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set mode2
                flashModeResult = 2;
                showResult();
            }
        });
        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SDK_INT > 22 means API 23 or later. Older devices skip the camera2 test and end
                // with result 3.
                if (Build.VERSION.SDK_INT > 22) stepCamera2ModuleMode();
                else {
                    flashModeResult = 3;
                    showResult();
                }
            }
        });
    }

    private void stepCamera2ModuleMode(){
        layoutSettings(15);
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start camera2 mode
                layoutSettings(16);

                appPref.setFlashMode(context, 4);
                // The camera2 test uses a different service class and stores mode 4 before
                // starting it.
                final Intent th = new Intent(RedefineFlashModuleActivity.this, StartFlashNew23.class);
                th.putExtra("type", 110305);
                context.startService(th);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        context.stopService(th);
                        stepIsWorkFlashModuleMode();
                    }
                }, 5000);
            }
        });
    }

    private void stepIsWorkFlashModuleMode(){
        layoutSettings(6);
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set camera2 mode
                flashModeResult = 4;
                showResult();
            }
        });
        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no mode works: not supported
                flashModeResult = 3;
                showResult();
            }
        });
    }

    /**
     * Applies one WizardStep to the shared screen. Hidden parts use GONE, so they take no space.
     * The left button shows for Next or Yes, the main button for Ok or Start, and the right button
     * only for No.
     */
    private void layoutSettings(int type){
        WizardStep msl = masterSettings.getWizardStep(type);

        ivMasterIcon.setImageResource(msl.getIconMsg());
        tvMasterTitle.setText(msl.getTitle());
        tvMasterInfo.setText(msl.getInfo());
        tvMasterInfoWaiting.setText(msl.getInfoWaiting());
        tvMasterDescription.setText(msl.getDescription());

        btnMaster.setText(msl.getBtnOne());
        btnMasterLeft.setText(msl.getBtnLeft());
        btnMasterRight.setText(msl.getBtnRight());

        llInfo.setVisibility(msl.isInfo() ? View.VISIBLE : View.GONE);
        llWaitingInfo.setVisibility(msl.isInfoWaiting() ? View.VISIBLE : View.GONE);

        tvMasterTitle.setVisibility(msl.isTitle() ? View.VISIBLE : View.GONE);
        tvMasterDescription.setVisibility(msl.isDescription() ? View.VISIBLE : View.GONE);

        btnMasterLeft.setVisibility(
                (msl.isShowButtonNext() || msl.isShowButtonYes()) ? View.VISIBLE : View.GONE
        );
        btnMaster.setVisibility(
                (msl.isShowButtonOk() || msl.isShowButtonStart()) ? View.VISIBLE : View.GONE
        );
        btnMasterRight.setVisibility(msl.isShowButtonNo() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps result codes 0, 2, 4 and 3 to messages. Any other value leaves the message empty.
     */
    private void showResult(){
        String msg = "";
        switch (flashModeResult){
            case 0:
                msg = getString(R.string.remaster_result_std1); break;
            case 2:
                msg = getString(R.string.remaster_result_alt2); break;
            case 4:
                msg = getString(R.string.remaster_result_cam2); break;
            case 3:
                msg = getString(R.string.remaster_result_not_support); break;
        }


        // The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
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
     * Must run after setContentView, because every lookup reads the master_setting_helper layout.
     */
    private void initViews(){
        ivMasterIcon = (ImageView) findViewById(R.id.ivMasterIcon);
        ivIconInfo = (ImageView) findViewById(R.id.ivIconInfo);
        ivIconWaiting = (ImageView) findViewById(R.id.ivIconWaiting);

        tvMasterTitle = (TextView) findViewById(R.id.tvMasterTitle);
        tvMasterInfo = (TextView) findViewById(R.id.tvMasterInfo);
        tvMasterInfoWaiting = (TextView) findViewById(R.id.tvMasterInfoWaiting);
        tvMasterDescription = (TextView) findViewById(R.id.tvMasterDescription);

        llInfo = (LinearLayout) findViewById(R.id.llInfo);
        llWaitingInfo = (LinearLayout) findViewById(R.id.llWaitingInfo);
        llOneButton = (LinearLayout) findViewById(R.id.llOneButton);
        llTwoButton = (LinearLayout) findViewById(R.id.llTwoButton);

        btnMaster = (Button) findViewById(R.id.btnMaster);
        btnMasterLeft = (Button) findViewById(R.id.btnMasterLeft);
        btnMasterRight = (Button) findViewById(R.id.btnMasterRight);

        ivIconInfo.setImageResource(R.drawable.master_info);
        ivIconWaiting.setImageResource(R.drawable.master_wait);

        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(),"RobotoLight.ttf");
        Typeface Roboto_Medium = Typeface.createFromAsset(getAssets(),"RobotoMedium.ttf");

        tvMasterTitle.setTypeface(Roboto_Light);
        tvMasterDescription.setTypeface(Roboto_Light);
        tvMasterInfo.setTypeface(Roboto_Light);
        tvMasterInfoWaiting.setTypeface(Roboto_Medium);
    }
}
