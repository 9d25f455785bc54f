/*
 * Holds one time window for a weekday or group of days, as a day code plus start and end hour and
 * minute, and turns day codes into display strings. The day codes are the int constants 11 to 20,
 * each naming a single weekday or a group (weekdays, weekend, every day). getListWeekday gives the
 * codes in picker order, and convertDaytoStr maps a code to its localized label through the app's
 * string resources. Nothing checks the fields, so hours and minutes are stored exactly as given.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;

import java.util.ArrayList;

public class ItemTimeNotWork {
	/**
	 * Stays 0, which matches none of the day constants, until a constructor argument or setDay
	 * replaces it.
	 */
	private int day = 0;
	private int hourStart = 0;
	private int minuteStart = 0;
	private int hourEnd = 0;
	private int minuteEnd = 0;
	/**
	 * The codes run from 11 to 20, and convertDaytoStr handles exactly these ten values.
	 */
	public static final int MO_FR = 11;
	public static final int MO_SU = 12;
	public static final int SA_SU = 13;
	public static final int MO = 14;
	public static final int TU = 15;
	public static final int WE = 16;
	public static final int TH = 17;
	public static final int FR = 18;
	public static final int SA = 19;
	public static final int SU = 20;

	public ItemTimeNotWork(int day, int hourStart, int minuteStart,
			int hourEnd, int minuteEnd) {
		super();
		this.day = day;
		this.hourStart = hourStart;
		this.minuteStart = minuteStart;
		this.hourEnd = hourEnd;
		this.minuteEnd = minuteEnd;
	}

	public ItemTimeNotWork() {
	}

	public int getDay() {
		return day;
	}

	/**
	 * Uses the day argument, not this object's day field, so it can label any code; for example 13
	 * gives the SA_SU string, and any value outside 11 to 20, such as the default 0, gives an
	 * empty string.
	 */
	public String convertDaytoStr(Context context, int day) {
		switch (day) {
		case MO_FR:
			return getStrRes(context, R.string.MO_FR);
		case MO_SU:
			return getStrRes(context, R.string.MO_SU);
		case SA_SU:
			return getStrRes(context, R.string.SA_SU);
		case MO:
			return getStrRes(context, R.string.MO);
		case TU:
			return getStrRes(context, R.string.TU);
		case WE:
			return getStrRes(context, R.string.WE);
		case TH:
			return getStrRes(context, R.string.TH);
		case FR:
			return getStrRes(context, R.string.FR);
		case SA:
			return getStrRes(context, R.string.SA);
		case SU:
			return getStrRes(context, R.string.SU);
		}
		return "";
	}

	/**
	 * Builds a new list on each call, ordered from the widest group to single days: MO_SU first,
	 * then MO_FR and SA_SU, then Monday through Sunday.
	 */
	public ArrayList<Integer> getListWeekday() {
		ArrayList<Integer> weekday = new ArrayList<Integer>();
		weekday.add(MO_SU);
		weekday.add(MO_FR);
		weekday.add(SA_SU);
		weekday.add(MO);
		weekday.add(TU);
		weekday.add(WE);
		weekday.add(TH);
		weekday.add(FR);
		weekday.add(SA);
		weekday.add(SU);
		return weekday;
	}

	public int getHourStart() {
		return hourStart;
	}

	public int getMinuteStart() {
		return minuteStart;
	}

	public int getHourEnd() {
		return hourEnd;
	}

	public int getMinuteEnd() {
		return minuteEnd;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setHourStart(int hourStart) {
		this.hourStart = hourStart;
	}

	public void setMinuteStart(int minuteStart) {
		this.minuteStart = minuteStart;
	}

	public void setHourEnd(int hourEnd) {
		this.hourEnd = hourEnd;
	}

	public void setMinuteEnd(int minuteEnd) {
		this.minuteEnd = minuteEnd;
	}

	/**
	 * Resolves a string resource id through the given context's resources, so the label follows
	 * the device language.
	 */
	private String getStrRes(Context c, int strRes) {
		return c.getResources().getString(strRes);
	}
}
