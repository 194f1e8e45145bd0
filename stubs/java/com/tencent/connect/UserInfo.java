// Plain stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), sign-in: only the members this app calls, written from its callers. QQ is never reached: every login, profile or share request reports an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * The signed-in user's QQ profile, which lives on QQ's servers: never reached here.
 */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.reportUnavailable(listener, "无法连接QQ服务");
    }
}
