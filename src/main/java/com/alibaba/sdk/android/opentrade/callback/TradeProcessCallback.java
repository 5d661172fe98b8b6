/*
 * The callback type showPayOrder takes; onPaySuccess receives the TradeResult, and further methods
 * come from FailureCallback.
 */
package com.alibaba.sdk.android.opentrade.callback;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback extends FailureCallback {
    /**
     * 调用支付接口成功时，会调用此回调
     *
     * @param result 交易结果
     */
    public void onPaySuccess(TradeResult result);
}
