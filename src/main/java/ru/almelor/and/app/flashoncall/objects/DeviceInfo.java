/*
 * Chooses a text about keeping the app running in the background, based on the lowercased device
 * manufacturer. For the two brands that set a ComponentName, it also records the vendor screen
 * that manages app autostart. isKnowSolution is true exactly for those two brands. openSettings
 * launches that screen by explicit component and turns any launch failure into a toast.
 */
package ru.almelor.and.app.flashoncall.objects;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.util.Locale;

import ru.almelor.and.app.flashoncall.R;

public class DeviceInfo {

    public static final String MANUFACTURED_ASUS = "asus";
    public static final String MANUFACTURED_MEIZU = "meizu";
    public static final String MANUFACTURED_HUAWEI = "huawei";
    public static final String MANUFACTURED_XIAOMI = "xiaomi";

    private String toolsDescription;
    private boolean isKnowSolution;
    private ComponentName componentName;

    public DeviceInfo(Context context) {
        String brand = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (brand) {
            case MANUFACTURED_ASUS:
                toolsDescription = context.getString(R.string.background_work_default);
                isKnowSolution = false;
                break;
            case MANUFACTURED_MEIZU:
                toolsDescription = context.getString(R.string.background_work_default);
                isKnowSolution = false;
                break;
            case MANUFACTURED_HUAWEI:
                toolsDescription = context.getString(R.string.background_work_huawei);
                isKnowSolution = true;
                componentName = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                break;
            case MANUFACTURED_XIAOMI:
                toolsDescription = context.getString(R.string.background_work_xiaomi);
                isKnowSolution = true;
                componentName = new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            // Unlisted manufacturers get the same result as the first two cases: the default text,
            // isKnowSolution false and componentName left null.
            default:
                toolsDescription = context.getString(R.string.background_work_default);
                isKnowSolution = false;
                break;
        }
    }

    public String getToolsDescription() {
        return toolsDescription;
    }

    public boolean isKnowSolution() {
        return isKnowSolution;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    /**
     * Catches any exception from startActivity, such as ActivityNotFoundException when the vendor
     * screen is absent on this device, and shows a long toast instead.
     */
    public void openSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setComponent(getComponentName());
            activity.startActivity(intent);
        } catch (Exception e) {
            // not open Activity
            Toast.makeText(activity, R.string.background_work_set_not_found, Toast.LENGTH_LONG).show();
        }
    }
}
