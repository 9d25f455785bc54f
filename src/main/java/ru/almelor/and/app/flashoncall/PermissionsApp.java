/*
 * Reports whether the app holds the permissions and settings its flash features rely on, using one
 * stored context. The instance methods read the runtime permission state for that context, and one
 * static helper reads the enabled notification listeners from secure settings. Each method queries
 * the system on every call and caches nothing.
 */
package ru.almelor.and.app.flashoncall;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionsApp {

    /**
     * Used by every instance check, so the constructor must receive a non-null context before any
     * method is called.
     */
    Context context;

    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public PermissionsApp(Context context){
        this.context = context;
    }

    public boolean isEnabledDrawPermission(){
        // Reports the draw-over-other-apps setting, which runtime permission checks do not cover.
        return Settings.canDrawOverlays(context);
    }

    public boolean isEnabledWarningPermission(){
        // True only when all four permissions are granted; the && chain stops at the first one
        // that is denied.
        return
                ContextCompat.checkSelfPermission(context, PERMISSION_CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, PERMISSION_ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, PERMISSION_READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, PERMISSION_WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isEnabledLocationPermission(){
        return ContextCompat.checkSelfPermission(context, PERMISSION_ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isEnabledPermissionCamera(){
        return ContextCompat.checkSelfPermission(context, PERMISSION_CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isEnabledPermissionReadPhoneState(){
        return ContextCompat.checkSelfPermission(context, PERMISSION_READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isEnabledPermissionMemory(){
        return ContextCompat.checkSelfPermission(context, PERMISSION_WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotificationListenerEnable(Context context) {
        String pkgName = context.getPackageName();
        // The setting holds enabled listener component names in one string, or null when none have
        // been recorded.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            // Substring test: true when the package name occurs anywhere in the stored string.
            return flat.contains(pkgName);
        }
        // A missing setting counts as not enabled.
        return false;
    }
}
