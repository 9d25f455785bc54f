/*
 * Screen that runs the fan flash effect as a background service and lets the user set its speed
 * with a slider. onCreate binds the views and picks the service class, then loads the saved speed
 * into the slider, and loads ads only when the stored ads state is non-zero. The start button
 * toggles the service through startServicesFlashFan and stopServiceFlashFan, which keep
 * isStartFlash and the button label in step. Pressing back or opening the share dialog stops the
 * service first.
 */
package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;
import com.huawei.hms.ads.banner.BannerView;

import ru.almelor.and.app.flashoncall.ads_helper.ADS;
import ru.almelor.and.app.flashoncall.ads_helper.AdBanner;
import ru.almelor.and.app.flashoncall.ads_helper.AdInterstitial;
import ru.almelor.and.app.flashoncall.ads_helper.AdsPlacement;

public class FanActivity extends AppCompatActivity {
    Context context;
    Intent servicefanFlash;
    Slider slFanSpeed;
    TextView tvCountFanSpeed;
    Button btnStartFanFlash;
    LinearLayout llShareFan;

    AppPreferences appPref = AppPreferences.getInstance();
    /**
     * Tracks whether the service was started from this screen; it drives the toggle and the button
     * label, not the service's real state.
     */
    boolean isStartFlash = false;

    AdInterstitial interstitialBackFromFan;
    AdView mAdView;
    AdBanner adBanner;
    BannerView hwBannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fan_layout);
        context = getApplicationContext();
        // initViews must run first: setDefaultSettings uses the slider and label found there, and
        // servicefanFlash is chosen there.
        initViews();
        setDefaultSettings();
        if (appPref.getAdsState(context) != 0)
            initAd();
    }

    /**
     * Creates the banner with both banner views and preloads the back-navigation interstitial, so
     * it can be shown at once later.
     */
    private void initAd(){
        ADS.initAds(context);
        adBanner = new AdBanner(this, mAdView, hwBannerView);
        adBanner.load();

        interstitialBackFromFan = new AdInterstitial(this, AdsPlacement.BACK_FROM_FAN);
        interstitialBackFromFan.load();
    }

    @Override
    public void onBackPressed() {
        // The service is stopped before any ad, so the flash does not keep running behind the ad
        // or after the screen closes.
        stopServiceFlashFan();
        if (appPref.isAdsEnable(context) && appPref.isAdsNotShowSometime(context )) {
            // The interstitial shows only when ads are enabled, isAdsNotShowSometime allows it and
            // the ad has finished loading; otherwise back proceeds with no ad.
            if (interstitialBackFromFan != null && interstitialBackFromFan.isLoaded())
                interstitialBackFromFan.showInterstitial();
        }
        super.onBackPressed();
    }

    private void setDefaultSettings() {
        int fanFlashSpeed = appPref.getFanFlashSpeed(context);
        slFanSpeed.setValue(fanFlashSpeed);
        tvCountFanSpeed.setText(getString(R.string.fan_speed_flash) + ": " + String.valueOf(fanFlashSpeed));
        // Every slider move saves the truncated integer speed at once and refreshes the label, so
        // a value of 7.0 is stored as 7.
        slFanSpeed.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                appPref.setFanFlashSpeed(context, (int) value);
                tvCountFanSpeed.setText(getString(R.string.fan_speed_flash) + ": " + String.valueOf((int) value));
            }
        });
        // Shows the slider's floating label as a whole number, matching the stored int.
        slFanSpeed.setLabelFormatter(new LabelFormatter() {
            @NonNull
            @Override
            public String getFormattedValue(float value) {
                return  String.valueOf((int) value);
            }
        });
    }

    private void stopServiceFlashFan() {
        isStartFlash = false;
        btnStartFanFlash.setText(getString(R.string.start_fan));
        // stopService with the same intent targets the same service class, whichever context
        // issues the call.
        context.stopService(servicefanFlash);
    }

    private void startServicesFlashFan() {
        isStartFlash = true;
        btnStartFanFlash.setText(getString(R.string.stop_fan));
        startService(servicefanFlash);
    }

    private void initViews()
    {
        mAdView = findViewById(R.id.adView);
        hwBannerView = findViewById(R.id.hw_banner_view);
        slFanSpeed = findViewById(R.id.slFanSpeed);
        tvCountFanSpeed = findViewById(R.id.tvCountFanSpeed);
        btnStartFanFlash = findViewById(R.id.btnStartFanFlash);
        llShareFan = findViewById(R.id.llShareFan);
        btnStartFanFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isStartFlash){
                    startServicesFlashFan();
                }else{
                    stopServiceFlashFan();
                }
            }
        });
        llShareFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the share dialog turns the flash off first.
                stopServiceFlashFan();
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_share_fan, null);
                Button btnShareOther = dialogView.findViewById(R.id.btnShareOther);
                btnShareOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the share text to any app that accepts a plain-text ACTION_SEND.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_fan));
                        intent.setType("text/plain");
                        startActivity(intent);
                    }
                });

                new AlertDialog.Builder(FanActivity.this)
                    .setView(dialogView)
                    .setPositiveButton(getString(R.string.cancel), null)
                    .create().show();
            }
        });
        // The Camera2-based service is used only for MODE_CAMERA2_MODULE, and every other mode
        // uses the older service. The choice is made once here, so a mode change takes effect the
        // next time the screen is created.
        int mode = appPref.getFlashMode(context);
        if (mode == AppPreferences.MODE_CAMERA2_MODULE) {
            servicefanFlash = new Intent(this, ServiceFanFlashNew23.class);
        }else{
            servicefanFlash = new Intent(this, ServiceFanFlash.class);
        }
    }
}
