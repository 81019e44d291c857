/*
 * An API response bean whose data is a list of Item entries. Each entry carries an activity name,
 * an image, a jump type and a jump parameter, all stored as strings. The return code and message
 * are inherited from ApiResult.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

import java.util.List;

public class ActivityBean extends ApiResult {

    /**
     * Stays null until set, with no empty-list default, so callers must check it before iterating.
     */
    private List<Item> data;

    public static class Item {

        private String activityName;
        private String activityImage;
        private String jumpParam;
        /**
         * jumpType and jumpParam are plain strings; nothing here checks or ties their values
         * together.
         */
        private String jumpType;

        public String getActivityImage() {
            return activityImage;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getJumpParam() {
            return jumpParam;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setActivityImage(String activityImage) {
            this.activityImage = activityImage;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setJumpParam(String jumpParam) {
            this.jumpParam = jumpParam;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }
    }

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }
}
