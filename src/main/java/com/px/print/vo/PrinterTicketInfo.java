/*
 * One receipt type's print setting on a printer: its title, copy count, printer-type and
 * receipt-type codes, and whether it is enabled. create() fills these from a ReceiptType, and
 * PrinterConfigData matches tickets by the type code.
 */
package com.px.print.vo;

import com.px.print.common.constant.ReceiptType;

public class PrinterTicketInfo
{

    /**
     * 总的打印数量
     */
    public int           num;

    /**
     * 一类打印机的名称
     * 例如：客单、点菜单、结账单
     */
    public final String  title;

    /**
     * Code of the printer category the receipt belongs to, taken from the receipt type's category.
     */
    public int           printerType;

    /**
     * 二类打印单类型。
     * 例如：点菜整单、点菜单
     */
    public int           type;

    /**
     * Starts false; only the caller marks a ticket enabled.
     */
    public boolean       checked;

    /**
     * Copy count used when none is given.
     */
    public static final int DEFAULT_NUM = 1;

    public PrinterTicketInfo(String title)
    {
        this(title, DEFAULT_NUM);
    }

    public PrinterTicketInfo(String title, int num)
    {
        super();
        // The title is final, so it is set only here.
        this.title = title;
        this.num = num;
    }

    public int getNum()
    {
        return num;
    }

    public int getPrinterType()
    {
        return printerType;
    }

    public String getTitle()
    {
        return title;
    }

    public int getType()
    {
        return type;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public void setPrinterType(int printerType)
    {
        this.printerType = printerType;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * The title comes from the receipt type's name, type from its value, and printerType from its
     * category's value.
     */
    public static PrinterTicketInfo create(ReceiptType type)
    {
        PrinterTicketInfo ticket = new PrinterTicketInfo(type.getName());
        ticket.setType(type.getValue());
        ticket.setPrinterType(type.getType().getValue());
        return ticket;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

}
