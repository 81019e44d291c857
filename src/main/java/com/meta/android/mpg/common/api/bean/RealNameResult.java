/*
 * Wraps an API reply whose data is a real-name verification record. The constructor only sets the
 * inherited return code and message, and no code in this class assigns data, so an object built
 * with that constructor returns null from getAuthInfo.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

public class RealNameResult extends ApiResult {

    private AuthInfo data;

    public RealNameResult(int returnCode, String returnMsg) {
        super.setReturn_code(returnCode);
        super.setReturn_msg(returnMsg);
    }

    public AuthInfo getAuthInfo() {
        return data;
    }


    /**
     * Prints only data, so the return code and message from the parent are left out of this
     * string.
     */
    @Override
    public String toString() {
        return "RealNameResult{" +
                "data=" + data +
                '}';
    }

    /**
     * Fields use snake_case names while the getters expose camelCase names; there are no setters,
     * so the getters only read what was filled in.
     */
    public static class AuthInfo {

        private String uuid;
        private String package_name;
        private int verify_status;
        private boolean oversea;
        private int card_type;
        private String card_no;
        private int age;
        private String birthday;

        public int getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCardNo() {
            return card_no;
        }

        public int getCardType() {
            return card_type;
        }

        public String getPackageName() {
            return package_name;
        }

        public String getUuid() {
            return uuid;
        }


        public int getVerifyStatus() {
            return verify_status;
        }

        public boolean isOversea() {
            return oversea;
        }

        /**
         * The output includes card_no and birthday in full, so anything that logs this object logs
         * those values too.
         */
        @Override
        public String toString() {
            return "AuthInfo{" +
                    "uuid='" + uuid + '\'' +
                    ", package_name='" + package_name + '\'' +
                    ", verify_status=" + verify_status +
                    ", oversea=" + oversea +
                    ", card_type=" + card_type +
                    ", card_no='" + card_no + '\'' +
                    ", age=" + age +
                    ", birthday='" + birthday + '\'' +
                    '}';
        }
    }
}
