/*
 * An API response bean whose data holds three Voucher lists, available, locked and received,
 * alongside the return fields inherited from ApiResult.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

import java.util.List;

public class AllVoucherBean extends ApiResult {

    /**
     * data and each of its three lists stay null until set, so each level needs a null check.
     */
    private Item data;

    public Item getData() {
        return data;
    }

    public void setData(Item data) {
        this.data = data;
    }

    public static class Item {
        private List<Voucher> available;

        private List<Voucher> locked;

        private List<Voucher> received;

        public List<Voucher> getAvailable() {
            return available;
        }

        public List<Voucher> getLocked() {
            return locked;
        }

        public List<Voucher> getReceived() {
            return received;
        }

        public void setAvailable(List<Voucher> available) {
            this.available = available;
        }

        public void setLocked(List<Voucher> locked) {
            this.locked = locked;
        }

        public void setReceived(List<Voucher> received) {
            this.received = received;
        }
    }

}
