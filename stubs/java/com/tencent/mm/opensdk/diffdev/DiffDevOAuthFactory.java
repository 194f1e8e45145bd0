// Plain stand-in for the WeChat open SDK (com.tencent.mm.opensdk), sign-in and payment: only the members this app calls, written from its callers. WeChat is never installed here: login and payment requests report that they can not be made.
package com.tencent.mm.opensdk.diffdev;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class DiffDevOAuthFactory {

    private static final IDiffDevOAuth INSTANCE = new IDiffDevOAuth() {
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private final List<OAuthListener> mListeners = new ArrayList<>();

        /**
         * No QR code can be fetched from WeChat here: the listener hears, after the caller has
         * returned, that the login finished with a network error and no auth code.
         */
        @Override
        public boolean auth(String appId, String scope, String noncestr, String timestamp,
                            String signature, OAuthListener listener) {
            if (listener == null) {
                return false;
            }
            mListeners.add(listener);
            mMainHandler.post(() -> {
                if (mListeners.remove(listener)) {
                    listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_NetworkErr, null);
                }
            });
            return false;
        }

        @Override
        public void removeAllListeners() {
            mListeners.clear();
        }

        @Override
        public boolean stopAuth() {
            mListeners.clear();
            return true;
        }
    };

    private DiffDevOAuthFactory() {
    }

    public static IDiffDevOAuth getDiffDevOAuth() {
        return INSTANCE;
    }
}
