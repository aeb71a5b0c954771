package com.chen.util;

import java.util.Comparator;

import unnamed.ByteBuffer2;

/**
 * Gzip of buffers, files and log folders, done by unnamed.Gzip (the same helpers under newer
 * names). Failures give null or false.
 */
public class Gzip {

    /** The gzipped bytes in a buffer (getBuf, size), or null on failure. */
    public static AccessOut compress(byte[] data, int offset, int size) {
        ByteBuffer2 out = unnamed.Gzip.gzipCompress(data, offset, size);
        return out == null ? null : new AccessOut(out.toByteArray());
    }

    /** Gzips data into out (after what it holds) and returns out, or null on failure. */
    public static AccessOut compressInto(AccessOut out, byte[] data) {
        return unnamed.Gzip.gzipCompressInto(out, data) == null ? null : out;
    }

    /** The unzipped bytes in a buffer to read from, or null when data is not gzip. */
    public static AccessOut decompress(byte[] data) {
        byte[] plain = decompressBytes(data);
        return plain == null ? null : new AccessOut(plain);
    }

    public static byte[] decompressBytes(byte[] data) {
        return data == null ? null : unnamed.Gzip.gunzipBytes(data);
    }

    /** Gzips srcFile to dstFile when it has at least minSize bytes, removing it if asked. */
    public static boolean compressFile(String dstFile, String srcFile, byte[] buff, int minSize, boolean remove, boolean log) {
        return unnamed.Gzip.gzipFile(dstFile, srcFile, buff, minSize, remove, log);
    }

    /** Gzips the files of a folder one by one, in the order the comparator gives. */
    public static boolean compressDir(String path, byte[] buff, int minSize, boolean remove, boolean log, Comparator<String> comparator) {
        return unnamed.Gzip.gzipDirectory(path, buff, minSize, remove, log, comparator);
    }
}
