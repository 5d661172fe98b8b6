// Stand-in for the Alibaba SDK's MyOrdersPage: which tab of the Taobao order list to open.
package com.alibaba.sdk.android.trade.page;

public class MyOrdersPage {
    private final int status;
    private final boolean allOrder;

    public MyOrdersPage(int status, boolean allOrder) {
        this.status = status;
        this.allOrder = allOrder;
    }

    @Override
    public String toString() {
        return "MyOrdersPage(" + status + ", " + allOrder + ")";
    }
}
