// Plain stand-in for the WeChat open SDK (com.tencent.mm.opensdk), sign-in and payment: only the members this app calls, written from its callers. WeChat is never installed here: login and payment requests report that they can not be made.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendAuth {

    private SendAuth() {
    }

    /** A login request: the scope asked for and a state echoed back. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
