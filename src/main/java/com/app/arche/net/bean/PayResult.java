package com.app.arche.net.bean;

import java.util.Map;

/**
 * What Alipay's PayTask.payV2 answers: its map's resultStatus ("9000" paid on the client side,
 * "8000" waiting, "6001" cancelled, ...) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
