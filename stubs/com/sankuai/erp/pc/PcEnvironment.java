// Stand-in for the desktop print SDK's PC environment (served by no registry; the desktop SDK with
// its Windows spooler drivers is a host program that is not rebuilt). It runs the print core with
// the same parts as the Android printer environment, and init keeps the printer and log configs
// as the Android environment's init does.
package com.sankuai.erp.pc;

import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.bean.PrinterConfig;

import unnamed.AndroidPrinterEnvironment;
import unnamed.LogConfig;

public class PcEnvironment extends AndroidPrinterEnvironment {

    public static final PcEnvironment INSTANCE = new PcEnvironment();

    public void init(PrinterConfig printerConfig, LogConfig logConfig) {
        Environment.CONFIG = printerConfig;
        AndroidPrinterEnvironment.driverConfig = logConfig;
    }
}
