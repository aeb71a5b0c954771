package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins open tables (联台) from the table map's operations menu: the dialog lists the tables that
 * can be joined (open, not cleaning, not a reverse-settle or P table, as
 * ItemRepository.hasAvailable counts them) on the table picker that batch opening uses; with at
 * least two picked, OK joins them on the server (171/17, permission 601, JOIN_TABLE) and the area
 * list is refreshed.
 */
public class TableOperation implements ClickCallback, UpgradeTaskCallback {
    public final ModuleRegistry2 context;
    public final int mode;
    public final boolean keepSelection;
    public final TableOrderInfo[] tables;
    public final AreaPicker callback;
    public JoinTableChoosePage tableList;
    public String[] tableNames;

    /** Without tables, the tables that can be joined are listed. */
    public TableOperation(ModuleRegistry2 context, int mode, boolean keepSelection, TableOrderInfo[] tables, AreaPicker callback) {
        this.context = context;
        this.mode = mode;
        this.keepSelection = keepSelection;
        this.tables = tables != null ? tables : joinableTables(context);
        this.callback = callback;
    }

    public static TableOrderInfo[] joinableTables(ModuleRegistry2 context) {
        List<TableOrderInfo> list = new ArrayList<>();
        TableOrderInfo[] all = context.getTable().getAllItems();
        if (all != null) {
            for (TableOrderInfo table : all) {
                if (table != null && table.getState() != 0 && table.getState() != 4
                        && !table.getName().endsWith("反结") && !table.getName().startsWith("P")) {
                    list.add(table);
                }
            }
        }
        return list.toArray(new TableOrderInfo[list.size()]);
    }

    public void execute() {
        ModeView container = context.getHost().createContainer();
        tableList = new JoinTableChoosePage(context);
        container.addChild(tableList.getView(), new LayoutParams(-1, -1));
        tableList.setTables(tables);
        tableList.refresh();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "选择联台桌台", container);
        dialog.setSpacing(40);
        dialog.setShowDivider(false);
        dialog.setButtonTexts("取消", "联台");
        dialog.showWithHeight(600, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        List<String> names = new ArrayList<>();
        List<PageData2> pages = tableList.getPageDatas();
        if (pages != null) {
            for (PageData2 page : pages) {
                TableOrderInfo table = page == null ? null : page.getTableOrder();
                if (table != null && table.isSelected()) {
                    names.add(table.getName());
                    // The picker's marks are cleared unless the caller keeps them.
                    if (!keepSelection) {
                        table.setSelected(false);
                    }
                }
            }
        }
        if (!ok) {
            return true;
        }
        if (names.size() < 2) {
            context.getMainView().showToast("联台桌台数需大于1！");
            return false;
        }
        tableNames = names.toArray(new String[names.size()]);
        context.getClientTask().schedule(this);
        return true;
    }

    @Override
    public int doTask(ElementFactory factory, int notification) {
        int result = factory.getPrinterDataStore().addEntries(tableNames, "");
        if (factory.isSupportedCode(result)) {
            return result;
        }
        if (result == 0) {
            context.getMainView().showToast("联台成功！");
            if (callback != null) {
                context.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.refreshAreas();
                    }
                });
            }
        } else {
            context.getMainView().showToast("联台失败，" + ErrorMessages.getErrorMessage(result) + "！");
        }
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int code) {
    }
}
