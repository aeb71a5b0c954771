/*
 * Sends each finished log line to two printers shared by all instances: always to disk, and to
 * logcat only when a config exists and reports offline. Exceptions from either printer are caught
 * and printed, so logging never throws to the caller.
 */
package com.sankuai.print.log.impl;

import com.sankuai.erp.core.Environment;
import com.sankuai.print.log.event.Level;

import unnamed.DiskLogger;
import unnamed.PrintLogger;
import unnamed.LogcatPrinter;

public class AndroidLoggerAdapter extends AbstractLoggerAdapter {

    public static final long serialVersionUID = -1227274521521287937L;

    public final static PrintLogger DISK_LOGGER = new DiskLogger();
    public final static PrintLogger LOGCAT_LOGGER = new LogcatPrinter();

    public AndroidLoggerAdapter(String tag) {
        super(tag);
    }

    @Override
    public void onLog(Level level, String tag, String buf) {
        try {
            // A null config skips logcat but still writes to disk.
            if (Environment.CONFIG != null && Environment.CONFIG.isOffLine()) {
                LOGCAT_LOGGER.log(level, tag, buf);
            }
            DISK_LOGGER.log(level, tag, buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
