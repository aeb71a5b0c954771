/*
 * Wraps two native calls: one returns TCP connections as bytes that TcpConnInfo decodes, the other
 * a module file name for a process id. Any Throwable, including a missing native library, is
 * logged and turns into an empty list or an empty string.
 */
package com.px.net;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AppLog;
import unnamed.ByteBuffer2;
import unnamed.TcpConnInfo;

public class TcpTool {

    public static native byte[] jniGetTcpList(int count);
    public static native String jniGetModuleFileName(int pid);

    public static List<TcpConnInfo> getTcpList() {
        return getTcpList(1);
    }

    public static List<TcpConnInfo> getTcpList(int flags) {
        try {
            byte[] bytes = jniGetTcpList(flags);
            if (bytes != null) {
                TcpConnInfo infos[] = TcpConnInfo.EMPTY.readArray(new ByteBuffer2(bytes));
                if (infos != null) {
                    // The list is fixed-size and backed by the decoded array, so add or remove
                    // throws.
                    return Arrays.asList(infos);
                }
            }
        } catch (Throwable e) {
            AppLog.error("TcpTool", e);
        }
        return Collections.emptyList();
    }

    public static String getModuleFileName(int pid) {
        try {
            return jniGetModuleFileName(pid);
        } catch (Throwable e) {
            AppLog.error("TcpTool", e);
        }
        return "";
    }
}
