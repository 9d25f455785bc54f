/*
 * Lets the user keep a list of weekday time intervals stored through AppPreferences. updateList
 * reloads listTimeNotWork from preferences, sorts it by day and refreshes the list adapter.
 * Tapping a row or the add button opens openDialogItemTimeNotWork, whose spinner and time pickers
 * write straight into a single ItemTimeNotWork. Saving validates the interval, persists the whole
 * list and reloads it. An interval that starts later than a nonzero end goes to openDialogTwoTime,
 * which can split it into two intervals across midnight.
 */
package ru.almelor.and.app.flashoncall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TimeWorkFlashActivity extends AppCompatActivity {
    AppPreferences appPref = AppPreferences.getInstance();

    Context context;
    Button btnNewTimeNotWork, btnYoutubeExample;
    TextView tvTitleFlashNotWork;
    ListView lvTimeNotFlash;
    Dialog dialogNewTimeNotWork, dialogWarningTwoTime;

    /**
     * This list instance is the one given to the adapter. updateList refills it in place rather
     * than replacing it, then notifies the adapter.
     */
    ArrayList<ItemTimeNotWork> listTimeNotWork = new ArrayList<>();
    AdapterTimeNotWorkFlash adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.time_work_flash);

        context = getApplicationContext();

        initViews();

        // The adapter must exist before updateList runs, because updateList ends by calling
        // notifyDataSetChanged on it.
        adapter = new AdapterTimeNotWorkFlash(context, R.layout.item_time_not_work, listTimeNotWork);
        lvTimeNotFlash.setAdapter(adapter);

        updateList();
    }

    private void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Typeface MyTypeface = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");

        lvTimeNotFlash = findViewById(R.id.lvTimeNotFlash);
        tvTitleFlashNotWork = findViewById(R.id.tvTitleFlashNotWork);

        // The emptyElement view is shown in place of the list whenever it has no rows.
        lvTimeNotFlash.setEmptyView(findViewById(R.id.emptyElement));

        btnNewTimeNotWork = findViewById(R.id.btnNewTimeNotWork);

        tvTitleFlashNotWork.setTypeface(MyTypeface);

        lvTimeNotFlash.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the stored list element itself, so edits in the dialog change that
                // element directly.
                openDialogItemTimeNotWork(false, listTimeNotWork.get(position));
            }
        });
        btnNewTimeNotWork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDialogItemTimeNotWork(true, null);
            }
        });
    }

    /**
     * Update list object TimeNotWork
     */
    private void updateList() {
        // The clear comes before the reload, so the list never shows duplicates of the saved
        // entries.
        listTimeNotWork.clear();
        listTimeNotWork.addAll(appPref.getListTimeNotWorkFlash(context));

        Collections.sort(listTimeNotWork, new Comparator<ItemTimeNotWork>() {
            public int compare(ItemTimeNotWork one, ItemTimeNotWork other) {
                // Days are compared as decimal strings, so the order is numeric only among codes
                // with the same digit count. For example, "14" sorts before "9".
                return (one.getDay() + "").compareTo(other.getDay() + "");
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * New/Edit dialog TimeNotWork
     */
    private void openDialogItemTimeNotWork(boolean isNew, ItemTimeNotWork val) {
        Typeface MyTypeface = Typeface.createFromAsset(getAssets(), "RobotoMedium.ttf");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View content = getLayoutInflater().inflate(R.layout.dialog_new_time_not_work, null);

        Button btnStartTime = content.findViewById(R.id.btnStartTime);
        Button btnEndTime = content.findViewById(R.id.btnEndTime);
        Button btnRemoveNewTime = content.findViewById(R.id.btnRemoveNewTime);
        Spinner spinner = content.findViewById(R.id.spinnerWeekday);
        TextView tvDayNotFlash = content.findViewById(R.id.tvDayNotFlash);
        TextView tvTitleNotSwitchFlash = content.findViewById(R.id.tvTitleNotSwitchFlash);

        tvDayNotFlash.setTypeface(MyTypeface);
        tvTitleNotSwitchFlash.setTypeface(MyTypeface);

        if (isNew) {
            btnRemoveNewTime.setVisibility(View.GONE);
            // A new item starts on MO_SU at 00:00–00:00. Save rejects that value until at least
            // one time is set.
            val = new ItemTimeNotWork(ItemTimeNotWork.MO_SU, 0, 0, 0, 0);
        } else {
            btnRemoveNewTime.setVisibility(View.VISIBLE);
        }

        // Every listener below mutates this one object. For an edit it is the element already in
        // listTimeNotWork.
        final ItemTimeNotWork timeNotWork = val;

        btnRemoveNewTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists the shortened list first, so the reload in updateList reads it back
                // without this item.
                listTimeNotWork.remove(timeNotWork);
                appPref.setListTimeNotWorkFlash(context, listTimeNotWork);
                updateList();
                dialogNewTimeNotWork.cancel();
            }
        });

        // week day spinner
        final ArrayList<Integer> listWeekDay = new ItemTimeNotWork().getListWeekday();
        // The spinner rows hold day codes; CustomSpinnerAdapter turns each code into display text.
        CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(context, android.R.layout.simple_spinner_item, listWeekDay);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // If the item's day is not one of the spinner's codes, getPosition returns 0 and the first
        // weekday is preselected.
        spinner.setSelection(getPosition(listWeekDay, val));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen day is written into the item at once, before Save is pressed.
                timeNotWork.setDay(listWeekDay.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnStartTime.setText(getFormatTime(val.getHourStart(), val.getMinuteStart()));
        btnEndTime.setText(getFormatTime(val.getHourEnd(), val.getMinuteEnd()));

        btnStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTimePickerDialog();
            }

            private void openTimePickerDialog() {
                // Opens a 24-hour picker preset to the item's current start time. The chosen value
                // updates both the button text and the item.
                new TimePickerDialog(TimeWorkFlashActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        btnStartTime.setText(getFormatTime(hourOfDay, minute));
                        timeNotWork.setHourStart(hourOfDay);
                        timeNotWork.setMinuteStart(minute);
                    }
                }, timeNotWork.getHourStart(), timeNotWork.getMinuteStart(), true).show();
            }
        });

        btnEndTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTimePickerDialog();
            }

            private void openTimePickerDialog() {
                // Same as the start picker, but reads and writes the end hour and minute.
                new TimePickerDialog(TimeWorkFlashActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        btnEndTime.setText(getFormatTime(hourOfDay, minute));
                        timeNotWork.setHourEnd(hourOfDay);
                        timeNotWork.setMinuteEnd(minute);
                    }
                }, timeNotWork.getHourEnd(), timeNotWork.getMinuteEnd(), true).show();
            }
        });

        Button btnSaveNewTime = content.findViewById(R.id.btnSaveNewTime);
        btnSaveNewTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A start and end of 00:00 both count as "no time set", so a toast is shown and
                // nothing is saved.
                if (timeNotWork.getHourStart() == 0 && timeNotWork.getHourEnd() == 0 &&
                        timeNotWork.getMinuteStart() == 0 && timeNotWork.getMinuteEnd() == 0) {

                    Toast toast = Toast.makeText(context,
                            getString(R.string.set_time), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (timeNotWork.getHourStart() * 60 + timeNotWork.getMinuteStart()
                        > timeNotWork.getHourEnd() * 60 + timeNotWork.getMinuteEnd() &&
                        timeNotWork.getHourEnd() * 60 + timeNotWork.getMinuteEnd() != 0) {

                    // Reached when the start minute-of-day is later than a nonzero end. For
                    // example, 22:30–06:00 gives 1350 > 360, which is offered as a split instead
                    // of being saved.
                    openDialogTwoTime(timeNotWork);
                } else {
                    // An end of 00:00 means end of day and is stored as 23:59. For example,
                    // 08:00–00:00 passes the earlier check (end is 0) and is saved as 08:00–23:59.
                    if (timeNotWork.getHourEnd() * 60 + timeNotWork.getMinuteEnd() == 0) {
                        timeNotWork.setHourEnd(23);
                        timeNotWork.setMinuteEnd(59);
                    }

                    // Removing before adding keeps an edited element from appearing twice and
                    // appends a new one. updateList restores the day order.
                    listTimeNotWork.remove(timeNotWork);
                    listTimeNotWork.add(timeNotWork);
                    appPref.setListTimeNotWorkFlash(context, listTimeNotWork);

                    // Cancelling fires the cancel listener, which reloads from preferences.
                    // Because the list was just saved, the reload shows the saved state.
                    dialogNewTimeNotWork.cancel();
                    updateList();
                }

            }
        });

        builder.setView(content);
        dialogNewTimeNotWork = builder.create();
        // The edits go straight into the list element, so leaving without Save reloads the saved list.
        dialogNewTimeNotWork.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateList();
            }
        });
        dialogNewTimeNotWork.show();
    }


    /**
     * Two times dialog
     */
    private void openDialogTwoTime(final ItemTimeNotWork timeNotWork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Builds both times as H:MM, the same format getFormatTime produces. The message takes the
        // end time first, then the start.
        String hourStart = timeNotWork.getHourStart() + ":";
        String hourEnd = timeNotWork.getHourEnd() + ":";

        if (timeNotWork.getMinuteStart() < 10) {
            hourStart += "0" + timeNotWork.getMinuteStart();
        } else {
            hourStart += timeNotWork.getMinuteStart();
        }

        if (timeNotWork.getMinuteEnd() < 10) {
            hourEnd += "0" + timeNotWork.getMinuteEnd();
        } else {
            hourEnd += timeNotWork.getMinuteEnd();
        }

        builder.setMessage(getString(R.string.error_time_set, hourEnd, hourStart));
        builder.setPositiveButton(getString(R.string.auto_insert),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Splits the interval at midnight. For example, MO 22:30–06:00 becomes MO
                        // 22:30–23:59 plus TU 00:00–06:00, using autoDate for the next day.
                        ItemTimeNotWork itemTimeNotWorkFirst = new ItemTimeNotWork(
                                timeNotWork.getDay(),
                                timeNotWork.getHourStart(),
                                timeNotWork.getMinuteStart(),
                                23,
                                59
                        );
                        ItemTimeNotWork itemTimeNotWorkSecond = new ItemTimeNotWork(
                                autoDate(timeNotWork.getDay()),
                                0,
                                0,
                                timeNotWork.getHourEnd(),
                                timeNotWork.getMinuteEnd()
                        );
                        // For a new item that was never stored, this remove leaves the list
                        // unchanged.
                        listTimeNotWork.remove(timeNotWork);
                        listTimeNotWork.add(itemTimeNotWorkFirst);
                        listTimeNotWork.add(itemTimeNotWorkSecond);
                        appPref.setListTimeNotWorkFlash(context, listTimeNotWork);
                        updateList();

                        // Both dialogs close. Cancelling the edit dialog triggers its reload from
                        // the list just saved.
                        dialogWarningTwoTime.cancel();
                        dialogNewTimeNotWork.cancel();
                    }
                }
        );
        builder.setNegativeButton(getString(R.string.back),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes only the warning, so the edit dialog stays open with the item's
                        // values unchanged.
                        dialogWarningTwoTime.cancel();
                    }
                }
        );

        dialogWarningTwoTime = builder.create();
        dialogWarningTwoTime.show();
    }

    /**
     * Next day code for day codes 14..20, wrapping 20 back to 14
     */
    private int autoDate(int day) {

        // Day codes without a case, such as MO_SU, are returned unchanged. The second half of a
        // split then keeps the original day code.
        switch (day) {
            case ItemTimeNotWork.MO:
                return ItemTimeNotWork.TU;
            case ItemTimeNotWork.TU:
                return ItemTimeNotWork.WE;
            case ItemTimeNotWork.WE:
                return ItemTimeNotWork.TH;
            case ItemTimeNotWork.TH:
                return ItemTimeNotWork.FR;
            case ItemTimeNotWork.FR:
                return ItemTimeNotWork.SA;
            case ItemTimeNotWork.SA:
                return ItemTimeNotWork.SU;
            case ItemTimeNotWork.SU:
                return ItemTimeNotWork.MO;
        }

        return day;
    }


    /**
     * Week day Spinner Adapter class
     */
    public class CustomSpinnerAdapter extends ArrayAdapter<Integer> {
        /**
         * Used only to turn a day code into its display text.
         */
        ItemTimeNotWork itemTime = new ItemTimeNotWork();
        ArrayList<Integer> list;

        public CustomSpinnerAdapter(Context context, int textViewResourceId,
                                    ArrayList<Integer> list) {
            super(context, textViewResourceId, list);
            this.list = list;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Inflates a fresh row on every call instead of reusing convertView. The same layout
         * serves both the closed spinner and its dropdown.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // Here `context` is the activity's application-context field, not a field of the
            // adapter.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View mySpinner = inflater.inflate(R.layout.spinner_item, parent, false);

            TextView main_text = mySpinner.findViewById(R.id.tvSpinnerItem);

            main_text.setText(itemTime.convertDaytoStr(context, list.get(position)));

            return mySpinner;
        }
    }

    /**
     * Linear search for the item's day code; returns 0 when no entry matches.
     */
    private int getPosition(ArrayList<Integer> list, ItemTimeNotWork val) {
        for (int i = 0; i < list.size(); i++) {
            if (val.getDay() == list.get(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The hour is not padded, but the minute is padded to two digits. For example, (7, 5) gives
     * "7:05" and (14, 30) gives "14:30".
     */
    private String getFormatTime(int hour, int minute) {
        String time = hour + ":";
        if (minute < 10) {
            time = time + "0" + minute;
        } else {
            time += minute;
        }
        return time;
    }
}
