package com.meta.android.mpg.common.http;

import b.b0;
import b.c0;
import b.f;

import com.google.gson.Gson;
import com.meta.android.mpg.common.util.Logger;

import java.io.IOException;

final class JsonCallback implements f {

    final ResultCallback callback;
    final Class clazz;

    JsonCallback(ResultCallback callback, Class clazz) {
        this.callback = callback;
        this.clazz = clazz;
    }

    @Override
    public void a(b.e call, final IOException error) {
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
    public void a(b.e call, b0 response) {
        Logger.logWithTag("HttpUtil", response);
        Object result = null;
        c0 responseBody = response.h();
        if (clazz != null && responseBody != null) {
            try {
                String responseJson = responseBody.k();
                Logger.logWithTag("HttpUtil", responseJson);
                Gson gson = new Gson();
                result = gson.fromJson(responseJson, clazz);
            } catch (Throwable throwable) {
                Logger.logWithTag("HttpUtil", "parse json error", throwable);
            }
        }
        if (callback != null) {
            ResultRunnable resultRunnable = new ResultRunnable(JsonCallback.this, response, result);
            HttpUtil.mainHandler.post(resultRunnable);
        }
    }
}
