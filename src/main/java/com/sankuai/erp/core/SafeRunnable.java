/*
 * A Runnable whose run calls safeRun and logs any Exception it throws, so the Exception does not
 * propagate.
 */
package com.sankuai.erp.core;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public abstract class SafeRunnable implements Runnable {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("SafeRunnable");

    /**
     * 安全的运行方法器，捕获异常防止崩溃
     */
    @Override
    public void run() {
        try {
            safeRun();
        } catch (Exception e) {
            LOGGER.error("run()", e);
        }
    }

    public abstract void safeRun();
}
