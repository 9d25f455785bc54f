// Stand-in for Huawei IAP Kit (not served): nothing is owned, purchases are refused.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

/** Owned purchases: always none here. */
public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList = new ArrayList<String>();

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
