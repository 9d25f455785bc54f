/*
 * Holds one app's flash settings as plain fields with getters and setters; the strings start
 * empty, the numbers at 0 and the keyword list empty.
 */
package ru.almelor.and.app.flashoncall.premium;

import java.util.ArrayList;

public class AppWithFlash {
    private String mPackagename = "";
    private String mNameapp = "";
    private int mCountflash = 0;
    private int mTimeflicker = 0;
    private int mTimebetweenflicker = 0;
    /**
     * Three states: 0 until setAlarm is called, 1 for alarm and 2 for not alarm; isAlarm reads
     * both 0 and 2 as false.
     */
    private int mIsAlarm = 0;
    private ArrayList<Integer> listKeywords = new ArrayList<>();

    public String getPackagename() {
        return mPackagename;
    }

    public void setPackagename(String packagename) {
        this.mPackagename = packagename;
    }

    public String getNameapp() {
        return mNameapp;
    }

    public void setNameapp(String nameapp) {
        this.mNameapp = nameapp;
    }

    public int getCountflash() {
        return mCountflash;
    }

    public void setCountflash(int countflash) {
        this.mCountflash = countflash;
    }

    public int getTimeflicker() {
        return mTimeflicker;
    }

    public void setTimeflicker(int timeflicker) {
        this.mTimeflicker = timeflicker;
    }

    public int getTimebetweenflicker() {
        return mTimebetweenflicker;
    }

    public void setTimebetweenflicker(int timebetweenflicker) {
        this.mTimebetweenflicker = timebetweenflicker;
    }

    public boolean isAlarm() {
        return (mIsAlarm == 1);
    }

    public void setAlarm(boolean alarm) {
        if (alarm){
            mIsAlarm = 1;
        } else {
            mIsAlarm = 2;
        }
    }

    public ArrayList<Integer> getListKeywords() {
        return listKeywords;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getListKeywords,
     * which also hands out the live list.
     */
    public void setListKeywords(ArrayList<Integer> listKeywords) {
        this.listKeywords = listKeywords;
    }
}
