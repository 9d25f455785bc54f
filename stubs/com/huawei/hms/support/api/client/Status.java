// Stand-in for Huawei HMS base API (Status), used by the not-served Huawei IAP stand-in.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

/** Result status of an API call. Carries no resolution here, so nothing is ever started. */
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution (stand-in SDK).");
    }
}
