// Stand-in for the Alibaba SDK's PromotionService: the promotions page is not here; records the request
// (LastTradeRequest) and answers through onFailure.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.callback.FailureCallback;

public class PromotionService {
    public void showPromotions(Activity activity, String type, String id, FailureCallback callback) {
        LastTradeRequest.unpaid("PromotionService.showPromotions", null, id, null, callback);
    }
}
