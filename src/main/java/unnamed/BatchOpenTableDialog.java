/*
 * Shows a table-picking dialog and starts batch table opening from the tables picked in it. The
 * constructor builds a container holding a JoinTableChoosePage, so tableList exists before
 * showDialog or showDialogAt fills it from the tables array. Both then open a ConfirmDialogView2
 * with this object as its click callback. On the positive button, onClicked gathers the selected
 * pages, demands at least two, sums their counts and hands them to BatchOpenTableInputDialog.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BatchOpenTableDialog implements ClickCallback {
    public final ModuleRegistry2 context;
    public final TableOrderInfo[] tables;
    public final AreaPicker callback;
    public final ViewFactory factory;

    public ModeView dialogContainer;
    public JoinTableChoosePage tableList;

    /**
     * The host is read into factory before initView runs, because initView needs it to create the
     * container.
     */
    public BatchOpenTableDialog(ModuleRegistry2 context, int tableType, AreaPicker callback, TableOrderInfo[] tables) {
        this.context = context;
        this.callback = callback;
        this.factory = context.getHost();
        this.tables = tables;
        initView();
    }

    public final void initView() {
        dialogContainer = factory.createContainer();

        tableList = new JoinTableChoosePage(context);
        dialogContainer.addChild(tableList.getView(), new LayoutParams(-1, -1));
    }

    public void showDialog() {
        tableList.setTables(tables);
        tableList.refresh();

        context.getMainView().loadImage("/img/di_small.jpg");
        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "选择桌台", dialogContainer);
        dialog.setSpacing(40);
        dialog.setShowDivider(false);
        dialog.setButtonTexts("取消", "下一步");
        dialog.setViewId(-1644820);
        dialog.showWithHeight(600, this);
    }

    @Override
    public boolean onClicked(boolean positive) {
        // Null pages count as zero tables, and null entries are skipped. A negative click still
        // walks the list but collects nothing and returns true.
        List<PageData2> pages = tableList.getPageDatas();
        List<PageData2> selectedList = new ArrayList<>();
        int tableCount = pages == null ? 0 : pages.size();
        int selectTotal = 0;
        if (pages != null) {
            for (int i = 0; i < tableCount; i++) {
                PageData2 p = pages.get(i);
                if (p != null) {
                    TableOrderInfo tb = p.getTableOrder();
                    if (tb.isSelected()) {
                        if (positive) {
                            // selectTotal sums getNum over the chosen tables; for example, two
                            // picked tables with 4 and 6 give 10.
                            selectTotal += tb.getNum();
                            selectedList.add(p);
                        }
                        tb.setSelected(tb.isSelected());
                    }
                }
            }
        }
        if (positive) {
            // Fewer than two picked tables shows a toast and returns false instead of opening the
            // input dialog.
            if (selectedList.size() < 2) {
                context.getMainView().showToast("批量开台桌台数需大于1！");
                return false;
            }
        }
        if (positive) {
            AppLog.infoFormat("BatchOpenTableDialog", "批量开台: selected=%s", selectedList);
            // The picker's current index is passed on along with the selection and its total.
            new BatchOpenTableInputDialog(context, selectedList, selectTotal, callback, tableList.getCurrentIndex()).buildLayout();
        }
        return true;
    }

    /**
     * Works like showDialog, except that the picker refreshes to the given page instead of doing a
     * full refresh.
     */
    public void showDialogAt(int position) {
        tableList.setTables(tables);
        tableList.refreshPage(position);

        context.getMainView().loadImage("/img/di_small.jpg");
        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "选择桌台", dialogContainer);
        dialog.setSpacing(40);
        dialog.setShowDivider(false);
        dialog.setButtonTexts("取消", "下一步");
        dialog.setViewId(-1644820);
        dialog.showWithHeight(600, this);
    }
}
