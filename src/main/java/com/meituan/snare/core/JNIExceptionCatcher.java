/*
 * Turns native crash reports into a Java Throwable and hands it to a single listener. register
 * stores the listener and only then loads the native library and calls initSnare, so native code
 * can call back into onNativeCrashed. A second register while a listener is set does nothing. On a
 * crash, onNativeCrashed joins the signal text, the Java stack of the crashing thread and the
 * native crash info, prints the result, and forwards it to the listener if one is still set.
 */
package com.meituan.snare.core;

import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.Set;

import loader.CrashListener;
import loader.Record;

public class JNIExceptionCatcher implements Record {
    public static final String TAG = "snare";
    public static CrashListener exceptionListener;

    /**
     * Thread id 1 is treated as the main thread and answered from the main Looper's thread.
     * Otherwise every live thread is searched for the first one whose name equals threadName. The
     * result is an empty string when nothing matches, threadName is empty, or the lookup throws.
     */
    private String getJavaStackString(String threadName, int currentThreadId) {
        if (currentThreadId == 1 && Looper.getMainLooper() != null) {
            Thread mainThread = Looper.getMainLooper().getThread();
            if (mainThread != null) {
                return stackToStr(mainThread.getStackTrace());
            }
        }
        try {
            Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
            if (threadSet != null) {
                for (Thread t : threadSet) {
                    if (!TextUtils.isEmpty(threadName) && threadName.equals(t.getName())) {
                        return stackToStr(t.getStackTrace());
                    }
                }
            }
        } catch (Throwable e) {
        }

        return "";
    }

    /**
     * A failing load or init is swallowed, so the catcher then stays inactive without any error.
     */
    private void initNative() {
        try {
            System.loadLibrary("snare_1.0");
            initSnare();
        } catch (Throwable e) {
        }
    }

    private String stackToStr(StackTraceElement[] stack) {
        StringBuilder mStringBuilder = new StringBuilder();
        for (StackTraceElement element : stack) {
            // Each frame becomes one line, indented by four spaces and ending in a newline.
            mStringBuilder.append("    " + element.toString() + "\n");
        }
        return mStringBuilder.toString();
    }

    // Called from native code when a native crash is caught
    @Keep
    public int onNativeCrashed(String signal, String threadName, int currentThreadId, String crash_info) {
        // Example: a signal text without a trailing newline gets one added, then come the stack
        // lines, then a newline before crash_info, which leaves a blank line when the stack is not
        // empty.
        String javaStack = getJavaStackString(threadName, currentThreadId);
        StringBuilder sb = new StringBuilder();
        if (signal != null && signal.length() > 0) {
            boolean endwith = signal.endsWith("\n");
            sb.append(signal);
            if (!endwith) {
                sb.append("\n");
            }
        }
        sb.append(javaStack);
        if (crash_info != null) {
            sb.append("\n");
            sb.append(crash_info);
        }
        Throwable t = new Throwable(sb.toString());
        t.printStackTrace();
        // The field is read once into a local, so an unregister between the null check and the
        // call cannot null it out.
        CrashListener listener = exceptionListener;
        if (listener != null) {
            listener.onUncaughtException(Thread.currentThread(), t);
        }
        return 66;
    }


    @Override
    public void register(CrashListener Listener) {
        // The first listener wins, and later calls are ignored until unregister clears the field.
        // Each register that gets past this check loads and initialises the native side again.
        if (exceptionListener != null) {
            return;
        }
        exceptionListener = Listener;
        initNative();
    }

    @Override
    public void unregister(CrashListener Listener) {
        // Clears the listener whichever one is passed. Native init is not undone, so crashes are
        // still printed but no longer forwarded.
        exceptionListener = null;
    }

    public native void initSnare();
}
