/*
 * Builds checksum byte arrays for messages sent to the host app and compares such arrays.
 */
package com.meta.android.mpg.common.res;

import com.meta.android.mpg.common.util.HashUtil;

public final class MessageUtil {

    /**
     * Null or empty input on either side counts as unequal, so two empty arrays compare false;
     * otherwise lengths are compared first, then each byte in turn.
     */
    public static boolean equalBytes(byte[] one, byte[] two) {
        if (one == null || one.length == 0) return false;
        if (two == null || two.length == 0) return false;

        if (one.length != two.length) return false;

        for (int i=0; i<one.length; i++) {
            if (one[i] != two[i]) return false;
        }
        return true;
    }

    /**
     * Joins the fields as MetaMsg=version&package&channel&content, leaving out blank content, then
     * returns the digester's encoded string as bytes; for example, version 3, package a.b, channel
     * c and no content give MetaMsg=3&a.b&c& before encoding.
     */
    public static byte[] buildMessage(int version, String packageName, String channel, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("MetaMsg=");
        builder.append(version).append("&");
        builder.append(packageName).append("&");
        builder.append(channel).append("&");
        if (content != null && content.trim().length() > 0) {
            builder.append(content);
        }
        return HashUtil.DEFAULT_DIGESTER.encode(builder.toString().getBytes()).getBytes();
    }

}
