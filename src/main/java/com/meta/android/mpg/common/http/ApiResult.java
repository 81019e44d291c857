/*
 * Holds a numeric code and a message. Under Gson's default naming, the field names match the JSON
 * keys return_code and return_msg.
 */
package com.meta.android.mpg.common.http;

public class ApiResult {

    private int return_code;
    private String return_msg;

    public int getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }
}
