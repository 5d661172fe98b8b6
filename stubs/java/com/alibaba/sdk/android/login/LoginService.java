// Stand-in for the Alibaba SDK's Taobao sign-in: there is no Taobao login page here. showLogin reports the
// session a test has set with setSession, else fails as when the user closes the login page; logout clears it.
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

public class LoginService {
    private static Session session;

    /** Test hook: the Taobao session the next showLogin reports (null: the user closes the login page). */
    public static void setSession(Session s) {
        session = s;
    }

    public void showLogin(Activity activity, LoginCallback callback) {
        Session s = session;
        if (s != null) {
            callback.onSuccess(s);
        } else {
            callback.onFailure(10003, "用户取消登录");
        }
    }

    public void logout(Activity activity, LogoutCallback callback) {
        session = null;
        callback.onSuccess();
    }
}
