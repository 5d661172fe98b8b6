// Stand-in for the old WeChat SDK's IWXAPI: register the app id and send a share request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    void registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
