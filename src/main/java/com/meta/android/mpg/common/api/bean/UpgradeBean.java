/*
 * Server response saying whether an update is needed and the address to get it from. data stays
 * null unless it is set, so readers check it before reading needUpdate or url.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

public class UpgradeBean extends ApiResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private boolean needUpdate;
        private String url;

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public String getUrl() {
            return url;
        }
    }
}
