// Stand-in for Huawei IAP Kit (not served): nothing is owned, purchases are refused.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase record, read from its JSON text. */
public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String purchaseJson) throws JSONException {
        this.json = new JSONObject(purchaseJson);
    }

    public String getProductId() {
        return json.optString("productId");
    }
}
