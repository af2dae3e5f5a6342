package com.brareria.ppy.pay;

import java.util.Map;

/**
 * 支付宝支付结果, read from the result map of PayTask.payV2 ("9000" = paid).
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null, so a check for "9000" reads as not paid.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
