/*
 * Card reader backed by a native library that keeps a text address in block 4 of a card.
 * getAddress reads that block's 16 bytes as trimmed UTF-8. isAddressValid writes the given address
 * into the same block and reports whether the write succeeded. loadDll initialises the native
 * layer with the library path and treats any non-zero code as failure. Native errors are logged
 * and turned into null or false rather than thrown.
 */
package com.px.comm.vc;

import unnamed.AppLog;
import unnamed.BaseDllCardReader;
import unnamed.TextUtils2;

public class URF_R310 extends BaseDllCardReader {

    @Override
    public String getAddress() {
        return readText(4);
    }

    @Override
    public boolean isAddressValid(String address) {
        // Validation here is a write: the address is stored into block 4, and true means the
        // native write returned 0.
        return writeText(4, address);
    }

    @Override
    public String getDllName() {
        return "urf310";
    }

    @Override
    public String getDllResourceName() {
        return "mwic32";
    }

    @Override
    public boolean loadDll(String dllPath) {
        int code = init(dllPath, false);
        if (code != 0) {
            AppLog.error("URF_R310", "jni init fail :" + code);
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
            // The last argument is 16 in every native call in this class; only a return of 0
            // yields the buffer, and anything else yields null.
            int code2 = readCard(blockNum, bytes, 16);
            if (code2 == 0) {
                return bytes;
            }
        } catch (Throwable t) {
            AppLog.error("URF_R310", t);
        }
        return null;
    }

    public static String readText(int blockNum) {
        try {
            byte[] bytes = readBlock(blockNum);
            if(bytes != null) {
                // trim removes every character up to U+0020 at either end, NUL bytes included, so
                // unused bytes at the block's edges do not appear in the text.
                return new String(bytes, TextUtils2.UTF8).trim();
            }
        } catch (Throwable e) {
            AppLog.error("URF_R310", e);
        }
        return null;
    }

    public boolean writeText(int blockNum, String text) {
        try {
            byte[] bytes = toFixedLengthBytes(text, 16);
            String debug = text;
            AppLog.debugFormat("URF_R310", "writeCard  id=%d %s", blockNum, debug);
            // Only an exact 0 from the native write counts as success.
            int code = writeCard(blockNum, bytes, 16);
            if(code == 0) {
                return true;
            }
        } catch (Throwable e) {
            AppLog.error("URF_R310", e);
        }
        return false;
    }
}
