// Stand-in for the Alibaba SDK's TradeConfigs: the default affiliate (taoke) pid.
package com.alibaba.sdk.android.trade;

public class TradeConfigs {
    public static String defaultTaokePid;
}
