/*
 * Fragment that shows and edits the flash alert settings for outgoing calls, incoming calls and
 * incoming SMS, plus an overlay switch. Each checkbox listener allows enabling only when the
 * phone-state permission or notification-listener access is present, stores the state in
 * AppPreferences and broadcasts INTENT_CHANGE_SETTINGS. Slider dialogs edit the flash counts and
 * the incoming-call timing, which are stored as slider steps and shown scaled. onResume builds the
 * startFlash service intent from the flash mode. The incoming-call test dialog starts that
 * service, and its close paths and onPause stop it, so onResume must run before a test can start.
 */
package ru.almelor.and.app.flashoncall;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;

import ru.almelor.and.app.flashoncall.objects.LightSensorListener;
import ru.almelor.and.app.flashoncall.util.Util;

public class SettingsCallSms extends  Fragment implements LightSensorListener
{
	CheckBox chbOutgoingCall,chbIncomingCall,chbIncomingSMS,chbIsShowOverlay;
	TextView tvIncomingFlashOnValue,tvIncomingFlashOffValue,tvIncomingFlashDurationValue,tvOutgoingFlashValue,tvIncomingSmsFlashValue;
	LinearLayout llSetIncomingCall,llSetIncomingSMS,llSetOutgoingCall;
	/**
	 * Service intent for the test flash. It is rebuilt in every onResume and stays null until the
	 * first onResume, so starting or stopping a test relies on that call having run.
	 */
	Intent startFlash;
	/**
	 * Kept as fields so the button listeners created inside each dialog can dismiss the dialog
	 * that owns them. Each one is assigned before show(), so it is set before any click can
	 * arrive.
	 */
	Dialog dialogSetIncCall,dialogTestIncCall,dialogSetOutgoingCall,dialogSetFlashOnSms;
	/**
	 * Incoming-call timing in raw slider units, loaded when the settings dialog opens: flicker in
	 * 25 ms steps, pause in 50 ms steps, duration in seconds.
	 */
	int timeFlash,timeFlicker,timeBetweenFlicker;
	Context context;
	/**
	 * Replaced with a new instance on every API 23+ call to checkPermissionCall.
	 */
	PermissionsApp permission;
	/**
	 * Set when the user is sent to the notification-listener settings screen. onResume reads it to
	 * pick up the result once the user comes back.
	 */
	private boolean isWaitNotificationSetIncSMS=false;
	/**
	 * Request codes for requestPermissions; onRequestPermissionsResult acts only on
	 * REQUEST_INCOMING_CALL and REQUEST_OUTGOING_CALL.
	 */
	private static final int REQUEST_INCOMING_CALL = 1;
	private static final int REQUEST_OUTGOING_CALL = 2;
	private static final int REQUEST_INCOMING_SMS = 4;
	private static final int REQUEST_MISSING_CALL_REMINDER = 3;
	private static final int REQUEST_UNREAD_SMS_REMINDER = 5;
	AppPreferences appPref=AppPreferences.getInstance();
	private LinearLayout llFlashOffButton;
	/**
	 * Latest light level pushed through onChangeCurrentLightSensor. It starts at 0, which the test
	 * timer treats as dark.
	 */
	float currentLightSensor=0;

	/**
	 * initViews must run first because initSettings attaches listeners to the views it finds.
	 * updateItemsMenu then fills the summary labels from the stored values.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.call_settings, container, false);
		// The application context is kept for preference reads and writes, broadcasts and service
		// start and stop calls made long after this method returns.
		context = getActivity().getApplicationContext();
		initViews(root);
		initSettings();
		updateItemsMenu();
		return root;
	}

	private void updateItemsMenu() 
	{
		// Stored values are slider steps: flicker step 4 shows "100ms" (4*25), pause step 3 shows
		// "150ms" (3*50), and the duration is shown in seconds unscaled.
		tvIncomingFlashOnValue.setText(String.format("%dms",appPref.getIncomingCallTimeFlicker(context)*25));
		tvIncomingFlashOffValue.setText(String.format("%dms",appPref.getIncomingCallTimeBetweenFlicker(context)*50));
		tvIncomingFlashDurationValue.setText(String.format("%ds",appPref.getIncomingCallTimeFlash(context)));
		tvOutgoingFlashValue.setText(String.valueOf(appPref.getCountFlashOutgoingCall(context)));
		tvIncomingSmsFlashValue.setText(String.valueOf(appPref.getSmsCountFlash(context)));


	}

	private void initSettings()
	{
		chbOutgoingCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Enabling without the permission reverts the box. setChecked(false) re-enters
				// this listener with isChecked false, so the else branch also writes false and
				// broadcasts once before the dialog appears.
				if(isChecked && !checkPermissionCall())
				{
					chbOutgoingCall.setChecked(false);
					appPref.setStateSwitchFlashCallOutgoing(context,false);
					new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.access_call_switch_info)).setPositiveButton(getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// The answer arrives in onRequestPermissionsResult with
							// REQUEST_OUTGOING_CALL. That method re-checks the box, which runs
							// this listener again with the permission now present.
							requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE },
									REQUEST_OUTGOING_CALL);
						}
					}).create().show();
					
				}else
				{
					appPref.setStateSwitchFlashCallOutgoing(context,isChecked);
					
				}
				// Broadcast on every path, including a refused enable, so receivers re-read the
				// stored switches.
				updateIntent();
			}
		});
		chbIncomingCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked && !checkPermissionCall())
				{
					chbIncomingCall.setChecked(false);
					appPref.setStateSwitchFlashCallIncoming(context,false);
					new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.access_call_switch_info)).setPositiveButton(getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE },
									REQUEST_INCOMING_CALL);
						}
					}).create().show();
					
				}else
				{
					appPref.setStateSwitchFlashCallIncoming(context,isChecked);
				
				}
				updateIntent();
			}
		});
		chbIncomingSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// SMS flashing depends on notification-listener access rather than a runtime
				// permission, so the dialog sends the user to system settings instead of
				// requesting a permission.
				if(isChecked && !PermissionsApp.isNotificationListenerEnable(context))
				{
					chbIncomingSMS.setChecked(false);
					appPref.setStateSwitchFlashSms(context,false);
					new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.access_sms_switch_info)).setPositiveButton(getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Set before leaving, so that onResume calls
							// updateUINotificationAfterSet when the user returns.
							isWaitNotificationSetIncSMS = true;
							openNotificationSet();
						}
					}).create().show();
					
				}else
				{
					appPref.setStateSwitchFlashSms(context,isChecked);
					
				}
				updateIntent();
				
				
			}
		});
		// Only the preference is written here; unlike the other three switches, no change
		// broadcast is sent.
		chbIsShowOverlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				appPref.setOverlayFlashIsShow(context,isChecked);
			}
		});
		
		// Stored switches are corrected before the checkboxes are restored. The listeners are
		// attached above, so restoring a box to checked runs its listener, which checks the
		// permission again and broadcasts.
		// Both call switches need only the phone-state permission, the SMS one listener access.
		if(!checkPermissionCall())
		{
			appPref.setStateSwitchFlashCallIncoming(context,false);
			appPref.setStateSwitchFlashCallOutgoing(context,false);
		}
		if(!PermissionsApp.isNotificationListenerEnable(context)) 
		{
			appPref.setStateSwitchFlashSms(context,false);
		}
		
		chbOutgoingCall.setChecked(appPref.isStateSwitchFlashCallOutgoing(context));
		chbIncomingCall.setChecked(appPref.isStateSwitchFlashCallIncoming(context));
		chbIncomingSMS.setChecked(appPref.isStateSwitchFlashSms(context));
		chbIsShowOverlay.setChecked(appPref.isOverlayFlashShow(context));
	}

	private void updateIntent()
	{
		// The broadcast carries no extras, so receivers must read the new values from
		// AppPreferences.
		Intent i = new Intent(AppPreferences.INTENT_CHANGE_SETTINGS);
		context.sendBroadcast(i);
		
	}


	/**
	 * Opens the system screen where the user grants notification-listener access; returning from
	 * it resumes this fragment and runs onResume.
	 */
	private void openNotificationSet()
	{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
				startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
			} else{
				startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
			}
	}
	/**
	 * Stores and shows the real access state whether or not the user granted it, then clears the
	 * flag so the check runs once per trip to settings.
	 */
	private void updateUINotificationAfterSet()
	{

		if(isWaitNotificationSetIncSMS)
		{
			appPref.setStateSwitchFlashSms(context,PermissionsApp.isNotificationListenerEnable(context));
			// Checking the box fires its listener, which confirms access again, writes the switch
			// and broadcasts.
			chbIncomingSMS.setChecked(PermissionsApp.isNotificationListenerEnable(context));
			isWaitNotificationSetIncSMS = false;
		}
	}

	// Callback with the request from calling (Required phonestate)
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {


		// Make sure it's one of our READ_PHONE_STATE requests
		switch(requestCode)
		{
			// grantResults is not read; the permission is queried again. On denial nothing
			// changes, because the listener already unchecked the box and stored false.
			case REQUEST_INCOMING_CALL:{

				if(checkPermissionCall())
				{
					appPref.setStateSwitchFlashCallIncoming(context,true);
					chbIncomingCall.setChecked(true);
				}
			}break;
			case REQUEST_OUTGOING_CALL:{

				if(checkPermissionCall())
				{
					appPref.setStateSwitchFlashCallOutgoing(context,true);
					chbOutgoingCall.setChecked(true);
				}

			}break;
		}

		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}
	private boolean checkPermissionCall() 
	{
		// Up to API 22, permissions are granted at install time, so no runtime check is needed and
		// the result is always true.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			return true;
		}
		else
		{
			permission = new PermissionsApp(context);
			
			if(!permission.isEnabledPermissionReadPhoneState()) return false;
		}

		return true;
	
	}

	private void initViews(View r)
	{
		tvIncomingFlashOnValue=r.findViewById(R.id.tvIncomingFlashOnValue);
		tvIncomingFlashOffValue=r.findViewById(R.id.tvIncomingFlashOffValue);
		tvIncomingFlashDurationValue=r.findViewById(R.id.tvIncomingFlashDurationValue);
		tvOutgoingFlashValue=r.findViewById(R.id.tvOutgoingFlashValue);
		tvIncomingSmsFlashValue=r.findViewById(R.id.tvIncomingSmsFlashValue);
		chbOutgoingCall=r.findViewById(R.id.chbOutgoingCall);
		chbIncomingCall=r.findViewById(R.id.chbIncomingCall);
		chbIncomingSMS=r.findViewById(R.id.chbIncomingSMS);
		chbIsShowOverlay=r.findViewById(R.id.chbIsShowOverlay);
		llSetIncomingCall=r.findViewById(R.id.llSetIncomingCall);
		llSetIncomingSMS=r.findViewById(R.id.llSetIncomingSMS);
		llSetOutgoingCall=r.findViewById(R.id.llSetOutgoingCall);
		llFlashOffButton=r.findViewById(R.id.llFlashOffButton);


		// Each settings row opens its editor dialog: the incoming-call timing, the outgoing-call
		// count or the SMS count.
		llSetIncomingCall.setOnClickListener(view -> openDialogSetFlashOnCall());
		llSetOutgoingCall.setOnClickListener(view -> openDialogSetOutgoingCall());
		llSetIncomingSMS.setOnClickListener(view -> openDialogSetFlashOnSms());
	}
	private void openDialogSetOutgoingCall()
	{
		 // The count is held in a one-element array so the slider lambda can change it. It is
		 // written to preferences only when Save is pressed, so closing the dialog another way
		 // discards the edit.
		 View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_flash_out_call, null);
		 Slider slCountFlashOutgoingCall=root.findViewById(R.id.slCountFlashOutgoingCall);
		 TextView tvFlashOutCallCount=root.findViewById(R.id.tvFlashOutCallValue);
		 Button btnSaveCallCount=root.findViewById(R.id.btnSaveSetCountSms);
		 int [] iCount = new int[1];
		iCount[0]=appPref.getCountFlashOutgoingCall(context);
		 // The stored count must lie inside the slider range and step set in the layout, because
		 // Material Slider rejects values outside them.
		 slCountFlashOutgoingCall.setValue(iCount[0]);
		 tvFlashOutCallCount.setText(""+iCount[0]);
		 slCountFlashOutgoingCall.addOnChangeListener((slider, v, b) -> {
             iCount[0]=(int)v;
             tvFlashOutCallCount.setText(""+iCount[0]);
         });
		 slCountFlashOutgoingCall.setLabelFormatter(value -> String.valueOf((int) value));


		 btnSaveCallCount.setOnClickListener(view -> {
             appPref.setCountFlashOutgoingCall(context,iCount[0]);
             updateItemsMenu();
             // dialogSetOutgoingCall is assigned before show(), so it is already set when Save can
             // be clicked.
             dialogSetOutgoingCall.dismiss();
         });
		 
		 AlertDialog.Builder b = (new AlertDialog.Builder(getActivity()))
		 .setView(root);
		 dialogSetOutgoingCall = b.create();
		 dialogSetOutgoingCall.show();
	}
	private void openDialogSetFlashOnSms()
	{
		View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_flash_sms, null);
		Slider slCountFlashSms=root.findViewById(R.id.slCountFlashSms);
		TextView tvSmsCountFlash=root.findViewById(R.id.textViewFlashSms);
		Button btnSaveSmsCount=root.findViewById(R.id.btnSaveSetSmsCount);

		// Same pattern as the outgoing-call dialog: the edited count is kept locally and stored
		// only by the Save button.
		final int[] iCount = new int[1];
		iCount[0] =appPref.getSmsCountFlash(context);
		slCountFlashSms.setValue(iCount[0]);
		tvSmsCountFlash.setText("" + iCount[0]);
		slCountFlashSms.addOnChangeListener(new Slider.OnChangeListener() {
			@Override
			public void onValueChange(@NonNull Slider slider, float v, boolean b) {
				iCount[0] =(int)v;
				tvSmsCountFlash.setText("" + iCount[0]);
			}
		});
		slCountFlashSms.setLabelFormatter(value -> String.valueOf((int) value));


			btnSaveSmsCount.setOnClickListener(view -> {
				appPref.setSmsCountFlash(context, iCount[0]);
				updateItemsMenu();
				dialogSetFlashOnSms.dismiss();
			});

		final AlertDialog.Builder b = (new AlertDialog.Builder(getActivity()))
				.setView(root);
		dialogSetFlashOnSms = b.create();
		dialogSetFlashOnSms.show();
	}
	private void dialogTestIncomingCall() 
	{
		 final int flashDurationSec;// Время работы вспышки в сек.
		View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_inc_call_test, null);
		// The countdown starts from the configured flash duration. Example: with 3, the ticks show
		// 2, then 1, then the disabled text from then on.
		flashDurationSec=appPref.getIncomingCallTimeFlash(context);	
		int[] iCurrentCount = new int[1];
		iCurrentCount[0] = flashDurationSec;
		
		
		ImageView btnDecline = root.findViewById(R.id.btnDeclineTest);
		TextView test_flash=root.findViewById(R.id.tvTestIncFlickTime);
		TextView tvErrorList=root.findViewById(R.id.tvErrorList);
		TextView test_flash_between=root.findViewById(R.id.tvTestIncBetweenFlickTime);
		TextView test_timer=root.findViewById(R.id.tvTestIncTimer);
		LinearLayout llTestInfo=root.findViewById(R.id.llTestInfo);
		
		
		test_flash.setText(String.valueOf(appPref.getIncomingCallTimeFlicker(context) * 25)+"ms");
		test_flash_between.setText(String.valueOf(appPref.getIncomingCallTimeBetweenFlicker(context) * 50 + "ms"));
		test_timer.setText(getString(R.string.auto_disable_flash_title)+flashDurationSec+
				" sec");
		
		
		// Кнопка разорвать соединение
		btnDecline.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.alpha_scale_animation));
		btnDecline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Stops the test service and clears the test flag, then returns the user to the
				// timing dialog they came from.
				context.stopService(startFlash);
				appPref.setTestFlashState(context,false);
				dialogTestIncCall.dismiss();
				openDialogSetFlashOnCall();
			}
		});
		
		// Runs the flash prerequisite checks. A disabled incoming-call switch is added as one more
		// failure, because the test reuses the incoming-call path.
		final CheckFlash checkFlash=new CheckFlash(context);
		checkFlash.check();
		
		if(!appPref.isStateSwitchFlashCallIncoming(context))
		{
			checkFlash.setSuccessfull(false);
			// вспышка при входящем вызове выключена
			checkFlash.addErrorToList(CheckFlash.INCOMING_ALERT_DISABLE);
		}
		
		if(!checkFlash.isSuccessfull())
		{
			// On failure the timing info is hidden, the reasons are listed, no countdown starts,
			// and the service started by the caller is still stopped only by decline or cancel.
			llTestInfo.setVisibility(View.GONE);
			tvErrorList.setText(getString(R.string.flash_off)+": "+checkFlash.generateErrorDescription());
			
			
		}else
		{
			// Runs for 30 s at 1 s ticks no matter what flash duration is set. Ticks change
			// nothing once the dialog is closed or not showing.
			new CountDownTimer(30000, 1000) {
				// обратный отсчёт и проверка датчика освещённости
				public void onTick(long millisUntilFinished) {
					if (dialogTestIncCall != null) {
						if (dialogTestIncCall.isShowing()) {
							iCurrentCount[0]--;
							if (iCurrentCount[0] <= 0) {
								test_timer.setText(getString(R.string.test_flash_disable));
							} else {
								test_timer.setText(getString(R.string.auto_disable_flash_title) + " " + iCurrentCount[0]);
							}
							if (appPref.isStateSwitchLightSensor(context)) {
								// The stored slider position is converted to lux and compared with
								// the last sensor reading. A reading above the threshold counts as
								// too bright and shows the error, and a lower reading hides the
								// error list again.
								if (currentLightSensor > Util.convertSliderPositionToLux(appPref.getLightSensorValue(context))) {
									checkFlash.setSuccessfull(false);
									// слишком светло по датчику освещённости
									checkFlash.addErrorToList(CheckFlash.LOW_LIGHT_SENSOR);
									tvErrorList.setText(getString(R.string.flash_off) + ": " + checkFlash.generateErrorDescription());
									tvErrorList.setVisibility(View.VISIBLE);
								} else {
									tvErrorList.setVisibility(View.GONE);
								}
							}
						}
					}
				}

				public void onFinish() {
				}

			}.start();
		}
		AlertDialog.Builder b = ( new AlertDialog.Builder(getActivity()) )
		. setView(root)
		
		 .setOnCancelListener(new DialogInterface.OnCancelListener() {
			 
			 @Override
			 public void onCancel(DialogInterface dialog) {
				// Cancel covers back and outside taps. dismiss() from the decline button does not
				// run this listener, so both paths repeat the same stop-and-reopen steps.
				context.stopService(startFlash);
				appPref.setTestFlashState(context,false);
				 openDialogSetFlashOnCall();
							 

			 }
		 });

		dialogTestIncCall = b.create();
		dialogTestIncCall.show();

		
		
	}



	private void openDialogSetFlashOnCall() 
	{
		final TextView tvCountBetweenFlash;// Интервал м/у вспышками
		final TextView tvTimeCall;// Время вспышки на вызов
		final TextView tvTimeFlashOn;
		Slider slTimeFlash,slTimeFlicker,slTimeBetweenFlicker;
		Button btnStartTest,btnClose;
		View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_flash_call, null);

	
		 tvCountBetweenFlash=root.findViewById(R.id.tvCountBetweenFlash);
		 tvTimeCall=root.findViewById(R.id.tvTimeCall);
		 tvTimeFlashOn=root.findViewById(R.id.tvTimeFlashOn);
		 slTimeFlash=root.findViewById(R.id.slTimeFlash);
		 slTimeFlicker=root.findViewById(R.id.slTimeFlicker);
		 slTimeBetweenFlicker=root.findViewById(R.id.slTimeBetweenFlicker);
		 btnStartTest=root.findViewById(R.id.btnStartTest);
		 btnClose=root.findViewById(R.id.btnClose);
		 
		 	// Loaded into fields and the sliders. Each slider change is written to preferences
		 	// immediately, so this dialog has no save step and Close only dismisses it.
		 	timeFlicker = appPref.getIncomingCallTimeFlicker(context);// Время включения вспышки, шаг 25 мс
			timeBetweenFlicker = appPref.getIncomingCallTimeBetweenFlicker(context); // Интервал м/у вспышками
			timeFlash = appPref.getIncomingCallTimeFlash(context);// Время работы вспышки в сек.

			slTimeFlicker.setValue(timeFlicker);
			tvTimeFlashOn.setText(" " + timeFlicker * 25);
			slTimeBetweenFlicker.setValue(timeBetweenFlicker);
			tvCountBetweenFlash.setText("" + timeBetweenFlicker * 50);
			slTimeFlash.setValue(timeFlash);
			tvTimeCall.setText("" + timeFlash);

		slTimeFlicker.addOnChangeListener(new Slider.OnChangeListener() {
			@Override
			public void onValueChange(@NonNull Slider slider, float v, boolean b) {
					// The label shows milliseconds (step*25) while the preference keeps the raw
					// step, matching the scaling in updateItemsMenu.
					tvTimeFlashOn.setText(" " + (int)(v * 25));
					appPref.setIncomingCallTimeFlicker(context, (int)v);
					updateItemsMenu();
			}
		});
		slTimeFlicker.setLabelFormatter(value -> String.valueOf((int) value*25));


		slTimeBetweenFlicker.addOnChangeListener((slider, v, b) -> {
			int value = (int)v;
			tvCountBetweenFlash.setText(String.valueOf(value * 50));
			appPref.setIncomingCallTimeBetweenFlicker(context, value);
			updateItemsMenu();
		});
		slTimeBetweenFlicker.setLabelFormatter(value -> String.valueOf((int) value*50));

		
		slTimeFlash.addOnChangeListener((slider, v, b) -> {
            int value = (int)v;
            tvTimeCall.setText(String.valueOf(value*1));
            appPref.setIncomingCallTimeFlash(context, value*1);
            updateItemsMenu();
        });
		slTimeFlash.setLabelFormatter(value -> String.valueOf((int) value));

		
		btnStartTest.setOnClickListener(view -> {
            // The test flag is set first and the test dialog shown. The service starts 300 ms
            // later on the main-thread Handler, as a foreground service on API 26+, and the timing
            // dialog closes at once. Closing the test dialog reopens it.
            appPref.setTestFlashState(context,true);
            dialogTestIncomingCall();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                		ContextCompat.startForegroundService(context, startFlash);
                	} else {
                		context.startService(startFlash);
                	}
                }
            }, 300);
            dialogSetIncCall.dismiss();
        });
		
		btnClose.setOnClickListener(view -> dialogSetIncCall.dismiss());
		
		AlertDialog.Builder b = (new AlertDialog.Builder(getActivity()))
		 .setView(root);
		 dialogSetIncCall = b.create();
		 dialogSetIncCall.show();
	}
	
	
	@Override
	public void onPause() 
	{
		// Stops any running test flash and clears the flag whenever the fragment leaves the
		// foreground.
		context.stopService(startFlash);
		appPref.setTestFlashState(context,false);
		super.onPause();
	}
	@Override
	public void onResume() 
	{		
			
		// Picks up the notification-access result after the user returns from system settings.
		if(isWaitNotificationSetIncSMS) updateUINotificationAfterSet();
		// Camera2-module mode hides the flash-off row and runs the test through StartFlashNew23.
		// Every other mode uses StartFlashNew.
		llFlashOffButton.setVisibility(appPref.getFlashMode(context)==AppPreferences.MODE_CAMERA2_MODULE ?  View.GONE : View.VISIBLE);
		if(appPref.getFlashMode(context)==AppPreferences.MODE_CAMERA2_MODULE)
		{
			startFlash = new Intent(context, StartFlashNew23.class);
		}else			{
			startFlash = new Intent(context, StartFlashNew.class);
		}
		// тип запуска: тестовая вспышка
		startFlash.putExtra("type", AppPreferences.TYPE_INCOMING_CALL);
		
		
		super.onResume();
	}

	/**
	 * Receives light readings and only stores them; the test dialog's timer reads the value on
	 * each tick.
	 */
	@Override
	public void onChangeCurrentLightSensor(float lightValue) {
		currentLightSensor=lightValue;
		
	}
}
