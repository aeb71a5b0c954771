package com.chen.io;

import java.security.SecureRandom;
import java.util.Random;

import unnamed.AppLog;
import unnamed.CrashTestable;

public class JniSocket implements CrashTestable {
    /**
     * Ten native calls with random codes 0 to 9; an Exception from one call is logged and the loop
     * continues.
     */
    public static void runCrashTest() {
        Random random = new SecureRandom();
        for (int i = 0; i < 10; i++) {
            try {
                int crashCode = random.nextInt(10);  // 选择一个 crash code
                int result = jniTestCrash(crashCode);
                AppLog.debugFormat("JniSocket", "jniTestCrash(%d)=%d", crashCode, result);
            } catch (Exception e) {
                AppLog.error("JniSocket", e);
            }
        }
    }

    public native static int jniTestCrash(int crashCode);
}
