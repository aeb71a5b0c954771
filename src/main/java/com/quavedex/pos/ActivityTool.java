/*
 * Stores and reads the point-of-sale type as one byte in a file under the app data directory.
 * getPosType falls back to POS_TYPE_UNKNOW (0) when the file is empty or reading fails. setPosType
 * writes only the low byte of the int it is given.
 */
package com.quavedex.pos;

import android.content.Context;

import com.px.FindClass;
import com.chen.util.Log;

import java.io.File;
import java.io.IOException;

public class ActivityTool {

    private static final String TAG = "ActivityTool";

    public static final int POS_TYPE_UNKNOW = 0;

    public static final int POS_TYPE_MAIN = 1;

    public static final int POS_TYPE_SUB = 2;

    /**
     * Appends to the app data directory, so file must start with "/": "/pos_type" gives
     * "<app data folder>/pos_type".
     */
    private static File getFile(Context activity, String file) {
        String path = activity.getApplicationInfo().dataDir + file;
        return new File(path);
    }

    public static byte[] readFile(Context activity, String file) throws IOException {
        return FindClass.readFile(getFile(activity, file));
    }

    public static boolean isFile(Context activity, String file) {
        return getFile(activity, file).isFile();
    }

    public static int getPosType(Context activity) {
        int posType = POS_TYPE_UNKNOW;
        try {
            byte[] buf = readFile(activity, "/pos_type");
            if (buf != null && buf.length > 0) {
                // Masks to the range 0..255, so a stored byte 0xFE reads back as 254 instead of
                // -2.
                posType = buf[0] & 0xff;
            }
        } catch (Throwable e) {
            // Any failure is logged and leaves the result at POS_TYPE_UNKNOW.
            Log.e(TAG, e);
        }
        Log.d(TAG, "getPosType = %d", posType);
        return posType;
    }

    public static void setPosType(Context activity, int posType) {
        try {
            Log.d(TAG, "setPosType %d", posType);
            // The (byte) cast keeps only the low 8 bits, so setPosType(257) would store 1.
            FindClass.writeFile(getFile(activity, "/pos_type"), new byte[]{(byte) posType}, 0, 1);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
