/*
 * Provides device identifiers: the IMEI when READ_PHONE_STATE is granted, and an ID that prefers
 * ANDROID_ID and otherwise derives a UUID from Build fields. The derivation hashes a digit string
 * built from Build field lengths together with the Build SERIAL. If SERIAL cannot be read, it uses
 * an installation ID stored on disk by InstallationId instead. Most failures are caught and
 * logged; a RuntimeException from InstallationId propagates.
 */
package com.meta.android.mpg.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * 设备标识获取工具，封装 IMEI、ANDROID_ID 与唯一 ID 的采集。
 */
public final class DeviceIdUtil {

    public static String emptyValue() {
        return "";
    }

    /**
     * Reads ANDROID_ID through the settings content resolver. Any throwable is logged, and an
     * empty result is normalized to null so callers test one case.
     */
    private static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.log(new Object[]{"getAndroidId", androidId});
        } catch (Throwable e) {
            Logger.log(new Object[]{"getAndroidId", e});
        }
        if (TextUtils.isEmpty(androidId)) {
            return null;
        } else {
            return androidId;
        }
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            // Without the permission it returns null before touching TelephonyManager; an
            // exception from getDeviceId also leaves imei null.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                Logger.log(new Object[]{"getImei", imei});
            }
        } catch (Throwable e) {
            Logger.log(new Object[]{"getImei", e});
        }
        return imei;
    }

    /**
     * A null context yields null; otherwise it returns ANDROID_ID if non-empty, else the generated
     * fallback ID.
     */
    public static String getOnlyId(Context context) {
        if (context == null) {
            return null;
        } else {
            String androidId = getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                Logger.log(new Object[]{"getOnlyId", androidId});
                return androidId;
            } else {
                String uniqueId = generateFallbackId(context);
                Logger.log(new Object[]{"getOnlyId", uniqueId});
                return uniqueId;
            }
        }
    }

    private static String generateFallbackId(Context context) {
        try {
            // Builds "35" followed by thirteen digits, each the length of a Build string modulo
            // 10; a BRAND of length 7 contributes "7". A null Build field throws and drops to the
            // outer catch.
            StringBuilder idBuilder = new StringBuilder("35".concat(String.valueOf(Build.BOARD.length() % 10))
                    .concat(String.valueOf(Build.BRAND.length() % 10))
                    .concat(String.valueOf(Build.CPU_ABI.length() % 10))
                    .concat(String.valueOf(Build.DEVICE.length() % 10))
                    .concat(String.valueOf(Build.DISPLAY.length() % 10))
                    .concat(String.valueOf(Build.HOST.length() % 10))
                    .concat(String.valueOf(Build.ID.length() % 10))
                    .concat(String.valueOf(Build.MANUFACTURER.length() % 10))
                    .concat(String.valueOf(Build.MODEL.length() % 10))
                    .concat(String.valueOf(Build.PRODUCT.length() % 10))
                    .concat(String.valueOf(Build.TAGS.length() % 10))
                    .concat(String.valueOf(Build.TYPE.length() % 10))
                    .concat(String.valueOf(Build.USER.length() % 10)));

            try {
                // SERIAL is read reflectively. The digit string's hash and the serial's hash, each
                // an int widened to long, become the UUID's two halves.
                Field serialField = Build.class.getField("SERIAL");
                Object serial = serialField.get(null);
                String uniqueId = new UUID(idBuilder.toString().hashCode(), serial.toString().hashCode()).toString();
                Logger.log(new Object[]{"getUniqueId", uniqueId});
                return uniqueId;
            } catch (Throwable e) {
                Logger.log(new Object[]{"getUniqueId", e});
                // If SERIAL cannot be read, the installation ID replaces it as the second hash
                // source.
                String installId = InstallationId.getInstallationId(context);
                String uniqueId = new UUID(idBuilder.toString().hashCode(), installId.hashCode()).toString();
                Logger.log(new Object[]{"getUniqueId", uniqueId});
                return uniqueId;
            }
        } catch (Throwable e) {
            Logger.log(new Object[]{"getUniqueId", e});
            // If building the digit string fails, the raw installation ID is returned unhashed.
            String uniqueId = InstallationId.getInstallationId(context);
            Logger.log(new Object[]{"getUniqueId", uniqueId});
            return uniqueId;
        }
    }
}
