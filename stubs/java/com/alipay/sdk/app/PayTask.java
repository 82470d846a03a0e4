package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay client SDK's PayTask (the SDK is not served by Maven Central). There is
 * no Alipay app or wallet on this host, so no payment can be made: a well-formed order string is
 * answered "not paid" (resultStatus 4000), an empty one as bad order data (4001). It never answers
 * 9000 (paid).
 */
public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the order described by orderInfo. Returns resultStatus, memo and result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4001");
            result.put("memo", "订单参数错误");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "支付未完成：本机没有可用的支付宝");
        }
        result.put("result", "");
        return result;
    }
}
