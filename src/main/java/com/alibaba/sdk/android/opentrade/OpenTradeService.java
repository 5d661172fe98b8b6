/*
 * Declares the two trade entry points, showing payment for an existing order and creating a new
 * order; both return nothing and report their outcome through the callback passed in.
 */
package com.alibaba.sdk.android.opentrade;

import android.app.Activity;

import com.alibaba.sdk.android.opentrade.callback.CreateOrderCallback;
import com.alibaba.sdk.android.opentrade.callback.TradeProcessCallback;

import java.util.Map;

public interface OpenTradeService {
    void showPayOrder(Activity activity, Long orderId, String orderSource, String token, long timeout, String payToken, TradeProcessCallback callback);

    void createOrder(Activity activity, String itemId, Long skuId, String type, Long quantity, Map<String, Object> trade, CreateOrderCallback callback);
}
