// Plain stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), sign-in: only the members this app calls, written from its callers. QQ is never reached: every login, profile or share request reports an error.
package com.tencent.connect.common;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the listener of each pending QQ request by its request code, and hands a result's JSON
 * (the extra key_response) to a listener.
 */
public final class UIListenerManager {

    private static final UIListenerManager INSTANCE = new UIListenerManager();

    private final Map<Integer, IUiListener> mListeners = new HashMap<>();

    private UIListenerManager() {
    }

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListenerWithRequestCode(int requestCode, IUiListener listener) {
        mListeners.put(requestCode, listener);
    }

    public synchronized IUiListener getListnerWithRequestCode(int requestCode) {
        return mListeners.get(requestCode);
    }

    public void handleDataToListener(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "返回数据格式有误", response));
        }
    }
}
