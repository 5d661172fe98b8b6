/*
 * Order-creation callback whose onSuccess receives the new order's ID; its other methods come from
 * FailureCallback.
 */
package com.alibaba.sdk.android.opentrade.callback;

import com.alibaba.sdk.android.callback.FailureCallback;

public interface CreateOrderCallback extends FailureCallback {
    /**
     * 调用创单接口成功时，会调用此回调
     *
     * @param orderId 订单ID
     */
    public void onSuccess(Long orderId);
}
