/*
 * Broadcast receiver whose onReceive ignores every intent, so receiving a broadcast here changes
 * nothing.
 */
package com.pelrivex.yinyaowu.chengbenjia.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 不处理任何广播
    }

}
