package com.chen.util;

import unnamed.Base642;

/**
 * Base64 text of bytes, as unnamed.Base642 writes and reads it. encodeGzip gzips first; such text
 * starts with "H4sIAA".
 */
public class BASE64 {

    public static String encode(byte[] data) {
        return data == null ? "" : Base642.encodeBytes(data);
    }

    /** The len bytes of data from off on; "" for null. */
    public static String encode(byte[] data, int off, int len) {
        return data == null ? "" : Base642.encodeRange(data, off, len);
    }

    /** The written bytes of ao; "" for null. */
    public static String encode(AccessOut ao) {
        return ao == null ? "" : Base642.encodeBytesLength(ao.getBuf(), ao.size());
    }

    /** Null when the text is not Base64. */
    public static byte[] decode(String text) {
        return text == null ? null : Base642.decodeToBytes(text);
    }

    /** The written bytes of ao, gzipped and encoded. */
    public static String encodeGzip(AccessOut ao) {
        return encode(ao.toGzip());
    }
}
