/*
 * Builds the per-app flash settings editor: onCreateView inflates the layout, loads the stored
 * settings and the app record for the package, then fills the keyword bubbles and three seek bars.
 * Edits change only the fragment's fields and clear isSaveEdit, and nothing reaches the database
 * until Save or Delete is pressed. The back key goes through onBackPressed, which asks for
 * confirmation while isSaveEdit is false. A confirmed exit, a completed save or a delete dismisses
 * the dialog.
 */
package ru.almelor.and.app.flashoncall.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import ru.almelor.and.app.flashoncall.AppInstall;
import ru.almelor.and.app.flashoncall.AppPreferences;
import ru.almelor.and.app.flashoncall.EventOtherApp;
import ru.almelor.and.app.flashoncall.FlowLayout;
import ru.almelor.and.app.flashoncall.R;
import ru.almelor.and.app.flashoncall.premium.AppWithFlash;
import ru.almelor.and.app.flashoncall.premium.DatabaseHelper;
import ru.almelor.and.app.flashoncall.premium.EventsFactory;

/**
 * Dialog to create or edit flash settings for the app whose package arrives in the "pName"
 * argument. It is in edit mode only when a stored AppWithFlash exists. Save and delete report to
 * the OnDialogUpdateListener given to display. A dialog rebuilt after a rotation has none; the
 * Apps tab then reloads its list when it is shown again.
 */
public class DialogSetFlashOtherApp extends DialogFragment {
	/**
	 * Stored settings for packageName, or null when none exist; only a non-null value turns isNew
	 * off.
	 */
	AppWithFlash mAppWithFlash;
	FlowLayout flowLayout;
	TextView tvAppName, tvSBCount, tvSBCountTitle, tvInfoSelectEventFromFlow,
			tvSBTimeFlicker, tvSBTimeFlickerTitle,
			tvTimeBetweenFlickerTitle, tvSBTimeBetweenFlicker;
	ImageView ivAppIcon;
	Button btnDialogEditSave, btnDialogEditDel;
	CheckBox chbSwitchOtherServices;
	SeekBar sbCountFlash, sbTimeFlicker,
			sbTimeBetweenFlicker;
	Resources res;
	String packageName = "";
	AppInstall appInstall;
	/**
	 * Slider values in steps; the two timing labels show 25 ms per step, and each value is raised
	 * to at least 1 on change.
	 */
	int countFlicker, timeFlicker, timeBetweenFlicker;
	AppPreferences appPref = AppPreferences.getInstance();
	DatabaseHelper mHelper;
	EventsFactory eventsFactory;
	/**
	 * Ids of the selected keyword events; in edit mode the stored list replaces it, and Save
	 * requires at least one entry.
	 */
	ArrayList<Integer> listNewKeywords = new ArrayList<Integer>();

	/**
	 * isSaveEdit starts true, so leaving an untouched dialog needs no confirmation, and any slider
	 * or bubble change clears it. isNew chooses insert or update on save and hides Delete.
	 */
	boolean isSaveEdit = true, isNew = true;
	View root;
	/**
	 * Set only by display and may be null, so both notifying callers check it first.
	 */
	OnDialogUpdateListener onDialogUpdateListener;

	/**
	 * Вызывается после сохранения или удаления настроек приложения.
	 */
	public interface OnDialogUpdateListener {
		void onUpdate();
	}

	/**
	 * The package goes into fragment arguments, which the framework restores on recreation, while
	 * the listener is only a plain field.
	 */
	public static DialogSetFlashOtherApp display(FragmentManager fragmentManager, String packageName,
			OnDialogUpdateListener listener) {
		DialogSetFlashOtherApp dialog = new DialogSetFlashOtherApp();
		Bundle args = new Bundle();
		args.putString("pName", packageName);
		dialog.setArguments(args);
		dialog.onDialogUpdateListener = listener;
		dialog.show(fragmentManager, "DialogSetFlashOtherApp");
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Кнопка "назад" идёт через onBackPressed, касание вне окна его не закрывает.
		Dialog dialog = new Dialog(requireContext(), getTheme()) {
			@Override
			public void onBackPressed() {
				DialogSetFlashOtherApp.this.onBackPressed();
			}
		};
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must be inflated before initView, which looks up every view by id.
		root = inflater.inflate(R.layout.dialog_edit_flashapp_prem, container, false);
		initView();

		mHelper = DatabaseHelper.getInstance(requireContext().getApplicationContext());
		eventsFactory = EventsFactory.getInstance(requireContext().getApplicationContext());

		packageName = getArguments().getString("pName");

		// Both lookups use the same package; appInstall is used below for the name and again on
		// save and delete.
		mAppWithFlash = mHelper.getAppWithFlash(packageName);

		appInstall = mHelper.getAppInstall(packageName);

		if (mAppWithFlash != null)
			isNew = false;

		// New entries start at 3 flashes, 3 steps (75 ms) on and 10 steps (250 ms) between;
		// existing entries load their stored values.
		if (isNew) {
			btnDialogEditDel.setVisibility(Button.GONE);
			countFlicker = 3;
			timeFlicker = 3;
			timeBetweenFlicker = 10;

		} else {
			listNewKeywords = mAppWithFlash.getListKeywords();
			countFlicker = mAppWithFlash.getCountflash();
			timeFlicker = mAppWithFlash.getTimeflicker();
			timeBetweenFlicker = mAppWithFlash.getTimebetweenflicker();
		}
		// Runs after isNew and listNewKeywords are settled, because it marks the stored keywords
		// as selected.
		addButtonsKeyword();

		tvAppName.setText(appInstall.getAppName());
		// A null icon means the package manager did not find the app, so a placeholder image is
		// shown.
		Drawable icon = getIconByPackage(packageName);
		if (icon != null) {
			ivAppIcon.setImageDrawable(icon);
		} else {
			ivAppIcon.setImageResource(R.drawable.removed_app);
		}

		tvSBCount.setText("" + countFlicker);
		tvSBTimeFlicker.setText("" + timeFlicker * 25); // мс
		tvSBTimeBetweenFlicker.setText("" + timeBetweenFlicker * 25); // мс

		// setProgress runs before the listener is attached, so loading the initial value fires no
		// onProgressChanged and leaves isSaveEdit true.
		sbCountFlash.setProgress(countFlicker);
		sbCountFlash
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						Integer pr = progress;
						// Progress 0 is raised to 1, so the count never drops below one; progress
						// 4 stays 4.
						countFlicker = pr == 0 ? ++pr : pr;
						tvSBCount.setText("" + countFlicker);
						isSaveEdit = false;
					}
				});

		sbTimeFlicker.setProgress(timeFlicker);
		sbTimeFlicker
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						Integer pr = progress;
						// Same floor of 1; progress 8 gives timeFlicker 8 and the label 200 (ms).
						timeFlicker = pr == 0 ? ++pr : pr;
						tvSBTimeFlicker.setText("" + timeFlicker * 25);
						isSaveEdit = false;
					}
				});

		sbTimeBetweenFlicker.setProgress(timeBetweenFlicker);
		sbTimeBetweenFlicker
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						Integer pr = progress;
						// Same floor of 1; progress 0 becomes 1 and shows 25 (ms).
						timeBetweenFlicker = pr == 0 ? ++pr : pr;
						tvSBTimeBetweenFlicker.setText("" + timeBetweenFlicker
								* 25);
						isSaveEdit = false;
					}
				});
		return root;
	}

	/**
	 * Returns null instead of throwing when the package is not installed, after printing the stack
	 * trace.
	 */
	private Drawable getIconByPackage(String packageName) {
		final PackageManager pm = requireContext().getPackageManager();
		Drawable icon = null;
		try {
			icon = pm.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * Creates one bubble button per keyword event from EventsFactory and adds it to the flow
	 * layout. A button whose id is already in listNewKeywords starts with the selected background
	 * and white text.
	 */
	private void addButtonsKeyword() {
		ArrayList<EventOtherApp> list = eventsFactory.getListKeyword();
		for (int i = 0; i < list.size(); i++) {
			final Button btn = new Button(getActivity());
			btn.setTextColor(Color.parseColor("#45b5c4"));
			final int nowKeywordId = list.get(i).getId();
			btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bubble_layout));
			// Skipped for new entries, whose selection list starts empty.
			if (!isNew) {
				for (int j = 0; j < listNewKeywords.size(); j++) {
					if (listNewKeywords.get(j) == nowKeywordId) {
						btn.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.bubble_layout_select));
						btn.setTextColor(Color.WHITE);
					}
				}
			}
			btn.setText(list.get(i).getName());
			btn.setPadding(10, 10, 10, 10);
			btn.setTextSize(15);
			btn.setSingleLine(true);
			btn.setEllipsize(TextUtils.TruncateAt.END);
			// Toggles the keyword: an id already in the list is removed and its button restyled as
			// unselected, otherwise the id is appended and the button shown as selected.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSaveEdit = false;
					boolean isAdd = true;
					if (listNewKeywords != null) {
						for (int j = 0; j < listNewKeywords.size(); j++) {
							if (listNewKeywords.get(j) == nowKeywordId) {
								isAdd = false;
								btn.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.bubble_layout));
								btn.setTextColor(Color.parseColor("#45b5c4"));
								listNewKeywords.remove(j);
							}
						}
					}
					if (isAdd) {
						btn.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.bubble_layout_select));
						listNewKeywords.add(nowKeywordId);
						btn.setTextColor(Color.WHITE);
					}
				}
			});
			flowLayout.addView(btn);
		}
	}

	/**
	 * Binds every view from root, so it must run after inflation; it also applies the asset font
	 * to the labels and wires Save and Delete.
	 */
	private void initView() {
		res = getResources();
		Typeface font = Typeface.createFromAsset(requireContext().getAssets(), "RobotoMedium.ttf");

		flowLayout = root.findViewById(R.id.flow_layout);
		sbCountFlash = root.findViewById(R.id.sbCountFlash);

		tvAppName = root.findViewById(R.id.tvDialogEditAppName);
		tvSBCount = root.findViewById(R.id.tvSBCount);
		tvSBCountTitle = root.findViewById(R.id.tvSBCountTitle);
		ivAppIcon = root.findViewById(R.id.ivDialogEditAppIcon);
		btnDialogEditSave = root.findViewById(R.id.btnDialogEditSave);
		btnDialogEditDel = root.findViewById(R.id.btnDialogEditDel);
		tvInfoSelectEventFromFlow = root.findViewById(R.id.tvInfoSelectEventFromFlow);

		tvSBTimeFlicker = root.findViewById(R.id.tvSBTimeFlicker);
		tvSBTimeFlickerTitle = root.findViewById(R.id.tvSBTimeFlickerTitle);
		tvTimeBetweenFlickerTitle = root.findViewById(R.id.tvTimeBetweenFlickerTitle);
		sbTimeFlicker = root.findViewById(R.id.sbTimeFlicker);
		tvSBTimeBetweenFlicker = root.findViewById(R.id.tvSBTimeBetweenFlicker);
		sbTimeBetweenFlicker = root.findViewById(R.id.sbTimeBetweenFlicker);
		chbSwitchOtherServices = root.findViewById(R.id.chbSwitchOtherServices);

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
				// With no keyword selected, Save only shows a toast and the dialog stays open.
				if (listNewKeywords.size() < 1)
					Toast.makeText(requireContext().getApplicationContext(),
							res.getString(R.string.error_add_one_event),
							Toast.LENGTH_LONG).show();
				else {
					isSaveEdit = true;
					// Builds a fresh AppWithFlash from the current fields with the alarm off;
					// isNew then picks addAppWithFlash or changeAppWithFlash.
					AppWithFlash appWithFlash = new AppWithFlash();
					appWithFlash.setAlarm(false);
					appWithFlash.setCountflash(countFlicker);
					appWithFlash.setListKeywords(listNewKeywords);
					appWithFlash.setNameapp(appInstall.getAppName());
					appWithFlash.setPackagename(appInstall.getPackageName());
					appWithFlash.setTimebetweenflicker(timeBetweenFlicker);
					appWithFlash.setTimeflicker(timeFlicker);

					if (isNew)
						mHelper.addAppWithFlash(appWithFlash);
					else
						mHelper.changeAppWithFlash(appWithFlash);

					if (onDialogUpdateListener != null) onDialogUpdateListener.onUpdate();
					dismiss();
				}
			}
		});
		btnDialogEditDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes by the app record's package; the button is hidden for new entries, so it
				// shows only when stored settings exist.
				mHelper.deleteAppWithFlash(appInstall.getPackageName());
				if (onDialogUpdateListener != null) onDialogUpdateListener.onUpdate();
				dismiss();
			}
		});
	}

	/**
	 * With unsaved edits, shows a yes/no prompt. Yes marks the edits as acknowledged and calls
	 * this method again, which then reaches dismiss; No leaves the editor open.
	 */
	public void onBackPressed() {
		if (!isSaveEdit) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(res.getString(R.string.error_not_save_settings));

			builder.setPositiveButton(
					getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							isSaveEdit = true;
							onBackPressed();
						}

					})
					.setNegativeButton(getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

			AlertDialog unsavedChangesDialog = builder.create();
			unsavedChangesDialog.show();
		} else {
			dismiss();
		}
	}

}
