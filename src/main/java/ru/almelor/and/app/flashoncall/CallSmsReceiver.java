/*
 * Turns the phone and SMS events reported by MainReceiver into starts and stops of the flash
 * services. Ringing, an outgoing call and a new SMS start a service with the event's type in the
 * "type" extra, the key BaseFlash23Service reads. Ending, missing or answering an incoming call
 * stops it. On every start and stop, the flash mode preference picks StartFlashNew23 or
 * StartFlashNew.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class CallSmsReceiver extends MainReceiver {

	/**
	 * Reassigned on every start and stop, so it only ever holds the most recent intent.
	 */
	Intent intentStartFlash;

	@Override
	protected void onIncomingCallEnded(Context ctx) {
		stopServiceFlash(ctx);
	}

	@Override
	protected void onOutgoingCallEnded(Context ctx) {
	}

	@Override
	protected void onRinging(Context ctx) {
		startServiceFlash(ctx, AppPreferences.TYPE_INCOMING_CALL);
	}

	@Override
	protected void onRingingLine2(Context ctx) {
	}

	@Override
	protected void onOutgoingCallStarted(Context ctx) {
		startServiceFlash(ctx, AppPreferences.TYPE_OUTGOING_CALL);
	}

	@Override
	protected void onMissedCall(Context ctx) {
		stopServiceFlash(ctx);
	}

	@Override
	protected void onNewSms(Context ctx) {
		startServiceFlash(ctx, AppPreferences.TYPE_INCOMING_SMS);
	}

	@Override
	protected void onAnsweredCall(Context ctx) {
		stopServiceFlash(ctx);
	}

	@Override
	protected void onEmergencySms(Context ctx, int countMsg) {
		// Uses the same mode choice as startServiceFlash, but with the emergency classes, and puts
		// the message count in the "extra_time" extra.
		int flashMode = appPref.getFlashMode(ctx);
		Intent startEmergen = null;

		if (flashMode == AppPreferences.MODE_CAMERA2_MODULE){
			startEmergen = new Intent(ctx, ru.almelor.and.app.flashoncall.StartEmergencyFlashNew23.class);
			startEmergen.putExtra("extra_time", countMsg);
			// Below Android O, ContextCompat starts it as a plain service.
			ContextCompat.startForegroundService(ctx, startEmergen);
		} else {
			startEmergen = new Intent(ctx, ru.almelor.and.app.flashoncall.StartEmergencyFlash.class);
			startEmergen.putExtra("extra_time", countMsg);
			ContextCompat.startForegroundService(ctx, startEmergen);
		}
	}

	private void startServiceFlash(Context ctx, final int numIntent) {
		int flashMode = appPref.getFlashMode(ctx);

		if (flashMode == AppPreferences.MODE_CAMERA2_MODULE){
			intentStartFlash = new Intent(ctx,
					ru.almelor.and.app.flashoncall.StartFlashNew23.class);
		} else {
			intentStartFlash = new Intent(ctx,
					ru.almelor.and.app.flashoncall.StartFlashNew.class);
		}
		intentStartFlash.putExtra("type", numIntent);



		// From O onward the start goes through startForegroundService, so the started service must
		// call startForeground within the system's time limit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			ContextCompat.startForegroundService(ctx, intentStartFlash);
		} else {
			ctx.startService(intentStartFlash);
		}

	}

	/**
	 * The class is chosen from the current flash mode, the same rule startServiceFlash uses. The
	 * other class is stopped too, in case the mode changed between start and stop.
	 */
	private void stopServiceFlash(Context ctx) {
		int flashMode = appPref.getFlashMode(ctx);

		if (flashMode == AppPreferences.MODE_CAMERA2_MODULE){
			intentStartFlash = new Intent(ctx, StartFlashNew23.class);
		} else {
			intentStartFlash = new Intent(ctx, StartFlashNew.class);
		}

		ctx.stopService(intentStartFlash);
		ctx.stopService(new Intent(ctx, flashMode == AppPreferences.MODE_CAMERA2_MODULE ? StartFlashNew.class : StartFlashNew23.class));
	}
}
