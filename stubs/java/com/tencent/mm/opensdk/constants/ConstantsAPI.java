// Plain stand-in for the WeChat open SDK (com.tencent.mm.opensdk), sign-in and payment: only the members this app calls, written from its callers. WeChat is never installed here: login and payment requests report that they can not be made.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    /** Broadcast after which the app registers with WeChat again. */
    public static final String ACTION_REFRESH_WXAPP = "com.tencent.mm.opensdk.ACTION_REFRESH_WXAPP";

    private ConstantsAPI() {
    }
}
