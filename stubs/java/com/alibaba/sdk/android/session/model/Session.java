// Stand-in for the Alibaba SDK's Session: a signed-in Taobao user and the login time.
package com.alibaba.sdk.android.session.model;

public class Session {
    private final User user;
    private final Long loginTime;

    public Session(String userId, String nick, String avatarUrl, long loginTime) {
        this.user = new User(userId, nick, avatarUrl);
        this.loginTime = loginTime;
    }

    public boolean isLogin() {
        return true;
    }

    public String getUserId() {
        return user.id;
    }

    public User getUser() {
        return user;
    }

    public Long getLoginTime() {
        return loginTime;
    }
}
