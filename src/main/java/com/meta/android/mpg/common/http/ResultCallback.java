/*
 * Receives either a parsed result or a failure message; HttpUtil and JsonCallback call it on the
 * main thread.
 */
package com.meta.android.mpg.common.http;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onFailure(String error);
}
