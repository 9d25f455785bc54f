/*
 * Immutable set of three ints for a flicker pattern: how long each flicker lasts, the gap between
 * flickers and how many flickers there are. Values are stored as given, with no range checks.
 */
package ru.almelor.and.app.flashoncall;

public class FlashTemplate {
    private int mFlickerTime;
    private int mTimeBetweenFlicker;
    private int mFlickerCount;

    public FlashTemplate(int mFlickerTime, int mTimeBetweenFlicker, int mFlickerCount) {
        this.mFlickerTime = mFlickerTime;
        this.mTimeBetweenFlicker = mTimeBetweenFlicker;
        this.mFlickerCount = mFlickerCount;
    }

    public int getFlickerTime() {
        return mFlickerTime;
    }

    public int getTimeBetweenFlicker() {
        return mTimeBetweenFlicker;
    }

    public int getFlickerCount() {
        return mFlickerCount;
    }
}
