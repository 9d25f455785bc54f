// Stand-in for Huawei IAP Kit (not served): nothing is owned, purchases are refused.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

/** Failure of an IAP call, with its status. */
public class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super("IAP call failed, status " + (status == null ? "none" : status.getStatusCode()));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status == null ? 0 : status.getStatusCode();
    }
}
