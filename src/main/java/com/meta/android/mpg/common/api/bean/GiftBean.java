/*
 * An API response bean whose data is a plain map from string to string, next to the return fields
 * inherited from ApiResult. The nested Item describes one prop: its begin, end and update times,
 * lock state, count, type, value and owner. data is typed Map<String, String>, so it never
 * contains Item objects. Item is a separate type that has to be filled through its own setters.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

import java.util.Map;

/**
 * 礼包的javabean
 */
public class GiftBean extends ApiResult {

    /**
     * Null until set; keys and values are untyped strings with no view onto Item.
     */
    private Map<String, String> data;

    public static class Item {

        /**
         * The time fields are int, so each value must fit the int range up to 2147483647.
         */
        private int beginTime;
        private int endTime;
        /**
         * Boxed, unlike the other numeric fields, so it stays null when unset while the int fields
         * read 0.
         */
        private Integer isLock;
        private String packageName;
        private String propId;
        private String propNo;
        private int propNum;
        /**
         * The spelling propOringinal is shared by the field, getter and setter; renaming any one
         * of them changes or splits the bean property name.
         */
        private String propOringinal;
        private int propType;
        private String propValue;
        private int updateTime;
        private int useStatus;
        private String userUuid;

        public int getBeginTime() {
            return beginTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public Integer getIsLock() {
            return isLock;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPropId() {
            return propId;
        }

        public String getPropNo() {
            return propNo;
        }

        public int getPropNum() {
            return propNum;
        }

        public String getPropOringinal() {
            return propOringinal;
        }

        public int getPropType() {
            return propType;
        }

        public String getPropValue() {
            return propValue;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public int getUseStatus() {
            return useStatus;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setIsLock(Integer isLock) {
            this.isLock = isLock;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPropId(String propId) {
            this.propId = propId;
        }

        public void setPropNo(String propNo) {
            this.propNo = propNo;
        }

        public void setPropNum(int propNum) {
            this.propNum = propNum;
        }

        public void setPropOringinal(String propOringinal) {
            this.propOringinal = propOringinal;
        }

        public void setPropType(int propType) {
            this.propType = propType;
        }

        public void setPropValue(String propValue) {
            this.propValue = propValue;
        }


        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        public void setUseStatus(int useStatus) {
            this.useStatus = useStatus;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }
    }

    public Map<String, String> getData() {
        return this.data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
