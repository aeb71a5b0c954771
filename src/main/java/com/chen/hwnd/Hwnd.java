/*
 * Wraps a native window handle and the native message loop. The constructor asks native code for a
 * handle and falls back to -1 if that call throws. Posting, looping, process killing and
 * module-path lookup each go through a static native method; exceptions and linkage errors are
 * logged and turned into sentinel returns. startMessageLoop refuses to run on a -1 handle and
 * passes this object to native code.
 */
package com.chen.hwnd;

import unnamed.AppLog;
import unnamed.RestartableModule;

public class Hwnd implements RestartableModule {
    private static final String TAG = "Hwnd";
    public final long windowHandle;

    public Hwnd() {
        // A missing native library gives -1 here instead of throwing, so construction still
        // succeeds.
        windowHandle = createHandle();
        AppLog.infoFormat(TAG, "new windowHandle = %d", windowHandle);
    }

    public RestartableModule messageListener;

    public static long createHandle() {
        try {
            return jniNewHwnd();
        } catch (Exception | LinkageError e) {
            AppLog.error(TAG, e);
        }
        // Reached only when jniNewHwnd throws; -1 is the value startMessageLoop checks for.
        return -1;
    }

    public long getWindowHandle() {
        return windowHandle;
    }

    @Override
    public String toString() {
        return "Hwnd{" +
                "windowHandle=" + windowHandle +
                ", messageListener=" + messageListener +
                '}';
    }

    public native static long jniNewHwnd();

    public void setMessageListener(RestartableModule messageListener) {
        this.messageListener = messageListener;
    }


    /**
     * 停止消息循环
     */
    public void postQuit() {
        // 18 = WM_QUIT
        postMessage(windowHandle, 18, 0, 0);
    }

    public static void postMessage(long windowHandle, int MessageId, int wParam, int lParam) {
        try {
            // Failures, including an unloaded library, are logged only, so callers get no signal
            // that nothing was posted.
            jniPostMessage((int) windowHandle, MessageId, wParam, lParam);
        } catch (Exception | LinkageError e) {
            AppLog.error(TAG, e);
        }
    }

    public native static void jniPostMessage(int windowHandle, int MessageId, int wParam, int lParam);


    public native static int jniStartMessageLoop(long windowHandle, RestartableModule program);

    /**
     * 开始消息循环
     */
    public synchronized int startMessageLoop() {
        // -1 means no window was created; the -2 below means the native call itself failed.
        if (windowHandle == -1) {
            return -1;
        }

        try {
            // The lock on this instance makes a second caller wait until the running loop returns.
            return jniStartMessageLoop(windowHandle, this);
        } catch (Exception | LinkageError e) {
            AppLog.error(TAG, e);
        }
        return -2;
    }

    /**
     * 通过进程名杀死进程
     */
    public static int killExe(String exeName) {
        try {
            return jniKillExe(exeName);
        } catch (Exception | LinkageError e) {
            AppLog.error(TAG, e);
        }
        // -2 matches startMessageLoop's code for a native failure.
        return -2;
    }

    public native static int jniKillExe(String exeName);

    public static String getModuleFileName() {
        try {
            return jniGetModuleFileName();
        } catch (Exception | LinkageError e) {
            AppLog.error(TAG, e);
        }
        // null is the only failure signal callers get.
        return null;
    }

    public native static String jniGetModuleFileName();
}
