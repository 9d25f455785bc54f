/*
 * Singleton that stores the state of the two-picture mini game in the app's "mysettings" shared
 * preferences as a Gson JSON string. The SharedPreferences object and its editor are created
 * lazily on first use from whatever context is passed then, cached in fields, and reused by every
 * later call. saveMiniGameTwoPic serializes the whole game under the GAME_TWOPIC key, and
 * getMiniGameTwoPic parses that string back into a new object.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ru.almelor.and.app.flashoncall.demo_twopic.GameTwoPic;

public class DemoGamePreferences {
    private static DemoGamePreferences ourInstance = new DemoGamePreferences();

    public static final String APP_PREFERENCES = "mysettings";

    public static final String GAME_TWOPIC = "game_twopic";

    //Переменные для sharedPref
    SharedPreferences mSettings;
    /**
     * A single editor is kept and reused for every write; apply() commits its pending changes
     * asynchronously after each put.
     */
    SharedPreferences.Editor editor;

    public static DemoGamePreferences getInstance() {
        return ourInstance;
    }

    private DemoGamePreferences() {
    }

    //Значения для Settings
    private int getSettings(Context context, String key, int defaultValue) {
        // The first context passed decides which preferences object is cached for the life of the
        // singleton.
        if (mSettings == null)
            mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return mSettings.getInt(key, defaultValue);
    }

    private String getStringSettings(Context context, String key, String defaultValue) {
        if (mSettings == null)
            mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return mSettings.getString(key, defaultValue);
    }

    private void setSettings(Context context, String key, int value) {
        if (mSettings == null)
            mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (editor == null)
            editor = mSettings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void setSettings(Context context, String key, String value) {
        if (mSettings == null)
            mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (editor == null)
            editor = mSettings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Replaces any previously saved game with a fresh JSON snapshot of the whole object.
     */
    public void saveMiniGameTwoPic(Context appContext, GameTwoPic game) {
        Gson gson = new Gson();
        setSettings(appContext, GAME_TWOPIC, gson.toJson(game));
    }

    public GameTwoPic getMiniGameTwoPic(Context appContext) {
        Gson gson = new Gson();
        // Пока ничего не сохранено, Gson получает пустую строку и возвращает null: игра начнётся заново.
        return gson.fromJson(getStringSettings(appContext, GAME_TWOPIC, ""), GameTwoPic.class);
    }
}
