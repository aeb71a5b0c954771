/*
 * Version and byte helpers: getVersionCode derives a number from the version name that
 * getVersionName reads once from the package manager and caches, and gunzip inflates a whole gzip
 * payload in memory.
 */
package loader;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class CommonUtils2 {
    /**
     * Shared cache for getVersionName; an empty value counts as unread, so a failed lookup is
     * retried on the next call.
     */
    public static String cachedVersionName;

    public static int compareLong(long a, long b) {
        return (a < b) ? (-1) : (a == b) ? (0) : (1);
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            String versionName = getVersionName(context);
            // Finds the first run of digits and dots, so "7.2.1-beta" yields "7.2.1", which
            // becomes 721 once the dots are removed; a number too big for an int makes parseInt
            // throw and the method returns 0.
            Pattern pattern = Pattern.compile("(\\d+\\.?)+");

            Matcher matcher = pattern.matcher(versionName);

            if (matcher.find()) {
                String versionCode = matcher.group().replace(".", "");
                return Integer.parseInt(versionCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static synchronized String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            try {
                // A null context throws here and is caught, leaving the cache null so it is turned
                // into "" below.
                cachedVersionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cachedVersionName == null) {
            cachedVersionName = "";
        }

        return cachedVersionName;
    }

    public static boolean isEmptyBytes(byte[] dataBytes) {
        return (dataBytes == null) || (dataBytes.length == 0);
    }

    public static byte[] gunzip(byte[] contentBytes) throws IOException {
        if (isEmptyBytes(contentBytes)) {
            return null;
        }
        GZIPInputStream compressStream = new GZIPInputStream(
                new ByteArrayInputStream(contentBytes));

        ByteArrayOutputStream bos = new ByteArrayOutputStream(16384);
        byte[] buffer = new byte[4096];
        try {
            // read returns -1 at end of stream, which ends the loop; a malformed header already
            // throws IOException from the constructor above.
            for (int len = 0; (len = compressStream.read(buffer)) > 0; ) {
                bos.write(buffer, 0, len);
            }
        } finally {
            compressStream.close();
        }
        bos.close();
        return bos.toByteArray();
    }
}
