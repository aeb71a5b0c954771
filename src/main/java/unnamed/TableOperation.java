package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The joined-table operations on the table picker (JoinTableChoosePage.refreshByMode): mode 1
 * joins open tables (联台, from the table map's operations menu), mode 3 adds open tables to a
 * joined table and mode 2 takes tables out of it (from the joined table's row). The picker lists
 * the open tables that can be joined (modes 1 and 3) or the joined table's own tables (mode 2);
 * OK sends the picked names to the server (171/17 JOIN_TABLE, 171/19 ADD_TABLE, 171/21
 * REMOVE_TABLE, permission 601) and the area list is refreshed.
 */
public class TableOperation implements ClickCallback, UpgradeTaskCallback {
    public final ModuleRegistry2 context;
    public final int mode;
    public final boolean keepSelection;
    public final ProductInfo2 joinTable;
    public final AreaPicker callback;
    public JoinTableChoosePage tableList;
    public String[] tableNames;

    /** joinTable is the joined table that modes 2 and 3 change; null when tables are joined. */
    public TableOperation(ModuleRegistry2 context, int mode, boolean keepSelection, ProductInfo2 joinTable, AreaPicker callback) {
        this.context = context;
        this.mode = mode;
        this.keepSelection = keepSelection;
        this.joinTable = joinTable;
        this.callback = callback;
    }

    public final String getTitle() {
        switch (mode) {
            case 2:
                return "删除联台桌台";
            case 3:
                return "添加联台桌台";
            default:
                return "联台";
        }
    }

    public void execute() {
        ModeView container = context.getHost().createContainer();
        tableList = new JoinTableChoosePage(context);
        container.addChild(tableList.getView(), new LayoutParams(-1, -1));
        tableList.refreshByMode(mode, keepSelection, joinTable == null ? null : joinTable.getTableNames());
        tableList.refresh();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), getTitle(), container);
        dialog.setSpacing(40);
        dialog.setShowDivider(false);
        dialog.setButtonTexts("取消", "确定");
        dialog.showWithHeight(600, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        List<String> names = new ArrayList<>();
        List<TableOrderInfo> marked = new ArrayList<>();
        List<PageData2> pages = tableList.getPageDatas();
        if (pages != null) {
            for (PageData2 page : pages) {
                TableOrderInfo table = page == null ? null : page.getTableOrder();
                if (table != null && table.isSelected()) {
                    names.add(table.getName());
                    marked.add(table);
                }
            }
        }
        // Joining needs two tables; adding or removing needs one. A refused choice keeps its marks.
        if (ok && names.size() < (mode == 1 ? 2 : 1)) {
            context.getMainView().showToast(mode == 1 ? "联台桌台数需大于1！" : "请选择桌台！");
            return false;
        }
        // The picker's marks are cleared as it closes, unless the caller keeps them.
        for (int i = 0; i < marked.size() && !keepSelection; i++) {
            marked.get(i).setSelected(false);
        }
        if (!ok) {
            return true;
        }
        tableNames = names.toArray(new String[names.size()]);
        context.getClientTask().schedule(this);
        return true;
    }

    @Override
    public int doTask(ElementFactory factory, int notification) {
        PrinterDataStore store = factory.getPrinterDataStore();
        int result;
        switch (mode) {
            case 2:
                result = store.addRecords(joinTable.getId(), tableNames, "");
                break;
            case 3:
                result = store.updateRecords(joinTable.getId(), tableNames, "");
                break;
            default:
                result = store.addEntries(tableNames, "");
                break;
        }
        if (factory.isSupportedCode(result)) {
            return result;
        }
        if (result == 0) {
            context.getMainView().showToast(getTitle() + "成功！");
            if (callback != null) {
                context.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.refreshAreas();
                    }
                });
            }
        } else {
            context.getMainView().showToast(getTitle() + "失败，" + ErrorMessages.getErrorMessage(result) + "！");
        }
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int code) {
    }
}
