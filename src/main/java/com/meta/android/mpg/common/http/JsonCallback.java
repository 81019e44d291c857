/*
 * OkHttp callback used by HttpUtil.postForm. It parses the body into clazz with Gson on the
 * network thread, then posts a ResultRunnable carrying the response and the parsed object to the
 * main handler, where success or failure is decided. Transport failures go straight to onFailure
 * on the main thread.
 */
package com.meta.android.mpg.common.http;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Callback;

import com.google.gson.Gson;
import com.meta.android.mpg.common.util.Logger;

import java.io.IOException;

final class JsonCallback implements Callback {

    /**
     * Raw types, so the parsed object reaches onSuccess without a type check; it is an instance of
     * whatever class the caller passed as clazz.
     */
    final ResultCallback callback;
    final Class clazz;

    JsonCallback(ResultCallback callback, Class clazz) {
        this.callback = callback;
        this.clazz = clazz;
    }

    @Override
    public void onFailure(Call call, final IOException error) {
        Logger.logWithTag("HttpUtil", error);
        if (callback != null) {
            HttpUtil.mainHandler.post(new Runnable() {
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
        Object result = null;
        ResponseBody responseBody = response.body();
        // With no clazz the body is never read, only closed to release it. ResultRunnable then
        // judges by status code alone.
        if (clazz != null && responseBody != null) {
            try {
                String responseJson = responseBody.string();
                Logger.logWithTag("HttpUtil", responseJson);
                Gson gson = new Gson();
                result = gson.fromJson(responseJson, clazz);
            } catch (Throwable throwable) {
                // A read or parse error leaves result null, which ResultRunnable reports as "body
                // parse fail".
                Logger.logWithTag("HttpUtil", "parse json error", throwable);
            }
        } else if (responseBody != null) {
            responseBody.close();
        }
        if (callback != null) {
            // The Response travels with the result so its status code can be checked on the main
            // thread.
            ResultRunnable resultRunnable = new ResultRunnable(this, response, result);
            HttpUtil.mainHandler.post(resultRunnable);
        }
    }
}
