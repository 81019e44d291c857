/*
 * Server response whose data is a string map for the maintenance notice, read through its title
 * and content keys.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

import java.util.Map;

public class MaintainBean extends ApiResult {

    /**
     * 维护公告：title、content；不在维护时为空
     */
    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
