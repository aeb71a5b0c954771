/*
 * Shows a confirm dialog with a paged list of tables for a preordain. Once a table is chosen, it
 * either attaches a memo naming the table or places the order on it, depending on action (2 is
 * memo, any other value is ordering). show preselects the table named in the phone order, builds
 * one MDTableData per table, and lets the page view create MDTableView cells through newView. Cell
 * clicks update selectedTable via setSelectedTable. Confirming queues this object as a client
 * task; doTask sends the request and then either switches to the cloud order view or runs onOk on
 * the UI thread after a failure.
 */
package com.px.phone.view.thridpre.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import unnamed.ClientSession;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.preordain.PreordainInfo;
import com.px.preordain.QuanTumUtil;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 选择桌台列表
 */
public class MDSelectTableView extends SimpleViewFactory<MDTableView> implements ConfirmListener, UpgradeTaskCallback {
    private static final String TAG = "MDSelectTableView";
    private final PxClientModuleManager context;
    private final ClientTable[] clientTables;
    private final PreordainInfo preordain;
    private final int action;// 操作行为(2:备注，其他:开单）
    private PageViewWithButton<MDTableView, MDTableData> tablesView;
    private ClientTable selectedTable;
    private TextStyle big, small;
    private Color borderColor;
    private int bkColor;
    /**
     * Posted to the UI thread after each failed request in doTask, and not run on success.
     */
    private final Runnable onOk;

    public PreordainInfo getPreordain() {
        return preordain;
    }

    public MDSelectTableView(PxClientModuleManager context, PreordainInfo preordain,Runnable onOk,
                             ClientTable[] clientTables, int action, int[] bounds) {
        // bounds must hold at least four values, which are passed in order to the base factory.
        super(context.getUiBuilder(), bounds[0], bounds[1], bounds[2], bounds[3]);
        this.onOk = onOk;
        this.context = context;
        this.preordain = preordain;
        this.clientTables = clientTables;
        this.action = action;
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        ILayout view = ui.newFrameLayout();
        ILayout center = ui.newVerticalLineLayout();
        // The top label shows the period name derived from the preordain's time.
        view.add(ui.newLabel(QuanTumUtil.getQuanName(preordain.getPreordian().getTime(), true, false), ui.newScaleFont(16)), new LayoutParams(49));
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 35, 25, 35, 15));
        big = ui.newScaleFont(1, 16);
        small = ui.newScaleFont(14);
        borderColor = new Color(0xfff08913);
        LayoutParams labelParams = new LayoutParams(0, 0);
        List<MDTableData> datas = getTableDatas();
        tablesView = new PageViewWithButton<>(ui, "", this,
                true, 18, labelParams);
        String title;
        // Memo mode preselects the phone order's table whatever its state. Ordering mode
        // preselects it only if it is in the list with state 0, and the title shows the party
        // size.
        switch (action) {
            case 2:
                selectedTable = findMatchTable(true);
                bkColor = 0xffe6e6ec;
                title = "选择桌台";
                PageInfoView pv = tablesView.getPageInfoView();
                // The page info view may be null, so it is checked before its info is shown in
                // memo mode.
                if (pv != null)
                    pv.setShowInfo(true);
                break;
            default:
                selectedTable = findMatchTable(false);
                bkColor = 0xffffffff;
                title = "选择餐台(" + getPeopleNum() + "人)";
                break;
        }
        center.add(tablesView.getView(), new LayoutParams(-1, 0).setWeight(1));
        tablesView.setDatas(datas);
        ConfirmDialogView dialogView = new ConfirmDialogView(context.getMainViewModule(), title, view).setScalexMargin(40).setHaveSplitLine(false);
        dialogView.setBackGroundColor(bkColor);
        // This object receives the button callbacks in onClicked.
        dialogView.showScale(610, this);
        if (tablesView != null) {
            tablesView.updatePageView();
        }
        if (tablesView != null) {
            tablesView.updatePageView();
        }
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            // Without a selection, false is returned and a hint is shown. Cancel returns true
            // without queuing a task.
            if (selectedTable == null) {
                context.getMainViewModule().showToast("请先选择桌台！");
                return false;
            }
            context.getClientTaskModule().addClientTask(this);
        }
        return true;
    }

    @Override
    public int doTask(ElementFactory pc, int action) {
        int ret = 0;
        int err;
        // Switches on the field set at construction, not on the action parameter passed in by the
        // task module.
        switch (this.action) {
            case 2:
                err = pc.getPreOrderClient().memoPreordain(selectedTable.getName(), preordain);
                // Codes accepted by pc.isSupportedCode are returned to the task module as the
                // result instead of being reported here. Other nonzero codes are shown as
                // failures.
                if (pc.isSupportedCode(err)) {
                    ret = err;
                } else if (err == 0) {
                    context.getMainViewModule().showToast("备注成功！");
                    context.getUiBuilder().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            context.getWebOrderViewModule().showCloudOrderView(5);
                        }
                    });
                } else {
                    context.getMainViewModule().showToast("备注失败！" + ErrorMessages.getErrorMessage(err));
                    // onOk runs on the UI thread after the failure toast.
                    context.getUiBuilder().invokeLater(onOk);
                }
                break;
            default:
                ClientSession client = pc.getRow();
                // With no session, ordering fails at once and onOk still runs.
                if (client == null) {
                    context.getMainViewModule().showToast("下单失败，未连接服务器");
                    context.getUiBuilder().invokeLater(onOk);
                    break;
                }
                // Sends the phone order number and the chosen table name; 0 means the order was
                // placed.
                err = client.requestErrorCode(36, 0x00a2, 35, preordain.getPhoneOrder().getOrderNo(), selectedTable.getName());
                if (pc.isSupportedCode(err))
                    ret = err;
                else if (err != 0) {
                    context.getMainViewModule().showToast("下单失败，" + ErrorMessages.getErrorMessage(err));
                    context.getUiBuilder().invokeLater(onOk);
                } else {
                    context.getMainViewModule().showToast("下单成功！");
                    context.getUiBuilder().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Success in ordering mode opens the order view with 8, while memo
                            // success uses 5.
                            context.getWebOrderViewModule().showCloudOrderView(8);
                        }
                    });
                }
                break;
        }
        return ret;
    }

    @Override
    public void onCancelUpgradePermission(int action) {

    }

    @Override
    public MDTableView newView() {
        return new MDTableView(context.getUiBuilder(), big, small, bkColor, borderColor, action);
    }

    private List<MDTableData> getTableDatas() {
        List<MDTableData> ret = new ArrayList<>();
        // One item is created per array entry, in array order. A null array gives an empty list.
        if (clientTables != null)
            for (int i = 0; i < clientTables.length; i++) {
                ClientTable table = clientTables[i];
                ret.add(new MDTableData(table, this));
            }
        return ret;
    }

    public ClientTable getSelectedTable() {
        return selectedTable;
    }

    public void setSelectedTable(ClientTable selectedTable) {
        this.selectedTable = selectedTable;
        tablesView.updatePageView();
        tablesView.getView().repaint();
    }

    /**
     * Example: the phone order names table A3 and the table module knows A3. In memo mode that
     * module instance is returned at once. In ordering mode the list is scanned for an entry named
     * A3 with state 0, and that entry is returned, otherwise null. isSelected compares references,
     * so a preselection is highlighted only if it is the same object as a list entry, and the
     * ordering path guarantees that.
     */
    private ClientTable findMatchTable(boolean isMemo) {
        String tableNo = preordain.getPhoneOrder().getTableNo();
        if (StringTool.isNotEmpty(tableNo)) {
            ClientTable table = context.getClientTableModule().findClientTable(tableNo);
            if (table != null) {
                if (isMemo)
                    return table;
                if (clientTables != null && clientTables.length > 0) {
                    for (ClientTable clientTable : clientTables) {
                        // Entries are matched by name, and null entries are skipped.
                        if (clientTable != null && clientTable.getName().equals(table.getName())) {
                            if (clientTable.getState() == 0) {
                                return clientTable;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public int getPeopleNum() {
        // A people count of 0 or less is shown as 1; for example, 0 gives "(1人)" in the title.
        return Math.max(1, preordain.getPreordian().getPeople());
    }

    public void updatePageView() {
        // Only memo mode refreshes the page view here; in ordering mode, setSelectedTable has
        // already refreshed it.
        switch (action) {
            case 2:
                tablesView.updatePageView();
                break;
            default:
                break;
        }
    }
}
