/*
 * Gathers device identifiers and Build properties at construction and writes them into a parameter
 * map under fixed keys. Identifier fields come from DeviceIdUtil using the UserSession context,
 * and each value passes through orDefault, so a null result is stored as an empty string. For
 * example, getImei returns null without READ_PHONE_STATE. The static getters read Build directly
 * and need no instance.
 */
package com.meta.android.mpg.common.info;

import android.os.Build;

import com.meta.android.mpg.common.api.auth.UserSession;
import com.meta.android.mpg.common.util.DeviceIdUtil;

import java.util.Map;

import static com.meta.android.mpg.common.util.ValueUtil.orDefault;

/**
 * 设备相关信息采集，包含系统标识类字段及设备型号信息。
 */
public final class DeviceParams {
    private String sys = "android";
    private String onlyId = orDefault(DeviceIdUtil.getOnlyId(UserSession.getInstance().getContext()));
    private String imei = orDefault(DeviceIdUtil.getImei(UserSession.getInstance().getContext()));
    /**
     * Filled from getOnlyId, the same source as onlyId, so both keys receive one value.
     */
    private String androidId = orDefault(DeviceIdUtil.getOnlyId(UserSession.getInstance().getContext()));
    private String oaid = orDefault(DeviceIdUtil.emptyValue());
    private String brand = orDefault(getBrand());
    private String product = orDefault(getProduct());
    private String model = orDefault(getModel());
    private String sysVersion = orDefault(getSystemVersion());

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public void fillParams(Map<String, Object> params) {
        params.put("onlyId", onlyId);
        params.put("imei", imei);
        params.put("android_id", androidId);
        params.put("oaid", oaid);
        params.put("device_brand", brand);
        params.put("device_product", product);
        params.put("device_model", model);
        params.put("device_sys", sys);
        params.put("device_sys_version", sysVersion);
    }
}
