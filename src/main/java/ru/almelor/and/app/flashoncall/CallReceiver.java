package ru.almelor.and.app.flashoncall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Handles outgoing calls, phone state changes and incoming SMS. Each trigger starts Startflash
 * with its own "type" extra; phone state changes can also stop it.
 */
public class CallReceiver extends BroadcastReceiver
{
    String phone_state;
    AppPreferences appPref = AppPreferences.getInstance();

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // The same intent is used to start and stop the service. stopService matches on the
        // component, so the extras added below do not affect stopping.
        final Intent startFlash = new Intent(context,Startflash.class);

        //////проверка на сколько изменилось состояние телефона//////////
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
        {
            startFlash.putExtra("type",AppPreferences.TYPE_OUTGOING_CALL);
/**Запуск сервиса при исходящем звонке*/
            context.startService(startFlash);
        }
        if (intent.getAction().equals("android.intent.action.PHONE_STATE"))
        {
            phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);


            // The state is accepted either as the platform constant or as the same word in any
            // letter case.
            if ((phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE))|| ("IDLE".equalsIgnoreCase(phone_state)))
            {
//Останавливаем сервис если он запущен
                    context.stopService(startFlash);
                    // The busy flag is cleared once the phone is idle again.
                    appPref.setFlashBusy(context, false); /**установка в файле настроек что флаг BUSY не установлен*/
            }
            if ((phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))||("OFFHOOK".equalsIgnoreCase(phone_state)))
            {
                    context.stopService(startFlash);  /**если пользователь поднял трубку сервис прекращает мигать*/
                    // Answering a call stops the flashing and marks the flash as busy.
                    appPref.setFlashBusy(context, true); /**установка в файле настроек что флаг BUSY установлен*/
            }
            // Only this state starts the service. The other two states only stop it.
            if ((phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING))||("RINGING".equalsIgnoreCase(phone_state)))
            {
                startFlash.putExtra("type",AppPreferences.TYPE_INCOMING_CALL);
                context.startService(startFlash);/**Запуск сервиса при входящем звонке*/
            }
        }
            /**Получение смс сообщений*/
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
        {
            //start service in case of receiviev sms
            startFlash.putExtra("type",AppPreferences.TYPE_INCOMING_SMS);
            context.startService(startFlash);

        }
    }
}
