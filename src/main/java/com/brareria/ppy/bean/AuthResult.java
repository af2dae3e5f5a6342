/*
 * Reads three string entries of a result map into a read-only object, optionally trimming one
 * leading brace and one trailing brace from each. The constructor does all the work through value;
 * the getters only return what it stored.
 */
package com.brareria.ppy.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * description: 支付宝授权结果, read from the result map of the auth call
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthResult implements Serializable {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * removeBrackets: strip the surrounding "{" and "}" from each value.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all three fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = value(rawResult.get("resultStatus"), removeBrackets);
        result = value(rawResult.get("result"), removeBrackets);
        memo = value(rawResult.get("memo"), removeBrackets);
    }

    private static String value(String raw, boolean removeBrackets) {
        if (!removeBrackets || TextUtils.isEmpty(raw)) {
            return raw;
        }
        // Each end is checked on its own, so "{abc}" becomes "abc" and "{ab" becomes "ab", with at
        // most one brace removed per end. Null or empty input returned earlier unchanged.
        if (raw.startsWith("{")) {
            raw = raw.substring(1);
        }
        if (raw.endsWith("}")) {
            raw = raw.substring(0, raw.length() - 1);
        }
        return raw;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
