/*
 * Holds a printer name and type with a ticker type and receipt type; Lombok adds accessors.
 */
package com.px.print.vo;

import com.px.print.common.constant.ReceiptType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PrintTickerType {
    public String printer;
    public int printerType;
    public String tickerType;
    public ReceiptType type;
}
