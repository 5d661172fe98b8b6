// Stand-in for the Alibaba SDK's LoginCallback: result of LoginService.showLogin.
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback extends FailureCallback {
    void onSuccess(Session session);
}
