// Plain stand-in for the WeChat open SDK (com.tencent.mm.opensdk), sign-in and payment: only the members this app calls, written from its callers. WeChat is never installed here: login and payment requests report that they can not be made.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * An api that finds no WeChat: it registers nothing, reports WeChat missing (support level
     * 0) and sends no request.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
