// Stand-in for the Alibaba SDK's CallbackContext: the stand-in services open no pages of their own,
// so there is no activity result to forward and this returns.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
