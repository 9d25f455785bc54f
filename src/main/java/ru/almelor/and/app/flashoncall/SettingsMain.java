/*
 * Shows the flash-on-call settings screen and keeps a live diagnostic line saying whether the
 * flash would fire. onCreateView inflates the layout, binds views and fills each row from
 * AppPreferences. It then registers two broadcast receivers that refresh the diagnostic when the
 * ringer mode or the settings change. Each row opens a dialog or activity; dialogs write to
 * AppPreferences, redraw their own row and call updateStatus, which asks CheckFlash for the
 * verdict. Light sensor readings arriving through onChangeCurrentLightSensor can turn the
 * diagnostic to off, and the receivers are unregistered in onDestroy.
 */
package ru.almelor.and.app.flashoncall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.almelor.and.app.flashoncall.custom_adapters.AdapterFlashSide;
import ru.almelor.and.app.flashoncall.dialogs.DialogSetSensor;
import ru.almelor.and.app.flashoncall.objects.DeviceInfo;
import ru.almelor.and.app.flashoncall.objects.FlashSide;
import ru.almelor.and.app.flashoncall.objects.LightSensorListener;
import ru.almelor.and.app.flashoncall.util.Util;

public class SettingsMain extends Fragment 
implements OnCheckedChangeListener,LightSensorListener{
	/**
	 * Holds the application context, not the activity, and is used for preferences and for
	 * receiver registration, so unregistering in onDestroy must go through this same object.
	 */
	Context context;
	/**
	 * Both receivers are created in setReceivers and stay null until onCreateView reaches that
	 * step, which is why onDestroy checks them for null.
	 */
	BroadcastReceiver receiverRingerMode,receiverChangeSettings;
	TextView tvDisableFlashIfLevel, tvFlashSoundMode,tvDiagnosticDescription,tvTitleLightSensor,
			 tvFlashFacing,tvChangeFlashModeTitle;

	ImageView ivFlashFacing;
	AppPreferences appPref=AppPreferences.getInstance();
	LinearLayout llItemFlashSide,llItemFlashSoundMode,llItemDiagnostic, 
	llItemFlashBackground,llItemFlashModule;
	LinearLayout  llSetMinLevelBattery,llSetTimeWorkFlash,
			llSetLightSensor,llLightSensorItem;
	Dialog dialoglevelBattery,dialogSelectSide;
	/**
	 * Assigned in onCreateView before the first updateStatus; the light sensor callback checks it
	 * for null because it has no value before then.
	 */
	CheckFlash checkFlash;
	CheckBox chbTimeWorkFlash,chbLevelBattery, chbLightSensor;
	Resources res;
	/**
	 * Level chosen in the battery dialog, shared between the seek bar listener and the save
	 * button; it is reset to the stored value each time the dialog opens.
	 */
	int newLevelBattery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.main_settings, container,false);
		context=getActivity().getApplicationContext();
		res=context.getResources();
		// Views must be bound first, because every set... call below writes into these fields.
		initViews(view);
		// Created before updateStatus runs, since updateStatus calls check() on it. Receivers are
		// registered last, so a broadcast cannot trigger updateStatus before the views and
		// checkFlash exist.
		checkFlash=new CheckFlash(context);
		setFlashSide();
		setRingerMode();
		setModuleTitle();
		setMinLevelInfo();
		setTimeWorkFlash();
		setLightSensorItem();
		updateStatus();
		setReceivers();
		return view;
	}

	private void setTimeWorkFlash() {
		// The stored state is applied before the listener is attached, so this initial setChecked
		// does not call onCheckedChanged and write the same value back. setLightSensorItem and
		// setMinLevelInfo keep the same order.
		chbTimeWorkFlash.setChecked(appPref.isStateSwitchTimeNotFlash(context));
		chbTimeWorkFlash.setOnCheckedChangeListener(this);

	}

	private void setReceivers() {

		//Обновляем строку об диагностики после изменения режима телефона
		receiverRingerMode=new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				updateStatus();
			}
		};
		IntentFilter filterRingerMode=new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		// Any ringer mode change can alter the CheckFlash verdict, so the receiver only reruns
		// updateStatus.
		context.registerReceiver(receiverRingerMode, filterRingerMode);
		
		// получение информации об изменении настроек
		receiverChangeSettings=new BroadcastReceiver() {			
			@Override
			public void onReceive(Context context, Intent intent) {
				updateStatus();				
			}
		};
		IntentFilter filterChangeSettings=new IntentFilter(AppPreferences.INTENT_CHANGE_SETTINGS);
		context.registerReceiver(receiverChangeSettings,filterChangeSettings);

	}

	private void setLightSensorItem() {
		// The stored slider position is converted to lux before it is formatted into the row text,
		// so the user sees a lux figure rather than the raw position.
		tvTitleLightSensor.setText(String.format(getString(R.string.light_sensor_info),Util.convertSliderPositionToLux(appPref.getLightSensorValue(context))));
		chbLightSensor.setChecked(appPref.isStateSwitchLightSensor(context));
		chbLightSensor.setOnCheckedChangeListener(this);
	}

	private void setMinLevelInfo() {
		tvDisableFlashIfLevel.setText(String.format(getString(R.string.battery_level_item_info),appPref.getMinLevelBatteryForFlash(context)));
		chbLevelBattery.setChecked(appPref.isStateSwitchLowBattery(context));
		chbLevelBattery.setOnCheckedChangeListener(this);
	}

	private void setModuleTitle() {
		// Stays empty when the stored mode matches none of the three cases, so the format string
		// then receives an empty module name.
		String title="";
		switch (appPref.getFlashMode(context)){
			case AppPreferences.MODE_STANDARD:
				title=getString(R.string.module_flash_std1);
				break;
			case AppPreferences.MODE_ALTERNATIVE2:
				title=getString(R.string.module_flash_alt2);
				break;
			case AppPreferences.MODE_CAMERA2_MODULE:
				title=getString(R.string.module_flash_cam2);
				break;
		}
		tvChangeFlashModeTitle.setText(String.format(getString(R.string.selected_module_flash_info),title));
	}

	private void setRingerMode() {
		tvFlashSoundMode.setText(getSoundModeInfo());
		
	}

	private void setFlashSide() {
		
		FlashSide flashSide=appPref.getFlashFacing(context);
		// Joins the flash camera label and the side title with a space, and sets the icon from the
		// same FlashSide.
		tvFlashFacing.setText(String.format("%s %s",getString(R.string.flash_camera),getString(flashSide.getItemTitleId())));
		ivFlashFacing.setImageResource(flashSide.getResIcon());
	}

	private void initViews(View view) {
		tvDisableFlashIfLevel=view.findViewById(R.id.tvDisableFlashIfLevel);
		tvFlashSoundMode=view.findViewById(R.id.tvFlashSoundMode);
		tvDiagnosticDescription=view.findViewById(R.id.tvDiagnosticDescription);
		tvTitleLightSensor=view.findViewById(R.id.tvTitleLightSensor);
		tvFlashFacing=view.findViewById(R.id.tvFlashFacing);
		tvChangeFlashModeTitle=view.findViewById(R.id.tvChangeFlashModeTitle);
		
		chbTimeWorkFlash=view.findViewById(R.id.chbTimeWorkFlash);
		chbLevelBattery=view.findViewById(R.id.chbLevelBattery);
		chbLightSensor=view.findViewById(R.id.chbLightSensor);
		
		llSetTimeWorkFlash=view.findViewById(R.id.llSetTimeWorkFlash);
		llSetMinLevelBattery=view.findViewById(R.id.llSetMinLevelBattery);
		llItemFlashSide=view.findViewById(R.id.llItemFlashSide);
		llItemFlashSoundMode=view.findViewById(R.id.llItemFlashSoundMode);
		llItemDiagnostic=view.findViewById(R.id.llItemDiagnostic);
		llItemFlashBackground=view.findViewById(R.id.llItemFlashBackground);
		llItemFlashModule=view.findViewById(R.id.llItemFlashModule);
		llSetLightSensor=view.findViewById(R.id.llSetLightSensor);
		llLightSensorItem=view.findViewById(R.id.llLightSensorItem);
		
		ivFlashFacing=view.findViewById(R.id.ivFlashFacing);
		
		// The module activity can change the flash mode; onResume redraws the title when the user
		// comes back.
		llItemFlashModule.setOnClickListener(v -> startActivity(new Intent(getActivity(),ActivityFlashModule.class)));

		llItemFlashSide.setOnClickListener(v -> openDialogSelectFlashSide());

		llItemFlashSoundMode.setOnClickListener(v -> openDialogRingerMode());

		llItemFlashBackground.setOnClickListener(v -> openDialogFlashBackgroundMode());
		
		llSetMinLevelBattery.setOnClickListener(v -> openDialogSetMinValue());

		llSetTimeWorkFlash.setOnClickListener(v -> startActivity(new Intent(getActivity(),TimeWorkFlashActivity.class)));

		llSetLightSensor.setOnClickListener(v -> openDialogSetLightSensor());
		
		// The whole light sensor row is hidden when the device reports no light sensor.
		llLightSensorItem.setVisibility(appPref.hasLightSensor(context)?View.VISIBLE:View.GONE);
		
	}

	public void updateStatus(){

		// Success shows the on text in teal; failure appends CheckFlash's error description to the
		// off text and shows it in red.
		if (checkFlash.check()){
			tvDiagnosticDescription.setText(getString(R.string.flash_on));
			tvDiagnosticDescription.setTextColor(Color.parseColor("#45b5c4"));
		}else {
			tvDiagnosticDescription.setText(getString(R.string.flash_off)+": "+checkFlash.generateErrorDescription());
			tvDiagnosticDescription.setTextColor(Color.parseColor("#de6468"));
		}
	}

	private void openDialogSetLightSensor() {
		// setLightSensorItem is passed as the callback, so the row's lux threshold text is redrawn
		// after the dialog changes it.
		DialogSetSensor.display(getFragmentManager(),this::setLightSensorItem);
	}

	private void openDialogSetMinValue() {
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		LayoutInflater inflater=getActivity().getLayoutInflater();
		View view=inflater.inflate(R.layout.dialog_set_low_battery, null);
		final SeekBar sbMinLevelValue=view.findViewById(R.id.sbLevelBattery);
		Button btnSaveNewLevelBattery=view.findViewById(R.id.btnSaveNewLevelBattery);
		TextView tvTitleLowBatterySet=view.findViewById(R.id.tvTitleLowBatterySet);

		int initalMinValue = appPref.getMinLevelBatteryForFlash(context);
		// Stored values below 1 are raised to 1; for example, a stored 0 opens the seek bar at 1
		// and shows 1 in the title.
		if (initalMinValue<1)initalMinValue=1;
		sbMinLevelValue.setProgress(initalMinValue);
		tvTitleLowBatterySet.setText(getString(R.string.not_flash_on_if_charger_less, initalMinValue));
		newLevelBattery=initalMinValue;

		sbMinLevelValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				newLevelBattery = progress;
				// Progress 0 is treated as 1 as well, so the value saved from this dialog is never
				// below 1.
				if (newLevelBattery==0) newLevelBattery=1;

				tvTitleLowBatterySet.setText(getString(R.string.not_flash_on_if_charger_less, newLevelBattery));
			}
		});
		
		btnSaveNewLevelBattery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appPref.setMinLevelBatteryForFlash(context,newLevelBattery);
				setMinLevelInfo();
				updateStatus();
				// dialoglevelBattery is assigned below before the dialog is shown, so by the time
				// the button can be clicked it refers to this dialog.
				dialoglevelBattery.cancel();
			}
		});

		builder.setView(view);
		dialoglevelBattery=builder.create();
		dialoglevelBattery.show();
	}
	
	/**
	 * Asks for confirmation before starting RedefineFlashModuleActivity; the cancel button passes
	 * a null listener and only closes the dialog.
	 */
	private void openDialogChangemodule() {

		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity())
		.setTitle(R.string.identify_module_flash)
		.setMessage(R.string.identify_module_flash_warn_info)
		.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(getActivity(), RedefineFlashModuleActivity.class));
						}					
				})
		.setNegativeButton(getString(R.string.cancel), null);
		builder.create().show();
	}
		
	private void openDialogFlashBackgroundMode() {

		LayoutInflater inflater=getActivity().getLayoutInflater();
		View view=inflater.inflate(R.layout.dialog_flash_background, null);
		Button btnSetBackground=view.findViewById(R.id.btnSetBackground);
		TextView tvFlashBackgroundTools=view.findViewById(R.id.tvFlashBackgroundTools);
		final DeviceInfo deviceInfo = new DeviceInfo(context);
		// The button is made visible and wired only when DeviceInfo reports a known solution;
		// otherwise it keeps the visibility set in the layout.
		if (deviceInfo.isKnowSolution()){
			btnSetBackground.setVisibility(View.VISIBLE);
			btnSetBackground.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deviceInfo.openSettings(getActivity());

				}
			});
		}

		tvFlashBackgroundTools.setText(deviceInfo.getToolsDescription());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.battery_saved_title).setView(view).create().show();
	}

	private void openDialogRingerMode() {
		
		LayoutInflater inflater=getActivity().getLayoutInflater();
		View view=inflater.inflate(R.layout.dialog_ringer_mode, null);
		final CheckBox chbAudioNormal=view.findViewById(R.id.checkBoxNormal);
		final CheckBox chbAudioVibrate=view.findViewById(R.id.checkBoxVibrate);
		final CheckBox chbAudioSilent=view.findViewById(R.id.checkBoxSilent);
		
		// Checkboxes are filled before their listeners are attached, so opening the dialog writes
		// nothing back to the preferences.
		chbAudioNormal.setChecked(appPref.isRingerModeNormal(context));
		chbAudioVibrate.setChecked(appPref.isRingerModeVibrate(context));
		chbAudioSilent.setChecked(appPref.isRingerModeSilent(context));
		
		// There is no save button: each checkbox writes its own ringer mode at once, then redraws
		// the summary row and the diagnostic.
		chbAudioNormal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				appPref.setRingerModeNormal(context,isChecked);
				setRingerMode();
				updateStatus();			
			}			
		});
		
		chbAudioVibrate.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				appPref.setRingerModeVibrate(context, isChecked);
				setRingerMode();
				updateStatus();
			}			
		});
		
		chbAudioSilent.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				appPref.setRingerModeSilent(context, isChecked);
				setRingerMode();
				updateStatus();
			}			
		});
			
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());

		builder.setView(view);		 
		builder.create().show();

	}
	
	private void openDialogSelectFlashSide() {
				
		LayoutInflater inflater=getActivity().getLayoutInflater();
		View view=inflater.inflate(R.layout.dialog_select_flash_side, null);
		ListView lvSelectFlashSide=view.findViewById(R.id.lvSelectFlashSide);
		final ArrayList<FlashSide> listFlashSide=new ArrayList<FlashSide>();
		
		// The list order fixes the positions as back, front, both. The click handler reads the
		// side id from the item rather than trusting the position.
		listFlashSide.add(new FlashSide(AppPreferences.FLASH_SIDE_BACK));
		listFlashSide.add(new FlashSide(AppPreferences.FLASH_SIDE_FRONT));
		listFlashSide.add(new FlashSide(AppPreferences.FLASH_SIDE_BOTH));
		
		AdapterFlashSide adapter=new AdapterFlashSide(context, R.layout.item_simple_menu, listFlashSide);
		lvSelectFlashSide.setAdapter(adapter);
		
		lvSelectFlashSide.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (listFlashSide.get(position).getIdSide()){
					case AppPreferences.FLASH_SIDE_BACK:		// back side camera
						appPref.setFlashFacing(context,AppPreferences.FLASH_SIDE_BACK);
						setFlashSide();
						dialogSelectSide.dismiss();
						break;
					case AppPreferences.FLASH_SIDE_FRONT:		// front side camera
						// Front and both require checkFlashFront; when it fails, only a warning is
						// shown, nothing is saved and the picker stays open.
						if (appPref.checkFlashFront(context)){
							appPref.setFlashFacing(context,AppPreferences.FLASH_SIDE_FRONT);
							setFlashSide();
							dialogSelectSide.dismiss();
						}else {
							new AlertDialog.Builder(getActivity())
									.setMessage(R.string.flash_facing_disable_flash)
									.setPositiveButton(getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									})
									.create().show();
						}
						break;

					case AppPreferences.FLASH_SIDE_BOTH:		// both camera
						if (appPref.checkFlashFront(context)){
							appPref.setFlashFacing(context,AppPreferences.FLASH_SIDE_BOTH);
							setFlashSide();
							// For both sides the choice is saved first, then an info alert opens
							// and the picker is dismissed.
							new AlertDialog.Builder(getActivity())
							.setMessage(R.string.both_flash_info)
							.setPositiveButton(R.string.ok_caps, null)
							.create().show();
							dialogSelectSide.dismiss();
						}else {
							new AlertDialog.Builder(getActivity())
									.setMessage(R.string.flash_facing_disable_flash)
									.setPositiveButton(getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									})
									.create().show();
						}
						break;
				}
			}		
		});
		
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setView(view);
		// The dialog is stored in a field before it is shown, so the item handler above can
		// dismiss it.
		dialogSelectSide=builder.create();
		dialogSelectSide.show();

}
	
	
	// получаем информацию о настройке режима
	String getSoundModeInfo(){
		// Builds a comma-joined list of the enabled modes in the fixed order normal, vibrate,
		// silent; for example, normal and silent give the two names separated by ", ".
		boolean modeSilentChecked,modeVibrateChecked,modeNormalChecked;
		String result;

		modeSilentChecked=appPref.isRingerModeSilent(context);
		modeVibrateChecked=appPref.isRingerModeVibrate(context);
		modeNormalChecked=appPref.isRingerModeNormal(context);
		
		StringBuilder builder=new StringBuilder();
		
		if (modeNormalChecked)
			builder.append(getString(R.string.mode_normal));

		if (modeVibrateChecked)	{
			// A separator is added only when earlier text is already in the builder, so the first
			// mode listed never gets a leading comma.
			if (builder.length()>1)
				builder.append(", ");
			builder.append(getString(R.string.mode_vibrate));
		}
		if (modeSilentChecked)	{
			if (builder.length()>1)
				builder.append(", ");
			builder.append(getString(R.string.mode_silent));
		}
		
		// An empty builder means no mode is enabled, and the not-selected text is returned instead
		// of the formatted list.
		if (builder.length()==0)
			result=getString(R.string.mode_ringer_not_secleted);
		else 
			result=String.format(getString(R.string.ringer_isselected_info),builder.toString());
				
		return result;	
}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// One listener serves all three checkboxes; the sender is matched by identity, its own
		// preference is written, and then the diagnostic is refreshed.
		if (buttonView==chbTimeWorkFlash)
			appPref.setStateSwitchTimeNotFlash(context,isChecked);
		if (buttonView==chbLevelBattery)
			appPref.setStateSwitchLowBattery(context,isChecked);
		if (buttonView==chbLightSensor)
			appPref.setStateSwitchLightSensor(context,isChecked);

		updateStatus();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the module title and the diagnostic on every return to the screen, so changes
		// made in the activities opened from here show up.
		setModuleTitle();
		updateStatus();
	}
	
	@Override
	public void onDestroy() {
		// The null checks let onDestroy run safely even when onCreateView never registered the
		// receivers.
		if (receiverRingerMode!=null)
			context.unregisterReceiver(receiverRingerMode);
		
		if (receiverChangeSettings!=null)
			context.unregisterReceiver(receiverChangeSettings);
		
		super.onDestroy();
	}

	@Override
	public void onChangeCurrentLightSensor(float luxValue) {
		// Readings are ignored until checkFlash exists and while the light sensor switch is off.
		if (checkFlash==null||!appPref.isStateSwitchLightSensor(context))
			return;

		// A reading above the threshold converted from the slider marks the check as failed, adds
		// LOW_LIGHT_SENSOR and shows red text directly. For example, if the slider converts to 50
		// lux, a reading of 80 turns the line red, and a later reading of 30 reruns updateStatus
		// because the last result was a failure.
		if (luxValue>Util.convertSliderPositionToLux(appPref.getLightSensorValue(getContext()))){
			checkFlash.setSuccessfull(false);
			checkFlash.addErrorToList(CheckFlash.LOW_LIGHT_SENSOR);
			tvDiagnosticDescription.setText(getString(R.string.flash_off)+": "+checkFlash.generateErrorDescription());
			tvDiagnosticDescription.setTextColor(Color.parseColor("#de6468"));
		}else 
			if (!checkFlash.isSuccessfull())
				updateStatus();
	}
}
