/*
 * Runs on the main thread for JsonCallback and picks which ResultCallback method to call from the
 * response and the parsed body.
 */
package com.meta.android.mpg.common.http;

import okhttp3.Response;

class ResultRunnable implements Runnable{
    final Object body;
    final Response response;
    final JsonCallback jsonCallback;

    ResultRunnable(JsonCallback jcallback, Response response, Object body) {
        this.jsonCallback = jcallback;
        this.response = response;
        this.body = body;
    }

    @Override
    public void run() {
        // Without a target class only the HTTP status decides success
        if (jsonCallback.clazz == null) {
            // Example: with no clazz, a 204 goes to onFailure, while a 200 calls onSuccess with a
            // null body, since nothing was parsed.
            if (response.code() == 200) {
                jsonCallback.callback.onSuccess(body);
            } else {
                jsonCallback.callback.onFailure("response code error");
            }
        } else {
            // When a class was given, the status code is ignored and only a non-null parsed body
            // counts as success.
            if (body != null) {
                jsonCallback.callback.onSuccess(body);
            } else {
                jsonCallback.callback.onFailure("body parse fail");
            }

        }
    }
}
