/*
 * Keeps two SQLite tables, each keyed by package name. One holds a snapshot of the apps visible in
 * the launcher and is rebuilt as a whole by updateDBAppInPhone. The other holds per-app flash
 * settings, written by the add, change and delete methods. The read methods merge the two into
 * AppInstall objects: a package that has a settings row is marked enabled, even if it is no longer
 * installed. toValues and readAppWithFlash convert settings rows, storing keyword ids as
 * comma-separated text. One shared instance, created by getInstance, serves the whole process.
 */
package ru.almelor.and.app.flashoncall.premium;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ru.almelor.and.app.flashoncall.AppInstall;

/**
 * База приложений телефона (с иконкой в лаунчере) и настроек вспышки для каждого приложения.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "flash_apps.db";
    private static final int DB_VERSION = 1;

    /**
     * Both tables use the same package and name column names. In each table the package is the
     * primary key, so there is at most one row per package.
     */
    private static final String TABLE_APP = "app_in_phone";
    private static final String TABLE_FLASH = "app_with_flash";
    private static final String PACKAGE = "package_name";
    private static final String NAME = "app_name";
    private static final String COUNT = "count_flash";
    private static final String FLICKER = "time_flicker";
    private static final String BETWEEN = "time_between_flicker";
    private static final String ALARM = "is_alarm";
    private static final String KEYWORDS = "keywords";

    private static DatabaseHelper instance;
    private Context context;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Synchronized lazy creation that keeps only the application context. Calls after the first
     * ignore the context they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only when the database file is first created.
        db.execSQL("CREATE TABLE " + TABLE_APP + " (" + PACKAGE + " TEXT PRIMARY KEY, " + NAME + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_FLASH + " (" + PACKAGE + " TEXT PRIMARY KEY, " + NAME + " TEXT, "
                + COUNT + " INTEGER, " + FLICKER + " INTEGER, " + BETWEEN + " INTEGER, "
                + ALARM + " INTEGER, " + KEYWORDS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Заново заполняет таблицу приложениями, которые видны в лаунчере.
     */
    public void updateDBAppInPhone() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Returns one entry per launcher activity, so a package with two launcher activities
        // appears twice.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts commit together. If an exception skips
        // setTransactionSuccessful, endTransaction rolls back and the previous table stays as it
        // was.
        db.beginTransaction();
        try {
            db.delete(TABLE_APP, null, null);
            for (ResolveInfo info : list) {
                ContentValues values = new ContentValues();
                values.put(PACKAGE, info.activityInfo.packageName);
                values.put(NAME, info.loadLabel(pm).toString());
                // REPLACE collapses duplicate packages from the query into one row, and the label
                // of the last activity seen is kept.
                db.insertWithOnConflict(TABLE_APP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Все приложения телефона и приложения с настройками вспышки (в том числе удалённые),
     * включённые - те, у которых есть настройки.
     */
    public ArrayList<AppInstall> getMainListAppThisSettings() {
        // Insertion order gives the result order. Installed apps come first, sorted by name
        // ignoring case, then uninstalled packages that still have settings, in their own name
        // order. Example: with "Mail" and "chat" installed and settings for the removed "Alpha",
        // the result is chat, Mail, Alpha.
        LinkedHashMap<String, AppInstall> map = new LinkedHashMap<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_APP, null, null, null, null, null, NAME + " COLLATE NOCASE");
        while (cursor.moveToNext()) {
            String packageName = cursor.getString(cursor.getColumnIndexOrThrow(PACKAGE));
            map.put(packageName, new AppInstall(cursor.getString(cursor.getColumnIndexOrThrow(NAME)), packageName, packageName));
        }
        cursor.close();
        cursor = db.query(TABLE_FLASH, null, null, null, null, null, NAME + " COLLATE NOCASE");
        while (cursor.moveToNext()) {
            AppWithFlash appWithFlash = readAppWithFlash(cursor);
            // An installed package reuses its existing entry, so each package appears once and
            // keeps its place from the first query.
            AppInstall appInstall = map.get(appWithFlash.getPackagename());
            if (appInstall == null) {
                appInstall = new AppInstall(appWithFlash.getNameapp(), appWithFlash.getPackagename(), appWithFlash.getPackagename());
                map.put(appWithFlash.getPackagename(), appInstall);
            }
            appInstall.setEnabled(true);
            appInstall.setAlarm(appWithFlash.isAlarm());
            appInstall.setCount(appWithFlash.getCountflash());
            appInstall.setTimeFlicker(appWithFlash.getTimeflicker());
            appInstall.setTimeBetweenFlicker(appWithFlash.getTimebetweenflicker());
            appInstall.setListKeywordId(appWithFlash.getListKeywords());
        }
        cursor.close();
        return new ArrayList<>(map.values());
    }

    /**
     * Приложение телефона по пакету, для удалённого с настройками - по его настройкам, иначе null.
     */
    public AppInstall getAppInstall(String packageName) {
        // Takes the name from the installed-apps table when the package is present there,
        // otherwise from the settings row. Returns null when neither table has the package. Unlike
        // the list method, it copies only the enabled flag and none of the flash settings.
        Cursor cursor = getReadableDatabase().query(TABLE_APP, null, PACKAGE + " = ?", new String[]{packageName}, null, null, null);
        AppInstall appInstall = null;
        if (cursor.moveToFirst()) {
            appInstall = new AppInstall(cursor.getString(cursor.getColumnIndexOrThrow(NAME)), packageName, packageName);
        }
        cursor.close();
        AppWithFlash appWithFlash = getAppWithFlash(packageName);
        if (appWithFlash != null) {
            if (appInstall == null) {
                appInstall = new AppInstall(appWithFlash.getNameapp(), packageName, packageName);
            }
            appInstall.setEnabled(true);
        }
        return appInstall;
    }

    /**
     * Returns null when the package has no settings row.
     */
    public AppWithFlash getAppWithFlash(String packageName) {
        Cursor cursor = getReadableDatabase().query(TABLE_FLASH, null, PACKAGE + " = ?", new String[]{packageName}, null, null, null);
        AppWithFlash appWithFlash = null;
        if (cursor.moveToFirst()) {
            appWithFlash = readAppWithFlash(cursor);
        }
        cursor.close();
        return appWithFlash;
    }

    public void addAppWithFlash(AppWithFlash appWithFlash) {
        // REPLACE overwrites the whole row for a package that already exists.
        getWritableDatabase().insertWithOnConflict(TABLE_FLASH, null, toValues(appWithFlash), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void changeAppWithFlash(AppWithFlash appWithFlash) {
        // Updates zero rows when the package has no settings row. It does not insert one.
        getWritableDatabase().update(TABLE_FLASH, toValues(appWithFlash), PACKAGE + " = ?", new String[]{appWithFlash.getPackagename()});
    }

    public void deleteAppWithFlash(String packageName) {
        // Deleting a package that has no row does nothing.
        getWritableDatabase().delete(TABLE_FLASH, PACKAGE + " = ?", new String[]{packageName});
    }

    private ContentValues toValues(AppWithFlash appWithFlash) {
        ContentValues values = new ContentValues();
        values.put(PACKAGE, appWithFlash.getPackagename());
        values.put(NAME, appWithFlash.getNameapp());
        values.put(COUNT, appWithFlash.getCountflash());
        values.put(FLICKER, appWithFlash.getTimeflicker());
        values.put(BETWEEN, appWithFlash.getTimebetweenflicker());
        values.put(ALARM, appWithFlash.isAlarm() ? 1 : 0);
        // Example: keyword list [3, 7] is stored as "3,7", and an empty list is stored as "".
        values.put(KEYWORDS, TextUtils.join(",", appWithFlash.getListKeywords()));
        return values;
    }

    /**
     * The cursor must already be on a row. An alarm value of 1 means true and any other value
     * means false.
     */
    private AppWithFlash readAppWithFlash(Cursor cursor) {
        AppWithFlash appWithFlash = new AppWithFlash();
        appWithFlash.setPackagename(cursor.getString(cursor.getColumnIndexOrThrow(PACKAGE)));
        appWithFlash.setNameapp(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
        appWithFlash.setCountflash(cursor.getInt(cursor.getColumnIndexOrThrow(COUNT)));
        appWithFlash.setTimeflicker(cursor.getInt(cursor.getColumnIndexOrThrow(FLICKER)));
        appWithFlash.setTimebetweenflicker(cursor.getInt(cursor.getColumnIndexOrThrow(BETWEEN)));
        appWithFlash.setAlarm(cursor.getInt(cursor.getColumnIndexOrThrow(ALARM)) == 1);
        ArrayList<Integer> keywords = new ArrayList<>();
        // TextUtils.split returns an empty array for "", so no keywords gives an empty list. A
        // token that is not a number throws NumberFormatException.
        for (String id : TextUtils.split(cursor.getString(cursor.getColumnIndexOrThrow(KEYWORDS)), ",")) {
            keywords.add(Integer.parseInt(id));
        }
        appWithFlash.setListKeywords(keywords);
        return appWithFlash;
    }
}
