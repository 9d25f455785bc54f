// Stand-in for Huawei IAP Kit (not served): nothing is owned, purchases are refused.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

/** Result of a purchase request; never produced here, since the request always fails. */
public class PurchaseIntentResult {
    public Status getStatus() {
        return null;
    }
}
