// Stand-in for the desktop print SDK's access to the Windows print spooler (served by no
// registry; the spooler is a host service that is not rebuilt). Printers are registered with
// addPrinter, keyed by their puid; on this host nothing else is installed, so the map holds only
// what was registered.
package com.sankuai.erp.pc.driver.pcdriver.windows;

import java.util.LinkedHashMap;
import java.util.Map;

public class WinSpoolerApi {

    private static final Map<String, DriverPrinterInfo> PRINTERS = new LinkedHashMap<>();

    public static synchronized void addPrinter(String puid, DriverPrinterInfo info) {
        PRINTERS.put(puid, info);
    }

    public static synchronized Map<String, DriverPrinterInfo> findPrinterInfos() {
        return new LinkedHashMap<>(PRINTERS);
    }
}
