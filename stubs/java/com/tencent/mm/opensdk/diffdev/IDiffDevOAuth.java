// Plain stand-in for the WeChat open SDK (com.tencent.mm.opensdk), sign-in and payment: only the members this app calls, written from its callers. WeChat is never installed here: login and payment requests report that they can not be made.
package com.tencent.mm.opensdk.diffdev;

/**
 * Login by scanning a QR code with WeChat on another device.
 */
public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String noncestr, String timestamp, String signature,
                 OAuthListener listener);

    void removeAllListeners();

    boolean stopAuth();
}
