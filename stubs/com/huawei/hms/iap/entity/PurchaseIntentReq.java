// Stand-in for Huawei IAP Kit (not served): nothing is owned, purchases are refused.
package com.huawei.hms.iap.entity;

/** Request to start buying a product. */
public class PurchaseIntentReq {
    private String productId;
    private int priceType;
    private String developerPayload;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
