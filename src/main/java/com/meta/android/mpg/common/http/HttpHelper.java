/*
 * Shares one OkHttpClient, with 10-second connect and read timeouts, among all requests made
 * through enqueue, and builds URL-encoded query strings. enqueue runs a request asynchronously and
 * gives the outcome to the OkHttp callback it is passed.
 */
package com.meta.android.mpg.common.http;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class HttpHelper {

    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType XML_MEDIA_TYPE = MediaType.parse("application/xml; charset=utf-8");
    private static final MediaType MULTIPART_MEDIA_TYPE = MediaType.parse("multipart/form-data; charset=utf-8");

    private static OkHttpClient httpClient;
    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * A null encoding falls back to UTF-8. An unsupported charset name becomes an unchecked
     * IllegalArgumentException.
     */
    private static String urlEncode(String value, String encoding) {
        try {
            return URLEncoder.encode(value, encoding == null ? "UTF-8" : encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The "?" is added in every case, so an empty map gives the URL followed by a bare "?".
     */
    static String buildUrl(String url, Map<String, String> params) {
        return url + "?" + buildQuery(params);
    }

    static String buildQuery(Map<String, String> params) {
        return buildQuery(params, "UTF-8");
    }

    /**
     * Example: {q: "a b", x: null} gives "q=a+b&x=". URLEncoder turns the space into "+", a null
     * value becomes empty, and "&" goes only between pairs. Pair order follows the map's iteration
     * order.
     */
    static String buildQuery(Map<String, String> params, String charset) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = urlEncode(entry.getKey(), charset);
            String value = entry.getValue() != null ? urlEncode(entry.getValue(), charset) : "";
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(name).append("=").append(value);
        }
        return query.toString();
    }

    static void enqueue(Request req, Callback respCallback) {
        httpClient.newCall(req).enqueue(respCallback);
    }
}
