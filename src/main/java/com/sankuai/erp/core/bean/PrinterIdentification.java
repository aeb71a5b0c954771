package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * 网络打印机的标识信息：型号、ROM、固件、制造商、名称、序列号
 */
@KeepThis
public class PrinterIdentification {
    public String printerId;
    public String romID;
    public String firmwareID;
    public String manufacturerName;
    public String printerName;
    public String sn;

    public String getPrinterId() {
        return printerId;
    }

    public void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    public String getRomID() {
        return romID;
    }

    public void setRomID(String romID) {
        this.romID = romID;
    }

    public String getFirmwareID() {
        return firmwareID;
    }

    public void setFirmwareID(String firmwareID) {
        this.firmwareID = firmwareID;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        return "PrinterIdentification{" +
                "printerId='" + printerId + '\'' +
                ", romID='" + romID + '\'' +
                ", firmwareID='" + firmwareID + '\'' +
                ", manufacturerName='" + manufacturerName + '\'' +
                ", printerName='" + printerName + '\'' +
                ", sn='" + sn + '\'' +
                '}';
    }
}
