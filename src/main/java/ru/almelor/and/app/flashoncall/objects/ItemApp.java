/*
 * Describes one entry in a list of apps. The constructor takes an app id constant and fills in the
 * icon, name, rating, price, download-count text, package id, description and flags for that app.
 * Names come either from string resources or from literals. Every entry that sets a price uses the
 * app_free string. Getters only read what the constructor set, and no method changes it
 * afterwards.
 */
package ru.almelor.and.app.flashoncall.objects;

import android.content.Context;

import ru.almelor.and.app.flashoncall.R;
import ru.almelor.and.app.flashoncall.demo_twopic.GameSceneTwoPic;

public class ItemApp {

    /**
     * These ids select a branch in the constructor; an id without a filled case leaves every field
     * except appId at its default.
     */
    public static final int ONE_PIC_MANY_WORD = 0;
    public static final int FLASH_ON_CALL = 1;
    public static final int GEOREMINDER = 2;
    public static final int LIVECAM_WALLPAPER = 4;
    public static final int BATTERY_BAR = 5;
    public static final int TEXT_CONVERTER = 6;

    /**
     * Drawable resource id; 0 when the id has no filled entry.
     */
    private int iconId;
    private String nameApp;
    /**
     * Store rating shown for the entry, for example 4.8f; 0 when unset.
     */
    private float rating;
    private String price;
    /**
     * Download count as display text such as "15000+", or "-" where no count is given.
     */
    private String counterLoadApp;
    private String packageId;
    private boolean isNew = false;
    private String description;
    private boolean isFastStart = false;
    /**
     * Class opened directly for entries whose isFastStart flag is true.
     */
    private Class fastStartClass;
    private int appId;

    public ItemApp(Context context, int appId) {

        // Stored before the switch so getAppId returns the passed id even when no branch fills the
        // other fields.
        this.appId = appId;

        switch (appId){
            case ONE_PIC_MANY_WORD:
                this.iconId = R.drawable.app_onepic;
                this.nameApp = context.getString(R.string.app_name_onepic);
                this.rating = 4.8f;
                this.price = context.getString(R.string.app_free);
                this.counterLoadApp = "15000+";
                this.packageId = "onepic.manywords";
                this.description = context.getString(R.string.app_onepic_desc);
                // Only this entry sets the fast-start pair. For every other id
                // getFastStartClass() returns null, so check isFastStart() first.
                this.isFastStart = true;
                this.fastStartClass = GameSceneTwoPic.class;

                break;
            // No fields are set here, so this id yields null strings, a zero icon and rating, and
            // both flags false.
            case FLASH_ON_CALL:

                break;
            case GEOREMINDER:
                this.iconId = R.drawable.app_georem;
                this.nameApp = "Georeminder";
                this.rating = 4.4f;
                this.price = context.getString(R.string.app_free);
                this.counterLoadApp = "50000+";
                this.packageId = "geo.reminder";
                this.description = context.getString(R.string.app_georem_desc);

                break;
            case LIVECAM_WALLPAPER:
                this.iconId = R.drawable.app_livecam;
                this.nameApp = context.getString(R.string.app_name_livecam);
                this.rating = 4.6f;
                this.price = context.getString(R.string.app_free);
                this.counterLoadApp = "5000+";
                this.packageId = "ru.evgdevapp.livecamwallpaper";
                this.description = context.getString(R.string.app_livecam_desc);
                // isNew defaults to false and is set true only by this entry and the next two.
                this.isNew = true;

                break;
            case BATTERY_BAR:
                this.iconId = R.drawable.app_icon_batterybar;
                this.nameApp = context.getString(R.string.app_name_batterybar);
                this.rating = 4.8f;
                this.price = context.getString(R.string.app_free);
                this.counterLoadApp = "-";
                this.packageId = "ru.evgdevapp.batterybar";
                this.description = context.getString(R.string.app_battery_bar_desc);
                this.isNew = true;

                break;
            case TEXT_CONVERTER:
                this.iconId = R.drawable.app_text_converter;
                this.nameApp = "Text Converter";
                this.rating = 4.9f;
                this.price = context.getString(R.string.app_free);
                this.counterLoadApp = "-";
                this.packageId = "ru.evgdevapp.textconverter";
                this.description = context.getString(R.string.app_desc_textconverter);
                this.isNew = true;

                break;

        }
    }

    public int getIconId() {
        return iconId;
    }

    public String getNameApp() {
        return nameApp;
    }

    public float getRating() {
        return rating;
    }

    public String getPrice() {
        return price;
    }

    public String getCounterLoadApp() {
        return counterLoadApp;
    }

    public String getPackageId() {
        return packageId;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFastStart() {
        return isFastStart;
    }

    public Class getFastStartClass() {
        return fastStartClass;
    }

    public int getAppId() {
        return appId;
    }
}
