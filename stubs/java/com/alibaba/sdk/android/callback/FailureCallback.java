// Stand-in for the Alibaba SDK's FailureCallback: failure report with a code and a message.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {
    void onFailure(int code, String msg);
}
