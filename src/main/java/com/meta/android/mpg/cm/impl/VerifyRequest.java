/*
 * Posts the game package name and app key as form fields to the verification endpoint; the
 * callback reports the result.
 */
package com.meta.android.mpg.cm.impl;

import com.meta.android.mpg.cm.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

final class VerifyRequest {
	static void send(String packageName, String appKey, HttpUtil.HttpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("gamePackage", packageName);
		params.put("appKey", appKey);
		HttpUtil.postAsync("https://api.sdk.example/apiserv/api/intermodal/sdkVerification", params, callback);
	}
}
