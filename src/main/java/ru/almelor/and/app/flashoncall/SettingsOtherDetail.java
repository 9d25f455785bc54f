/*
 * Screen for editing the flash settings of one stored app entry. It loads the entry from
 * AppPreferences, shows the entry's name and icon, lets the user set three numeric values with
 * seek bars, and lets the user pick keyword events from a flow of toggle buttons. The edits live
 * in the activity's fields (countFlicker, timeFlicker, timeBetweenFlicker, listNewKeywords) until
 * the save button writes a new entry back through AppPreferences. Every edit clears isSaveEdit,
 * and onBackPressed reads that flag to ask for confirmation before leaving with unsaved changes.
 * initView must run before the loading code in onCreate, because that code writes into the views
 * initView finds.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.almelor.and.app.flashoncall.premium.EventsFactory;

public class SettingsOtherDetail extends Activity {
    // Save each check on keyword
    ArrayList<Integer> listNewKeywords = new ArrayList<Integer>();
    ImageView ivAppIcon;
    TextView tvAppName, tvSBCount, tvSBCountTitle, tvInfoSelectEventFromFlow,
            tvSBTimeFlicker, tvSBTimeFlickerTitle, tvSBTimeBetweenFlicker, tvTimeBetweenFlickerTitle, tvInfoAlarm;
    FlowLayout flowLayout;
    SeekBar sbCountFlash;
    SeekBar sbTimeFlicker, sbTimeBetweenFlicker;
    EventsFactory eventsFactory;
    AppOtherDemo appOtherDemo;
    AppPreferences appPref = AppPreferences.getInstance();
    /**
     * These are working copies of the three seek bar values. The listeners keep each at 1 or more,
     * and the save button copies them into the new entry.
     */
    int countFlicker, timeFlicker, timeBetweenFlicker;
    // Save edit or not. If user not push button save - alert! save edit!
    boolean isSaveEdit = true;
    Button btnDialogEditSave;
    Resources res;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_edit_flashapp);
        super.onCreate(savedInstanceState);
        // initView looks up the views used below, so it must come before any setText or
        // setProgress call.
        initView();

        eventsFactory = EventsFactory.getInstance(this.getApplicationContext());

        // The stored entry is loaded once here, and its values seed both the working fields and
        // the controls.
        appOtherDemo = appPref.getOtherDemoApp(this.getApplicationContext());
        listNewKeywords = appOtherDemo.getListKeywords();
        countFlicker = appOtherDemo.getCountflash();
        timeFlicker = appOtherDemo.getTimeflicker();
        timeBetweenFlicker = appOtherDemo.getTimebetweenflicker();


        // This runs after listNewKeywords is loaded, because each button's initial highlight comes
        // from that list.
        addButtonsKeyword();
        tvAppName.setText(appOtherDemo.getNameapp());
        // getIconByPackage returns null when the package is not found, and in that case the
        // removed_app drawable is shown instead.
        Drawable icon = getIconByPackage(appOtherDemo.getPackagename());
        if (icon != null)
            ivAppIcon.setImageDrawable(icon);
        else ivAppIcon.setImageResource(R.drawable.removed_app);

        tvSBCount.setText(countFlicker + "");
        // Both time values are shown as 25 times the stored number; for example, a stored 4
        // displays as "100".
        tvSBTimeFlicker.setText(timeFlicker * 25 + "");
        tvSBTimeBetweenFlicker.setText(timeBetweenFlicker * 25 + "");


        // The progress is set before the listener is attached, so showing the stored value does
        // not mark the screen as unsaved.
        sbCountFlash.setProgress(countFlicker);
        sbCountFlash.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 0 is stored as 1, so the count never drops below one; dragging the bar
                // to 0 shows "1".
                if (progress == 0)
                    countFlicker = 1;
                else
                    countFlicker = progress;
                tvSBCount.setText(countFlicker + "");
                // Mark as unsaved, so the alert dialog shows on back
                isSaveEdit = false;

            }
        });

        sbTimeFlicker.setProgress(timeFlicker);
        sbTimeFlicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This uses the same floor of 1 as the count bar, so the lowest time shown is
                // "25".
                if (progress == 0)
                    timeFlicker = 1;
                else
                    timeFlicker = progress;
                tvSBTimeFlicker.setText(timeFlicker * 25 + "");
                isSaveEdit = false;
            }
        });


        sbTimeBetweenFlicker.setProgress(timeBetweenFlicker);
        sbTimeBetweenFlicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This is handled like the other time bar: progress 0 becomes 1 and is shown as
                // "25".
                if (progress == 0)
                    timeBetweenFlicker = 1;
                else
                    timeBetweenFlicker = progress;
                tvSBTimeBetweenFlicker.setText(timeBetweenFlicker * 25 + "");
                isSaveEdit = false;
            }
        });

    }

    /**
     * Get package icon by package name.
     *
     * @param packageName the package name
     * @return package icon as drawable
     */
    private Drawable getIconByPackage(String packageName) {
        Drawable d = null;
        try {
            // NameNotFoundException is caught and only printed, which leaves d null for the
            // caller's fallback icon.
            d = getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Generates buttons for each keyword
     */
    private void addButtonsKeyword() {
        // One button is created for each keyword event that EventsFactory lists, in list order,
        // and each button is added to flowLayout.
        final ArrayList<EventOtherApp> listKeyword = eventsFactory
                .getListKeyword();

        for (int i = 0; i < listKeyword.size(); i++) {
            final Button btn = new Button(this);
            btn.setTextColor(Color.parseColor("#45b5c4"));

            // Variable for the need in element listener
            final int nowKeywordId = listKeyword.get(i).getId();
            Drawable dra = getResources().getDrawable(
                    R.drawable.bubble_layout);
            btn.setBackgroundDrawable(dra);
            // Check this keyword now(edit it) or no
            for (int j = 0; j < listNewKeywords.size(); j++) {
                // The stored Integer is unboxed for this comparison, so ids match by value; a
                // match switches the button to the selected background and white text.
                if (listNewKeywords.get(j) == nowKeywordId) {
                    dra = getResources().getDrawable(
                            R.drawable.bubble_layout_select);
                    btn.setBackgroundDrawable(dra);
                    btn.setTextColor(Color.WHITE);
                }
            }

            btn.setText(listKeyword.get(i).getName());

            btn.setPadding(10, 10, 10, 10);
            btn.setTextSize(15);
            btn.setSingleLine(true);
            btn.setEllipsize(TextUtils.TruncateAt.END);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any toggle counts as an edit, even one that restores the original selection.
                    isSaveEdit = false;
                    // True if the keyword was not in the list and must be added
                    boolean addEvent = true;
                    // Check this keyword in set
                    if (listNewKeywords != null) {
                        for (int j = 0; j < listNewKeywords.size(); j++) {

                            // A found id is deselected and then removed with remove(j), which
                            // removes by index rather than by value.
                            if (listNewKeywords.get(j) == nowKeywordId) {

                                Drawable dra = getResources().getDrawable(
                                        R.drawable.bubble_layout);
                                btn.setBackgroundDrawable(dra);
                                btn.setTextColor(Color
                                        .parseColor("#45b5c4"));
                                // If our event already exist in the list
                                // delete him
                                listNewKeywords.remove(j);
                                addEvent = false;
                            }
                        }

                    }
                    // When the id was not in the list, the button gets the selected look and the
                    // id is appended.
                    if (addEvent) {
                        Drawable dra = getResources().getDrawable(
                                R.drawable.bubble_layout_select);
                        btn.setBackgroundDrawable(dra);
                        listNewKeywords.add(nowKeywordId);
                        btn.setTextColor(Color.WHITE);

                    }

                }
            });
            flowLayout.addView(btn);
        }
    }

    private void initView() {
        res = getResources();

        // The font is loaded from the app's assets and applied to the labels and value texts
        // below.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "RobotoMedium.ttf");

        flowLayout = findViewById(R.id.flow_layout);
        sbCountFlash = findViewById(R.id.sbCountFlash);
        tvAppName = findViewById(R.id.tvDialogEditAppName);
        tvSBCount = findViewById(R.id.tvSBCount);
        tvSBCountTitle = findViewById(R.id.tvSBCountTitle);
        ivAppIcon = findViewById(R.id.ivDialogEditAppIcon);
        btnDialogEditSave = findViewById(R.id.btnDialogEditSave);
        tvInfoSelectEventFromFlow = findViewById(R.id.tvInfoSelectEventFromFlow);
        tvSBTimeFlicker = findViewById(R.id.tvSBTimeFlicker);
        tvSBTimeFlickerTitle = findViewById(R.id.tvSBTimeFlickerTitle);
        tvTimeBetweenFlickerTitle = findViewById(R.id.tvTimeBetweenFlickerTitle);
        sbTimeFlicker = findViewById(R.id.sbTimeFlicker);
        tvSBTimeBetweenFlicker = findViewById(R.id.tvSBTimeBetweenFlicker);
        sbTimeBetweenFlicker = findViewById(R.id.sbTimeBetweenFlicker);

        tvTimeBetweenFlickerTitle.setTypeface(font);
        tvInfoSelectEventFromFlow.setTypeface(font);
        tvSBTimeBetweenFlicker.setTypeface(font);
        tvSBTimeFlicker.setTypeface(font);
        tvSBTimeFlickerTitle.setTypeface(font);
        tvSBCountTitle.setTypeface(font);
        tvSBCount.setTypeface(font);

        btnDialogEditSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If no one event not checked, alert message
                if (listNewKeywords.size() < 1)
                    Toast.makeText(SettingsOtherDetail.this.getApplicationContext(),
                            res.getString(R.string.error_add_one_event), Toast.LENGTH_LONG).show();
                else {
                    // The screen is marked as saved before leaving, so the onBackPressed call
                    // below takes the plain back path instead of showing the unsaved-changes
                    // dialog.
                    isSaveEdit = true;
                    // The new entry takes its name and package from the loaded entry and all other
                    // values from the working fields.
                    AppOtherDemo app = new AppOtherDemo();

                    app.setCountflash(countFlicker);
                    app.setListKeywords(listNewKeywords);
                    app.setNameapp(appOtherDemo.getNameapp());
                    app.setPackagename(appOtherDemo.getPackagename());
                    app.setTimebetweenflicker(timeBetweenFlicker);
                    app.setTimeflicker(timeFlicker);
                    appPref.saveOtherDemoApp(getApplicationContext(), app);

                    SettingsOtherDetail.this.onBackPressed();
                    SettingsOtherDetail.this.finish();
                }
            }
        });
    }

    /**
     * Make alert message if user push button back, but hasn't save edit app(flash)
     */
    @Override
    public void onBackPressed() {

        // When changes are unsaved, the user is asked first. Choosing yes marks the screen as
        // saved and calls onBackPressed again, which then falls through to the normal back
        // handling without saving anything. Choosing no only closes the dialog.
        if (isSaveEdit == false) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(res.getString(R.string.error_not_save_settings));
            builder.setPositiveButton(
                    getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isSaveEdit = true;

                            SettingsOtherDetail.this.onBackPressed();
                        }
                    }).setNegativeButton(
                    getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else super.onBackPressed();
    }

}
