package com.chen.iui.table;

import java.util.ArrayList;
import java.util.List;

import unnamed.TableListener;

/**
 * A table model over a list of rows (TableRowModel) with fixed column names; subclasses fill rows
 * and then call fireTableDataChanged, which tells the listener, if one is set. A row outside the
 * list or a null row reads as empty (as unnamed.DataTableModel).
 */
public class BaseTableModel implements TableModel {

    protected final List<TableRowModel> rows = new ArrayList<TableRowModel>(512);
    private final String[] columns;
    private TableListener listener;

    public BaseTableModel(String[] columns) {
        this.columns = columns;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        TableRowModel data = row >= 0 && row < rows.size() ? rows.get(row) : null;
        return data == null ? "" : data.getValue(column);
    }

    @Override
    public double getDoubleValueAt(int row, int column) {
        TableRowModel data = row >= 0 && row < rows.size() ? rows.get(row) : null;
        return data == null ? 0 : data.getDoubleValue(column);
    }

    public void setTableListener(TableListener listener) {
        this.listener = listener;
    }

    public void fireTableDataChanged() {
        TableListener l = listener;
        if (l != null) {
            l.tableChanged(new TableModelEvent(this));
        }
    }
}
