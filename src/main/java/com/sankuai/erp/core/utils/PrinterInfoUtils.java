package com.sankuai.erp.core.utils;

/**
 * 获取打印机信息工具类
 * 使用方应通过{@link #init(PrinterInfoTool)}提供默认实现
 *
 */
public class PrinterInfoUtils {

    public static PrinterInfoTool mPrinterInfoTool;

    public interface PrinterInfoTool {
        PrinterInfo getPrinterInfoByPuid(String driverPuid);
    }

    public static class PrinterInfo {
        public int vertRes;     //Height of printable area of page in pixels
        public int horzRes;     //Width of printable area of page in pixels
        public int logPixelSx;  // Number of pixels per logical inch along the page width
        public int logPixelSy;  // Number of pixels per logical inch along the page height
        public int vertSizeInM;     //Height of the printable area of the page in millimetres
        public int horzSizeInM;     //Width of the printable area of the page in millimetres
    }

    public static PrinterInfo getPrinterInfoByPuid(String driverPuid) {
        if (mPrinterInfoTool == null) {
            throw new IllegalStateException("No PrinterInfoTool ！ You must onInit an PrinterInfoTool");
        }
        return mPrinterInfoTool.getPrinterInfoByPuid(driverPuid);
    }

    public static void init(PrinterInfoTool printerInfoTool) {
        mPrinterInfoTool = printerInfoTool;
    }

    public static void destroy() {

    }
}
