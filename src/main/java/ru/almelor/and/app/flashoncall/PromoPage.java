/*
 * Shows a promotion screen whose text depends on whether the user has already joined, as stored in
 * AppPreferences. onCreate binds all views and fonts once, then selectLayout fills the shared text
 * views with one of two text sets. In the not-joined state, the participate button saves the flag
 * and calls selectLayout again. That switches the same views to the joined text and hides the
 * button. Both promo rows open the same external web page whatever the state.
 */
package ru.almelor.and.app.flashoncall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromoPage extends Activity{

    Context context;
    AppPreferences appPref;

    TextView tvNotPartAppName;
    TextView tvNotPartTitle;
    TextView tvNotPartStepOne;
    TextView tvNotPartStepTwo;
    TextView tvNotPartWinPremium;
    LinearLayout llNotPartJoinGroup;
    LinearLayout llNotPartRepost;
    Typeface typefaceMedium;
    Typeface typefaceLight;

    Button btnParticipate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_layuot);

        // The application context is kept for font assets and preference access, so neither
        // depends on this activity instance.
        context = getApplicationContext();
        appPref = AppPreferences.getInstance();

        initViews();
        // initViews must run first because both layout variants write to the fields it assigns.
        selectLayout();
    }

    /**
     * Called again from the participate button, so it must only update the existing views and
     * never look them up again.
     */
    private void selectLayout() {
        if (appPref.isPromoParticipation(context)){
            initParticipation();
        }else{
            initNotParticipation();
        }
    }

    private void initViews() {
        // The font files are loaded from the app assets by name, and a missing file fails here
        // when the screen opens.
        typefaceLight = Typeface.createFromAsset(context.getAssets(), "RobotoLight.ttf");
        typefaceMedium = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
        tvNotPartAppName = findViewById(R.id.tvNotPartAppName);
        tvNotPartTitle = findViewById(R.id.tvNotPartTitle);
        tvNotPartStepOne = findViewById(R.id.tvNotPartStepOne);
        tvNotPartStepTwo = findViewById(R.id.tvNotPartStepTwo);
        tvNotPartWinPremium = findViewById(R.id.tvNotPartWinPremium);
        tvNotPartAppName.setTypeface(typefaceMedium);
        tvNotPartTitle.setTypeface(typefaceLight);
        tvNotPartStepOne.setTypeface(typefaceLight);
        tvNotPartStepTwo.setTypeface(typefaceLight);
        tvNotPartWinPremium.setTypeface(typefaceMedium);
        llNotPartJoinGroup = findViewById(R.id.llNotPartJoinGroup);
        llNotPartRepost = findViewById(R.id.llNotPartRepost);
        btnParticipate = findViewById(R.id.btnParticipate);

        // Both rows share one listener, so joining the group and reposting lead to the same page.
        llNotPartJoinGroup.setOnClickListener(listenerVkPromo);
        llNotPartRepost.setOnClickListener(listenerVkPromo);
    }

    /**
     * The button gets its listener only in this state, and in the joined state it is hidden
     * instead.
     */
    private void initNotParticipation(){

        tvNotPartTitle.setText(getString(R.string.promo_title));
        tvNotPartStepOne.setText(getString(R.string.promo_step_one));
        tvNotPartStepTwo.setText(getString(R.string.promo_step_two));
        tvNotPartWinPremium.setText(getString(R.string.promo_win_premium));

        btnParticipate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before the redraw so that selectLayout reads true and switches
                // to the joined text; the saved flag also makes later openings start in that
                // state.
                appPref.setPromoParticipation(context, true);
                selectLayout();
            }
        });
    }

    private void initParticipation(){
        // GONE also frees the button's space in the layout, and nothing in this class shows it
        // again.
        btnParticipate.setVisibility(View.GONE);
        tvNotPartTitle.setText(getString(R.string.promo_participation_title));
        tvNotPartStepOne.setText(getString(R.string.promo_check_step_one));
        tvNotPartStepTwo.setText(getString(R.string.promo_check_step_two));
        tvNotPartWinPremium.setText(getString(R.string.promo_participation_info));
    }

    View.OnClickListener listenerVkPromo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts an ACTION_VIEW intent for a web address, which the system hands to whatever
            // app handles links.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/flashoncall"));
            startActivity(intent);
        }
    };
}
