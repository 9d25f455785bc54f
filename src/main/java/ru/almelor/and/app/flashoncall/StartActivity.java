package ru.almelor.and.app.flashoncall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Точка входа (MAIN/LAUNCHER). С Android 6, пока нет разрешения на наложение или одного из
 * разрешений времени выполнения, открывает CheckPermission. Иначе новая установка открывает
 * мастер, обновление сначала переносит старые настройки (UpdatesFunction) и запоминает текущую
 * версию, иначе сразу главный экран.
 */
public class StartActivity extends Activity {
    AppPreferences appPref = AppPreferences.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        Class<?> next = MainActivity.class;
        PermissionsApp permissions = new PermissionsApp(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (!permissions.isEnabledDrawPermission() || !permissions.isEnabledWarningPermission())) {
            next = CheckPermission.class;
        } else switch (appPref.getAppStatus(context)) {
            case AppPreferences.APP_NEW:
                next = WizardHelperActivity.class;
                break;
            case AppPreferences.APP_UPDATE:
                new UpdatesFunction(context).update();
                appPref.setAppVersion(context, AppPreferences.CURRENT_VERSION);
                break;
        }
        startActivity(new Intent(this, next));
        // Back from the opened screen leaves the app instead of returning here.
        finish();
    }
}
