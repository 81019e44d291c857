/*
 * An API response bean whose data holds two Pack lists, available and received, alongside the
 * return fields inherited from ApiResult.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

import java.util.List;

public class AllPackBean extends ApiResult {

    public static class Item {
        private List<Pack> available;

        private List<Pack> received;

        public List<Pack> getAvailable() {
            return available;
        }

        public List<Pack> getReceived() {
            return received;
        }

        public void setAvailable(List<Pack> available) {
            this.available = available;
        }

        public void setReceived(List<Pack> received) {
            this.received = received;
        }
    }

    /**
     * data and both of its lists stay null until set, so each level needs a null check.
     */
    private Item data;

    public Item getData() {
        return data;
    }

    public void setData(Item data) {
        this.data = data;
    }
}
