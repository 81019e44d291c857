package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.EventResult;

/**
 * SDK初始化结果回调接口
 */
public interface InitCallback {
    /**
     * 初始化结果回调
     *
     * @param result 初始化结果
     */
    void onInitialized(EventResult result);
}
