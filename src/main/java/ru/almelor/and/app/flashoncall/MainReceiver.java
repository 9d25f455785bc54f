/*
 * Base receiver that turns phone-state and incoming-SMS broadcasts into call and message events
 * for subclasses to override. For a phone-state broadcast it first stops the torch, maps the state
 * text to a TelephonyManager constant, and derives the event from that state and the previous one.
 * For an SMS it joins the message parts and checks whether the text starts with the user's
 * emergency keyword. A match calls onEmergencySms with a duration parsed from the rest of the
 * text; otherwise it calls onNewSms. Every hook is empty here.
 */
package ru.almelor.and.app.flashoncall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

public abstract class MainReceiver extends BroadcastReceiver {
    /**
     * Static so the previous call state is shared by all instances of the receiver, which lets
     * each broadcast be compared with the one before it.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static boolean isIncoming;
    private int type;
    /**
     * If the state text matches none of the three checks, this keeps its old value, IDLE for a new
     * instance.
     */
    int state = TelephonyManager.CALL_STATE_IDLE;
    public AppPreferences appPref = AppPreferences.getInstance();

    String phoneState;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            // The torch is turned off on every phone-state change, before the new state is read.
            stopFlashLight(context);
            phoneState = intent.getStringExtra("state");

            // Both the TelephonyManager constant and the plain word are accepted, the word without
            // regard to case.
            if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)
                    || "IDLE".equalsIgnoreCase(phoneState)) {
                state = TelephonyManager.CALL_STATE_IDLE;

            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
                    || "OFFHOOK".equalsIgnoreCase(phoneState)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;

            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)
                    || "RINGING".equalsIgnoreCase(phoneState)) {
                state = TelephonyManager.CALL_STATE_RINGING;
            }

            onCallStateChanged(context, state);
        }

        // This is a separate if, not an else, so an intent is checked against both actions.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            // A matching emergency SMS gets only the emergency hook, never onNewSms.
            if (isEmergencySms(context, intent))
                return;

            onNewSms(context);
        }

    }

    /**
     * Returns false when the intent has no extras. The keyword match ignores case and must sit at
     * the very start of the joined text.
     */
    private boolean isEmergencySms(Context context, Intent intent) {
        String originMessage = "";
        String strMessage;

        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }

            // The parts of a multipart SMS are joined in order.
            for (int i = 0; i < msgs.length; i++) {
                originMessage += msgs[i].getDisplayMessageBody();

            }

            String emergencySmsText = appPref.getEmergencySmsFlashText(context).toLowerCase();
            if (originMessage != null && originMessage.toLowerCase().startsWith(emergencySmsText)) {
                onEmergencySms(context, getTimeFromMsg(originMessage, emergencySmsText));
                return true;
            }

        }
        return false;
    }

    /**
     * For example, with keyword "flash" and text "Flash 45", the lowercased text becomes " 45",
     * then "45", which gives 45. Text with no number, such as "flash", falls back to 30, and
     * "flash 900" is capped at 300.
     */
    private int getTimeFromMsg(String originMessage, String emergencySmsText) {
        String originMsgToLower = originMessage.toLowerCase();
        // the keyword is user text, so it is removed literally, not as a regex
        originMsgToLower = originMsgToLower.replace(emergencySmsText, "");
        int time = 30;
        try {
            time = Integer.parseInt(originMsgToLower.replaceAll(" ", ""));
        } catch (Exception e) {
        }
        if (time > 300)
            time = 300;
        return time;
    }

    private void stopFlashLight(Context context) {
        // The torch service class follows the flash mode, as in WidgetFlashLight.
        if (appPref.isFlashLightState(context))
            context.stopService(new Intent(context, appPref.getFlashMode(context) == AppPreferences.MODE_CAMERA2_MODULE
                    ? FlashLightServicesNew23.class : FlashLightServices.class));
    }

    private void onCallStateChanged(Context context, int state) {
        // A repeated state is ignored.
        if (lastState == state)
            return;
        // For example, IDLE to RINGING calls onRinging, RINGING to OFFHOOK calls onAnsweredCall,
        // and OFFHOOK to IDLE then calls onIncomingCallEnded. RINGING straight to IDLE calls
        // onMissedCall, and RINGING during an OFFHOOK call calls onRingingLine2.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:

                if (lastState == TelephonyManager.CALL_STATE_OFFHOOK)
                    onRingingLine2(context);
                else
                    onRinging(context);
                isIncoming = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // OFFHOOK without ringing just before it counts as an outgoing call, so isIncoming
                // is cleared for the IDLE that ends it.
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    onOutgoingCallStarted(context);
                } else {
                    onAnsweredCall(context);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (lastState == TelephonyManager.CALL_STATE_RINGING)
                    onMissedCall(context);
                else {
                        if (isIncoming)
                            onIncomingCallEnded(context);
                        else
                            onOutgoingCallEnded(context);
                    }
                break;
        }
        // Saved after the hooks run, so each hook can still see the previous state in lastState.
        lastState = state;
    }

    protected void onOutgoingCallEnded(Context context) {
    }

    protected void onIncomingCallEnded(Context context) {
    }

    protected void onMissedCall(Context context) {
    }

    protected void onAnsweredCall(Context context) {
    }

    protected void onOutgoingCallStarted(Context context) {
    }

    protected void onRingingLine2(Context context) {
    }

    protected void onRinging(Context context) {
    }

    protected void onNewSms(Context context) {
    }

    protected void onEmergencySms(Context context, int time) {
    }
}
