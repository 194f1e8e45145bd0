/*
 * Wraps the QQ SDK for login, profile lookup and image sharing, with one lazily created Tencent
 * instance shared by all methods. Login runs as a callback chain: qqLogin starts the SDK login
 * with sListener, BaseUiListener checks the response, and doComplete stores the token through
 * initOpenidAndToken and then calls updateUserInfo. updateUserInfo fetches the nickname and avatar
 * and passes them to getUnionId, which reports everything to OnUserInfoListener. The host activity
 * must forward its onActivityResult to parseActivityResult, or the login result never reaches
 * sListener. When the caller is a ZBaseActivity, a loading indicator starts after login is
 * requested and is stopped on failure and cancel paths.
 */
package online.quavazo.fishwriter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QQLoginUtil {

    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private static final String FILE_PROVIDER_AUTHORITY = "online.quavazo.fishwriter.fileprovider";

    /**
     * Created on first use by isQQInstalled, qqLogin, shareToQQ or shareToQZone with the same app
     * id and file provider authority, then reused; it also keeps the session token set in
     * initOpenidAndToken.
     */
    public static Tencent mTencent;
    /**
     * Holds the listener of the most recent qqLogin call; each call replaces it, so results reach
     * only the latest login.
     */
    public static IUiListener sListener;

    public interface OnOpenIdGotListener {
        void onOpenId(String openId);
    }

    public interface OnUserInfoListener {
        void onUserInfo(String openId, String unionId, String userName, String avatarUrl);

        void onFail();
    }

    /**
     * Ignores results when no login has been started, since sListener is then null.
     */
    public static void parseActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes used by the QQ SDK for login results
        if ((requestCode == 11101 || requestCode == 10102) && sListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, sListener);
        }
    }

    /**
     * Creates the shared instance if needed, so this can run before any login.
     */
    public static boolean isQQInstalled(Context context) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID, context, FILE_PROVIDER_AUTHORITY);
        }
        return mTencent.isQQInstalled(context);
    }

    public static void qqLogin(Activity context, OnOpenIdGotListener onOpenIdGotListener, OnUserInfoListener onUserInfoListener) {
        // Tells the SDK the user has granted permission, passing the device model, before the
        // instance is created and used.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID, context, FILE_PROVIDER_AUTHORITY);
        }
        // Guards against createInstance returning null; the user then gets a toast and no login
        // starts.
        if (mTencent == null) {
            MyToastUtil.showToastBottom("配置信息不正确～");
            return;
        }
        // Logs out an existing session so every call performs a fresh authorization.
        if (mTencent.isSessionValid()) {
            mTencent.logout(context);
        }

        Map<String, Object> loginParams = new HashMap<>(); // 用来存储登录SDK调用需要的参数
        // Asks the SDK to restore landscape only when the activity requests sensor landscape.
        if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            loginParams.put(Constants.KEY_RESTORE_LANDSCAPE, true);
        }
        loginParams.put(Constants.KEY_SCOPE, "all");
        if (mTencent != null) {
            // The overrides add stopping the loading indicator to BaseUiListener's toasts;
            // doComplete runs only for a non-empty JSON response.
            sListener = new BaseUiListener() {
                @Override
                public void onError(UiError e) {
                    super.onError(e);
                    if (context instanceof ZBaseActivity) {
                        ((ZBaseActivity) context).stopLoading();
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (context instanceof ZBaseActivity) {
                        ((ZBaseActivity) context).stopLoading();
                    }
                }

                @Override
                public void doComplete(JSONObject values) {
                    Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
                    // Token and open id must be stored first, because updateUserInfo proceeds only
                    // while the session is valid.
                    initOpenidAndToken(values, onOpenIdGotListener);
                    updateUserInfo(context, onUserInfoListener);
                }
            };
            mTencent.login(context, sListener, loginParams);
            // Started after login is requested; the failure and cancel callbacks further down the
            // chain stop it.
            if (context instanceof ZBaseActivity) {
                ((ZBaseActivity) context).startLoading();
            }
        }
        Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
    }

    /**
     * Without a valid session, stops loading and reports onFail; otherwise requests the profile,
     * and the chain continues in getUnionId.
     */
    public static void updateUserInfo(final Context context, final OnUserInfoListener onUserInfoListener) {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new DefaultUiListener() {
                @Override
                public void onError(UiError e) {
                    if (context instanceof ZBaseActivity) {
                        ((ZBaseActivity) context).stopLoading();
                    }
                    MyToastUtil.showToastBottom("获取头像失败：" + e.errorMessage);
                }

                @Override
                public void onComplete(final Object response) {
                    JSONObject jsonObject = (JSONObject) response;
                    // A response without figureurl ends the chain with loading stopped and no
                    // listener call; a missing nickname or figureurl_qq_2 ends it the same way.
                    if (jsonObject.has("figureurl")) {
                        String name = "";
                        String avatarUrl = "";
                        try {
                            name = jsonObject.getString("nickname");
                            avatarUrl = jsonObject.getString("figureurl_qq_2");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (context instanceof ZBaseActivity) {
                                ((ZBaseActivity) context).stopLoading();
                            }
                            return;
                        }
                        // Uses the token of the session stored by initOpenidAndToken.
                        getUnionId(context, mTencent.getQQToken(), name, avatarUrl, onUserInfoListener);
                    } else {
                        if (context instanceof ZBaseActivity) {
                            ((ZBaseActivity) context).stopLoading();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (context instanceof ZBaseActivity) {
                        ((ZBaseActivity) context).stopLoading();
                    }
                }
            };
            UserInfo info = new UserInfo(context, mTencent.getQQToken());
            info.getUserInfo(listener);
        } else {
            if (context instanceof ZBaseActivity) {
                ((ZBaseActivity) context).stopLoading();
            }
            if (onUserInfoListener != null) {
                onUserInfoListener.onFail();
            }
        }
    }

    /**
     * Last step of the login chain: asks for the union id and, on success, reports open id, union
     * id, nickname and avatar URL together.
     */
    public static void getUnionId(final Context context, QQToken token, final String nickname, final String url, final OnUserInfoListener onUserInfoListener) {
        UnionInfo info = new UnionInfo(context, token);
        info.getUnionId(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                String unionId;
                try {
                    // A response without unionid throws and only stops loading, so onUserInfo is
                    // not called.
                    unionId = jsonObject.getString("unionid");
                    if (onUserInfoListener != null) {
                        onUserInfoListener.onUserInfo(mTencent.getOpenId(), unionId, nickname, url);
                    }
                } catch (Exception e) {
                    if (context instanceof ZBaseActivity) {
                        ((ZBaseActivity) context).stopLoading();
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                MyToastUtil.showToastBottom("登录失败：" + uiError.errorMessage);
                if (context instanceof ZBaseActivity) {
                    ((ZBaseActivity) context).stopLoading();
                }
            }

            @Override
            public void onCancel() {
                if (context instanceof ZBaseActivity) {
                    ((ZBaseActivity) context).stopLoading();
                }
            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    /**
     * Reads access_token, expires_in and openid; all three must be present and non-empty before
     * the session is set and the open id reported. A missing key throws JSONException, which is
     * caught, so the listener is then not called.
     */
    public static void initOpenidAndToken(JSONObject jsonObject, OnOpenIdGotListener onOpenIdGotListener) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                if (mTencent != null) {
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                }
                if (onOpenIdGotListener != null) {
                    onOpenIdGotListener.onOpenId(openId);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Filters login responses: a null or empty JSON object gives a failure toast, and anything
     * else goes to doComplete. Subclasses must implement doComplete and may extend the error and
     * cancel toasts.
     */
    public abstract static class BaseUiListener extends DefaultUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                MyToastUtil.showToastBottom("授权登录失败～");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                MyToastUtil.showToastBottom("授权登录失败～");
                return;
            }
            doComplete(jsonResponse);
        }

        public abstract void doComplete(JSONObject values);

        @Override
        public void onWarning(int i) {
            super.onWarning(i);
        }

        @Override
        public void onError(UiError e) {
            // Appends the SDK's error message when a UiError is given.
            MyToastUtil.showToastBottom("授权登录失败～" + (e == null ? "" : e.errorMessage));
        }

        @Override
        public void onCancel() {
            MyToastUtil.showToastBottom("已取消登录～");
        }
    }

    /**
     * Shares a local image file to QQ, creating the instance if needed; the listener takes no
     * action on any result.
     */
    public static void shareToQQ(Activity context, String imagePath) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID, context, FILE_PROVIDER_AUTHORITY);
        }
        if (mTencent == null) {
            MyToastUtil.showToastBottom("配置信息不正确～");
            return;
        }

        //分享类型
        Bundle params = new Bundle();
        params.putInt("req_type", 5); // 设置分享类型为纯图片分享
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", SimpleUtil.getString(R.string.app_name));
        final IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        };
        mTencent.shareToQQ(context, params, listener);
    }

    /**
     * Publishes one image to QZone with request type 3, a target URL and a single-item image list;
     * only errors are shown, as a toast with the error detail.
     */
    public static void shareToQZone(Activity context, String imagePath) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID, context, FILE_PROVIDER_AUTHORITY);
        }
        if (mTencent == null) {
            MyToastUtil.showToastBottom("配置信息不正确～");
            return;
        }

        //分享类型
        Bundle params = new Bundle();

        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imagePath);

        params.putInt("req_type", 3);
        params.putString("targetUrl", "https://writer.example");
        params.putStringArrayList("imageUrl", imageUrls);

        final IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {

            }

            @Override
            public void onError(UiError uiError) {
                MyToastUtil.showToastBottom(uiError.errorDetail);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        };
        mTencent.publishToQzone(context, params, listener);
    }
}
