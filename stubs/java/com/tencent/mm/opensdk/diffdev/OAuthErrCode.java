// Plain stand-in for the WeChat open SDK (com.tencent.mm.opensdk), sign-in and payment: only the members this app calls, written from its callers. WeChat is never installed here: login and payment requests report that they can not be made.
package com.tencent.mm.opensdk.diffdev;

/**
 * Outcome of a QR-code login.
 */
public enum OAuthErrCode {
    /** The user confirmed the login; a code is handed on. */
    WechatAuth_Err_OK,
    /** WeChat's login service could not be reached. */
    WechatAuth_Err_NetworkErr
}
