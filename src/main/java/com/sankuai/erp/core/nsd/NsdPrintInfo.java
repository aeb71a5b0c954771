/*
 * Mutable record of one printer found on the local network, the type
 * NsdPrinterListener.onPrinterFound receives: its IP, port, puid, driver model and whether it
 * supports a beep. Fields are public and also exposed through getters and setters.
 */
package com.sankuai.erp.core.nsd;

import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.utils.KeepThis;

/**
 * 小票机打印信息实体
 */
@KeepThis
public class NsdPrintInfo {

    public DriverModel driverModel;

    public String ip;
    public int port;
    public String puid;
    //默认未设置
    public boolean supportBeep;

    public DriverModel getDriverModel() {
        return driverModel;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getPuid() {
        return puid;
    }

    public boolean isSupportBeep() {
        return supportBeep;
    }

    public void setDriverModel(DriverModel driverModel) {
        this.driverModel = driverModel;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setSupportBeep(boolean supportBeep) {
        this.supportBeep = supportBeep;
    }

    @Override
    public String toString() {
        return "NsdPrintInfo{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", puid='" + puid + '\'' +
                ", driverModel=" + driverModel +
                ", supportBeep=" + supportBeep +
                '}';
    }

    /**
     * Copies each field one by one; driverModel is copied as a reference, so both objects share
     * the same DriverModel instance. A null argument throws NullPointerException.
     */
    public NsdPrintInfo(NsdPrintInfo printInfo) {
        this.driverModel = printInfo.driverModel;
        this.ip = printInfo.ip;
        this.port = printInfo.port;
        this.puid = printInfo.puid;
        this.supportBeep = printInfo.supportBeep;
    }

    /**
     * Leaves ip, puid and driverModel null, port 0 and supportBeep false until the setters run.
     */
    public NsdPrintInfo() {
    }
}
