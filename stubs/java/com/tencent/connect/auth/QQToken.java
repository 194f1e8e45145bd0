// Plain stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), sign-in: only the members this app calls, written from its callers. QQ is never reached: every login, profile or share request reports an error.
package com.tencent.connect.auth;

import android.os.SystemClock;

/**
 * A QQ session: openid and access token with the time it expires.
 */
public class QQToken {

    private String mAccessToken;
    private String mOpenId;
    private long mExpiresAt;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /**
     * expiresIn is in seconds from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException | NullPointerException e) {
            seconds = 0;
        }
        mExpiresAt = SystemClock.elapsedRealtime() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && !mAccessToken.isEmpty() && mOpenId != null
                && SystemClock.elapsedRealtime() < mExpiresAt;
    }
}
