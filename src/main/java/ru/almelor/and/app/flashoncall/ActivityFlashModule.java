/*
 * Lets the user pick which flash module AppPreferences stores as the flash mode, and try each
 * module before choosing it. updateView reads the stored mode and marks the matching row: its set
 * button is disabled and relabelled, and its row gets the selected background. Set buttons write
 * the mode and then refresh the view. Test buttons go through openTestDialog, which stores the
 * tested mode for the test, starts a flash service after 300 ms, and on Close stops that service
 * and puts back the earlier mode.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class ActivityFlashModule extends AppCompatActivity
{
    /**
     * Application context, used for every preference read and write and for starting and stopping
     * the test service.
     */
    private Context context;
    private LinearLayout llItemModuleStd;
    private LinearLayout llItemModuleAlt;
    private LinearLayout llItemModuleCam;
    private Button btnSetSTD;
    private Button btnSetALT;
    private Button btnSetCAM;
    private Button btnTestSTD;
    private Button btnTestALT;
    private Button btnTestCAM;
    /**
     * Intent of the running test, kept in a field so the dialog's Close handler stops the same
     * service class that the delayed runnable started.
     */
    private Intent startFlash;

    private AppPreferences appPref = AppPreferences.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_module);

        context = getApplicationContext();

        // initViews must run first, because initActions and updateView use the view fields it
        // fills.
        initViews();
        initActions();

        updateView();
    }


    private void initViews()
    {
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        btnSetSTD = findViewById(R.id.btnSetSTD);
        btnSetALT = findViewById(R.id.btnSetALT);
        btnSetCAM = findViewById(R.id.btnSetCAM);

        btnTestSTD = findViewById(R.id.btnTestSTD);
        btnTestALT = findViewById(R.id.btnTestALT);
        btnTestCAM = findViewById(R.id.btnTestCAM);

        llItemModuleCam = findViewById(R.id.llItemModuleCam);
        llItemModuleStd = findViewById(R.id.llItemModuleStd);
        llItemModuleAlt = findViewById(R.id.llItemModuleAlt);
        // The camera row is shown only when SDK_INT is above LOLLIPOP_MR1 (API 23 and up);
        // updateView still sets its background while it is hidden.
        llItemModuleCam.setVisibility(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? View.VISIBLE : View.GONE);
    }


    // Flash modules: 0 - standard, 2 - alternative, 4 - camera
    private void initActions()
    {
        // Each set button saves its mode and then calls updateView, so the button states and
        // labels follow the new selection at once.
        btnSetSTD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                appPref.setFlashMode(context, AppPreferences.MODE_STANDARD);
                updateView();
            }
        });

        btnSetALT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                appPref.setFlashMode(context, AppPreferences.MODE_ALTERNATIVE2);
                updateView();
            }
        });

        btnSetCAM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                appPref.setFlashMode(context, AppPreferences.MODE_CAMERA2_MODULE);
                updateView();
            }
        });

        btnTestSTD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openTestDialog(AppPreferences.MODE_STANDARD);
            }
        });

        btnTestALT.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openTestDialog(AppPreferences.MODE_ALTERNATIVE2);
            }
        });

        btnTestCAM.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openTestDialog(AppPreferences.MODE_CAMERA2_MODULE);
            }
        });
    }


    /**
     * Runs one test of the given module and shows a dialog that stays up until Close, which ends
     * the test and restores the stored mode.
     */
    private void openTestDialog(int module)
    {
        // Remembered so Close can undo the temporary change below. Example: stored standard, test
        // camera: camera is stored during the test, and standard again after Close.
        int lastModule = appPref.getFlashMode(context);

        // The tested module is written before the service starts, so the stored mode equals the
        // module under test while the test runs.
        appPref.setFlashMode(context, module);

        // The camera module uses StartFlashNew23; the standard and alternative modules share
        // StartFlashNew.
        if(module == AppPreferences.MODE_CAMERA2_MODULE)
            startFlash = new Intent(ActivityFlashModule.this, StartFlashNew23.class);
        else
            startFlash = new Intent(ActivityFlashModule.this, StartFlashNew.class);

        startFlash.putExtra("type", AppPreferences.TYPE_TEST);

        // Created on the main thread by a click, so the delayed start runs on the main looper, and
        // Close can cancel it through the same handler.
        final Handler delayedStart = new Handler();
        delayedStart.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // From API 26 (O) on, the service is started with startForegroundService; older
                // versions use a plain startService.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, startFlash);
                } else {
                    context.startService(startFlash);
                }
            }
        }, 300);


        // Not cancelable, so Back cannot dismiss it and Close is the only way out; this makes sure
        // the stop and restore steps always run.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.dialog_info_module_flash_test)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Closed within the 300 ms: the service must not start afterwards
                        delayedStart.removeCallbacksAndMessages(null);
                        context.stopService(startFlash);
                        appPref.setFlashMode(context, lastModule);
                    }
                })
                .create()
                .show();
    }


    /**
     * For the stored mode, that module's set button is disabled and reads is_set_module, and its
     * row uses the selected background; the other rows get set_nodule, an enabled button and the
     * plain background. If the stored value matches none of the three modes, all three buttons
     * stay enabled.
     */
    private void updateView()
    {
        int currentModule = appPref.getFlashMode(context);

        btnSetSTD.setEnabled(currentModule != AppPreferences.MODE_STANDARD);
        btnSetALT.setEnabled(currentModule != AppPreferences.MODE_ALTERNATIVE2);
        btnSetCAM.setEnabled(currentModule != AppPreferences.MODE_CAMERA2_MODULE);

        btnSetSTD.setText(currentModule == AppPreferences.MODE_STANDARD ? getString(R.string.is_set_module) : getString(R.string.set_nodule));
        btnSetALT.setText(currentModule == AppPreferences.MODE_ALTERNATIVE2 ? getString(R.string.is_set_module) : getString(R.string.set_nodule));
        btnSetCAM.setText(currentModule == AppPreferences.MODE_CAMERA2_MODULE ? getString(R.string.is_set_module) : getString(R.string.set_nodule));


        btnSetSTD.setEnabled(currentModule != AppPreferences.MODE_STANDARD);
        btnSetALT.setEnabled(currentModule != AppPreferences.MODE_ALTERNATIVE2);
        btnSetCAM.setEnabled(currentModule != AppPreferences.MODE_CAMERA2_MODULE);

        llItemModuleStd.setBackgroundResource(currentModule == AppPreferences.MODE_STANDARD ? R.drawable.bg_module_item_selected : R.drawable.bg_module_item);
        llItemModuleAlt.setBackgroundResource(currentModule == AppPreferences.MODE_ALTERNATIVE2 ? R.drawable.bg_module_item_selected : R.drawable.bg_module_item);
        llItemModuleCam.setBackgroundResource(currentModule == AppPreferences.MODE_CAMERA2_MODULE ? R.drawable.bg_module_item_selected : R.drawable.bg_module_item);
    }
}
