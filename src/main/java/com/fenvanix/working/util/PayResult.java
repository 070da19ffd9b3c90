/*
 * Copies the raw result map of a payment call into three string fields, keyed by "resultStatus",
 * "result" and "memo"; any other key is ignored.
 */
package com.fenvanix.working.util;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果的解析: resultStatus(9000 成功, 8000 等待确认), result, memo.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves all three fields null, so the getters return null and toString prints
		// "null" inside the braces.
		if (rawResult == null) {
			return;
		}
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			String key = entry.getKey();
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = entry.getValue();
			} else if (TextUtils.equals(key, "result")) {
				result = entry.getValue();
			} else if (TextUtils.equals(key, "memo")) {
				memo = entry.getValue();
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
