// Plain stand-in for the Bugly crash report SDK (com.tencent.bugly.crashreport): only the members this app calls, written from its callers. It reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
