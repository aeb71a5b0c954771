/*
 * Wraps one ClientTable as a list item for MDSelectTableView. It exposes the table's capacity and
 * names, reports whether it is the selector's current table, and turns a click into a selection
 * change followed by a page refresh.
 */
package com.px.phone.view.thridpre.dialog;

import com.chen.util.Log;
import com.px.client.ClientTable;

public class MDTableData {// 一个餐台对应的数据
    private static final String TAG = "TableData";
    private final ClientTable clientTable;
    private final MDSelectTableView selectTableView;

    public MDSelectTableView getSelectTableView() {
        return selectTableView;
    }

    public MDTableData(ClientTable clientTable, MDSelectTableView selectTableView) {
        this.clientTable = clientTable;
        this.selectTableView = selectTableView;
    }

    //容纳人数
    public int getNum() {
        return clientTable.getNum();
    }

    public String getName() {
        return clientTable.getName();
    }

    public String getDisplayName() {
        return clientTable.getDisplayName();
    }

    public boolean isSelected() {
        // Compares references, so a table counts as selected only if it is the very instance held
        // by the selector.
        return selectTableView.getSelectedTable() == clientTable;
    }

    public ClientTable getClientTable() {
        return clientTable;
    }

    public void onClick() {
        Log.d(TAG, "点击 桌台 people=%d name=%s displayName=%s", clientTable.getNum(), clientTable.getName(), clientTable.getDisplayName());
        // Clicking the selected table again does nothing, and a click here never clears the
        // selection.
        if (!isSelected()) {
            selectTableView.setSelectedTable(clientTable);
            selectTableView.updatePageView();
        }
    }
}
