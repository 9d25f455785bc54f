/*
 * An abstract activity base that keeps an AdWow session open while the activity is visible. On
 * creation it makes sure exactly one AdWowFragment is attached under a fixed tag. Each start opens
 * a session and each stop closes it, so subclasses get a matching open and close per visible
 * period without calling AdWow themselves.
 */
package ru.almelor.and.app.flashoncall;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ru.adwow.sdk.AdWow;
import ru.adwow.sdk.AdWowFragment;
import ru.adwow.sdk.Callback;
import ru.adwow.sdk.Unit;

public abstract class AdwowActivity extends FragmentActivity {
    private static final String ADWOW_FRAGMENT_TAG = "adwow_fragment_tag";
    
    private AdWowFragment adwowFragment;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        // initialize AdWow fragment
        adwowFragment = (AdWowFragment) getFragmentManager().findFragmentByTag(ADWOW_FRAGMENT_TAG);
        // After a configuration change the fragment manager restores the fragment under this tag,
        // so a new one is added only when none is found; otherwise a second copy would attach.
        if (adwowFragment == null) {
            adwowFragment = new AdWowFragment();
            getFragmentManager().beginTransaction().add(adwowFragment, ADWOW_FRAGMENT_TAG).commit();
        }
    }    
  
    @Override
    protected void onStart() {
        super.onStart();
        
        // open the AdWow session for this activity
        AdWow.getInstance().openSession(new Callback() {
            @Override
            public void onFinished(AdWow ad, Unit result) {}
            
            @Override
            public void onFailed(AdWow ad, Exception e) {}
        });
    }   
   
    @Override
    protected void onStop() {
        // Both callbacks ignore their result, so a failed close or open leaves the activity
        // running as normal.
        super.onStop();
        
        // close the AdWow session for this activity
        AdWow.getInstance().closeSession(new Callback() {
            @Override
            public void onFinished(AdWow ad, Unit result) {}
            
            @Override
            public void onFailed(AdWow ad, Exception e) {}
        });        
    }    
}
