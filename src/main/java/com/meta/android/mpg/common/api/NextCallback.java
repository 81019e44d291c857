package com.meta.android.mpg.common.api;

/**
 * 下一步回调
 */
public interface NextCallback {
    /**
     * 回调
     */
    void next();
}
