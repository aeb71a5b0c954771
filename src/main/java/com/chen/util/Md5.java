package com.chen.util;

import java.security.MessageDigest;

/**
 * MD5 digests.
 */
public class Md5 {

    /** The 16-byte MD5 digest of len bytes of data from off. */
    public static byte[] encode(byte[] data, int off, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, off, len);
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
