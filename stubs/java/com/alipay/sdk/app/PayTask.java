// Plain stand-in for the Alipay SDK (com.alipay.sdk.app), payment: only the members this app calls, written from its callers.
// It never pays: payV2 answers unpaid (resultStatus 6001, memo 支付未完成).
// Test hook: setResultForTest(map) makes payV2 answer that map instead (null restores unpaid); only a test calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> sTestResult;

    public PayTask(Activity activity) {
    }

    public static void setResultForTest(Map<String, String> result) {
        sTestResult = result;
    }

    /**
     * The outcome of paying orderInfo, with the keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> test = sTestResult;
        if (test != null) {
            return new HashMap<>(test);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
