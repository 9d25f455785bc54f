/*
 * Migrates settings stored by older installs. The constructor reads the app version saved in
 * preferences. update then runs two conversions in a fixed order, each limited to a range of that
 * saved version.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;

public class UpdatesFunction {
    private int lastVersion, currentVersion;
    private AppPreferences appPref = AppPreferences.getInstance();
    private Context context;

    public UpdatesFunction(Context context) {
        this.context = context;
        lastVersion = appPref.getAppVersion(context);
        currentVersion = AppPreferences.CURRENT_VERSION;
    }

    /**
     * Migrate settings saved by older app versions
     */
    public void update() {
        convert25to50msSettings();
        changeAlter1ToAlter2();
    }

    private void changeAlter1ToAlter2() {
        // Applies only when the saved version is from 6 through 52.
        if (lastVersion < 53 && lastVersion > 5) {
            if (appPref.getFlashMode(context) == AppPreferences.MODE_ALTERNATIVE) {
                appPref.setFlashMode(context, AppPreferences.MODE_ALTERNATIVE2);
            }
        }
    }

    private void convert25to50msSettings() {
        // Applies only when the saved version is from 6 through 46.
        if (lastVersion < 47 && lastVersion > 5) {
            int newTime;
            int time = appPref.getIncomingCallTimeBetweenFlicker(context);
            if (time > 1) {
                // Halves the stored pause, rounding up: 5 becomes 3 and 4 becomes 2. Values of 1
                // or less become 1, so the result is never zero.
                newTime = time / 2 + time % 2;
            } else {
                newTime = 1;
            }

            appPref.setIncomingCallTimeBetweenFlicker(context, newTime);
        }
    }
}
