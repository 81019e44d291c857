/*
 * Listener for server stop events: one callback on receipt, one on confirmation.
 */
package com.meta.android.mpg.common.api;

public interface ServerStatusListener {

    void onConfirmServerStop();

    void onReceiveServerStop();
}
