/*
 * Converts print job strings to and from a compact form. zip gzips text whose UTF-8 size exceeds
 * ZIPSIZE bytes and Base64-encodes the result. unZip reverses this for any string starting with
 * ZIPSTR and returns other strings unchanged. Both methods map null to null.
 */
package com.px.print.util;

import unnamed.Base642;
import unnamed.ByteBuffer2;
import unnamed.Gzip;
import unnamed.TextUtils2;

public class PrintJobValueZip {
    public static final int ZIPSIZE = 65000;
    // Base64 prefix of gzip-compressed data
    public static final String ZIPSTR = "H4sI";

    public static String unZip(String jobValue) {
        if (jobValue == null) {
            return null;
        }
        if (jobValue.startsWith(ZIPSTR)) {
            byte[] dataBytes = Base642.decodeToBytes(jobValue);
            try (ByteBuffer2 zipBuffer = Gzip.gunzipToBuffer(dataBytes)) {
                // Only the first getLength() bytes of the buffer's array are decoded as UTF-8.
                jobValue = new String(zipBuffer.getData(), 0, zipBuffer.getLength(), TextUtils2.UTF8);
            }
        }
        return jobValue;
    }

    public static String zip(String jobValue) {
        if (jobValue == null) {
            return null;
        }
        byte[] dataBytes = jobValue.getBytes(TextUtils2.UTF8);
        // Strings that already start with the prefix are not compressed a second time, and text of
        // exactly 65000 bytes stays plain.
        if (jobValue.startsWith(ZIPSTR) || dataBytes.length <= ZIPSIZE) {
            return jobValue;
        }
        try (ByteBuffer2 zipBuffer = Gzip.gzipCompressBytes(dataBytes)) {
            jobValue = Base642.encodeBuffer(zipBuffer);
        }
        return jobValue;
    }
}
