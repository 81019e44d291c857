/*
 * Callback reporting a success flag together with a message.
 */
package com.meta.android.mpg.common.api;

public interface StatusCallback {
    void onResult(boolean success, String message);
}
