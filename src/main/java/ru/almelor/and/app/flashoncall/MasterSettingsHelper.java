/*
 * Walks the user through a flash test wizard in which each step renders a MasterSettingsStep from
 * MasterSettingsFactory and then rebinds the buttons to lead to the next step. The standard mode
 * is tried first, then the alternative mode, then the second alternative. Each test saves the mode
 * through AppPreferences, starts Startflash with the test type, stops it after five seconds and
 * asks whether the flash worked. A Yes stores that mode in flashModeResult and the last No stores
 * 3; either way stepResult hands the value to ResultHelper and closes this screen.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MasterSettingsHelper extends Activity {
    Button
            btnMaster,
            btnMasterLeft,
            btnMasterRight;

    TextView
            tvMasterTitle,
            tvMasterInfo,
            tvMasterInfoWaiting,
            tvMasterDescription;

    LinearLayout
            llOneButton,
            llTwoButton,
            llInfo,
            llWaitingInfo;

    ImageView
            ivMasterIcon,
            ivIconInfo,
            ivIconWaiting;

    Context context;
    MasterSettingsFactory masterSettings;

    /**
     * Every path that reaches stepResult assigns this first, so the initial 2 is never what gets
     * sent on the shown paths.
     */
    private int flashModeResult = 2;
    private boolean isWorkAccessibility = false;

    AppPreferences appPref = AppPreferences.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_setting_helper);
        // Stored before the factory is built, since MasterSettingsFactory receives it and the mode
        // writes in the click handlers use it.
        context = getApplicationContext();
        masterSettings = new MasterSettingsFactory(context);
        // initViews must run before stepHello because layoutSettings touches every view field.
        initViews();
        stepHello();
    }

    private void initViews() {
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

        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "RobotoLight.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "RobotoMedium.ttf");

        tvMasterTitle.setTypeface(robotoLight);
        tvMasterDescription.setTypeface(robotoLight);
        tvMasterInfo.setTypeface(robotoLight);
        tvMasterInfoWaiting.setTypeface(robotoMedium);
    }

    /**
     * Rendering is reset-then-show: every optional view is hidden first, then only this step's
     * flags make views visible again, so nothing from the previous step shows through. btnMaster
     * answers to both the OK and Start flags and btnMasterLeft to both Next and Yes, so either
     * flag of a pair has the same effect.
     */
    private void layoutSettings(int stepId) {
        MasterSettingsStep step = masterSettings.getNextStep(stepId);
        //Скрываем все лэйауты
        llInfo.setVisibility(View.GONE);
        llWaitingInfo.setVisibility(View.GONE);
        tvMasterTitle.setVisibility(View.GONE);
        tvMasterDescription.setVisibility(View.GONE);
        btnMasterLeft.setVisibility(View.GONE);
        btnMaster.setVisibility(View.GONE);
        btnMasterRight.setVisibility(View.GONE);

        // All texts are filled even for views that stay hidden; only visibility decides what the
        // user sees.
        ivMasterIcon.setImageResource(step.getIconMsg());
        tvMasterTitle.setText(step.getTitle());
        tvMasterInfo.setText(step.getInfo());
        tvMasterInfoWaiting.setText(step.getInfoWaiting());
        tvMasterDescription.setText(step.getDescription());
        btnMaster.setText(step.getBtnOne());
        btnMasterLeft.setText(step.getBtnLeft());
        btnMasterRight.setText(step.getBtnRight());

        if (step.isInfo()) {
            llInfo.setVisibility(View.VISIBLE);
        }
        if (step.isInfoWaiting()) {
            llWaitingInfo.setVisibility(View.VISIBLE);
        }
        if (step.isTitle()) {
            tvMasterTitle.setVisibility(View.VISIBLE);
        }
        if (step.isDescription()) {
            tvMasterDescription.setVisibility(View.VISIBLE);
        }
        if (step.isShowButtonNext()) {
            btnMasterLeft.setVisibility(View.VISIBLE);
        }
        if (step.isShowButtonOk()) {
            btnMaster.setVisibility(View.VISIBLE);
        }
        if (step.isShowButtonStart()) {
            btnMaster.setVisibility(View.VISIBLE);
        }
        if (step.isShowButtonYes()) {
            btnMasterLeft.setVisibility(View.VISIBLE);
        }
        if (step.isShowButtonNo()) {
            btnMasterRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Первый шаг.
     */
    private void stepHello() {
        layoutSettings(0);
        // Each step method re-registers listeners on the buttons it shows, replacing the previous
        // step's handlers, so the flow advances only through these calls.
        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Go to standard mode check
                stepStandardMode();
            }
        });
    }

    private void stepStandardMode() {
        layoutSettings(2);

        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The waiting step is shown first, then the mode is saved before the service
                // starts, so the stored mode is already the one under test when Startflash is
                // launched.
                layoutSettings(8);
                appPref.setFlashMode(context, AppPreferences.MODE_STANDARD);
                final Intent startFlash = new Intent(MasterSettingsHelper.this, Startflash.class);
                startFlash.putExtra("type", AppPreferences.TYPE_TEST);

                startService(startFlash);
                // The Handler is created on the UI thread, so run executes there and may change
                // views. After 5000 ms the test flash is stopped and the yes/no question follows.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        stopService(startFlash);
                        stepIsWorkFlashStandard();
                    }
                }, 5000);
            }
        });
    }

    private void stepIsWorkFlashStandard() {
        // Step 6 is shared by all three yes/no questions; only the listeners bound here tell them
        // apart.
        layoutSettings(6);
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashModeResult = AppPreferences.MODE_STANDARD;
                stepResult();
            }
        });

        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No moves on to the alternative mode test without recording anything.
                stepCheckAlterMode();
            }
        });
    }

    /**
     * Проверка работы альтернативного режима
     */

    private void stepCheckAlterMode() {
        layoutSettings(3);

        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent startFlash = new Intent(MasterSettingsHelper.this, Startflash.class);
                appPref.setFlashMode(context, AppPreferences.MODE_ALTERNATIVE);
                startFlash.putExtra("type", AppPreferences.TYPE_TEST);

                startService(startFlash);
                // Unlike the standard test, the waiting step here is rendered after the service
                // start, but still before the 5000 ms delay begins.
                layoutSettings(9);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        stopService(startFlash);

                        stepIsWorkFlashAlter();
                    }
                }, 5000);
            }
        });
    }

    private void stepIsWorkFlashAlter() {
        layoutSettings(6);
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashModeResult = AppPreferences.MODE_ALTERNATIVE;
                stepResult();
            }
        });
        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepCheckAlterMode2();
            }
        });
    }

    private void stepCheckAlterMode2() {
        layoutSettings(4);

        btnMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSettings(10);
                final Intent startFlash = new Intent(MasterSettingsHelper.this, Startflash.class);
                appPref.setFlashMode(context, AppPreferences.MODE_ALTERNATIVE2);
                startFlash.putExtra("type", AppPreferences.TYPE_TEST);

                startService(startFlash);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        stopService(startFlash);

                        stepIsWorkFlashAlter2();
                    }
                }, 5000);
            }
        });
    }

    private void stepIsWorkFlashAlter2() {
        layoutSettings(6);
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashModeResult = AppPreferences.MODE_ALTERNATIVE2;
                stepResult();
            }
        });
        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 is sent when none of the three modes worked. It is passed as a literal, not
                // through an AppPreferences constant.
                flashModeResult = 3;
                stepResult();
            }
        });
    }

    /**
     * finish after startActivity drops the wizard from the back stack, so Back from ResultHelper
     * does not reopen a half-finished test.
     */
    private void stepResult() {
        Intent helperResult = new Intent(this, ResultHelper.class);
        helperResult.putExtra("flash_mode", flashModeResult);
        startActivity(helperResult);
        finish();
    }

}
