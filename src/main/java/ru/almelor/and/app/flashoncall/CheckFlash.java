/*
 * Decides whether the flash alert may fire right now by checking user settings against the phone's
 * current state, and keeps a list of the reasons it may not. check() resets the result, then runs
 * the master-switch, time-window, battery and ringer-mode checks in turn without stopping early,
 * so one call can collect several reasons. Each failed check sets the shared success flag to false
 * and adds its code to mListError. generateErrorDescription and errorToString then turn those
 * codes into user-facing text from string resources. Call check() before reading the flag or the
 * list, since the constructor only sets success to true.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Calendar;

public class CheckFlash {
    private Context context;
    /**
     * Result of the last check(); stays true until some enabled check fails.
     */
    private boolean mSuccessfull;
    /**
     * Error codes in the order they were found, each at most once; getListError hands out this
     * live list itself.
     */
    private ArrayList<Integer> mListError = new ArrayList<>();
    private AppPreferences appPref = AppPreferences.getInstance();

    /**
     * Reason codes that are stored in mListError and mapped to text by errorToString.
     */
    public final static int ALL_ALERT_DISABLE = 1;
    public final static int NORMAL_MODE_DISABLE = 2;
    public final static int VIBRATE_MODE_DISABLE = 3;
    public final static int SILENT_MODE_DISABLE = 4;
    public final static int INCOMING_ALERT_DISABLE = 5;
    public final static int TIME_NOT_FLASH = 6;
    public final static int LOW_BATTERY= 7;
    public final static int LOW_LIGHT_SENSOR= 8;

    public CheckFlash(Context context) {
        this.context = context;
        setSuccessfull(true);
    }


    public boolean isSuccessfull() {
        return mSuccessfull;
    }

    public void setSuccessfull(boolean successfull) {
        mSuccessfull = successfull;
    }

    public ArrayList<Integer> getListError() {
        return mListError;
    }

    /**
     * Codes already present are skipped, so a reason reported twice still appears once in the
     * text.
     */
    public void addErrorToList(int indexError) {
        if (!mListError.contains(indexError))
            mListError.add(indexError);
    }

    /**
     * Joins the text of each stored code in list order, each followed by a space, so codes [1, 6]
     * give "<text 1> <text 6> " with a trailing space; no codes give no text.
     */
    public String generateErrorDescription()
    {
        StringBuilder description = new StringBuilder();
        for (int i = 0; i < mListError.size(); i++) {
            description.append(errorToString(mListError.get(i)) + " ");
        }
        return description.toString();
    }

    /**
     * A code not matched by any case falls through the switch and yields no text.
     */
    public String errorToString(int error) {
        switch (error) {
            case ALL_ALERT_DISABLE:
                return getStringFromRes(R.string.off_all_notification);
            case NORMAL_MODE_DISABLE:
                return getStringFromRes(R.string.no_use_normal_mode);
            case VIBRATE_MODE_DISABLE:
                return getStringFromRes(R.string.no_use_vibrate_mode);
            case SILENT_MODE_DISABLE:
                return getStringFromRes(R.string.no_use_silent_mode);
            case INCOMING_ALERT_DISABLE:
                return getStringFromRes(R.string.off_flash_incomming_call);
            case TIME_NOT_FLASH:
                return getStringFromRes(R.string.check_time_flash_on);
            case LOW_BATTERY:
                return getStringFromRes(R.string.error_check_battery_level);
            case LOW_LIGHT_SENSOR:
                return context.getString(R.string.ligh_sensor_level_error_description);
        }
        return "";
    }

    private String getStringFromRes(int id)
    {
        return context.getResources().getString(id);
    }

    /**
     * Returns true only if no enabled check objected; the list is cleared first so reasons from an
     * earlier call do not linger.
     */
    public boolean check()
    {
        setSuccessfull(true);
        mListError.clear();

        if (!appPref.isStateSwitchFlashAll(context)) {
            setSuccessfull(false);
            addErrorToList(ALL_ALERT_DISABLE);
        }

        if (appPref.isStateSwitchTimeNotFlash(context))
        {
            ArrayList<ItemTimeNotWork> list = appPref.getListTimeNotWorkFlash(context);
            boolean setSuccessful = true;
            for (int index = 0; index < list.size(); index++)
            {
                ItemTimeNotWork item = list.get(index);
                Calendar cal = Calendar.getInstance();
                int currHour = cal.get(Calendar.HOUR_OF_DAY);
                int currDay = cal.get(Calendar.DAY_OF_WEEK);
                // An entry counts for today when its day equals the converted current weekday or
                // when isBetweenDay accepts the pair.
                if (item.getDay() == appPref.convertDayOfWeek(currDay) ||
                    appPref.isBetweenDay(item.getDay(), appPref.convertDayOfWeek(currDay)))
                {
                    // Times are compared as minutes since midnight with both ends inclusive: an
                    // entry for 22:00–23:30 gives 1320–1410, so at 22:15 (1335) the flash is
                    // blocked.
                    int currentMinute = currHour * 60 + cal.get(Calendar.MINUTE);
                    int minuteStart = item.getHourStart() * 60 + item.getMinuteStart();
                    int minuteEnd = item.getHourEnd() * 60 + item.getMinuteEnd();
                    if (currentMinute >= minuteStart && currentMinute <= minuteEnd)
                        setSuccessful = false;
                }
            }
            // One matching entry is enough, and the code is added once after the loop rather than
            // once per match.
            if (!setSuccessful) {
                setSuccessfull(false);
                addErrorToList(TIME_NOT_FLASH);
            }
        }

        if (appPref.isStateSwitchLowBattery(context)) {
            int level = appPref.getBatteryLevel(context);
            // A level equal to the minimum also blocks: with a minimum of 15 and a level of 15 the
            // check fails.
            if (level <= appPref.getMinLevelBatteryForFlash(context)) {
                setSuccessfull(false);
                addErrorToList(LOW_BATTERY);
            }
        }

        //audiomanager
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Only the current ringer mode is checked; a mode other than the three handled here adds
        // no error.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                if (!appPref.isRingerModeNormal(context)) {
                    setSuccessfull(false);
                    addErrorToList(NORMAL_MODE_DISABLE);
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                if (!appPref.isRingerModeSilent(context)) {
                    setSuccessfull(false);
                    addErrorToList(SILENT_MODE_DISABLE);
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (!appPref.isRingerModeVibrate(context)) {
                    setSuccessfull(false);
                    addErrorToList(VIBRATE_MODE_DISABLE);
                }
                break;
        }

        return isSuccessfull();
    }
}
