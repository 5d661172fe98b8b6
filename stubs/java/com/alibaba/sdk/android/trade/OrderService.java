// Stand-in for the Alibaba SDK's OrderService: the order page is not here; records the request
// (LastTradeRequest) and answers unpaid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

import java.util.Map;

public class OrderService {
    public void showOrderWithSKU(Activity activity, TradeProcessCallback callback, String title, String openItemId,
                                 Map<String, String> exParams) {
        LastTradeRequest.unpaid("OrderService.showOrderWithSKU", title, openItemId, null, callback);
    }
}
