/*
 * Describes a printer reported by the Windows driver layer, copied from a DriverPrinterInfo. Its
 * name falls back to "未知" (unknown) for the getter and for toString.
 */
package com.px.print.vo;

import com.sankuai.erp.pc.driver.pcdriver.windows.DriverPrinterInfo;

import lombok.Data;
import unnamed.TextUtils2;

@Data
public class WinDriverPrinterInfo {

    public String puid; // 打印机puid

    public String printerName; // 打印机名称

    public String driverType; // 驱动名称

    public String brand; // 品牌

    public String model; // 型号

    public int status;

    public String port;


    public String getPrinterName(){
        return TextUtils2.isNullOrEmpty(printerName) ? "未知" : printerName;
    }

    public WinDriverPrinterInfo() {
    }

    /**
     * brand and model are both filled from the driver's printerName. puid is left null until it is
     * set separately.
     */
    public WinDriverPrinterInfo(final DriverPrinterInfo driverPrinter) {

        this.printerName = driverPrinter.printerName;
        this.driverType = driverPrinter.driverType;
        this.brand = driverPrinter.printerName;
        this.model = driverPrinter.printerName;
        this.status = driverPrinter.status;
        this.port = driverPrinter.port;
    }
    @Override
    public String toString() {
        return getPrinterName();
    }

    /**
     * Debug text listing puid, printerName, driverType, status and port. It reads the raw
     * printerName field rather than the fallback getter, so a missing name shows as null.
     */
    public String toFormatString() {
        return "WinDriverPrinterInfo{" +
                "puid='" + puid + '\'' +
                ", printerName='" + printerName + '\'' +
                ", driverType='" + driverType + '\'' +
                ", status=" + status +
                ", port='" + port + '\'' +
                '}';
    }

}
