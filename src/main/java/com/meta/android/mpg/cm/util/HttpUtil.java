/*
 * Sends a form-encoded POST on a background pool thread and reports the outcome on the main
 * thread. postAsync opens the connection, sendForm writes the fields and reads the JSON body, and
 * the returned number picks the callback: 200 gives onSuccess, 0 gives "network error", any other
 * value "errCode: <n>". The callback never sees the raw response.
 */
package com.meta.android.mpg.cm.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public final class HttpUtil {
	/**
	 * Bound to the main looper so both callback methods run on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void postAsync(final String url, final Map<String, String> params, final HttpCallback callback) {
		AsyncTaskBase.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = openConnection(url, "POST");
				if (connection != null) {
					// This is the JSON return_code, not the HTTP status; e.g. HTTP 200 with
					// return_code 200 succeeds, while HTTP 500 yields 0.
					final int code = sendForm(connection, params);
					if (code != 200) {
						if (callback != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									String error = "network error";
									// 0 means no usable code: a non-200 status, a failed
									// connection or an unreadable body.
									if (code != 0) {
										error = "errCode: " + code;
									}
									callback.onFailure(error);
								}
							});
						}
						return;
					}
					if (callback != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess();
							}
						});
					}
				} else {
					if (callback != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onFailure("network error");
							}
						});
					}
				}
			}
		});
	}

	private static int sendForm(final HttpURLConnection connect, final Map<String, String> map) {
		OutputStream os = null;
		BufferedReader br = null;
		int returnCode = 0;

		String sendText = null;
		boolean hasSend = false;
		if (map != null && !map.isEmpty()) {
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				text.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			// Drops the trailing "&", e.g. {a=1, b=2} becomes a=1&b=2 in the map's iteration
			// order; a null or empty map sends no body.
			sendText = text.substring(0, text.length() - 1);
			if (sendText != null) {
				connect.setDoOutput(true);
				hasSend = true;
			}
		}
		connect.setDoInput(true);

		try {
			connect.connect();
			if (hasSend) {
				os = connect.getOutputStream();
				os.write(sendText.getBytes());
				os.flush();
			}

			// 仅当 HTTP 状态为 200 时取服务端的 return_code，其余情况返回 0
			if (connect.getResponseCode() == 200) {
				String line;
				StringBuilder responseBuilder = new StringBuilder();
				br = new BufferedReader(new InputStreamReader(connect.getInputStream(), "UTF-8"));
				while ((line = br.readLine()) != null) {
					responseBuilder.append(line);
				}
				JSONObject object = new JSONObject(responseBuilder.toString());
				// optInt gives 0 when return_code is absent or not a number, which postAsync
				// reports as "network error".
				returnCode = object.optInt("return_code");
			}
		} catch (Throwable e) {
			// Any exception leaves returnCode at 0.
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connect != null) {
				connect.disconnect();
			}
		}

		return returnCode;
	}

	/**
	 * Returns null when the URL is malformed or opening fails; connect and read timeouts are 5
	 * seconds each.
	 */
	private static HttpURLConnection openConnection(String url, String method) {
		try {
			URL u = new URL(url);
			final HttpURLConnection connect = (HttpURLConnection) u.openConnection();
			connect.setRequestMethod(method);
			connect.setConnectTimeout(5 * 1000);
			connect.setReadTimeout(5 * 1000);
			return connect;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface HttpCallback {
		void onSuccess();
		void onFailure(String error);
	}
}
