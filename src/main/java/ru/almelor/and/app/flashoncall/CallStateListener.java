/*
 * Phone-state listener that ignores every call-state change.
 */
package ru.almelor.and.app.flashoncall;

import android.telephony.PhoneStateListener;

public class CallStateListener extends PhoneStateListener {
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
	}
}
