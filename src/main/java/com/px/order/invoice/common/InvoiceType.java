/*
 * Invoice kinds with int codes 0, 1 and 2, exposed through type and getType.
 */
package com.px.order.invoice.common;

/**
 * 发票类型
 */
public enum InvoiceType {
    NOINVOICETYPE(0,"无法票类型"),
    ELECTRONICINVOICE(1,"电子发票"),
    PAPERINVOICE(2,"纸质发票")
    ;
    public int type;
    InvoiceType(int _type, String _methodCode) {
        this.type = _type;
    }
    public int getType() {
        return type;
    }
}
