package com.meta.android.mpg.common.http;

import android.os.Handler;
import android.os.Looper;

import b.a0;
import b.b0;
import b.c0;
import b.f;
import b.q;
import b.z;

import com.google.gson.Gson;
import com.meta.android.mpg.common.util.Logger;

import java.io.IOException;
import java.util.Map;

public final class HttpUtil {

    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void get(String url, final ResultCallback<T> callback, final Class<T> clazz) {
        Logger.logWithTag("HttpUtil", url);
        z request = new z.a_2()
                .b(url)
                .a();
        HttpHelper.enqueue(request, new f() {
            @Override
            public void a(b.e call, final IOException error) {
                Logger.logWithTag("HttpUtil", error);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(error.toString());
                        }
                    });
                }
            }

            @Override
            public void a(b.e call, b0 response) {
                Logger.logWithTag("HttpUtil", response);
                T parsed;
                c0 responseBody = response.h();
                if (responseBody != null) {
                    try {
                        Gson gson = new Gson();
                        parsed = gson.fromJson(responseBody.k(), clazz);
                    } catch (Throwable throwable) {
                        Logger.logWithTag("HttpUtil", "parse json error", throwable);
                        parsed = null;
                    }
                } else {
                    parsed = null;
                }
                if (callback != null) {
                    final T result = parsed;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure("body parse fail");
                            }

                        }
                    });
                }
            }
        });
    }

    public static <T> void postObject(String url, Object body, ResultCallback<T> callback, final Class<T> clazz) {
        Gson gson = new Gson();
        String json = gson.toJson(body);
        postJson(url, json, callback, clazz);
    }

    public static <T> void postJson(String url, String json, final ResultCallback<T> callback, final Class<T> clazz) {
        Logger.logWithTag("HttpUtil", url, json);
        a0 body = a0.a(HttpHelper.JSON_MEDIA_TYPE, json);
        z request = new z.a_2()
                .b(url)
                .a(body)
                .a();
        HttpHelper.enqueue(request, new f() {
            @Override
            public void a(b.e call, final IOException error) {
                Logger.logWithTag("HttpUtil", error);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(error.toString());
                        }
                    });
                }
            }

            @Override
            public void a(b.e call, b0 response) {
                Logger.logWithTag("HttpUtil", response);
                T parsed;
                c0 responseBody = response.h();
                if (responseBody != null) {
                    try {
                        Gson gson = new Gson();
                        parsed = gson.fromJson(responseBody.k(), clazz);
                    } catch (Throwable throwable) {
                        Logger.logWithTag("HttpUtil", "parse json error", throwable);
                        parsed = null;
                    }
                } else {
                    parsed = null;
                }
                if (callback != null) {
                   final T result = parsed;
                   mainHandler.post(new Runnable() {
                       @Override
                       public void run() {
                           if (result != null) {
                               callback.onSuccess(result);
                           } else {
                               callback.onFailure("body parse fail");
                           }
                       }
                   });
                }
            }
        });
    }

    public static <T> void getWithParams(String url, Map<String, String> params, final ResultCallback<T> callback, final Class<T> clazz) {
        String urlWithQuery = HttpHelper.buildUrl(url, params);
        get(urlWithQuery, callback, clazz);
    }

    public static <T> void postForm(String url, Map<String, String> params, final ResultCallback<T> callback, final Class<T> clazz) {
        Logger.logWithTag("HttpUtil", url, params);
        q.a_2 builder = new q.a_2();
        if (params != null) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                if (item.getValue() != null) {
                    builder.a(item.getKey(), item.getValue());
                }
            }
        }
        q body = builder.a();
        z request = new z.a_2()
                .b(url)
                .a(body)
                .a();
        HttpHelper.enqueue(request, new JsonCallback(callback, clazz));
    }
}
