/*
 * Fragment that inflates a help layout. Tapping its title view opens an alert with a help message
 * and an OK button that only closes the alert, and a bundled font is applied to one text view.
 */
package ru.almelor.and.app.flashoncall;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SettingsOtherLowVersion extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_other_low_version,
                container, false);

        initViews(v);

        return v;
    }


    private void initViews(final View v) {

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "RobotoMedium.ttf");

        v.findViewById(R.id.alertTitle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsOtherLowVersion.this.getActivity());
                // The positive button has a null listener, so pressing it only dismisses the
                // dialog.
                builder.setMessage(R.string.help_other_low_version).
                        setPositiveButton(R.string.ok_caps, null)
                        .create().show();
            }
        });

        // The font loaded from assets is applied to this text view only.
        TextView tvHelpBalance = v.findViewById(R.id.tvHelpBalance);
        tvHelpBalance.setTypeface(font);
    }
}
