/*
 * Pairs a label with its new value for two-column display, read as left and right data.
 */
package com.px.print.vo;

public class PrinterInfoData
{

    public final String name;

    public final String newInfo;

    public PrinterInfoData(String name, String newInfo)
    {
        super();
        this.name = name;
        this.newInfo = newInfo;
    }

    public String getLeftData()
    {
        return name;
    }

    public String getRightData()
    {
        return newInfo;
    }

}
