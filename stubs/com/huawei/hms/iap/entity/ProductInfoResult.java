// Stand-in for Huawei IAP Kit (not served): nothing is owned, purchases are refused.
package com.huawei.hms.iap.entity;

/** Product details; never produced here, since the query always fails. */
public class ProductInfoResult {
}
