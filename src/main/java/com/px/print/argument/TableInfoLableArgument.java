package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.OrderInfo6;

/**
 * Table code label, model type 53: the QR code (slot 0, the table's id), the area name (1), the
 * table name (2) and the tip line above the code (3, the shop's table QR title).
 */
public class TableInfoLableArgument extends BaseArgument {
    public static final String TAG = "TableInfoLableArgument";
    public final OrderInfo6 table;
    public final String areaName;

    public TableInfoLableArgument(PrintType printType, OrderInfo6 table, String areaName) {
        super(printType);
        this.table = table;
        this.areaName = areaName;
    }

    @Override
    public PrintArgument buildArgument(int index) {
        return new ArrayPrintArgument(new Object[]{
                String.valueOf(table.getId()),//二维码内容
                areaName == null ? "" : areaName,//分区名称
                table.getDisplayName(),//桌台名称
                printType.getPrintSource().getTableQtTitle()});//提示
    }

    @Override
    public PrintData buildData() {
        PrintData data = new PrintData(0, 53, "桌台码 " + table.getName(), "");
        data.setTableName(table.getName());
        return data;
    }

    @Override
    public int getModelType() {
        return 53;
    }
}
