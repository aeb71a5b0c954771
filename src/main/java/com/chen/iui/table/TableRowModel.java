package com.chen.iui.table;

/**
 * One row of a table: its cells by column index.
 */
public interface TableRowModel {

    Object getValue(int column);

    double getDoubleValue(int column);

    void setValue(Object value, int column);
}
