/*
 * Public entry points for asynchronous HTTP calls whose JSON responses are parsed into a given
 * class with Gson. get and postJson parse and deliver results themselves. postObject serializes an
 * object and calls postJson, and getWithParams builds a query URL and calls get. postForm sends
 * form fields and leaves delivery to JsonCallback. Results reach ResultCallback through
 * mainHandler, never directly on OkHttp's threads.
 */
package com.meta.android.mpg.common.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

import com.google.gson.Gson;
import com.meta.android.mpg.common.util.Logger;

import java.io.IOException;
import java.util.Map;

public final class HttpUtil {

    /**
     * Bound to the main looper and also used by JsonCallback, so callbacks run on the UI thread
     * even though OkHttp calls back on its own threads.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * url must be a full URL. A malformed one makes Request.Builder.url throw on the calling
     * thread before anything is queued.
     */
    public static <T> void get(String url, final ResultCallback<T> callback, final Class<T> clazz) {
        Logger.logWithTag("HttpUtil", url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        HttpHelper.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException error) {
                Logger.logWithTag("HttpUtil", error);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure message is the exception's toString, which includes its
                            // class name.
                            callback.onFailure(error.toString());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status code is not checked: a 404 whose body is valid JSON for clazz still
                // reaches onSuccess.
                Logger.logWithTag("HttpUtil", response);
                T parsed;
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        Gson gson = new Gson();
                        // string() reads the whole body and closes it. A parse error leaves parsed
                        // null, and so does a body that is the JSON text null.
                        parsed = gson.fromJson(responseBody.string(), clazz);
                    } catch (Throwable throwable) {
                        Logger.logWithTag("HttpUtil", "parse json error", throwable);
                        parsed = null;
                    }
                } else {
                    parsed = null;
                }
                if (callback != null) {
                    // Copied into a final local so the anonymous Runnable can capture it.
                    final T result = parsed;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                callback.onSuccess(result);
                            } else {
                                // A missing body, an unreadable body and bad JSON all end in the
                                // same "body parse fail" message.
                                callback.onFailure("body parse fail");
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * body is serialized with a default Gson, so a null body is sent as the JSON text null.
     */
    public static <T> void postObject(String url, Object body, ResultCallback<T> callback, final Class<T> clazz) {
        Gson gson = new Gson();
        String json = gson.toJson(body);
        postJson(url, json, callback, clazz);
    }

    /**
     * Handles the response just as get does, but sends the JSON string as a POST body with the
     * UTF-8 JSON media type.
     */
    public static <T> void postJson(String url, String json, final ResultCallback<T> callback, final Class<T> clazz) {
        Logger.logWithTag("HttpUtil", url, json);
        RequestBody body = RequestBody.create(HttpHelper.JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        HttpHelper.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException error) {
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
            public void onResponse(Call call, Response response) {
                Logger.logWithTag("HttpUtil", response);
                T parsed;
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        Gson gson = new Gson();
                        parsed = gson.fromJson(responseBody.string(), clazz);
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
        // HttpHelper URL-encodes every key and value before get runs.
        String urlWithQuery = HttpHelper.buildUrl(url, params);
        get(urlWithQuery, callback, clazz);
    }

    /**
     * Entries with null values are left out of the form, whereas buildQuery sends them as empty
     * values. Null params send an empty form.
     */
    public static <T> void postForm(String url, Map<String, String> params, final ResultCallback<T> callback, final Class<T> clazz) {
        Logger.logWithTag("HttpUtil", url, params);
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                if (item.getValue() != null) {
                    builder.add(item.getKey(), item.getValue());
                }
            }
        }
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Unlike the other methods, delivery goes through JsonCallback, where a null clazz means
        // the status code alone decides success.
        HttpHelper.enqueue(request, new JsonCallback(callback, clazz));
    }
}
