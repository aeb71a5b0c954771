/*
 * Maps an integer printer status code to a DriverStatus. 0 gives OK, 1 gives MISS_PAPER, and 2 and
 * 3 give RECOVERABLE_ERROR. Any other value, including UNKNOWN's 4, gives DISCONNECT.
 */
package com.sankuai.erp.print.driver.serial;

import com.sankuai.erp.core.bean.DriverStatus;

public enum SerialStatusEnum {

    OK(0x0, "打印机就绪"),
    NO_PAPER(0x1, "打印机缺纸"),
    OVER_HEAT(0x2, "打印机机芯过热"),
    OVER_FLOW(0x3, "打印机缓存已满"),
    UNKNOWN(0x4, "打印机状态未知");

    public int status;

    SerialStatusEnum(final int status, final String desc) {
        this.status = status;
    }

    /**
     * Compares against each constant's status field in turn; the first match wins.
     */
    public static DriverStatus convertPrinterStatus(final int printerStatus) {

        if (OK.status == printerStatus) {
            return DriverStatus.OK;
        } else if (NO_PAPER.status == printerStatus) {
            return DriverStatus.MISS_PAPER;
        } else if (OVER_HEAT.status == printerStatus) {
            return DriverStatus.RECOVERABLE_ERROR;
        } else if (OVER_FLOW.status == printerStatus) {
            return DriverStatus.RECOVERABLE_ERROR;
        } else {
            return DriverStatus.DISCONNECT;
        }
    }
}
