/*
 * Describes a printer: brand, model, two free-text fields, a cash box flag and the list of serial
 * ports it may use. Each Serial entry carries the settings that CommonSerialChannel reads in its
 * constructor: flow size, flow interval, hardware flow-control flag and baud rate. Getters and
 * setters pass values and references straight through.
 */
package com.sankuai.erp.print.driver.serial;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 打印机采用的串口配置信息
 */

@Keep
public class SerialDevice {

    /*品牌*/
    public String brand;

    /*型号*/
    public String model;

    /*内容*/
    public String content;

    /*附加信息*/
    public String extra;

    /*是否连接钱箱*/
    public boolean cashBox;

    /*打印机配置串口列表*/
    public List<Serial> printerSerials;

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Device-level flag; each Serial entry has its own cashBox, and the shown code links neither
     * to the other.
     */
    public boolean isCashBox() {
        return cashBox;
    }

    /**
     * Returns the held list itself; an absent list stays null.
     */
    public List<Serial> getPrinterSerials() {
        return printerSerials;
    }

    public void setBrand(final String brand) {
        this.brand = brand;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    public void setCashBox(final boolean cashBox) {
        this.cashBox = cashBox;
    }

    public void setPrinterSerials(final List<Serial> printerSerials) {
        this.printerSerials = printerSerials;
    }

    /**
     * 打印机采用的串口配置信息
     */
    @Keep
    public static class Serial {

        /*串口号*/
        public int port;

        /*是否连接钱箱*/
        public boolean cashBox;

        /*串口是否有效*/
        public boolean portValid;

        /*串口号名称*/
        public String name;

        /*流控大小*/
        public int flowSize;

        /*流控间隔*/
        public int flowInterval;

        /*是否使用硬件流控*/
        public boolean crts;

        /*串口波特率*/
        public int baudRate;

        public int getPort() {
            return port;
        }

        public boolean isCashBox() {
            return cashBox;
        }

        public boolean isPortValid() {
            return portValid;
        }

        public String getName() {
            return name;
        }

        /**
         * CommonSerialChannel uses this as the chunk size in bytes for every write.
         */
        public int getFlowSize() {
            return flowSize;
        }

        /**
         * Read by CommonSerialChannel as milliseconds to wait for a flow-control byte between
         * chunks.
         */
        public int getFlowInterval() {
            return flowInterval;
        }

        /**
         * True makes CommonSerialChannel write chunks without waiting and pass hardware flow
         * control to the native open; false selects byte-based pausing.
         */
        public boolean isCrts() {
            return crts;
        }

        /**
         * Passed unchanged to the native open.
         */
        public int getBaudRate() {
            return baudRate;
        }

        public void setPort(final int port) {
            this.port = port;
        }

        public void setCashBox(final boolean cashBox) {
            this.cashBox = cashBox;
        }

        public void setPortValid(final boolean portValid) {
            this.portValid = portValid;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public void setFlowSize(final int flowSize) {
            this.flowSize = flowSize;
        }

        public void setFlowInterval(final int flowInterval) {
            this.flowInterval = flowInterval;
        }

        public void setCrts(final boolean crts) {
            this.crts = crts;
        }

        public void setBaudRate(final int baudRate) {
            this.baudRate = baudRate;
        }
    }
}
