/*
 * Declares the print operations: sending receipt images to a device together with their receipt
 * setting, printing a template for one or more receipt types and returning an int, and two test
 * calls, one taking a Printer and returning a String, the other taking a String sn.
 */
package com.px.print.manager;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceContext;
import com.px.print.domain.Printer;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;
import com.px.print.template.Template;

public interface PrintManager {
    void example(DeviceContext deviceContext, long kdsInterfaceProps, ReceiptSetting receiptSetting, ReceiptImage[] receiptImages);

    /**
     * Same as the four-argument form, but also passes the receipt type and the receipt id that go
     * with the images.
     */
    void example(DeviceContext deviceContext, long kdsInterfaceProps, ReceiptSetting receiptSetting, ReceiptImage[] receiptImages, int receiptType, String receiptId);

    /**
     * print a template
     *
     * @param printContext
     * @param template
     * @param receiptTypes
     * @return
     */
    int print(PrintContext printContext, Template template, ReceiptType... receiptTypes);

    String test(DeviceContext deviceContext, Printer printer);

    void test(DeviceContext deviceContext, String sn);
}
