/*
 * Stores and reads the app's flash-alert settings in one private SharedPreferences file through a
 * single shared instance, and decides from those settings whether and how the flash may fire for
 * an event. Every public getter and setter goes through a few private helpers that open the file
 * lazily and reuse one cached editor, so each key keeps one value type: flags as int 1/0,
 * timestamps as strings or longs, lists and objects as Gson JSON. getStartPermission gates an
 * event by test bypass, master switch, quiet-time windows, battery level, ringer mode and
 * per-event switch, in that order. getFlashTemplate then turns stored step values or per-app
 * database rows into flicker length, pause and count. Other methods probe the camera for a front
 * flash, read the battery level, time ads and unlocks, and refresh the flashlight widget.
 */
package ru.almelor.and.app.flashoncall;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.almelor.and.app.flashoncall.demo_twopic.GameLevelTwoPic;
import ru.almelor.and.app.flashoncall.objects.FlashSide;
import ru.almelor.and.app.flashoncall.premium.AppWithFlash;
import ru.almelor.and.app.flashoncall.premium.DatabaseHelper;

/**
 * Singleton: the constructor is private and getInstance returns the one eagerly built object, so
 * the cached preferences handle, editor and helper fields are shared by every caller.
 */
public class AppPreferences {

    /**
     * Key strings are written into the preferences file as they stand; changing one makes its
     * stored value unreachable, because the getters then read a key that was never written and
     * fall back to their defaults.
     */
    public static final String PRIVACY_POLICE_STATE = "privacy_police_state";
    public static final String MINI_GAME_ONE_PIC = "mini_game_one_pic";
    public static final String FAN_HOW_USED = "fan_how_used";
    /**
     * Holds epoch milliseconds as a decimal string, written by setCallStateLastTime and read back
     * with Long.parseLong.
     */
    public static final String CALL_STATE_LAST_TIME = "call_state_last_time";
    public static final String CALL_STATE_LAST_TYPE = "call_state_last_type";
    private static AppPreferences instance = new AppPreferences();
    /**
     * Static and mutable: the default 2 equals GOOGLE_APP, so isGoogleApp is true until setMarket
     * writes another value, and that write is seen by every reader.
     */
    public static int APP_MARKET = 2;
    public static final String STATE_OTHER_APP_UNLOCK = "other_app_unlock";
    public static final String STATE_SWITCH_OTHER_APP = "state_switch_otherapp";
    /**
     * Holds a counter that upOtherAppChangeCounter cycles from 0 up to MAX_APP_CHANGE_COUNTER and
     * back to 0.
     */
    public static final String OTHER_APP_CHANGE_COUNTER = "other_app_change_counter";
    /**
     * Name of the single preferences file; every helper opens this one file, so renaming it starts
     * from an empty file and every getter returns its default.
     */
    private static final String APP_PREFERENCES = "mysettings";

    /**
     * Holds one of the MODE_* ints; when absent, getFlashMode returns MODE_ALTERNATIVE2.
     */
    private static final String FLASH_MODE = "FlashMode";
    /**
     * Holds an int wrapped into FlashSide on read; the default 0 equals FLASH_SIDE_BACK.
     */
    private static final String FLASH_FACING = "FlashFacing";
    /**
     * Время последней отправки СМС сообщения
     */
    public static final String SMS_LAST_TIME = "smslasttime";
    /**
     * Stored version number: 1 makes getAppStatus report APP_NEW, CURRENT_VERSION makes it report
     * APP_CURRENT, anything else APP_UPDATE.
     */
    private static final String APP_VERSION = "appVersion";
    /**
     * Raising this number makes getAppStatus return APP_UPDATE for installs that stored the older
     * number, until setAppVersion or settingsByMaster stores the new one.
     */
    public static final int CURRENT_VERSION = 76;

    public static final String FAN_FLASH_SPEED = "fan_flash_speed";
    public static final String ALARM_FLASH_STATE = "alarmisflash";
    private static final String TEST_FLASH_STATE = "TestStart";
    public static final String FLASH_LIGHT_STATE = "flash_light_state";
    /**
     * Read directly as the number of flashes for TYPE_INCOMING_SMS in getFlashTemplate.
     */
    public static final String SMS_COUNT_FLASH = "AppSMSCountFlash";
    public static final String EMERGENCY_SMS_FLASH = "emergency_sms_flash";
    public static final String MINI_GAME_LANGUAGE = "mini_game_language";
    /**
     * Values stored under MINI_GAME_LANGUAGE; getMiniGameLanguage falls back to the RU value.
     */
    public static final int MINI_GAME_LANGUAGE_RU = 1;
    public static final int MINI_GAME_LANGUAGE_EN = 2;
    public static final String OTHER_APP_OBJ = "other_app_obj";
    /**
     * Время разблокировки блока "прочие приложения".
     */
    public static final String UNLOCK_OTHER_APP_LAST_TIME = "unlock_other_app_last";

    /**
     * Holds a TARIFF_* int; setCurrentTariff only ever raises it.
     */
    private static final String TARIFF = "tariff";

    /**
     * Stored as int 1 or 0 by setFlashBusy, not as a boolean, so it must be read with getSettings.
     */
    public static final String FLASH_IS_BUSY = "isBusy";

    public static final String INTENT_CHANGE_SETTINGS = "flashoncall_intent_change_settings";

    //**************** Event FlashTemplate*********************//
    public static final int TYPE_INCOMING_CALL = 110300;
    /**
     * Event codes are switched on in both getStartPermission and getFlashTemplate, so they must
     * stay distinct. getStartPermission has no case for TYPE_ALARM, which falls to its default and
     * is refused; TYPE_TEST is allowed before any check.
     */
    public static final int TYPE_OUTGOING_CALL = 110301;
    public static final int TYPE_INCOMING_SMS = 110302;
    public static final int TYPE_OTHER_APP = 110303;
    public static final int TYPE_ALARM = 110304;
    public static final int TYPE_TEST = 110305;
    public static final int TYPE_REMINDER_MISSING_CALL = 110307;
    public static final int TYPE_REMINDER_UNREAD_SMS = 110308;

    //**********************************************************//
    private static final String STATE_SWITCH_FLASH_ALL = "state_switch_all";

    //************* One State switch button ********************//
    private static final String STATE_SWITCH_FLASH_CALL_INCOMING = "state_switch_call_incommnig";
    /**
     * Входящий звонок. Время между вспышками
     */
    private static final String INCOMING_CALL_TIME_BETWEEN_FLICKER = "incCallTimeBetweenFlicker";
    /**
     * Входящий звонок. Длительность мигания.
     */
    private static final String INCOMING_CALL_TIME_FLICKER = "incCallTimeFlicker";
    /**
     * Входящий звонок. Вся длительность мигания
     */
    private static final String INCOMING_CALL_TIME_FLASH = "incCallTimeFlash";

    //**********************************************************//
    private static final String STATE_SWITCH_FLASH_CALL_OUTGOING = "state_switch_call_outgoing";
    /**
     * Number of flashes for an outgoing call, used as-is by getFlashTemplate.
     */
    private static final String OUTGOING_COUNT_FLASH = "outgoing_call_flash";

    //************** Ringer Mode *******************************//
    public static final String RINGER_MODE_NORMAL = "Normal";
    /**
     * The three ringer-mode strings double as preference keys, each holding a 1/0 flag that allows
     * the flash in the matching AudioManager ringer mode.
     */
    public static final String RINGER_MODE_VIBRATE = "Vibrate";
    public static final String RINGER_MODE_SILENT = "Silent";
    //*********************************************************//

    //******* Get SMS ***************//
    public static final String STATE_SWITCH_FLASH_SMS = "state_switch_sms";
    //*******************************//
    private static final String PROMO_PARTICIPATION = "promo_participation";

    //***************** Light Sensor ************************//
    private static final String STATE_SWITCH_LIGHT_SENSOR = "state_switch_light_sensor";
    /**
     * Stored light level, default 8; getStartPermission does not consult it.
     */
    private static final String LIGHT_SENSOR_SET_VALUE = "light_sensor_set_value";
    //*******************************************************//

    //****************** Time not work *****************************//
    private static final String STATE_SWITCH_TIME_NOT_FLASH = "state_switch_time_not_flash";
    /**
     * Holds a Gson JSON array of ItemTimeNotWork entries that getStartPermission scans for
     * quiet-time windows.
     */
    private static final String LIST_TIME_NOT_FLASH = "list_time_not_flash";
    //***************************************************************//

    public static final int CALL_STATE_UNKNOWN = 0;
    /**
     * Codes saved by setCallStateLast; CALL_STATE_UNKNOWN (0) is what getCallStateLastType returns
     * when nothing was saved.
     */
    public static final int CALL_STATE_IDLE = 1;
    public static final int CALL_STATE_RINGING = 2;
    public static final int CALL_STATE_OFFHOOK = 3;
    public static final int CALL_STATE_OUTGOING = 4;

    /**
     * Facing codes; 0, the back side, is the default getFlashFacing falls back to.
     */
    public static final int FLASH_SIDE_BACK = 0;
    public static final int FLASH_SIDE_FRONT = 1;
    public static final int FLASH_SIDE_BOTH = 2;

    /**
     * Flash mode codes; 3 is not used, and MODE_CAMERA2_MODULE is the only one tested in this
     * class, by checkFlashFront.
     */
    public static final int MODE_STANDARD = 0;
    public static final int MODE_ALTERNATIVE = 1;
    public static final int MODE_ALTERNATIVE2 = 2;
    public static final int MODE_CAMERA2_MODULE = 4;

    //***************Low Battery ******************************//
    private static final String STATE_SWITCH_LOW_BATTERY = "state_switch_low_battery";
    /**
     * Battery percentage at or below which getStartPermission refuses the flash when the
     * low-battery switch is on; default 15.
     */
    private static final String MIN_LEVEL_BATTERY_FOR_FLASH = "min_level_battery_for_flash";
    //*********************************************************//

    private static final String SHOW_CASE_FLASHLIGHT = "show_case_flashlight";

    /**
     * Overlay position keys; the getters return -1 when no position was saved.
     */
    public static final String FLASH_OVERLAY_X = "flash_overlay_x";
    public static final String FLASH_OVERLAY_Y = "flash_overlay_y";
    public static final String FLASH_OVERLAY_IS_SHOW = "flash_overlay_is_show";

    private static final String APP_IS_AVAILABLE = "app_is_available";

    //******** Reminder ******************************//

    private static final String STATE_REMINDER_MISSING_CALL = "state_reminder_missing_call";
    /**
     * Reminder repeat count (default 3) and interval (default 5, passed to the setter as minute).
     */
    private static final String COUNT_REMINDER_MISSING_CALL = "count_reminder_missing_call";
    private static final String TIME_BETWEEN_REMINDER_MISSING_CALL = "time_between_missing_call";

    private static final String STATE_REMINDER_UNREAD = "state_reminder_unread";
    private static final String COUNT_REMINDER_UNREAD = "count_reminder_unread";
    private static final String TIME_BETWEEN_REMINDER_UNREAD = "time_between_unread";
    //******************Premium****************************/

    public static final String IS_VIEWED_INFO_ABOUT_FOC_PREMIUM_COMPETITION = "foc_premium_competition_viewed";

    //**************Appodeal************************//

    private static final int ADS_UNKNOWN = 2;

    //************************************************//

    private static final String NETWORK_INMOBI = "inmobi";
    //************************************************//
    private static final String APPODEAL_KEY = "YOUR_APPODEAL_APP_KEY";

    /**
     * Holds ADS_ON, ADS_OFF or, when never written, ADS_UNKNOWN.
     */
    private static final String ADS_STATE = "ads_state";
    /**
     * Stored with putLong as epoch milliseconds, unlike the other timestamps here, which are
     * strings; it must be read with getLongSettings.
     */
    private static final String ADS_LAST_TIME = "ads_last_time";

    /**
     * Results of getAppStatus, derived from the stored APP_VERSION.
     */
    public static final int APP_UPDATE = 120000;
    public static final int APP_NEW = 120001;
    public static final int APP_CURRENT = 120002;

    /**
     * Values compared with APP_MARKET by isHuaweiApp and isGoogleApp.
     */
    public static final int HUAWEI_APP = 1;
    public static final int GOOGLE_APP = 2;


    public static final int NOT_SUPPORT_FLASH = 3;

    /**
     * Upper value of the cycling counter in upOtherAppChangeCounter; with 2 the stored value runs
     * 0, 1, 2, 0.
     */
    public static final int MAX_APP_CHANGE_COUNTER = 2;

    /**
     * ADS_OFF is the only state that makes isAdsEnable return false.
     */
    public static final int  ADS_ON = 1;
    public static final int  ADS_OFF = 0;
    public static final String IS_SHOWED_OUR_APP = "is_showed_our_app";

    /**
     * Opened lazily from whichever context reaches a helper first, then reused for every later
     * call.
     */
    SharedPreferences mSettings;
    /**
     * One editor shared by all setSettings calls; each put is followed at once by apply, so
     * pending edits never pile up.
     */
    SharedPreferences.Editor editor;
    Intent SerFlashStroboscope;
    Intent SerFlashMultimedia;
    /**
     * Set to the database helper on each getFlashTemplate call; null before the first call.
     */
    DatabaseHelper mHelper;

    /**
     * Writes the static APP_MARKET, so the change is seen by every caller of isGoogleApp and
     * isHuaweiApp.
     */
    public void setMarket(int packetModel){
        APP_MARKET = packetModel;
    }

    /**
     * True by default, since APP_MARKET starts at GOOGLE_APP.
     */
    public boolean isGoogleApp(){
        return (APP_MARKET == GOOGLE_APP);
    }

    public boolean isHuaweiApp(){
        return (APP_MARKET == HUAWEI_APP);
    }

    /**
     * Private so the only instance is the static one from getInstance.
     */
    private AppPreferences() {
    }

    /**
     * Реализация синглтона.
     *
     * @return возвращает экземпляр класса AppPreferences.
     */
    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Возвращает int сохраненный в пользовательских настройках.
     *
     * @param AppContext
     * @param Key        ключ доступа.
     * @param rValue     значение по умолчанию.
     * @return int данные.
     */
    private int getSettings(Context AppContext, String Key, int rValue) {
        // Cached from the first context passed in and reused for every later call; MODE_PRIVATE keeps
        // the file private to the app. Each key must always be written and read with one type,
        // because SharedPreferences throws ClassCastException when, for example, getInt meets a
        // stored string.
        if (mSettings == null) {
            mSettings = AppContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        }
        return mSettings.getInt(Key, rValue);
    }

    /**
     * The int default is widened to long; the key must have been written with putLong (as
     * ADS_LAST_TIME is), or SharedPreferences throws ClassCastException.
     */
    private long getLongSettings(Context AppContext, String Key, int rValue) {
        if (mSettings == null) {
            mSettings = AppContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        }
        return mSettings.getLong(Key, rValue);
    }


    /**
     * Used for values stored as text: epoch-millisecond strings, Gson JSON and the emergency SMS
     * text.
     */
    private String getStringSettings(Context AppContext, String Key, String rValue) {
        if (mSettings == null) {
            mSettings = AppContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        }
        return mSettings.getString(Key, rValue);
    }

    /**
     * Задает настройку.
     *
     * @param AppContext
     * @param Key        ключ доступа
     * @param wValue     значение
     */
    private void setSettings(Context AppContext, String Key, int wValue) {
        if (mSettings == null) {
            mSettings = AppContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = mSettings.edit();
        }
        editor.putInt(Key, wValue);
        editor.apply();
    }

    /**
     * Only ADS_LAST_TIME is written through this long overload.
     */
    private void setSettings(Context AppContext, String Key, long wValue) {
        if (mSettings == null) {
            mSettings = AppContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = mSettings.edit();
        }
        editor.putLong(Key, wValue);
        editor.apply();
    }

    /**
     * Writes strings such as epoch timestamps and Gson JSON; the key then holds a string and must
     * be read with getStringSettings.
     */
    private void setSettings(Context AppContext, String Key, String wValue) {
        if (mSettings == null) {
            mSettings = AppContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = mSettings.edit();
        }
        editor.putString(Key, wValue);
        editor.apply();
    }

    /**
     * Возвращает false, если флаг главного переключателя разрешения работы вспышкой выключен. и наоборот.
     *
     * @param AppContext
     * @return true - флаг включен
     */
    public boolean isFlashMainSwitched(Context AppContext) {
        // Reads the same key as isStateSwitchFlashAll; default 0 means the master switch counts as
        // off until a setter writes 1.
        return getSettings(AppContext, STATE_SWITCH_FLASH_ALL, 0) == 1;
    }

    /**
     * Writes the first-run defaults and stores CURRENT_VERSION, so getAppStatus reports
     * APP_CURRENT afterwards. Keys not listed here, such as quiet-time windows, battery, reminders
     * and tariff, keep their stored values.
     */
    public void settingsByMaster(Context appContext, int flashMode) {
        setFlashMode(appContext, flashMode);
        setAppVersion(appContext, CURRENT_VERSION);
        setIncomingCallTimeBetweenFlicker(appContext, 5);
        setIncomingCallTimeFlicker(appContext, 2);
        setIncomingCallTimeFlash(appContext, 15);
        setFlashMainSwitched(appContext, true);
        setRingerModeNormal(appContext, true);
        setRingerModeVibrate(appContext, true);
        setRingerModeSilent(appContext, true);
        setStateSwitchFlashSms(appContext, true);
        setStateSwitchFlashCallIncoming(appContext, true);
        setStateSwitchFlashCallOutgoing(appContext, false);
        setSmsCountFlash(appContext, 3);
        setCountFlashOutgoingCall(appContext, 3);
        setTestFlashState(appContext, false);
    }

    /**
     * Сброс всех настроек до заводских
     *
     * @param AppContext
     */
    public void resetSettings(Context AppContext, int flashmode) {
        // Writes the same values as settingsByMaster except that the version is set to 1, so
        // getAppStatus reports APP_NEW afterwards.
        setFlashMode(AppContext, flashmode);
        setAppVersion(AppContext, 1);
        setIncomingCallTimeBetweenFlicker(AppContext, 5);
        setIncomingCallTimeFlicker(AppContext, 2);
        setIncomingCallTimeFlash(AppContext, 15);
        setFlashMainSwitched(AppContext, true);
        setRingerModeNormal(AppContext, true);
        setRingerModeVibrate(AppContext, true);
        setRingerModeSilent(AppContext, true);
        setStateSwitchFlashSms(AppContext, true);
        setStateSwitchFlashCallIncoming(AppContext, true);
        setStateSwitchFlashCallOutgoing(AppContext, false);
        setSmsCountFlash(AppContext, 3);
        setCountFlashOutgoingCall(AppContext, 3);
        setTestFlashState(AppContext, false);
    }

    /**
     *
     * Проверяем все сохраненные настройки на предмет разрешения запуска стробоскопа.
     * @param TYPE тип вызываемой вспышки
     * @param AppContext
     * @return Если {@code true} то вспышку разрешено включить в соотвествии с предыдущими настройками
     */
    public boolean getStartPermission(int TYPE, Context AppContext) {
        // A test flash skips every later check, including the master switch and quiet hours.
        if (TYPE == TYPE_TEST) {
            return true;
        }
        // With the master switch off no other check is reached and every non-test event is
        // refused.
        if (!isStateSwitchFlashAll(AppContext)) return false;
        // The switch defaults to 1, so windows are checked unless turned off; an empty stored list
        // blocks nothing.
        if (isStateSwitchTimeNotFlash(AppContext)) {
            ArrayList<ItemTimeNotWork> slist = getListTimeNotWorkFlash(AppContext);
            for (int i = 0; i < slist.size(); i++) {
                ItemTimeNotWork mItem = slist.get(i);
                // The current time is read again for each entry; only the day, hour and minute are
                // compared.
                Calendar calendar = Calendar.getInstance();
                int curHour = calendar.get(Calendar.HOUR_OF_DAY);
                int nDay = calendar.get(Calendar.DAY_OF_WEEK);
                // An entry matches either by an exact day code from convertDayOfWeek or by a group
                // code: Saturday maps to 19, and an entry with day 13 matches through
                // isBetweenDay(13, 19).
                if (mItem.getDay() == convertDayOfWeek(nDay) || isBetweenDay(mItem.getDay(), convertDayOfWeek(nDay))) {
                    // Minutes since midnight, for example 22:30 gives 22 * 60 + 30 = 1350.
                    int curTime = curHour * 60 + calendar.get(Calendar.MINUTE);
                    int startTime = mItem.getHourStart() * 60 + mItem.getMinuteStart();
                    int stoptime = mItem.getHourEnd() * 60 + mItem.getMinuteEnd();
                    // Both ends are inclusive. A window whose start is later than its stop, such
                    // as 22:00 to 07:00 (1320 and 420), matches no minute and blocks nothing.
                    if (curTime >= startTime && curTime <= stoptime) {
                        return false;
                    }
                }
            }
        }
        //*** check charge mode ****
        if (isStateSwitchLowBattery(AppContext)) {
            // With the default minimum 15, a level of 15 refuses the flash and 16 passes.
            int mLevel = getBatteryLevel(AppContext);
            if (mLevel <= getMinLevelBatteryForFlash(AppContext)) return false;
        }
        //****************************
        AudioManager audioManager = (AudioManager) AppContext.getSystemService(Context.AUDIO_SERVICE);
        // A ringer mode other than the three handled here passes without a check.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL: {
                if (!isRingerModeNormal(AppContext)) {
                    return false;
                }
                break;
            }
            case AudioManager.RINGER_MODE_SILENT: {
                if (!isRingerModeSilent(AppContext)) {
                    return false;
                }
                break;
            }
            case AudioManager.RINGER_MODE_VIBRATE: {
                if (!isRingerModeVibrate(AppContext)) {
                    return false;
                }
                break;
            }
        }
        // The last gate is the per-event switch; any type without a case here, TYPE_ALARM
        // included, is refused.
        switch (TYPE) {
            case TYPE_INCOMING_CALL: {
                if (!isStateSwitchFlashCallIncoming(AppContext)) {
                    return false;
                }
                break;
            }
            case TYPE_OUTGOING_CALL: {
                if (!isStateSwitchFlashCallOutgoing(AppContext)) {
                    return false;
                }
                break;
            }
            case TYPE_INCOMING_SMS: {
                if (!isStateSwitchFlashSms(AppContext)) {
                    return false;
                }
                break;
            }
            case TYPE_OTHER_APP: {
                if (!isStateSwitchFlashOtherApp(AppContext)) {
                    return false;
                }
                break;
            }
            case TYPE_REMINDER_UNREAD_SMS: {
                if (!isStateOnReminderUnread(AppContext)) {
                    return false;
                }
                break;
            }
            case TYPE_REMINDER_MISSING_CALL: {
                if (!isStateOnReminderMissingCall(AppContext)) {
                    return false;
                }
                break;
            }
            default:
                return false;
        }

        return true;
    }

    /**
     * Собирает параметры мигания для указанного типа события.
     *
     * @param appContext
     * @param type        тип события
     * @param packageName пакет приложения (для TYPE_OTHER_APP и TYPE_ALARM)
     * @return шаблон вспышки
     */
    public FlashTemplate getFlashTemplate(Context appContext, int type, String packageName) {
        // The helper is fetched for every type, even those that never query it, and kept in
        // mHelper.
        DatabaseHelper helper = DatabaseHelper.getInstance(appContext);
        mHelper = helper;
        // Defaults apply to any branch that leaves a value untouched: the reminder types end with
        // flicker 50, pause 200 and count 3.
        int countFlash = 3;
        int timeFlicker = 0;
        int timeBetweenFlicker = 200;
        // Saved flicker values are steps: 25 ms for flicker, 50 ms for the pause of an incoming call
        switch (type) {
            // Stored steps become milliseconds: flicker times 25, pause times 50.
            case TYPE_INCOMING_CALL: {
                timeFlicker = getIncomingCallTimeFlicker(appContext) * 25;
                timeBetweenFlicker = getIncomingCallTimeBetweenFlicker(appContext) * 50;
                // The count fills the stored duration in seconds: with steps 2, 5 and 15 the
                // flicker is 50 ms, the pause 250 ms, and 15000 / 300 gives 50 flashes; integer
                // division truncates, and with both steps at 0 the division throws
                // ArithmeticException.
                countFlash = getIncomingCallTimeFlash(appContext) * 1000 / (timeFlicker + timeBetweenFlicker);
                break;
            }
            case TYPE_OUTGOING_CALL: {
                // Only the count and flicker are set here; the pause keeps the 200 ms default.
                countFlash = getCountFlashOutgoingCall(appContext);
                timeFlicker = 50;
                break;
            }
            case TYPE_INCOMING_SMS: {
                countFlash = getSmsCountFlash(appContext);
                timeFlicker = 50;
                break;
            }
            // A null package or no database row gives count 0 and pause 0; flicker stays 0 as
            // well.
            case TYPE_OTHER_APP: {
                AppWithFlash appWithFlash = null;
                if (packageName != null) {
                    appWithFlash = helper.getAppWithFlash(packageName);
                }
                if (appWithFlash != null) {
                    countFlash = appWithFlash.getCountflash();
                    timeBetweenFlicker = appWithFlash.getTimebetweenflicker() * 25;
                    timeFlicker = appWithFlash.getTimeflicker() * 25;
                } else {
                    countFlash = 0;
                    timeBetweenFlicker = 0;
                }
                break;
            }
            case TYPE_ALARM: {
                AppWithFlash appWithFlash = null;
                if (packageName != null) {
                    appWithFlash = helper.getAppWithFlash(packageName);
                }
                if (appWithFlash != null) {
                    timeBetweenFlicker = appWithFlash.getTimebetweenflicker() * 25;
                    timeFlicker = appWithFlash.getTimeflicker() * 25;
                    // Here the stored count is treated as seconds of flashing: 10 with steps 4 and
                    // 2 gives 100 + 50 = 150 ms per cycle and 10000 / 150 = 66 flashes; both steps
                    // at 0 make the division throw ArithmeticException.
                    countFlash = appWithFlash.getCountflash() * 1000 / (timeBetweenFlicker + timeFlicker);
                } else {
                    countFlash = 0;
                    timeBetweenFlicker = 0;
                }
                break;
            }
            // Fixed test pattern: 30 cycles of 50 + 100 ms, about 4.5 seconds.
            case TYPE_TEST: {
                countFlash = 30;
                timeFlicker = 50;
                timeBetweenFlicker = 100;
                break;
            }
            case TYPE_REMINDER_MISSING_CALL:
            case TYPE_REMINDER_UNREAD_SMS: {
                timeFlicker = 50;
                break;
            }
            // Unknown types get count 0 and pause 0; flicker stays 0.
            default: {
                countFlash = 0;
                timeBetweenFlicker = 0;
                break;
            }
        }
        // Constructor arguments are in the order flicker, pause, count.
        return new FlashTemplate(timeFlicker, timeBetweenFlicker, countFlash);
    }

    /**
     * Returns true when no SMS time was saved or the last one lies more than 9 whole seconds back.
     */
    public boolean checkLastTimeSms(Context appContext) {
        // The value is written as a decimal string by setLastTime; non-numeric text would make
        // parseLong throw NumberFormatException.
        long lastTime = Long.parseLong(getStringSettings(appContext, SMS_LAST_TIME, "0"));
        if (lastTime == 0) {
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTime().getTime();
            long value = currentTime - lastTime;
            // Integer division truncates: 9999 ms gives 9 and returns false, 10000 ms gives 10 and
            // returns true.
            return value / 1000 > 9;
        }
    }

    /**
     * The default 1 makes an install that never stored a version report APP_NEW, while
     * getAppVersion reads the same key with default 0.
     */
    public int getAppStatus(Context AppContext) {
        int appversion = getSettings(AppContext, APP_VERSION, 1);
        if (appversion == 1) {
            return APP_NEW;//Вы типа новый пользователь
        } else if (appversion == CURRENT_VERSION) {
            return APP_CURRENT;//Релиз обновлен до последней версии
        } else {
            return APP_UPDATE;//обновлено до новой версии.
        }
    }

    public void setAppVersion(Context appContext, int version) {
        setSettings(appContext, APP_VERSION, version);
    }

    public int getAppVersion(Context appContext) {
        return getSettings(appContext, APP_VERSION, 0);
    }

    /**
     *
     * @param appContext
     * @param isBusy Изменяеет флаг занятости вспышки в данный момент..
     */
    public void setFlashBusy(Context appContext, Boolean isBusy) {
        // The Boolean is unboxed, so a null argument throws NullPointerException.
        if (isBusy) setSettings(appContext, FLASH_IS_BUSY, 1);
        else setSettings(appContext, FLASH_IS_BUSY, 0);
    }

    /**
     *
     * @param appContext
     * @return Возвращает флаг занятости камеры
     */
    public boolean isFlashBusy(Context appContext) {
        return (getSettings(appContext, FLASH_IS_BUSY, 0) == 1);
    }

    /**
     *
     * @param appContext
     * @return Возвращает сторону камеры.
     */
    public FlashSide getFlashFacing(Context appContext) {
            // Builds a new FlashSide from the stored int each call; the default 0 equals
            // FLASH_SIDE_BACK.
            return new FlashSide(getSettings(appContext, FLASH_FACING, 0));
    }

    /**
     *
     * @param appContext
     * @param facing Изменяем сторону камеры.
     */
    public void setFlashFacing(Context appContext, int facing) {
        setSettings(appContext, FLASH_FACING, facing);
    }

    /**
     * Проверяем сторону
     * @param appContext
     * @return true- Есть вспышка на передней камере
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean checkFlashFront(Context appContext) {

        // SDK above LOLLIPOP_MR1 means API 23 or later; on older devices, or in any other mode,
        // the legacy Camera API is queried.
        if (getFlashMode(appContext) == MODE_CAMERA2_MODULE && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return checkFlashFrontCamera2(appContext);
        } else {
            return checkFlashFrontOther();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean checkFlashFrontCamera2(Context appContext) {
        CameraManager manager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIDs;
                cameraIDs = manager.getCameraIdList();

                // Reads the characteristics of the second ID in the list; fewer than two IDs, or a
                // null FLASH_INFO_AVAILABLE being unboxed, throws and ends in the catch, so the
                // method returns false.
                CameraCharacteristics c = manager.getCameraCharacteristics(cameraIDs[1]);
                return c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        } catch (Exception e) {
        }
        return false;
    }

    private boolean checkFlashFrontOther(){
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // Only the first front-facing camera found decides the result; the loop returns as soon as
        // it reaches one.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    // Opening fails when another client holds the camera; the catch then returns
                    // false.
                    Camera camera = Camera.open(camIdx);
                    Camera.Parameters camParams = camera.getParameters();
                    boolean result = false;
                    // A null flash mode means the camera exposes no flash control, so result stays
                    // false.
                    if (camParams.getFlashMode() != null) {// Это признак того
                        // что фонарик есть.
                        List<String> flashModes = camParams.getSupportedFlashModes();
                        // A list holding only "off" means no usable flash: ["off"] gives false,
                        // ["off", "torch"] gives true, and a null or empty list gives false.
                        result = !(flashModes == null || flashModes.isEmpty() || (flashModes.size() == 1 && flashModes.get(0).equals(
                                Camera.Parameters.FLASH_MODE_OFF)));

                    }
                    // Released before returning so other code can open the camera again.
                    camera.release();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * Тип вспышки:
     * MODE_STANDARD, MODE_ALTERNATIVE, MODE_ALTERNATIVE2, MODE_CAMERA2_MODULE
     */
    public void setFlashMode(Context appContext, int mode) {
        setSettings(appContext, FLASH_MODE, mode);
    }

    public int getFlashMode(Context appContext) {
        // Devices that never stored a mode use MODE_ALTERNATIVE2.
        return getSettings(appContext, FLASH_MODE, MODE_ALTERNATIVE2);
    }

    /**
     * Возвращает false, если флаг главного переключателя разрешения работы вспышкой выключен. и наоборот.
     *
     * @param AppContext
     * @return true - флаг включен
     */
    public boolean isStateSwitchFlashAll(Context AppContext) {
        return getSettings(AppContext, STATE_SWITCH_FLASH_ALL, 0) == 1;
    }

    /**
     * Устанавливает состояние главного переключателя разрешения работы вспышкой
     *
     * @param AppContext
     * @param b           true - флаг включен
     */
    public void setStateSwitchFlashAll(Context AppContext, boolean b) {
        if (b) {
            setSettings(AppContext, STATE_SWITCH_FLASH_ALL, 1);
        } else {
            setSettings(AppContext, STATE_SWITCH_FLASH_ALL, 0);
        }
    }

    /**
     * Writes the same key as setStateSwitchFlashAll, so the two setters are interchangeable.
     */
    public void setFlashMainSwitched(Context AppContext, boolean b) {
        if (b) {
            setSettings(AppContext, STATE_SWITCH_FLASH_ALL, 1);
        } else {
            setSettings(AppContext, STATE_SWITCH_FLASH_ALL, 0);
        }
    }

    /**
     * Устанавливает состояние разрешения вызова входящего звонка при помощи вспышки
     *
     * @param AppContext
     * @param b           true - разрешено всегда и наоборот.
     */
    public void setStateSwitchFlashCallIncoming(Context AppContext, boolean b) {
        if (b) {
            setSettings(AppContext, STATE_SWITCH_FLASH_CALL_INCOMING, 1);
        } else {
            setSettings(AppContext, STATE_SWITCH_FLASH_CALL_INCOMING, 0);
        }
    }

    /**
     * возвращает true если во входящем звонке всегда разрышен вызов вспышки.
     *
     * @param AppContext
     * @return
     */
    public boolean isStateSwitchFlashCallIncoming(Context AppContext) {
        // Default 1: incoming calls flash unless turned off, while outgoing calls default to 0.
        return getSettings(AppContext, STATE_SWITCH_FLASH_CALL_INCOMING, 1) == 1;
    }

    /**
     * Устанавливает время между вспышками при входящем звонке.
     *
     * @param AppContext
     * @param i
     */
    public void setIncomingCallTimeBetweenFlicker(Context AppContext, int i) {
        setSettings(AppContext, INCOMING_CALL_TIME_BETWEEN_FLICKER, i);
    }

    /**
     * Устанавливает продолжительность вспышки в сигнале.
     *
     * @param AppContext
     * @param i
     */
    public void setIncomingCallTimeFlicker(Context AppContext, int i) {
        setSettings(AppContext, INCOMING_CALL_TIME_FLICKER, i);
    }

    /**
     * Устанавливает продолжительность сигнала входящего звонка.
     *
     * @param AppContext
     * @param i
     */
    public void setIncomingCallTimeFlash(Context AppContext, int i) {
        setSettings(AppContext, INCOMING_CALL_TIME_FLASH, i);
    }

    /**
     * Возвращает время между вспышками при входящем звонке.
     *
     * @param AppContext
     * @return
     */
    public int getIncomingCallTimeBetweenFlicker(Context AppContext) {
        // Stored as a step; getFlashTemplate multiplies it by 50, so the default 5 becomes a 250
        // ms pause.
        return getSettings(AppContext, INCOMING_CALL_TIME_BETWEEN_FLICKER, 5);
    }

    /**
     * Возвращает время продолжительность вспышки в сигнале.
     *
     * @param AppContext
     * @return
     */
    public int getIncomingCallTimeFlicker(Context AppContext) {
        // Stored as a step; getFlashTemplate multiplies it by 25, so the default 2 becomes a 50 ms
        // flicker.
        return getSettings(AppContext, INCOMING_CALL_TIME_FLICKER, 2);
    }

    /**
     * Вовращает продолжительность сигнала входящего звонка.
     *
     * @param AppContext
     * @return
     */
    public int getIncomingCallTimeFlash(Context AppContext) {
        // Duration in seconds; this getter falls back to 10, while settingsByMaster and
        // resetSettings store 15.
        return getSettings(AppContext, INCOMING_CALL_TIME_FLASH, 10);
    }

    /**
     * Устанавливает состояние разрешения вызова исходящего звонка при помощи вспышки
     *
     * @param AppContext
     * @param b           true - разрешено всегда и наоборот.
     */
    public void setStateSwitchFlashCallOutgoing(Context AppContext, boolean b) {
        if (b) {
            setSettings(AppContext, STATE_SWITCH_FLASH_CALL_OUTGOING, 1);
        } else {
            setSettings(AppContext, STATE_SWITCH_FLASH_CALL_OUTGOING, 0);
        }
    }

    /**
     * возвращает true если в исходящем звонке всегда разрышен вызов вспышки.
     *
     * @param AppContext
     * @return
     */
    public boolean isStateSwitchFlashCallOutgoing(Context AppContext) {
        return getSettings(AppContext, STATE_SWITCH_FLASH_CALL_OUTGOING, 0) == 1;
    }

    /**
     * Устанавливает количество вспышек при исходящем звонке
     *
     * @param AppContext
     * @param count
     */
    public void setCountFlashOutgoingCall(Context AppContext, int count) {
        setSettings(AppContext, OUTGOING_COUNT_FLASH, count);
    }

    /**
     * Возвращает количество вспышек при исходящем звонке
     *
     * @param AppContext
     * @return
     */
    public int getCountFlashOutgoingCall(Context AppContext) {
        // Default 3, the same value settingsByMaster writes.
        return getSettings(AppContext, OUTGOING_COUNT_FLASH, 3);
    }

    /**
     * Устанавливает разрешение работы при включенном звуке
     *
     * @param AppContext
     * @param b           true - разрешено.
     */
    public void setRingerModeNormal(Context AppContext, boolean b) {
        if (b) {
            setSettings(AppContext, RINGER_MODE_NORMAL, 1);
        } else {
            setSettings(AppContext, RINGER_MODE_NORMAL, 0);
        }
    }

    /**
     * Проверка - разрешение на работу можно стробоскопу если включен звук.
     *
     * @param AppContext
     * @return если true - то работу стробоскопа разрешаем
     */
    public boolean isRingerModeNormal(Context AppContext) {
        // Each ringer-mode flag defaults to 1, so all three modes allow the flash until one is
        // switched off.
        return getSettings(AppContext, RINGER_MODE_NORMAL, 1) == 1;
    }

    /**
     * Устанавливает разрешение на работу стробоскопа при включенной вибрации.
     *
     * @param AppContext
     * @param b           значение.
     */
    public void setRingerModeVibrate(Context AppContext, boolean b) {
        if (b) {
            setSettings(AppContext, RINGER_MODE_VIBRATE, 1);
        } else {
            setSettings(AppContext, RINGER_MODE_VIBRATE, 0);
        }
    }

    /**
     * проверка разрешения на работу стробоскопа в вибрации.
     *
     * @param AppContext
     * @return значение
     */
    public boolean isRingerModeVibrate(Context AppContext) {
        return getSettings(AppContext, RINGER_MODE_VIBRATE, 1) == 1;
    }

    /**
     * Устанавливает в сохраненных настройках разрешение на включение при выключеной вибрации
     *
     * @param AppContext
     */
    public void setRingerModeSilent(Context AppContext, boolean b) {
        if (b) {
            setSettings(AppContext, RINGER_MODE_SILENT, 1);
        } else {
            setSettings(AppContext, RINGER_MODE_SILENT, 0);
        }
    }

    /**
     * Получеам разрешение на включение стробоскопа при выключеной вибрации.
     *
     * @param AppContext
     * @return значение
     */
    public boolean isRingerModeSilent(Context AppContext) {
        return getSettings(AppContext, RINGER_MODE_SILENT, 1) == 1;
    }

    /**
     * Вклачен ли переключатель возможности вспышки при приеме сообщения.
     *
     * @param AppContext
     * @return значение
     */
    public boolean isStateSwitchFlashSms(Context AppContext) {
        return getSettings(AppContext, STATE_SWITCH_FLASH_SMS, 1) == 1;
    }

    /**
     * Получить значение настройки количества вспышек при принятии СМС сообщения
     *
     * @param AppContext
     * @return Количество вспышек
     */
    public int getSmsCountFlash(Context AppContext) {
        // Falls back to 1, while settingsByMaster and resetSettings store 3.
        return getSettings(AppContext, SMS_COUNT_FLASH, 1);
    }

    /**
     * Устанавливает количество вспышек при принятии СМС сообщения.
     *
     * @param AppContext
     * @param count
     */
    public void setSmsCountFlash(Context AppContext, int count) {
        setSettings(AppContext, SMS_COUNT_FLASH, count);
    }

    /**
     * Устанавливает значения состояния переключателя разрешения работы при приеме СМС.
     *
     * @param AppContext
     * @param b
     */
    public void setStateSwitchFlashSms(Context AppContext, boolean b) {
        if (b) {
            setSettings(AppContext, STATE_SWITCH_FLASH_SMS, 1);
        } else {
            setSettings(AppContext, STATE_SWITCH_FLASH_SMS, 0);
        }
    }

    /**
     * Устанавливает значения тестовой сработки в сохраненных настройках.
     *
     * @param mContext
     * @param start    значение
     */
    public void setTestFlashState(Context mContext, boolean start) {
        if (start) {
            setSettings(mContext, TEST_FLASH_STATE, 1);
        } else {
            setSettings(mContext, TEST_FLASH_STATE, 0);
        }
    }

    /**
     * Устанавливает значения участия пользователя в конкурсе.
     * @param mContext
     * @param state
     */
    public void setPromoParticipation(Context mContext, boolean state) {
        if (state) {
            setSettings(mContext, PROMO_PARTICIPATION, 1);
        } else {
            setSettings(mContext, PROMO_PARTICIPATION, 0);
        }
    }

    /**
     * Получаем значение участия пользователя в конкурсе.
     * @param mContext
     */
    public boolean isPromoParticipation(Context mContext) {
        return  getSettings(mContext, PROMO_PARTICIPATION, 0) == 1;
    }

    /**
     * Проверка на то, включен ли датчик освещенности. При темноте стробоскоп не работает.
     *
     * @param mContext
     * @return Если true - стробоскоп не работает для темноаты.
     */
    public boolean isStateSwitchLightSensor(Context mContext) {
        // Default 0: the light sensor is ignored until switched on.
        return getSettings(mContext, STATE_SWITCH_LIGHT_SENSOR, 0) == 1;
    }

    /**
     * Включает/отключает учет датчика освещенности.
     *
     * @param mContext
     * @param state
     */
    public void setStateSwitchLightSensor(Context mContext, boolean state) {
        setSettings(mContext, STATE_SWITCH_LIGHT_SENSOR, state ? 1 : 0);
    }

    /**
     * int value state Ligh - минимальное значение освещенности при которой стробоскоп работает.
     *
     * @param mContext
     * @param val
     */
    public void setLightSensorValue(Context mContext, int val) {
        setSettings(mContext, LIGHT_SENSOR_SET_VALUE, val);
    }

    /**
     * state Ligh - минимальное значение освещенности при которой стробоскоп работает.
     *
     * @param mContext
     * @return
     */
    public int getLightSensorValue(Context mContext) {
        // Default 8 when no level was saved.
        return getSettings(mContext, LIGHT_SENSOR_SET_VALUE, 8);
    }

    /**
     * Включает/отключеает запрет работы стробоскопа для определенного диапазона времени или дня недели.
     *
     * @param mContext
     * @param state
     */
    public void setStateSwitchTimeNotFlash(Context mContext, boolean state) {
        if (state) {
            setSettings(mContext, STATE_SWITCH_TIME_NOT_FLASH, 1);
        } else {
            setSettings(mContext, STATE_SWITCH_TIME_NOT_FLASH, 0);
        }
    }

    /**
     * return state off switch not work time flash.
     *
     * @param mContext
     * @return
     */
    public boolean isStateSwitchTimeNotFlash(Context mContext) {
        // Default 1, so getStartPermission scans the quiet-time list unless this is switched off.
        return getSettings(mContext, STATE_SWITCH_TIME_NOT_FLASH, 1) == 1;
    }

    /**
     * set list  not work flash.
     *
     * @param mContext
     * @param list
     */
    public void setListTimeNotWorkFlash(Context mContext, List<ItemTimeNotWork> list) {
        // The whole list is replaced by its JSON form each time; entries are never merged with the
        // stored list.
        Gson gson = new Gson();
        setSettings(mContext, LIST_TIME_NOT_FLASH, gson.toJson(list));
    }

    /**
     * get list  not work flash.
     *
     * @param mContext
     */
    public ArrayList<ItemTimeNotWork> getListTimeNotWorkFlash(Context mContext) {
        Gson gson = new Gson();
        // When nothing is stored the default is the empty string, for which Gson returns null;
        // that case is turned into an empty list, so callers never get null.
        ArrayList<ItemTimeNotWork> list =
                gson.fromJson(getStringSettings(mContext, LIST_TIME_NOT_FLASH, ""), new TypeToken<List<ItemTimeNotWork>>() {
                }.getType());
        if (list == null) list = new ArrayList<>();
        return list;
    }

    public boolean isShowCaseFlashLight(Context mContext) {
        return (getSettings(mContext, SHOW_CASE_FLASHLIGHT, 0) == 1);
    }

    public void setShowCaseFlashlight(Context appContext, boolean state) {
        if (state) setSettings(appContext, SHOW_CASE_FLASHLIGHT, 1);
        else setSettings(appContext, SHOW_CASE_FLASHLIGHT, 0);
    }

    public boolean isFlashLightState(Context mContext) {
        return (getSettings(mContext, FLASH_LIGHT_STATE, 0) == 1);
    }

    /**
     * Сохраняет значенние изменения фонарика на виджете
     *
     * @param mContext
     * @param state    состояние фонарика.
     */
    public void setFlashLightState(Context mContext, boolean state) {
        if (state) {
            setSettings(mContext, FLASH_LIGHT_STATE, 1);
        } else {
            setSettings(mContext, FLASH_LIGHT_STATE, 0);
        }
        // The widget broadcast goes out after the write, so the new state is already in the
        // in-memory preferences.
        updateFlashLightWidget(mContext);
    }

    /**
     * Посылает сигнал об обновлении виджета.
     *
     * @param mContext
     */
    private void updateFlashLightWidget(Context mContext) {
        Intent intent = new Intent(mContext, WidgetFlashLight.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ComponentName cn = new ComponentName(mContext, WidgetFlashLight.class);
        // IDs of every placed flashlight widget; the array is empty when none is placed.
        int[] idArray = AppWidgetManager.getInstance(mContext).getAppWidgetIds(cn);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idArray);
        // The intent names the widget class, so the update broadcast goes only to that provider.
        mContext.sendBroadcast(intent);
    }

    /**
     * Enable/false state switch button light low battery.
     *
     * @param mContext
     * @param state
     */
    public void setStateSwitchLowBattery(Context mContext, boolean state) {
        if (state) {
            setSettings(mContext, STATE_SWITCH_LOW_BATTERY, 1);
        } else {
            setSettings(mContext, STATE_SWITCH_LOW_BATTERY, 0);
        }
    }

    /**
     * Enable/false state switch button light low battery.
     *
     * @param mContext
     * @return
     */
    public boolean isStateSwitchLowBattery(Context mContext) {
        return getSettings(mContext, STATE_SWITCH_LOW_BATTERY, 0) == 1;
    }

    /**
     * Return min level charge battery.
     *
     * @param mContext
     * @return
     */
    public int getMinLevelBatteryForFlash(Context mContext) {
        return getSettings(mContext, MIN_LEVEL_BATTERY_FOR_FLASH, 15);
    }

    /**
     * Save the minimum charge level for launching the strobe.
     *
     * @param mContext
     * @param level    минимальный уровень заряда.
     */
    public void setMinLevelBatteryForFlash(Context mContext, int level) {
        setSettings(mContext, MIN_LEVEL_BATTERY_FOR_FLASH, level);
    }

    /**
     * Получить текущий уровень заряда.
     *
     * @param mContext
     * @return
     */
    public int getBatteryLevel(Context mContext) {
        // With a null receiver, registerReceiver registers nothing and returns the last sticky
        // battery intent, or null.
        Intent batteryIntent = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        try {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // When either extra is missing, a mid value of 50 is returned.
            if (level == -1 || scale == -1) {
                return 50;
            }

            // Level over scale as a percentage: 37 of 100 gives 37, 3 of 5 gives 60; the cast
            // truncates.
            return (int) (((float) level / (float) scale) * 100.0f);
        } catch (Exception ex) {

        }
        // Any exception, such as a null intent, also yields 50, which is above the default minimum
        // of 15, so the battery check passes.
        return 50;
    }

    public boolean isAdsEnable(Context appContext) {
        int statead = getAdsState(appContext);
        // Only ADS_OFF disables ads; ADS_ON and the ADS_UNKNOWN default both count as enabled.
        if(statead == ADS_OFF){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Return state ads.
     *
     * @param appContext
     * @return
     */
    public int getAdsState(Context appContext) {
        return getSettings(appContext, ADS_STATE, ADS_UNKNOWN);
    }

    public void setAdsState(Context appContext, int state) {
        setSettings(appContext, ADS_STATE, state);
    }

    public void setOtherAppUnlock(Context appContext, boolean state) {
        if (state) {
            setSettings(appContext, STATE_OTHER_APP_UNLOCK, 1);
        } else {
            setSettings(appContext, STATE_OTHER_APP_UNLOCK, 0);
        }
    }

    public boolean isOtherAppUnlock(Context appContext) {
        return getSettings(appContext, STATE_OTHER_APP_UNLOCK, 0) == 1;
    }

    public void saveOtherDemoApp(Context appContext, AppOtherDemo appOtherDemo) {
        Gson gson = new Gson();
        setSettings(appContext, OTHER_APP_OBJ, gson.toJson(appOtherDemo));
    }

    public AppOtherDemo getOtherDemoApp(Context appContext) {
        Gson gson = new Gson();
        // Returns null when nothing was saved, since Gson yields null for the empty default.
        return gson.fromJson(getStringSettings(appContext, OTHER_APP_OBJ, ""), AppOtherDemo.class);
    }

    public void setStateSwitchOtherApp(Context appContext, boolean state) {
        if (state) {
            setSettings(appContext, STATE_SWITCH_OTHER_APP, 1);
        } else {
            setSettings(appContext, STATE_SWITCH_OTHER_APP, 0);
        }
    }

    public boolean isStateSwitchFlashOtherApp(Context appContext) {
        return getSettings(appContext, STATE_SWITCH_OTHER_APP, 1) == 1;
    }


    public int getOtherAppChangeCounter(Context appContext) {
        return getSettings(appContext, AppPreferences.OTHER_APP_CHANGE_COUNTER, 0);
    }

    public void upOtherAppChangeCounter(Context appContext) {
        // Cycles 0, 1, 2, 0 with a maximum of 2; a stored value above the maximum keeps growing,
        // because only equality resets it.
        int count = getSettings(appContext, AppPreferences.OTHER_APP_CHANGE_COUNTER, 0);
        if (count == MAX_APP_CHANGE_COUNTER) {
            setSettings(appContext, AppPreferences.OTHER_APP_CHANGE_COUNTER, 0);
        } else {
            count++;
            setSettings(appContext, AppPreferences.OTHER_APP_CHANGE_COUNTER, count);
        }
    }

    public void saveMiniGameOnePic(Context appContext, GameLevelTwoPic gameLevel) {
        Gson gson = new Gson();
        setSettings(appContext, MINI_GAME_ONE_PIC, gson.toJson(gameLevel));
    }

    public GameLevelTwoPic getMiniGameOnePic(Context appContext) {
        Gson gson = new Gson();
        // Returns null when no level was saved.
        return gson.fromJson(getStringSettings(appContext, MINI_GAME_ONE_PIC, ""), GameLevelTwoPic.class);
    }

    public int getMiniGameLanguage(Context appContext) {
        return getSettings(appContext, AppPreferences.MINI_GAME_LANGUAGE, AppPreferences.MINI_GAME_LANGUAGE_RU);
    }

    public void setMiniGameLanguage(Context appContext, int language) {
        setSettings(appContext, AppPreferences.MINI_GAME_LANGUAGE, language);
    }

    public void setFanFlashSpeed(Context appContext, int speed) {
        setSettings(appContext, AppPreferences.FAN_FLASH_SPEED, speed);
    }

    public int getFanFlashSpeed(Context appContext) {
        // Default speed 6 when none was saved.
        return getSettings(appContext, AppPreferences.FAN_FLASH_SPEED, 6);
    }

    public void setKnowWhatIsFan(Context appContext, boolean state) {
        setSettings(appContext, AppPreferences.FAN_HOW_USED, (state ? 1 : 0));
    }

    public boolean isKnowWhatIsFan(Context appContext) {
        return getSettings(appContext, AppPreferences.FAN_HOW_USED, 0) == 1;
    }

    public String getEmergencySmsFlashText(Context appContext) {
        // Falls back to the text flashon when none was saved.
        return getStringSettings(appContext, AppPreferences.EMERGENCY_SMS_FLASH, "flashon");
    }

    public void setEmergencySmsFlashText(Context appContext, String text) {
        // Strips trailing whitespace only: "flashon  " is stored as "flashon"; a null text throws
        // NullPointerException.
        text = text.replaceFirst("\\s++$", "");
        setSettings(appContext, AppPreferences.EMERGENCY_SMS_FLASH, text);
    }

    public void setCountReminderUnread(Context appContext, int value) {
        setSettings(appContext, COUNT_REMINDER_UNREAD, value);
    }

    public int getCountReminderUnread(Context appContext) {
        return getSettings(appContext, COUNT_REMINDER_UNREAD, 3);
    }
    /**
     * The Boolean is unboxed, so null throws NullPointerException; the same holds for
     * setStateReminderMissingCall.
     */
    public void setStateReminderUnread(Context appContext, Boolean state){
        setSettings(appContext, STATE_REMINDER_UNREAD, (state ? 1 : 0));
    }
    public boolean isStateOnReminderUnread(Context appContext){
        // Default 0: the unread reminder is off until enabled, so getStartPermission refuses
        // TYPE_REMINDER_UNREAD_SMS until then.
        return (getSettings(appContext, STATE_REMINDER_UNREAD, 0) == 1);
    }
    public void setTimeBetweenReminderUnread(Context appContext, int minute){
        setSettings(appContext, TIME_BETWEEN_REMINDER_UNREAD, minute);
    }
    public int getTimeBetweenReminderUnread(Context appContext){
        return getSettings(appContext, TIME_BETWEEN_REMINDER_UNREAD, 5);
    }
    public void setCountReminderMissingCall(Context appContext, int value){
        setSettings(appContext, COUNT_REMINDER_MISSING_CALL, value);
    }
    public int getCountReminderMissingCall(Context appContext){
        return getSettings(appContext, COUNT_REMINDER_MISSING_CALL, 3);
    }
    public void setStateReminderMissingCall(Context appContext, Boolean state){
        setSettings(appContext, STATE_REMINDER_MISSING_CALL, (state ? 1 : 0));
    }
    public boolean isStateOnReminderMissingCall(Context appContext){
        // Default 0: the missed-call reminder is off until enabled.
        return (getSettings(appContext, STATE_REMINDER_MISSING_CALL, 0) ==1 );
    }
    public void setTimeBetweenReminderMissingCall(Context appContext, int minute){
        setSettings(appContext, TIME_BETWEEN_REMINDER_MISSING_CALL, minute);
    }
    public int getTimeBetweenReminderMissingCall(Context appContext){
        return getSettings(appContext, TIME_BETWEEN_REMINDER_MISSING_CALL, 5);
    }

    public void setPrivacyPoliceStateAccept(Context appContext){
        // Only ever writes 1; no method here resets acceptance.
        setSettings(appContext, PRIVACY_POLICE_STATE, 1);
    }
    public boolean isPrivacyPoliceAccept(Context appContext){
        return (getSettings(appContext, PRIVACY_POLICE_STATE, 0) == 1);
    }
    public int getFlashOverlayX(Context appContext){
        // -1 marks that no position was saved.
        return getSettings(appContext, FLASH_OVERLAY_X, -1);
    }
    public int getFlashOverlayY(Context appContext){
        return getSettings(appContext, FLASH_OVERLAY_Y, -1);
    }
    public void setFlashOverlayX(Context appContext, int posX){
        setSettings(appContext, FLASH_OVERLAY_X, posX);
    }
    public void setFlashOverlayY(Context appContext, int posY){
        setSettings(appContext, FLASH_OVERLAY_Y, posY);
    }
    public boolean isOverlayFlashShow(Context appContext){
        // Default 1: the overlay shows until switched off.
        return (getSettings(appContext, FLASH_OVERLAY_IS_SHOW, 1) == 1);
    }
    public void setOverlayFlashIsShow(Context appContext, boolean isShow){
        setSettings(appContext, FLASH_OVERLAY_IS_SHOW, (isShow ? 1 : 0));
    }
    public void setIsViewedInfoCompetitionFocPremium(Context appContext){
        setSettings(appContext, IS_VIEWED_INFO_ABOUT_FOC_PREMIUM_COMPETITION, 1);
    }
    public boolean isViewedInfoCompetitionFocPremium(Context appContext){
        return (getSettings(appContext, IS_VIEWED_INFO_ABOUT_FOC_PREMIUM_COMPETITION, 0) == 1);
    }

    public boolean isShowedOurApp(Context appContext){
        return (getSettings(appContext, IS_SHOWED_OUR_APP, 0) == 1);
    }
    public void setIsShowedOurApp(Context appContext){
        setSettings(appContext, IS_SHOWED_OUR_APP, 1);
    }
    public boolean appIsAvailable(Context appContext){
        // Default 1: the app counts as available until set otherwise.
        return (getSettings(appContext, APP_IS_AVAILABLE, 1) == 1);
    }
    public void setAppAvailable(Context appContext, boolean isAvailable){
        setSettings(appContext, APP_IS_AVAILABLE, (isAvailable ? 1 : 0));
    }

    public void setLastTime(Context appContext, Date time){
        // Stores epoch milliseconds as a decimal string, the form checkLastTimeSms parses.
        setSettings(appContext, SMS_LAST_TIME, ""+time.getTime());
    }

    public boolean isAlarmFlashState(Context mContext) {
        return getSettings(mContext, ALARM_FLASH_STATE, 0) == 1;
    }

    public void setAlarmFlashState(Context mContext, boolean start) {
        if (start) {
            setSettings(mContext, ALARM_FLASH_STATE, 1);
        } else {
            setSettings(mContext, ALARM_FLASH_STATE, 0);
        }
    }

    /**
     * Two separate writes: the type first, then the current time.
     */
    public void setCallStateLast(Context context, int callStateNumber ){

        setCallStateLastType(context,callStateNumber);
        setCallStateLastTime(context);
    }

    public int getCallStateLastType(Context context){
        return getSettings(context, CALL_STATE_LAST_TYPE, CALL_STATE_UNKNOWN);
    }
    public long getCallStateLastTime(Context context){
        // Returns 0 when no time was saved; non-numeric text would make parseLong throw.
        return Long.parseLong(getStringSettings(context, CALL_STATE_LAST_TIME, "0"));
    }
    private void setCallStateLastType(Context context, int callStateNumber){
        setSettings(context, CALL_STATE_LAST_TYPE, callStateNumber);
    }
    private void setCallStateLastTime(Context context){
        setSettings(context, CALL_STATE_LAST_TIME, ""
                + Calendar.getInstance().getTime().getTime());
    }

    /**
     * True (locked) when no unlock was saved or the last unlock lies at least 24 whole hours back.
     */
    public boolean isLockedOtherAppSetings(Context appContext){
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTime().getTime();
        long lastTime = Long.parseLong(getStringSettings(appContext, UNLOCK_OTHER_APP_LAST_TIME, "0"));
        if (lastTime == 0) {
            return true;
        } else {
            long value = currentTime - lastTime;
            // Milliseconds become truncated hours: 23 h 59 min gives 23 and returns false, 24 h
            // gives 24 and returns true.
            return value / 1000/60/60 > 23;
        }
    }
    public void setUnlockOtherAppSettings(Context appContext){
                // Saves the current time as a decimal string, which starts a 24-hour unlocked
                // period for isLockedOtherAppSetings.
                setSettings(appContext, UNLOCK_OTHER_APP_LAST_TIME, ""
                        + Calendar.getInstance().getTime().getTime());
    }
    public int getCurrentTarrif(Context appContext){
        // TARIFF_FREE is used when no tariff was saved.
        return getSettings(appContext, TARIFF, TARIFF_FREE);
    }
    public void setCurrentTariff(Context appContext, int tariff){
        // Only raises the tariff: with TARIFF_BASIC stored, TARIFF_FREE is ignored and
        // TARIFF_PREMIUM is saved; this relies on the TARIFF_* values rising in order.
        if(getCurrentTarrif(appContext) < tariff){
            setSettings(appContext, TARIFF, tariff);
        }
    }

    private long getAdsLastTimeMin(Context appContext){
        // Read as a long because setAdsShowTime stores it with putLong.
        long lastTime = getLongSettings(appContext, ADS_LAST_TIME, 0);
        if(lastTime == 0){
            // -1 marks that no ad time was ever saved.
            return -1;
        } else {
            // Elapsed minutes, truncated: 3 min 59 s gives 3.
            return ((new Date()).getTime() - lastTime) / 1000/60;
        }
    }
    public void setAdsShowTime(Context appContext){
        setSettings(appContext, ADS_LAST_TIME, (new Date()).getTime());
    }
    /**
     * True when no ad was ever shown or more than 3 whole minutes have passed, that is from the
     * fourth minute on; the clock is read again in each call.
     */
    public boolean isAdsNotShowSometime(Context appContext){
        if(getAdsLastTimeMin(appContext) == -1){
            return true;
        }else if (getAdsLastTimeMin(appContext) > 3){
            return true;
        } else{
            return false;
        }
    }

    /**
     * Ordered from lowest to highest, which setCurrentTariff relies on.
     */
    public static final int TARIFF_FREE = 0;
    public static final int TARIFF_BASIC = 1;
    public static final int TARIFF_PREMIUM = 2;
    public static final int TARIFF_GOLD = 3;

    public boolean hasLightSensor(Context context) {
        // Asks the package manager whether the device declares a light sensor.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
    }

    /**
     * Both bounds inclusive.
     */
    private static boolean isBetween(int day, int min, int max) {
        return day >=min && day<=max;
    }

    /**
     * Maps Calendar day values to the day codes used by ItemTimeNotWork: Monday to Friday become
     * 14 to 18, Saturday 19, Sunday 20. The weekday codes are contiguous so isBetweenDay can test
     * a range. For any value Calendar.DAY_OF_WEEK yields, one of the seven cases matches; the
     * default 11 equals the weekday group code.
     */
    public int convertDayOfWeek(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY: {
                return 20;
            }
            case Calendar.MONDAY: {
                return 14;
            }
            case Calendar.TUESDAY: {
                return 15;
            }
            case Calendar.WEDNESDAY: {
                return 16;
            }
            case Calendar.THURSDAY: {
                return 17;
            }
            case Calendar.FRIDAY: {
                return 18;
            }
            case Calendar.SATURDAY: {
                return 19;
            }
            default: {
                return 11;
            }
        }
    }

    // 11 - weekdays, 12 - every day, 13 - weekend
    public boolean isBetweenDay(int dayGroup, int dayOfWeek) {
        // Group codes from the existing comment; any other code, such as a single-day code,
        // returns false here, and getStartPermission matches it by equality instead.
        switch (dayGroup) {
            case 11: {
                // Monday (14) to Friday (18) inclusive.
                return isBetween(dayOfWeek, 14, 18);
            }
            case 12: {
                return true;
            }
            case 13: {
                // Saturday and Sunday codes from convertDayOfWeek.
                return dayOfWeek==19 || dayOfWeek==20;
            }
            default: {
                return false;
            }
        }
    }
}
