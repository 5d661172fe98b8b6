// Stand-in for the Alibaba SDK's TradeService: the Taobao order pages are not here; records the request
// (LastTradeRequest) and answers unpaid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;

import java.util.Map;

public class TradeService {
    public void show(MyOrdersPage page, TaokeParams taokeParams, Activity activity, Map<String, String> exParams,
                     TradeProcessCallback callback) {
        LastTradeRequest.unpaid("TradeService.show", page.toString(), null, taokeParams, callback);
    }
}
