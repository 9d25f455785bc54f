// Stand-in for Huawei HMF tasks (used by the not-served Huawei IAP stand-in).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
