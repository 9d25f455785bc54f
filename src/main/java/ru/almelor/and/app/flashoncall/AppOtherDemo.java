/*
 * Mutable holder for a package name, an app name, an icon URL string, flash count and timing
 * values, and a list of keyword ids. After the no-argument constructor, every value is filled in
 * through setters.
 */
package ru.almelor.and.app.flashoncall;

import java.util.ArrayList;

public class AppOtherDemo {

    private String mPackagename="";
    private String mNameapp="";
    /**
     * Stays null until setIconUrl is called, whereas the two names start as empty strings.
     */
    private String iconUrl;
    /**
     * These defaults are three flashes and timing values of 2 and 3, unlike the defaults in
     * AppInstall.
     */
    private int mCountflash=3;
    private int mTimeflicker=2;
    private int mTimebetweenflicker=3;

    private ArrayList<Integer> listKeywords = new ArrayList<>();

    public AppOtherDemo() {
    }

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

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Integer> getListKeywords() {
        return listKeywords;
    }

    public void setListKeywords(ArrayList<Integer> listKeywords) {
        this.listKeywords = listKeywords;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
