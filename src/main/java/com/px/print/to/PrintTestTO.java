/*
 * Lombok data bean grouping a receipt type, printer id, count, JSON string and a receipt settings
 * object, with generated accessors, equals and hashCode.
 */
package com.px.print.to;

import com.px.print.api.to.PrintReceiptSettingTO;

import lombok.Data;

@Data
public class PrintTestTO {

    public int receiptType;

    public long printerId;

    public int count;

    public String json;

    public PrintReceiptSettingTO printReceiptSettingTO;

    public boolean canEqual(Object o) {
        return o instanceof PrintTestTO;
    }

}
