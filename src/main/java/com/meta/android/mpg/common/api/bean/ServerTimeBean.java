/*
 * Server response carrying one long value as its data.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

public class ServerTimeBean extends ApiResult {

    /**
     * 距下次检查服务器状态的毫秒数
     */
    private long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
