/*
 * Payment callback whose onSuccess receives a TradeResult, with any further methods inherited from
 * FailureCallback.
 */
package com.alibaba.sdk.android.opentrade.callback;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

public interface PayOrderCallback extends FailureCallback {
    /**
     * 调用支付接口成功时，会调用此回调
     *
     * @param result 交易结果
     */
    public void onSuccess(TradeResult result);
}
