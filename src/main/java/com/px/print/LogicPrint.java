/*
 * Wraps one Print for display and selection, pairing it with a PrintState, a PrintDetail and a
 * selected flag. The constructor copies name and id from the Print, so a null print throws there.
 * Afterwards name can change here without touching the Print, while id stays fixed. Area, width
 * and printer type are read from the detail, and getPuid builds an identifier from the Print's
 * connection data.
 */
package com.px.print;

import unnamed.ArrayUtils3;
import unnamed.PrintState;
import unnamed.TextUtils2;

public class LogicPrint {

    public String name;
    public final int id;
    public final Print print;
    public PrintState printState;
    public PrintDetail detail;
    public boolean selected;

    public static final String[] PRINTER_TYPE_PINYIN = new String[]{"SHOUYIN", "CHUFANG", "BIAOQIAN", "ZIDINGYI",};

    public LogicPrint(Print print, PrintState printState, PrintDetail detail) {
        this.name = print.getName();
        this.print = print;
        this.printState = printState;
        this.detail = detail;
        this.id = print.getId();
    }

    private String buildIpPuid(String ip, int port) {
        if (TextUtils2.isNullOrEmpty(ip)) {
            return "";
        }
        return ip + ":" + port;
    }

    private String buildWindowsDriverPuid(String brand) {
        return "WINDOWS_DRIVER:" + brand;
    }

    public String getAreaStr() {
        return detail.getAreaStr();
    }

    public String getBrand() {
        if (print != null) {
            return print.getBrand();
        }
        return null;
    }

    public PrintDetail getDetail() {
        return detail;
    }

    public int getId() {
        return id;
    }

    public String getModel() {
        if (print != null) {
            return print.getModel();
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public Print getPrint() {
        return print;
    }

    public PrintState getPrintState() {
        return printState;
    }

    /**
     * Position of the detail's printer type in PrintDetail.PRINT_TYPE_STR; any negative result
     * from the lookup becomes 0.
     */
    public int getPrinterType() {
        return Math.max(0, ArrayUtils3.indexOfObject(PrintDetail.PRINT_TYPE_STR, detail.getPrinterType()));
    }

    public String getPuid() {
        if (print == null) {
            return "";
        }

        // A non-empty ip with a non-zero data port gives ip, a colon and the port, so port 9100
        // ends in ":9100". Otherwise the result is "WINDOWS_DRIVER:" plus the brand, and a null
        // brand becomes the text null.
        return TextUtils2.isNotEmpty(print.getIp()) && print.getDataPort() != 0 ? buildIpPuid(print.getIp(), print.getDataPort()) : buildWindowsDriverPuid(print.getBrand());
    }

    public String getWidth() {
        return detail.getPaperWidth();
    }

    public String isOpenBox() {
        return detail.isOpenBox() ? "是" : "否";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDetail(PrintDetail detail) {
        this.detail = detail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrintState(PrintState printState) {
        this.printState = printState;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
