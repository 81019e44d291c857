package com.meta.android.mpg.common.http;

import b.f;
import b.v;
import b.w;
import b.z;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class HttpHelper {

    private static final v FORM_MEDIA_TYPE = v.a("application/x-www-form-urlencoded; charset=utf-8");
    final static v JSON_MEDIA_TYPE = v.a("application/json; charset=utf-8");
    private static final v XML_MEDIA_TYPE = v.a("application/xml; charset=utf-8");
    private static final v MULTIPART_MEDIA_TYPE = v.a("multipart/form-data; charset=utf-8");

    private static w httpClient;
    static {
        w.b_2 builder = new w.b_2();
        builder.a(10L, TimeUnit.SECONDS);
        builder.b(10L, TimeUnit.SECONDS);
        httpClient = builder.a();
    }

    private static String urlEncode(String value, String encoding) {
        try {
            return URLEncoder.encode(value, encoding == null ? "UTF-8" : encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String buildUrl(String url, Map<String, String> params) {
        String query = buildQuery(params);
        String result = url + "?" + query;
        return result;
    }

    static String buildQuery(Map<String, String> params) {
        return buildQuery(params, "UTF-8");
    }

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

    static void enqueue(z req, f respCallback) {
        httpClient.a(req).a(respCallback);
    }
}
