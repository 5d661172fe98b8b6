// Stand-in for the Alibaba SDK's ItemService: item and web pages are not here; records the request
// (LastTradeRequest) and answers unpaid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class ItemService {
    public void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings,
                                                String openItemId, int itemType, Map<String, String> exParams, TaokeParams taokeParams) {
        LastTradeRequest.unpaid("ItemService.showTaokeItemDetailByOpenItemId", null, openItemId, taokeParams, callback);
    }

    public void showPage(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings, String url) {
        LastTradeRequest.unpaid("ItemService.showPage", url, null, null, callback);
    }
}
