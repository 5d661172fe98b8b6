// Stand-in for the Alibaba SDK's TradeResult: ids of paid and unpaid orders.
package com.alibaba.sdk.android.trade.model;

import java.util.List;

public class TradeResult {
    public List<Long> paySuccessOrders;
    public List<Long> payFailedOrders;
}
