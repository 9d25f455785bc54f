/*
 * Holds one app's alert settings: display name, package name, an icon string, an enabled flag,
 * flash count and timing values, an alarm flag and a list of keyword ids. All values are plain
 * fields read and written through accessors, with no validation.
 */
package ru.almelor.and.app.flashoncall;

import java.util.ArrayList;

public class AppInstall {

    private String mAppName="";
    private String mPackageName="";
    /**
     * The enabled state is stored as a string code, where "1" means enabled and "2" disabled. New
     * entries start disabled.
     */
    private String mEnabled = "2";
    private String mIcon;
    private int mCountFlicker = 1;
    private int mTimeFlicker = 3;
    private int mTimeBetweenFlicker = 10;
    private boolean isAlarm=false;

    private ArrayList<Integer> listKeywordId = new ArrayList<>();

    public AppInstall(String appName, String packageName, String icon) {
        mAppName = appName;
        mPackageName = packageName;
        mIcon = icon;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getUrlIcon() {
        return mIcon;
    }

    public boolean isEnabled() {
        // Only the exact code "1" counts as enabled; any other string reads as disabled.
        return mEnabled.equals("1");
    }

    public void setEnabled(boolean enabled) {
        if (enabled){
            mEnabled = "1";
        } else {
            mEnabled = "2";
        }
    }

    /**
     * Returns the raw code instead of a boolean; setEnabled only ever stores "1" or "2".
     */
    public String getEnabedId() {
        return mEnabled;
    }

    public ArrayList<Integer> getListKeywordId() {
        // Returns the stored list itself, so changes the caller makes to it change this entry.
        return listKeywordId;
    }

    public void setListKeywordId(ArrayList<Integer> listKeywordId) {
        this.listKeywordId = listKeywordId;
    }

    public int getCount() {
        return mCountFlicker;
    }

    public void setCount(int count) {
        this.mCountFlicker = count;
    }

    public int getTimeFlicker() {
        return mTimeFlicker;
    }

    public void setTimeFlicker(int timeFlicker) {
        this.mTimeFlicker = timeFlicker;
    }

    public int getTimeBetweenFlicker() {
        return mTimeBetweenFlicker;
    }

    public void setTimeBetweenFlicker(int timeBetweenFlicker) {
        this.mTimeBetweenFlicker = timeBetweenFlicker;
    }
}
