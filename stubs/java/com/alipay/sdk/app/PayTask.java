// Stand-in for the Alipay SDK's PayTask (the SDK is not served). Alipay is a billing service that
// is not rebuilt: no order is ever paid. payV2 answers as when the user cancels the payment,
// resultStatus "6001", whatever order or setting it is given.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String RESULT_USER_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", RESULT_USER_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
