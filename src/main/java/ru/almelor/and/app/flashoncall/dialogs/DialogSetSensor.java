/*
 * Shows the light-sensor threshold as an alert dialog with a slider. display creates the fragment,
 * hands it the listener and shows it. onCreateDialog builds the view, loads the saved position
 * into the slider and keeps the lux label in step with it. The Save button writes the position
 * back and calls the listener, while Cancel closes the dialog without writing anything.
 */
package ru.almelor.and.app.flashoncall.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.slider.Slider;

import ru.almelor.and.app.flashoncall.AppPreferences;
import ru.almelor.and.app.flashoncall.R;
import ru.almelor.and.app.flashoncall.util.Util;

/**
 * Диалог порога датчика освещённости. Порог хранится как позиция слайдера
 * (AppPreferences.setLightSensorValue), а показывается в люксах (Util.convertSliderPositionToLux).
 * После сохранения вызывается OnDialogUpdateListener.
 */
public class DialogSetSensor extends DialogFragment {

    /**
     * The callback takes no arguments, so the caller has to read the new threshold from
     * AppPreferences itself.
     */
    public interface OnDialogUpdateListener {
        void onUpdate();
    }

    /**
     * Set directly by display rather than through fragment arguments. It may be null.
     */
    private OnDialogUpdateListener listener;

    /**
     * Shows the dialog under the tag "DialogSetSensor". The listener must be assigned before show,
     * because the Save handler reads the field when the button is pressed.
     */
    public static void display(FragmentManager fragmentManager, OnDialogUpdateListener listener) {
        DialogSetSensor dialog = new DialogSetSensor();
        dialog.listener = listener;
        dialog.show(fragmentManager, "DialogSetSensor");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        final AppPreferences appPref = AppPreferences.getInstance();
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_set_sensor, null);
        final Slider slLightSensor = view.findViewById(R.id.slLightSensor);
        final TextView tvLightSensorValue = view.findViewById(R.id.tvLightSensorValue);

        // Подпись следует за слайдером в люксах
        slLightSensor.addOnChangeListener((slider, value, fromUser) -> tvLightSensorValue.setText(
                getString(R.string.light_sensor_info, Util.convertSliderPositionToLux(value))));
        // The stored position has to fit the slider's range and step from the layout, or the
        // Material Slider rejects the value.
        slLightSensor.setValue(appPref.getLightSensorValue(context));
        // Fills the label directly, so it is correct even when setValue leaves the slider's value
        // unchanged and no change callback runs.
        tvLightSensorValue.setText(getString(R.string.light_sensor_info, Util.convertSliderPositionToLux(slLightSensor.getValue())));

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.light_sensor_title)
                .setView(view)
                .setPositiveButton(R.string.main_settings_save, (dialog, which) -> {
                    // The float position is truncated to an int and stored as a slider position,
                    // not in lux.
                    appPref.setLightSensorValue(context, (int) slLightSensor.getValue());
                    // После пересоздания диалога слушателя нет
                    if (listener != null)
                        listener.onUpdate();
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
