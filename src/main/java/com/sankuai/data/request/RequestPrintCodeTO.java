/*
 * Wraps one print-code switch, which stays false until it is set.
 */
package com.sankuai.data.request;

public class RequestPrintCodeTO {

    public boolean isPrintCode;

    public boolean isPrintCode() {
        return isPrintCode;
    }

    public void setPrintCode(boolean printCode) {
        isPrintCode = printCode;
    }
}
