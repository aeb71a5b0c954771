// Stand-in for the desktop print SDK's description of a printer installed in the Windows print
// spooler (the desktop SDK is served by no registry): name, port, status and driver name.
package com.sankuai.erp.pc.driver.pcdriver.windows;

public class DriverPrinterInfo {
    public String printerName;
    public String port;
    public int status;
    public String driverType;

    public DriverPrinterInfo() {
    }

    public DriverPrinterInfo(String printerName, String port, int status, String driverType) {
        this.printerName = printerName;
        this.port = port;
        this.status = status;
        this.driverType = driverType;
    }
}
