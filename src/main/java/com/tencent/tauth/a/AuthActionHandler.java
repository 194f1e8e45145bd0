/*
 * Delivers a result Intent to the listener registered under request code 11101. handleAction does
 * nothing if there is no listener. Otherwise it maps the result code: -1 with a valid payload
 * forwards the payload through UIListenerManager as a login action, and 0 calls onCancel. A
 * missing Intent, a missing or invalid payload, or any other code calls onError with code -6.
 * checkAuthJsonDataValid judges the payload by parsing the JSON string stored under key_response.
 */
package com.tencent.tauth.a;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.common.UIListenerManager;
import com.tencent.open.log.SLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class AuthActionHandler implements a {
    public AuthActionHandler() {
    }

    @Override
    public void handleAction(Intent data, Bundle bundle) {
        // With no listener there is nobody to notify, so even the error paths below are skipped
        // and only a log line remains.
        IUiListener listener = UIListenerManager.getInstance().getListnerWithRequestCode(11101);
        if (listener == null) {
            SLog.e("AuthActionHandler", "handleActionAuth listener is null");
            return;
        }

        if (data == null) {
            SLog.e("AuthActionHandler", "handleActionAuth intent null");
            UiError error = new UiError(-6,
                    "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aintent\u6570\u636e\u4e3a\u7a7a",
                    "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aintent\u6570\u636e\u4e3a\u7a7a");
            listener.onError(error);
            return;
        }

        // 根据结果码分发回调
        int authResultCode = data.getIntExtra("key_auth_result_code", Integer.MIN_VALUE);
        SLog.i("AuthActionHandler", "handleActionAuth resultCode: " + authResultCode);
        // An absent result-code extra reads as Integer.MIN_VALUE. That value matches no case and
        // falls to default, which reports an error whose message contains the code.
        switch (authResultCode) {
            case -1:
                Bundle dataBundle = data.getBundleExtra("key_auth_result_data");
                if (dataBundle == null) {
                    SLog.e("AuthActionHandler", "handleActionAuth resultOk but data is null");
                    UiError error = new UiError(-6,
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u4e3a\u7a7a",
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u4e3a\u7a7a");
                    listener.onError(error);
                    return;
                }

                //校验数据
                boolean isDataValid = checkAuthJsonDataValid(dataBundle);
                if (!isDataValid) {
                    SLog.e("AuthActionHandler", "handleActionAuth resultOk but data is invalid");
                    UiError error = new UiError(-6,
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u89e3\u6790\u5f02\u5e38",
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u89e3\u6790\u5f02\u5e38");
                    listener.onError(error);
                    return;
                }

                //授权proxy_code，token等这些数据
                Intent resultIntent = new Intent();
                // key_action is set before the payload is copied in, so a key_action entry inside
                // the payload bundle would replace this value.
                resultIntent.putExtra("key_action", "action_login");
                resultIntent.putExtras(dataBundle);
                UIListenerManager.getInstance().handleDataToListener(resultIntent, listener);
                break;
            case 0:
                listener.onCancel();
                break;
            default:
                // 回调解析异常
                String msg = "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aresultCode=" + authResultCode;
                UiError error = new UiError(-6, msg, msg);
                listener.onError(error);
                break;
        }
    }

    /**
     * Returns true when the key_response JSON has a non-empty openid and access_token, or else a
     * non-empty proxy_code with a non-zero proxy_expires_in. A null or empty string, malformed
     * JSON, or neither pair returns false. For example, {"proxy_code":"x","proxy_expires_in":0}
     * fails because the expiry is 0.
     */
    public static boolean checkAuthJsonDataValid(Bundle data) {
        try {
            String jsonString = data.getString("key_response");
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonResponse = new JSONObject(jsonString);
                String openid = jsonResponse.optString("openid");
                String accessToken = jsonResponse.optString("access_token");
                String proxy_code = jsonResponse.optString("proxy_code");
                // optLong gives 0 when the key is missing or not numeric, so an absent expiry
                // counts as invalid.
                long proxy_expires_in = jsonResponse.optLong("proxy_expires_in");
                if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(accessToken)) {
                    SLog.i("AuthActionHandler", "--checkAuthJsonDataValid--openid and token not empty, setResult ACTIVITY_OK");
                    return true;
                } else if (!TextUtils.isEmpty(proxy_code) && proxy_expires_in != 0) {
                    SLog.i("AuthActionHandler", "--checkAuthJsonDataValid--proxy_code and proxy_expires_in are valid");
                    return true;
                } else {
                    SLog.w("AuthActionHandler", "--checkAuthJsonDataValid--openid or token is empty, setResult ACTIVITY_CANCEL");
                    return false;
                }
            }
        } catch (Exception e) {
            SLog.e("AuthActionHandler", "--checkAuthJsonDataValid--parse response failed");
            SLog.e("AuthActionHandler", "--checkAuthJsonDataValid--parse response exception", e);
        }
        return false;
    }
}
