// Stand-in for the Alibaba SDK's CartService: the Taobao cart is not here; records the request
// (LastTradeRequest) and answers unpaid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

import java.util.Map;

public class CartService {
    public void showCart(Activity activity, TradeProcessCallback callback) {
        LastTradeRequest.unpaid("CartService.showCart", null, null, null, callback);
    }

    public void addItem2Cart(Activity activity, TradeProcessCallback callback, String title, String openItemId,
                             Map<String, String> exParams) {
        LastTradeRequest.unpaid("CartService.addItem2Cart", title, openItemId, null, callback);
    }
}
