/*
 * Static lookups of the network state, SIM operator, local IP address and MAC address. Each one
 * reads its source through the context held by UserSession or through NetworkInterface, catches
 * any Throwable and logs it. On failure it returns null, so a caller can tell a failed lookup
 * apart from a result such as "none".
 */
package com.meta.android.mpg.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.meta.android.mpg.common.api.auth.UserSession;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络信息采集：网络状态、运营商、本机 IP 与 MAC 地址。
 */
public final class NetworkInfo {

    private static Context context() {
        // If UserSession has no context, the callers' getSystemService call throws, and that is
        // caught and turned into null.
        return UserSession.getInstance().getContext();
    }

    /**
     * @return "wifi"、"mobile" 或 "none"
     */
    public static String getNetworkState() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected network that is not Wi-Fi is reported as "mobile", whatever its actual
            // type.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable e) {
            Logger.log("getNetworkState", e);
        }
        return null;
    }

    private static TelephonyManager telephonyManager() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getTelOperator() {
        try {
            // Returns the SIM's numeric operator code as given by TelephonyManager.
            return telephonyManager().getSimOperator();
        } catch (Throwable e) {
            Logger.log("getTelOperator", e);
        }
        return null;
    }

    public static String getTelOperatorName() {
        try {
            return telephonyManager().getSimOperatorName();
        } catch (Throwable e) {
            Logger.log("getTelOperatorName", e);
        }
        return null;
    }

    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Returns the first non-loopback address of the requested family in interface
                    // order; with useIPv4 false that is the first address that is not IPv4.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            Logger.log("getLocalIpAddress", e);
        }
        return null;
    }

    public static String getLocalMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Interfaces with no hardware address, and loopback ones, are skipped.
                if (mac == null || mac.length == 0 || nif.isLoopback()) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02x writes each byte as two unsigned hex digits, so the bytes 0x02 and
                    // (byte) 0xAB become "02:ab".
                    builder.append(String.format("%02x", b));
                }
                // Only the first interface that qualifies is reported.
                return builder.toString();
            }
        } catch (Throwable e) {
            Logger.log("getLocalMacAddress", e);
        }
        return null;
    }
}
