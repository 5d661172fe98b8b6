// Stand-in helper for the Alibaba SDK's trade services (no Taobao pages or payment here): keeps the last
// request a caller made, for a test to read, and answers it unpaid through the callback's onFailure.
package com.alibaba.sdk.android.trade;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;

public class LastTradeRequest {
    /** Service and method, e.g. "ItemService.showTaokeItemDetailByOpenItemId". */
    public static String call;
    /** Page shown: URL, title or MyOrdersPage(status, allOrders); null if none. */
    public static String page;
    /** Open item id; null if none. */
    public static String itemId;
    /** TaokeParams pid; null if none. */
    public static String pid;

    static void unpaid(String c, String p, String item, TaokeParams taoke, FailureCallback callback) {
        call = c;
        page = p;
        itemId = item;
        pid = taoke == null ? null : taoke.pid;
        if (callback != null) callback.onFailure(10004, "未支付");
    }
}
