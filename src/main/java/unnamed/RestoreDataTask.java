/*
 * Dialog flow for restoring data from a backup record. build shows the backup time and staff name
 * with a checklist of data kinds, which are held as bit flags in selectedFlags; toggleOption flips
 * an item's bits. Confirming goes to onClicked, which shows a loading view and queues restoreData.
 * The queued task closes the loading view. On success it runs this object's run on the UI thread,
 * which closes the dialog and shows a success notice whose action restarts the login view and
 * resets the client and event tasks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RestoreDataTask implements ClickCallback, Runnable {
    public final ModuleRegistry2 app;
    public final VersionedObjectReader backup;
    public DataListView<BaseItemView, ViewData> optionPanel;
    public ConfirmDialogView2 progressDialog;
    /**
     * Closer for the loading view, returned by showLoading. It is null until the user confirms,
     * and restoreData's task or its cancel callback runs it.
     */
    public Runnable onFinish;
    public long selectedFlags;

    public RestoreDataTask(ModuleRegistry2 moduleRegistry, VersionedObjectReader backupRecord) {
        this.app = moduleRegistry;
        this.backup = backupRecord;
    }

    @Override
    public boolean onClicked(boolean confirmed) {
        if (confirmed) {
            this.onFinish = this.app.getMainView().showLoading(null, "数据还原中...");
            restoreData(this.backup.getId(), this.selectedFlags);
        }
        return !confirmed;
    }

    @Override
    public void run() {
        // progressDialog is set only by build, so run depends on build having run first.
        this.progressDialog.close();
        this.app.getMainView().showDialogWithAction(null, "还原数据成功！", new Runnable() {
            @Override
            public void run() {
                RestoreDataTask.this.app.getLoginView().onStart();
                RestoreDataTask.this.app.getClientTask().reset();
                RestoreDataTask.this.app.getEvent().clearTasks();
            }
        });
    }

    public void build() {
        ViewFactory factory = this.app.getHost();
        PanelBuilder panelBuilder = factory.createColumn();
        ControllerView timeLabel = factory.createLabel("备份时间：" + Clock.formatDateTime(this.backup.getTime()), factory.getTextStyle(18));
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.setMarginsFrom(factory, 35, 0, 0, 0);
        panelBuilder.insertChild(timeLabel, layoutParams);
        ControllerView staffLabel = factory.createLabel("备份员工：" + this.backup.getUserName(), factory.getTextStyle(18));
        LayoutParams layoutParams2 = new LayoutParams();
        layoutParams2.setMarginsFrom(factory, 35, 8, 0, 8);
        panelBuilder.insertChild(staffLabel, layoutParams2);
        GridRenderer renderer = new GridRenderer(factory).setScaleDefaultSize(120, 40);
        int itemHeight = factory.scale(18);
        LayoutParams layoutParams3 = new LayoutParams();
        layoutParams3.setMarginsFrom(factory, 0, 0, 0, 8);
        this.optionPanel = new DataListView<>(factory, "还原内容：", renderer, true, itemHeight, layoutParams3);
        ModeView panel = this.optionPanel.getPanel();
        LayoutParams layoutParams4 = new LayoutParams(-1, 0);
        layoutParams4.setMarginsFrom(factory, 35, 0, 35, 0);
        layoutParams4.setWeight(1);
        panelBuilder.insertChild(panel, layoutParams4);
        // 默认选中除 16、32 以外的所有项
        this.selectedFlags = -49L;
        factory.runOnUi(new Runnable() {
            @Override
            public void run() {
                RestoreDataTask.this.optionPanel.setItems(RestoreDataTask.this.buildMenuItems());
                RestoreDataTask.this.optionPanel.refresh();
            }
        });
        this.progressDialog = new ConfirmDialogView2(this.app.getMainView(), "还原数据", panelBuilder);
        // Passing this as the callback sends the dialog's confirm or cancel to onClicked.
        this.progressDialog.showWithHeight(500, this);
    }

    public final List<ViewData> buildMenuItems() {
        ArrayList arrayList = new ArrayList();
        // Several entries share one flag value, such as 1 for dishes, combos and both category
        // levels, so they show and toggle together; system settings uses 6144, which is 2048 +
        // 4096.
        arrayList.add(new SelectableItem5("菜品", 1, this));
        arrayList.add(new SelectableItem5("套餐", 1, this));
        arrayList.add(new SelectableItem5("菜品分类", 1, this));
        arrayList.add(new SelectableItem5("菜品二级分类", 1, this));
        arrayList.add(new SelectableItem5("原因备注", 1, this));
        arrayList.add(new SelectableItem5("用户", 2, this));
        arrayList.add(new SelectableItem5("用户组", 2, this));
        arrayList.add(new SelectableItem5("打印机", 16384, this));
        arrayList.add(new SelectableItem5("打印模板", 32768, this));
        arrayList.add(new SelectableItem5("打印模板图片", 65536, this));
        arrayList.add(new SelectableItem5("付款方式", 64, this));
        arrayList.add(new SelectableItem5("折扣方案", 128, this));
        // Snack-mode shops get no service fee, zone or table entries, but those flags stay set in
        // the mask.
        if (!this.app.getSet().getShopConfig().getSnack()) {
            arrayList.add(new SelectableItem5("服务费", 256, this));
        }
        arrayList.add(new SelectableItem5("特价菜", 512, this));
        if (!this.app.getSet().getShopConfig().getSnack()) {
            arrayList.add(new SelectableItem5("分区", 1024, this));
            arrayList.add(new SelectableItem5("桌台", 1024, this));
        }
        arrayList.add(new SelectableItem5("系统设置", 6144, this));
        return arrayList;
    }

    public boolean isOptionSet(SelectableItem5 item) {
        // True when any bit of the item's flag is set: for 6144 with only 2048 set, the item reads
        // as checked.
        return (this.selectedFlags & item.getIndex()) > 0;
    }

    public void toggleOption(SelectableItem5 item) {
        if (isOptionSet(item)) {
            // index ^ -1 equals ~index, so this clears all of the item's bits; for 6144 both 2048
            // and 4096 go off, and turning it on sets both.
            this.selectedFlags &= (long) (item.getIndex() ^ -1);
        } else {
            this.selectedFlags |= (long) item.getIndex();
        }
        this.optionPanel.refresh();
    }

    public final void restoreData(final long backupId, final long flags) {
        this.app.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory context, int i) {
                // A result accepted by isSupportedCode is returned to the task runner as is, and
                // the loading view stays open; any other result ends the flow below.
                int result = context.getRecordStore().countInRange(backupId, flags);
                if (context.isSupportedCode(result)) {
                    return result;
                }
                RestoreDataTask.this.onFinish.run();
                // 0 means success, and run is posted to the UI thread; any other code becomes a
                // failure toast with its message.
                if (result == 0) {
                    RestoreDataTask.this.app.getHost().runOnUi(RestoreDataTask.this);
                } else {
                    RestoreDataTask.this.app.getMainView().showToast("还原数据失败，" + ErrorMessages.getErrorMessage(result));
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int i) {
                // Cancelling only closes the loading view.
                RestoreDataTask.this.onFinish.run();
            }
        });
    }
}
