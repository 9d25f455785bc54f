/*
 * Lists the intervals when flashing is off, one row per item with its weekday and a time range.
 * Rows are recycled through a holder in the view's tag. On every bind the time text is rebuilt,
 * and the row background is chosen by comparing the item's day with today from the system
 * calendar. AppPreferences maps the calendar day number and decides whether today falls within the
 * item.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class AdapterTimeNotWorkFlash extends ArrayAdapter<ItemTimeNotWork> {

    Context context;
    int layout;
    List<ItemTimeNotWork> list;
    Typeface tfRobotoMedium;
    /**
     * Preferences singleton, used here only for the day conversion and the between-day check in
     * getView.
     */
    AppPreferences appPref = AppPreferences.getInstance();

    public AdapterTimeNotWorkFlash(Context context, int layout,
                                   List<ItemTimeNotWork> objects) {
        super(context, layout, objects);

        this.context = context;
        this.layout = layout;
        this.list = objects;

        tfRobotoMedium = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);

            //Setup view holders, so we dont need to findbyViewId's everytym
            viewHolder = new Holder();

            viewHolder.tvTimeNotWork = convertView
                    .findViewById(R.id.tvTimeNotWork);
            viewHolder.tvWeekday = convertView
                    .findViewById(R.id.tvWeekday);
            viewHolder.llItemMain = convertView
                    .findViewById(R.id.llItemMain);


            viewHolder.tvWeekday.setTypeface(tfRobotoMedium);
            viewHolder.tvTimeNotWork.setTypeface(tfRobotoMedium);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        ItemTimeNotWork itemTimeNotWork = list.get(position);

        viewHolder.tvWeekday.setText(itemTimeNotWork.convertDaytoStr(context, itemTimeNotWork.getDay()));


        String time;
        String _from = context.getString(R.string.from_time);
        // Hours are written unpadded and minutes are padded to two digits. A start of 8:05 and an
        // end of 22:30 give "<from> 8:05 <to> 22:30", where the two words come from the from_time
        // and to_time strings.
        String start_hour = _from + " " + itemTimeNotWork.getHourStart() + ":";

        if (itemTimeNotWork.getMinuteStart() < 10){
            time  = start_hour + "0" + itemTimeNotWork.getMinuteStart();
        } else {
            time  = start_hour + itemTimeNotWork.getMinuteStart();
        }

        String _to = context.getString(R.string.to_time);
        time  += " " + _to + " " + itemTimeNotWork.getHourEnd() + ":";

        if (itemTimeNotWork.getMinuteEnd() < 10){
            time += "0" + itemTimeNotWork.getMinuteEnd();
        } else {
            time += itemTimeNotWork.getMinuteEnd();
        }

        viewHolder.tvTimeNotWork.setText(time);

        // Read on every bind, so the highlight reflects the moment the row is drawn and changes
        // only when the list is redrawn.
        Calendar calendar = Calendar.getInstance();
        int currDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK is passed through convertDayOfWeek before the comparison, so getDay
        // must use the numbering that method returns.
        if (itemTimeNotWork.getDay() == appPref.convertDayOfWeek(currDay) ||
                appPref.isBetweenDay(itemTimeNotWork.getDay(), appPref.convertDayOfWeek(currDay))){

            // Both branches set a color, because a recycled row would otherwise keep the highlight
            // of another item.
            viewHolder.llItemMain.setBackgroundColor(Color.parseColor("#F2E7EC"));
        } else {
            viewHolder.llItemMain.setBackgroundColor(Color.parseColor("#f7f7f8"));
        }


        return convertView;
    }

    private class Holder {
        TextView tvTimeNotWork;
        TextView tvWeekday;
        LinearLayout llItemMain;
    }
}
