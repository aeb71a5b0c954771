/*
 * Card reader that keeps a text address in block 4. The address is read back as trimmed UTF-8, and
 * isAddressValid writes it through a native call whose zero result means success. loadDll
 * initialises the native library and fails on any non-zero code, while close does nothing. Errors
 * from the native calls are logged and become null or false.
 */
package com.px.comm.vc;

import unnamed.AppLog;
import unnamed.BaseDllCardReader;
import unnamed.TextUtils2;

public class URF_R6U040N extends BaseDllCardReader {

    @Override
    public String getAddress() {
        return readText(4);
    }

    @Override
    public boolean isAddressValid(String address) {
        return writeText(4, address);
    }

    @Override
    public String getDllName() {
        return "r6u040n";
    }

    @Override
    public String getDllResourceName() {
        return "mwreader";
    }

    @Override
    public boolean loadDll(String dllPath) {
        int code = init(dllPath, false);
        if (code != 0) {
            AppLog.error("URF_R6U040N", "jni init fail :" + code);
            return false;
        }
        return true;
    }

    public static native int init(String dllPath, boolean unload);

    public static native int readCard(int blockNum, byte[] bytes, int keyMode);

    public static native int writeCard(int blockNum, byte[] bytes, int keyMode);

    @Override
    public void close() {
    }

    public static byte[] readBlock(int blockNum) {
        try {
            byte[] bytes = new byte[16];
            int code2 = readCard(blockNum, bytes, 16);
            // Unlike the write check, any non-negative read code counts as success, so a positive
            // return still yields the buffer's 16 bytes.
            if (code2 >= 0) {
                return bytes;
            }
        } catch (Throwable t) {
            AppLog.error("URF_R6U040N", t);
        }
        return null;
    }

    public String readText(int blockNum) {
        try {
            byte[] bytes = readBlock(blockNum);
            // readBlock returns either a 16-byte buffer or null, so null is the only case that
            // skips decoding.
            if(bytes != null && bytes.length > 0) {
                return new String(bytes, TextUtils2.UTF8).trim();
            }
        } catch (Throwable e) {
            AppLog.error("URF_R6U040N", e);
        }
        return null;
    }

    public boolean writeText(int blockNum, String text) {
        try {
            byte[] bytes = toFixedLengthBytes(text, 16);
            int code = writeCard(blockNum, bytes, 16);
            // Only an exact 0 counts as a successful write; positive codes give false.
            if(code == 0) {
                return true;
            }
        } catch (Throwable e) {
            AppLog.error("URF_R6U040N", e);
        }
        return false;
    }
}
