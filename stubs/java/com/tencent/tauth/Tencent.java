// Plain stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), sign-in: only the members this app calls, written from its callers. QQ is never reached: every login, profile or share request reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.UIListenerManager;
import com.tencent.tauth.a.AuthActionHandler;

import java.util.Map;

/**
 * The app's handle on QQ: its session (token and openid) and the requests that need the QQ app.
 * The QQ app is never started here, so login, share and publish report an error, after the
 * caller has returned. A login result that does come back through onActivityResultData is
 * handed to the login listener by AuthActionHandler.
 */
public class Tencent {

    static final int REQUEST_LOGIN = 11101;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static boolean sPermissionGranted;

    private final QQToken mToken = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    /**
     * Records whether the user agreed to the SDK's use of device data.
     */
    public static void setIsPermissionGranted(boolean granted, String model) {
        sPermissionGranted = granted;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener != null) {
            UIListenerManager.getInstance().setListenerWithRequestCode(requestCode, listener);
        }
        if (data == null && resultCode == Activity.RESULT_CANCELED) {
            IUiListener target = UIListenerManager.getInstance().getListnerWithRequestCode(requestCode);
            if (target != null) {
                target.onCancel();
            }
            return true;
        }
        new AuthActionHandler().handleAction(data, null);
        return true;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void logout(Activity activity) {
        mToken.setAccessToken(null, "0");
        mToken.setOpenId(null);
    }

    public void login(Activity activity, IUiListener listener, Map<String, Object> params) {
        UIListenerManager.getInstance().setListenerWithRequestCode(REQUEST_LOGIN, listener);
        reportUnavailable(listener, "无法启动手机QQ登录");
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener, "无法启动手机QQ分享");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener, "无法启动QQ空间分享");
    }

    /**
     * Tells the listener, on the main thread after the caller's current step, that QQ can't be
     * reached.
     */
    public static void reportUnavailable(IUiListener listener, String message) {
        if (listener != null) {
            MAIN_HANDLER.post(() -> listener.onError(new UiError(-1, message, message)));
        }
    }
}
