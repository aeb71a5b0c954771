/*
 * Event whose only stored state is its OrderSource; the other constructor arguments are accepted
 * and dropped.
 */
package com.chen.iui.table;

import java.util.EventObject;

import unnamed.OrderSource;

public class TableModelEvent extends EventObject {
    public TableModelEvent(OrderSource source) {
        this(source, 0, Integer.MAX_VALUE, -1,0);
    }

    public TableModelEvent(OrderSource source, int firstRow, int lastRow, int column ,int type) {
        super(source);

    }
}
