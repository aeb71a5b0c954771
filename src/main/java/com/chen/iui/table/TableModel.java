package com.chen.iui.table;

import unnamed.OrderSource;

/**
 * A table of a report: its columns by name and its cells by row and column. It is also the
 * report source (unnamed.OrderSource) that unnamed.SheetExporter writes to a spreadsheet.
 */
public interface TableModel extends OrderSource {

    int getRowCount();

    int getColumnCount();

    String getColumnName(int column);

    Object getValueAt(int row, int column);

    double getDoubleValueAt(int row, int column);

    @Override
    default int getCount() {
        return getRowCount();
    }

    @Override
    default int getSize() {
        return getColumnCount();
    }

    @Override
    default String getLabel(int index) {
        return getColumnName(index);
    }

    @Override
    default Object queryValue(int row, int col) {
        return getValueAt(row, col);
    }

    @Override
    default double calculateRate(int row, int col) {
        return getDoubleValueAt(row, col);
    }
}
