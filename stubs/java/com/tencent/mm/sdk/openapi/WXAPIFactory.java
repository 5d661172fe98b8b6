// Stand-in for the old WeChat SDK's WXAPIFactory: the WeChat app is not here. The IWXAPI it makes keeps
// the last request in lastReq (for a test to read) and reports it unsent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    /** Test hook: the last request passed to IWXAPI.sendReq. */
    public static SendMessageToWX.Req lastReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public void registerApp(String appId) {
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                lastReq = req;
                return false;
            }
        };
    }
}
