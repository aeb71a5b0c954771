/*
 * Holds built-in hardware settings as a bean tree. It has one nested bean each for the cash box,
 * keyboard, card reader and USB customer display, and three lists of serial port entries for
 * customer displays, scales and printers. Every getter returns the stored reference and every
 * setter stores the given one, with no copying, defaults or checks. @Keep keeps class and member
 * names through code shrinking, in line with the rule above that property names must not change.
 */
package com.sankuai.erp.print.driver.serial;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 内置硬件配置文件
 * <p>
 * 注意：属性名称不能修改
 */

@Keep
public class SaBaoDeviceConfig {

    /*钱箱*/
    public CashBoxBean cashBox;

    /*键盘*/
    public KeyboardBean keyboard;

    /*读卡器*/
    public CardReaderBean cardReader;

    /*usb客显屏*/
    public UsbCustomerShowBean usbCustomerShow;

    /*串口客显屏*/
    public List<SerialBean> serialCustomerShow;

    /*串口电子秤*/
    public List<SerialBean> serialWeight;

    /*串口打印机*/
    public List<SerialPrinterBean> serialPrinter;

    /**
     * Returns null when this section was never set; callers must check before reading the support
     * flag.
     */
    public CashBoxBean getCashBox() {
        return cashBox;
    }

    public KeyboardBean getKeyboard() {
        return keyboard;
    }

    public CardReaderBean getCardReader() {
        return cardReader;
    }

    public UsbCustomerShowBean getUsbCustomerShow() {
        return usbCustomerShow;
    }

    /**
     * Returns the list instance held by this object, so changes made by the caller also change
     * this config.
     */
    public List<SerialBean> getSerialCustomerShow() {
        return serialCustomerShow;
    }

    /**
     * Uses the same SerialBean shape as the customer display list, so scale and display entries
     * share one set of fields.
     */
    public List<SerialBean> getSerialWeight() {
        return serialWeight;
    }

    /**
     * Printer entries use SerialPrinterBean, which adds flow-control and cash box flags to the
     * serial fields.
     */
    public List<SerialPrinterBean> getSerialPrinter() {
        return serialPrinter;
    }

    public void setCashBox(final CashBoxBean cashBox) {
        this.cashBox = cashBox;
    }

    public void setKeyboard(final KeyboardBean keyboard) {
        this.keyboard = keyboard;
    }

    public void setCardReader(final CardReaderBean cardReader) {
        this.cardReader = cardReader;
    }

    public void setUsbCustomerShow(final UsbCustomerShowBean usbCustomerShow) {
        this.usbCustomerShow = usbCustomerShow;
    }

    public void setSerialCustomerShow(final List<SerialBean> serialCustomerShow) {
        this.serialCustomerShow = serialCustomerShow;
    }

    public void setSerialWeight(final List<SerialBean> serialWeight) {
        this.serialWeight = serialWeight;
    }

    public void setSerialPrinter(final List<SerialPrinterBean> serialPrinter) {
        this.serialPrinter = serialPrinter;
    }

    /**
     * Carries only a support flag, stored as an int rather than a boolean, as in every bean here.
     */
    @Keep
    public static class CashBoxBean {

        /*是否支持*/
        public int support;

        public int getSupport() {
            return support;
        }

        public void setSupport(final int support) {
            this.support = support;
        }
    }

    /**
     * Vendor id, product id and support flag. The fields are public and upper-case, and their
     * getters are named getVID and getPID.
     */
    @Keep
    public static class KeyboardBean {

        /*厂商id*/
        public int VID;

        /*产品id*/
        public int PID;

        /*是否支持*/
        public int support;

        public int getVID() {
            return VID;
        }

        public int getPID() {
            return PID;
        }

        public int getSupport() {
            return support;
        }

        public void setVID(final int VID) {
            this.VID = VID;
        }

        public void setPID(final int PID) {
            this.PID = PID;
        }

        public void setSupport(final int support) {
            this.support = support;
        }
    }

    /**
     * Same three fields as KeyboardBean, kept as a separate type so each section maps on its own.
     */
    @Keep
    public static class CardReaderBean {

        /*厂商id*/
        public int VID;

        /*产品id*/
        public int PID;

        /*是否支持*/
        public int support;

        public int getVID() {
            return VID;
        }

        public int getPID() {
            return PID;
        }

        public int getSupport() {
            return support;
        }

        public void setVID(final int VID) {
            this.VID = VID;
        }

        public void setPID(final int PID) {
            this.PID = PID;
        }

        public void setSupport(final int support) {
            this.support = support;
        }
    }

    /**
     * Same vendor id, product id and support fields as the keyboard and card reader beans.
     */
    @Keep
    public static class UsbCustomerShowBean {

        /*厂商id*/
        public int VID;

        /*产品id*/
        public int PID;

        /*是否支持*/
        public int support;

        public int getVID() {
            return VID;
        }

        public int getPID() {
            return PID;
        }

        public int getSupport() {
            return support;
        }

        public void setVID(final int VID) {
            this.VID = VID;
        }

        public void setPID(final int PID) {
            this.PID = PID;
        }

        public void setSupport(final int support) {
            this.support = support;
        }
    }

    /**
     * Port path, baud rate and support flag. No default is filled in, so an absent baud rate reads
     * as 0.
     */
    @Keep
    public static class SerialBean {

        /*串口路径*/
        public String serialPort;

        /*波特率*/
        public int baudRate;

        /*是否支持*/
        public int support;

        public String getSerialPort() {
            return serialPort;
        }

        public int getBaudRate() {
            return baudRate;
        }

        public int getSupport() {
            return support;
        }

        public void setSerialPort(final String serialPort) {
            this.serialPort = serialPort;
        }

        public void setBaudRate(final int baudRate) {
            this.baudRate = baudRate;
        }

        public void setSupport(final int support) {
            this.support = support;
        }
    }

    /**
     * Not a subclass of SerialBean. crtscts and cashBox are ints here, while SerialDevice.Serial
     * holds booleans; the shown code does no conversion between them.
     */
    @Keep
    public static class SerialPrinterBean {

        /*串口路径*/
        public String serialPort;

        /*波特率*/
        public int baudRate;

        /*是否支持*/
        public int support;

        /*硬件流控*/
        public int crtscts;

        /*是否连接钱箱*/
        public int cashBox;

        public String getSerialPort() {
            return serialPort;
        }

        public int getBaudRate() {
            return baudRate;
        }

        public int getSupport() {
            return support;
        }

        public int getCrtscts() {
            return crtscts;
        }

        public int getCashBox() {
            return cashBox;
        }

        public void setSerialPort(final String serialPort) {
            this.serialPort = serialPort;
        }

        public void setBaudRate(final int baudRate) {
            this.baudRate = baudRate;
        }

        public void setSupport(final int support) {
            this.support = support;
        }

        public void setCrtscts(final int crtscts) {
            this.crtscts = crtscts;
        }

        public void setCashBox(final int cashBox) {
            this.cashBox = cashBox;
        }
    }
}
