/*
 * Gates entry to the app on permissions, re-checking state through PermissionsApp when the screen
 * is created or resumed and after the user returns from the overlay settings screen or the runtime
 * permission dialog. The overlay (draw over other apps) permission is checked first. Only once it
 * is enabled does the screen switch to the runtime permission request, and only when both pass
 * does it open StartActivity and finish itself. Both cases reuse the same description text and
 * grant button, and each showLayout call replaces the button's click listener.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CheckPermission extends Activity {
    TextView
            tvWarningPerm,
            tvDescriptionPerm,
            tvListPermission,
            tvInfoNonGranted;
    Button btnGrantPermission;
    LinearLayout llInfoNonGranted;
    /**
     * The request codes tell the two return paths apart: DRAW_PERMISSIONS_REQUEST comes back
     * through onActivityResult, and WARNING_PERMISSIONS_REQUEST through
     * onRequestPermissionsResult. The LAYOUT_ values are only the case keys of showLayout.
     */
    private static final int
            WARNING_PERMISSIONS_REQUEST = 101,
            DRAW_PERMISSIONS_REQUEST = 102,
            LAYOUT_DRAW_PERM = 1,
            LAYOUT_WARNING_PERM = 2;
    PermissionsApp permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_permission);

        initViews();
        // Built before the first check because checkAppPermission dereferences it; moving this
        // after that call would throw a NullPointerException.
        permissions = new PermissionsApp(getApplicationContext());
        checkAppPermission();
    }

    /**
     * Order matters: while overlay permission is off, the runtime request screen is never shown,
     * even if runtime permissions are also missing.
     */
    private void checkAppPermission() {
        if (!permissions.isEnabledDrawPermission()) {
            //Show layout draw permission
            showLayout(LAYOUT_DRAW_PERM);
        } else if (!permissions.isEnabledWarningPermission()) {
            //Show layout warning permission
            showLayout(LAYOUT_WARNING_PERM);
        } else {
            //All permission granted, show main screen
            Intent startActivity = new Intent(CheckPermission.this, StartActivity.class);
            startActivity(startActivity);
            // finish removes this gate from the back stack, so Back from StartActivity does not
            // land here again.
            finish();
        }
    }

    private void showLayout(int idLayout) {
        switch (idLayout) {
            case LAYOUT_DRAW_PERM:
                //Init draw permission layout
                tvDescriptionPerm.setText(getString(R.string.permission_draw_description));
                tvListPermission.setVisibility(View.GONE);
                llInfoNonGranted.setVisibility(View.GONE);
                //If click listener (OnClick) this button
                // open setting to android application permission, to enable draw on top.
                btnGrantPermission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Open setting screen
                        Intent enablePermissionDrOnTopIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        // The result code is ignored, because onActivityResult simply re-checks
                        // the real state whether or not the user changed anything in settings.
                        startActivityForResult(enablePermissionDrOnTopIntent, DRAW_PERMISSIONS_REQUEST);
                    }
                });
                break;
            case LAYOUT_WARNING_PERM:
                //Init warning permission layout
                tvDescriptionPerm.setText(getString(R.string.permission_warning_description));
                tvListPermission.setVisibility(View.VISIBLE);
                llInfoNonGranted.setVisibility(View.VISIBLE);

                //If click listener (OnClick) this button
                // request dangerous permission.
                btnGrantPermission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Request dangerous permission
                        ActivityCompat.requestPermissions(CheckPermission.this,
                                new String[]{
                                        permissions.PERMISSION_CAMERA,
                                        permissions.PERMISSION_ACCESS_FINE_LOCATION,
                                        permissions.PERMISSION_READ_PHONE_STATE,
                                        permissions.PERMISSION_WRITE_EXTERNAL_STORAGE},
                                WARNING_PERMISSIONS_REQUEST);
                    }
                });
                break;
        }
    }

    private void initViews() {
        //Init fonts
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "RobotoLight.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "RobotoMedium.ttf");

        //Init view pointer
        tvWarningPerm = findViewById(R.id.tvWarningPerm);
        tvDescriptionPerm = findViewById(R.id.tvDescriptionPerm);
        tvListPermission = findViewById(R.id.tvListPermission);
        tvInfoNonGranted = findViewById(R.id.tvInfoNonGranted);
        btnGrantPermission = findViewById(R.id.btnGrantPermission);
        llInfoNonGranted = findViewById(R.id.llInfoNonGranted);

        //Set font type face
        tvWarningPerm.setTypeface(robotoLight);
        tvDescriptionPerm.setTypeface(robotoLight);
        tvListPermission.setTypeface(robotoLight);
        tvInfoNonGranted.setTypeface(robotoMedium);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code falls through without action.
        if (requestCode == DRAW_PERMISSIONS_REQUEST) {
            checkAppPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WARNING_PERMISSIONS_REQUEST:
                checkAppPermission();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Re-checking here picks up permissions the user granted or revoked in system settings
        // outside this flow; on first start it runs again right after onCreate.
        checkAppPermission();
        super.onResume();
    }
}
