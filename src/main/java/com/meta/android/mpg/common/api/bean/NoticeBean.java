/*
 * Server response holding a list of notice items, each with a kind, a count and a description; the
 * kind codes match the ones ToastManager.show uses for its icon.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

import java.util.List;

public class NoticeBean extends ApiResult {

    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    public static class Item {
        /**
         * 1 礼包，2 代金券，3 活动
         */
        private int type;
        private int num;
        private String description;

        public int getType() {
            return type;
        }

        public int getNum() {
            return num;
        }

        public String getDescription() {
            return description;
        }
    }
}
