// Stand-in for the Alibaba SDK's TaokeParams: affiliate pid and union id for an item page.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
    public String unionId;
}
