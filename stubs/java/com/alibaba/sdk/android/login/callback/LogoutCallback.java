// Stand-in for the Alibaba SDK's LogoutCallback: result of LoginService.logout.
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.callback.FailureCallback;

public interface LogoutCallback extends FailureCallback {
    void onSuccess();
}
