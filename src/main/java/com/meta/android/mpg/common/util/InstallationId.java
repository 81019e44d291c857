/*
 * Returns a random UUID persisted in an INSTALLATION file under the app's files directory,
 * creating the file on first use and caching the value in memory. The method is synchronized so
 * concurrent first calls cannot both create the file. Any I/O failure is rethrown as an unchecked
 * RuntimeException.
 */
package com.meta.android.mpg.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 本地安装期标识生成器，在设备丢失 ANDROID_ID 时提供备用 ID。
 */
public final class InstallationId {
    private static String cachedId;

    public static synchronized String getInstallationId(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");

            try {
                if (!installation.exists()) {
                    writeNewId(installation);
                }

                cachedId = readIdFile(installation);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
            return cachedId;
        } else {
            return cachedId;
        }
    }

    private static String readIdFile(File installationFile) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installationFile, "");
        // Reads the whole file into one buffer sized from its length and decodes it with the
        // platform charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();

        return new String(bytes);
    }

    private static void writeNewId(File installationFile) throws IOException {
        FileOutputStream out = new FileOutputStream(installationFile);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
