/*
 * A data-backup page that lists stored configuration backups, shows per-category counts for the
 * selected one, and offers backup and restore buttons. show() pushes the page and queues client
 * task code 1, and startBackup() queues code 2. Both results come back through doTask, which
 * routes code 1 to handleListResult (replace the whole array) and code 2 to handleBackupResult
 * (append the newest record). Both then call refreshList, which posts a UI update that lists
 * backups newest first and selects the first one. That selection goes through setSelectedBackup
 * into refreshDetails, which refills the detail grid and the time, count and operator labels.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BackupPage implements
        UpgradeTaskCallback, ResultListener2, ClickListener3 {
    public final MoreView navigator;
    public final ModuleRegistry2 context;
    public final MessageSender taskHelper;
    public final ModeView rootPanel;

    public DataListView<CouponItemView, OrderItemHolder> backupList;
    public DataListView2<RowPresenter, SortKey> detailList;
    public ModeView detailPanel;

    /**
     * The backup whose counts the right-hand panel shows. It changes only through
     * setSelectedBackup, so the detail view stays in step with it.
     */
    public VersionedObjectReader selectedBackup = null;
    /**
     * Backups oldest first, as the record store returns them; refreshList reverses this order for
     * display.
     */
    public VersionedObjectReader[] backups = null;
    public ControllerView timeLabel;
    public ControllerView countLabel;
    public ControllerView operatorLabel;

    public BackupPage(MoreView navigator) {
        super();
        this.navigator = navigator;
        this.context = navigator.getApp();


        this.taskHelper = new MessageSender(context);
        this.rootPanel = this.context.getHost().newLineLayout();
        this.selectedBackup = null;
        // The order matters: the backup list is inserted into rootPanel before the header column,
        // so it sits first. buildHeader creates detailList and, through buildDetailPanel, the
        // three labels. refreshDetails calls setText on those labels, so running it earlier would
        // throw a NullPointerException.
        buildBackupList();
        buildHeader();
        refreshDetails();
    }

    /**
     * Builds the right-hand column: a shaded type/count heading row, the weighted detail list that
     * fills the remaining height, and the detail panel below it. The detail panel is tied to the
     * list's PageInfoView.
     */
    public final void buildHeader() {
        final ViewFactory host = this.context.getHost();
        PanelBuilder layout = host.newColumn();
        PanelBuilder header = host.newRow();
        header.setBackgroundColor(new Color(0xffe5e5f0, true));
        PanelBuilder detailHeader = host.newGrid();
        LayoutParams typeParam = new LayoutParams();
        typeParam.setWeight(2);
        detailHeader.insertChild(
                createLabel("  类型", false), typeParam);
        LayoutParams countParam = new LayoutParams();
        countParam.setWeight(1);
        detailHeader.insertChild(
                createLabel("数量", true), countParam);
        LayoutParams headerParam = new LayoutParams(-1, -2);
        headerParam.setMarginsFrom(host, 0, 8, 0, 8);
        header.insertChild(detailHeader, headerParam);
        header.pack();
        layout.insertChild(header, new LayoutParams( -1, -2));

        TextStyle textStyle = host.textStyle(18);

        // Each detail row is a RowPresenter with a fixed 40dp height and no margins.
        detailList = host.createListView(new ItemLayout<RowPresenter>() {
            @Override
            public RowPresenter newView() {
                return new RowPresenter(host, textStyle, false);
            }

            @Override
            public int getItemHeight(int index, int total) {
                        return host.dpToPx(40);
            }

            @Override
            public int getItemWidth(int index, int total) {
                return index;
            }

            @Override
            public int getXMargin(int total) {
                return 0;
            }

            @Override
            public int getYMargin(int total) {
                return 0;
            }
        });
        // The same PageInfoView listens to detailList and is placed in the detail panel's operator
        // row, so paging information appears beside the operator name.
        final PageInfoView pageInfo = new PageInfoView(host, detailList, true, true, null);
        detailList.setInfoListener(pageInfo);
        detailList.setBackgroundColor(new Color(-1, true));
        PanelBuilder head = this.detailList;
        head.pack();
        // A height of 0 with weight 1 lets the list take all vertical space the heading and the
        // detail panel leave free.
        LayoutParams param = new LayoutParams(-1, 0);
        param.setWeight(1);
        layout.insertChild(head, param);

        detailPanel = buildDetailPanel(pageInfo);
        detailPanel.pack();
        layout.insertChild(detailPanel, new LayoutParams(-1, -2));

        LayoutParams param2 = new LayoutParams(0, -1);
        param2.setMarginsFrom(host, 0, 0, 20, 0);
        param2.setWeight(1);
        this.rootPanel.insertChild(layout, param2);
    }

    /**
     * Handles the result of task code 2. A status that task.isSupportedCode accepts is returned
     * unchanged, before any session refresh or toast. Otherwise status 0 shows a success toast and
     * adds the store's latest record. Any other status shows a failure toast with ErrorMessages
     * text and leaves the list as it is.
     */
    public final int handleBackupResult(ElementFactory task) {
        VersionedObjectReader record = task.getRecordStore()
                .getLatest();
        int status = task.getCount();
        if (task.isSupportedCode(status)) {
            return status;
        }
        this.taskHelper.refreshSession();
        if (status == 0) {
            context.getMainView().showToast("备份数据成功");
            if (null != record) {
                // Keeps at most 10 backups, oldest first. Below 10 the record is added through
                // VersionedObjectReader.DEFAULT.add. At 10 the entries shift left, dropping index 0, and
                // the new record goes to index 9.
                if ((null == this.backups) || (this.backups.length < 10)) {
                    this.backups = VersionedObjectReader.DEFAULT.add(this.backups, 2147483647, record);
                } else {
                    // Worked example with 10 entries b0..b9: the loop leaves b1..b9 in slots 0..8.
                    // Slot 9 is then overwritten with the new record, so the array length stays
                    // 10.
                    for (int i = 0; i < 9; i++) {
                        this.backups[i] = this.backups[(i + 1)];
                    }
                    this.backups[9] = record;
                }
                refreshList();
            }

        } else {
            context.getMainView().showToast("备份数据失败，" + ErrorMessages.getErrorMessage(status));
        }
        return 0;
    }

    /**
     * Handles the result of task code 1. getPage(0, Integer.MAX_VALUE) asks for every stored
     * backup from the start. On status 0 the array replaces backups wholesale, and refreshList
     * shows it.
     */
    public final int handleListResult(ElementFactory task) {
        VersionedObjectReader[] arr = task.getRecordStore()
                .getPage(0, 2147483647);
        int status = task.getCount();
        if (task.isSupportedCode(status)) {
            return status;
        }
        this.taskHelper.refreshSession();
        if (status == 0) {
            this.backups = arr;
            refreshList();
        } else {
            context.getMainView().showToast(
                    "获取数据备份列表失败，" + ErrorMessages.getErrorMessage(status));
        }
        return 0;
    }

    /**
     * Rebuilds the detail view from selectedBackup. With no selection the rows stay empty, the
     * time and operator read blank, and the total is 0.
     */
    public final void refreshDetails() {
        ArrayList rows = new ArrayList();
        int itemCount = 0;

        String operator = "";
        String timeStr = "";
        if (null != this.selectedBackup) {
            rows.add(new SortKey("菜品", this.selectedBackup.getFoodNum()));
            rows.add(new SortKey("套餐", this.selectedBackup.getComboNum()));
            rows.add(new SortKey("菜品分类", this.selectedBackup.getFoodTypeNum()));
            rows.add(new SortKey("菜品二级分类", this.selectedBackup.getFoodSecondCategoryNum()));
            rows.add(new SortKey("原因备注", this.selectedBackup.getDicNum()));
            rows.add(new SortKey("特价菜活动", this.selectedBackup.getFoodActivityNum()));
            // When the shop config's snack flag is set, the area and table rows are left out. The
            // service-charge row below is skipped the same way, so those counts are also missing
            // from the total.
            if (!context.getSet().getShopConfig().getSnack()) {
                rows.add(new SortKey("分区", this.selectedBackup.getAreaNum()));
                rows.add(new SortKey("桌台", this.selectedBackup.getTableNum()));
            }
            rows.add(new SortKey("付款方式", this.selectedBackup.getPayMethodNum()));
            rows.add(new SortKey("折扣方案", this.selectedBackup.getDiscountNum()));
            if (!context.getSet().getShopConfig().getSnack()) {
                rows.add(new SortKey("服务费", this.selectedBackup.getServiceChargeNum()));
            }
            rows.add(new SortKey("用户", this.selectedBackup.getUserNum()));
            rows.add(new SortKey("用户组", this.selectedBackup.getUserGroupNum()));
            rows.add(new SortKey("打印机", this.selectedBackup.getPrinterNum()));
            rows.add(new SortKey("打印模板", this.selectedBackup.getPrintReceiptSettingNum()));
            rows.add(new SortKey("打印模板图片", this.selectedBackup.getPrintReceiptImageNum()));

            operator = this.selectedBackup.getUserName();
            // A negative difference means the backup time is later than Clock.now(); its duration
            // gets the "后" suffix instead of "前". Example: now 1000, backup time 400 gives 600
            // with "前".
            long time = Clock.now() - this.selectedBackup.getTime();
            if (time < 0L) {
                timeStr = Clock.formatDuration(-time) + "后";
            } else {
                timeStr = Clock.formatDuration(time) + "前";
            }
            // The total shown is the sum of every row's getLimit, so it covers only the categories
            // that made it into rows.
            for (int i = 0; i < rows.size(); i++) {
                itemCount +=((SortKey) rows.get(i)).getLimit();
            }
        }
        this.timeLabel.setText("备份时间：" + timeStr);
        this.countLabel.setText("总数：" + itemCount);
        this.operatorLabel.setText("备 份 员：" + operator);
        this.detailList.setData(rows);
        this.detailPanel.relayout();
    }

    /**
     * Creates the left-hand backup list as a DataListView of 60dp CouponItemView rows and inserts
     * its panel first into rootPanel. The title built here uses backups as they are at
     * construction time; refreshList replaces it once data arrives.
     */
    public final void buildBackupList() {
        final ViewFactory host = this.context.getHost();
        final TextStyle normal = host.textStyle(14);
        final TextStyle bold = host.textStyle(1, 14);
        final Color backColor = new Color(0xffe5e5f0);
        final Color frontColor = new Color(0xfffa8c00);

        this.backupList = new DataListView<CouponItemView, OrderItemHolder>(
                host,
                "共有" + ArrayUtils3.sizeOfObjects(this.backups) + "个数据备份",
                new ItemLayout<CouponItemView>() {
                    @Override
                    public CouponItemView newView() {
                        return new CouponItemView(host, backColor, frontColor, bold,
                                normal);
                    }

                    @Override
                    public int getItemHeight(int index,
                                             int total) {
                        return host.dpToPx(60);
                    }

                    @Override
                    public int getItemWidth(int index,
                                            int total) {
                        return index;
                    }

                    @Override
                    public int getXMargin(int total) {
                        return 0;
                    }

                    @Override
                    public int getYMargin(int total) {
                        return 0;
                    }
                }, true, host.dpToPx(12), null);
        this.backupList.getPanel().setBackgroundColor(new Color(0xffe5e5f0, true));
        PanelBuilder layout = this.rootPanel;
        PanelBuilder list = this.backupList.getPanel();
        list.pack();
        LayoutParams param = new LayoutParams(0, -1);
        param.setMarginsFrom(host, 20, 0, 50, 0);
        param.setWeight(1);
        layout.insertChild(list, param);
    }

    /**
     * When numeric is true, the label's max lines is set to 0; otherwise the view keeps its
     * default.
     */
    public final ControllerView createLabel(String text, boolean numeric) {
        ControllerView view = this.context.getHost().newTextView(text, this.context.getHost().textStyle(18));
        if (numeric) {
            view.setMaxLines(0);
        }
        return view;
    }

    /**
     * Queues client task code 2. Its result returns through doTask to handleBackupResult.
     */
    public final void startBackup() {
        this.context.getClientTask().insertItem(this, 2);
    }

    /**
     * Ids 2 and 3 are the numbers deliver passes to getItem for the backup and restore buttons.
     * Backup asks for confirmation first; restore acts on the current selection.
     */
    @Override
    public void onClick(View2 view) {
        switch (view.getId()) {
            case 2:
                // 备份配置按钮
                ViewIdTable.valsMcB.send();
                confirmBackup();
                break;
            case 3:
                // 还原配置按钮
                ViewIdTable.valsMcC.send();
                showDetail();
                break;
        }
    }

    @Override
    public void onCancelUpgradePermission(int requestCode) {
        this.navigator.back();
    }

    /**
     * The backup starts only if the dialog reports a positive result. The callback returns true
     * whichever button was chosen.
     */
    public final void confirmBackup() {
        this.context.getMainView().showConfirm("备份数据", "确认要备份数据吗？",
                new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean result) {
                        if (result) {
                            startBackup();
                        }
                        return true;
                    }
                });
    }

    /**
     * With nothing selected the restore button does nothing. Otherwise a RestoreDataTask is built
     * for the selected backup.
     */
    public final void showDetail() {
        if (null != this.selectedBackup) {
            new RestoreDataTask(this.context, this.selectedBackup).build();
        }
    }

    /**
     * Builds the panel under the detail list. As a side effect it assigns timeLabel, countLabel
     * and operatorLabel, which refreshDetails needs. The first row holds time and count, and the
     * second holds the operator and the list's page info.
     */
    public final ModeView buildDetailPanel(PageInfoView pageInfo) {
        final ViewFactory host = this.context.getHost();
        ModeView rootView = host.newColumn();

        PanelBuilder timePanel = host.newRow();
        TextStyle ts = host.textStyle(1, 18);
        timePanel.add(this.timeLabel = host.newTextView("", ts));
        LayoutParams lp = new LayoutParams();
        lp.setGravity(5);
        timePanel.insertChild(this.countLabel = host.newTextView("", ts), lp);
        LayoutParams lp2 = new LayoutParams(-1,-2);
            lp2.setMarginsFrom(host,10,5,10,20);

        rootView.insertChild(timePanel, lp2);

        PanelBuilder employeePanel = host.newRow();
        employeePanel.add(this.operatorLabel = host.newTextView(
                "", ts));
        ModeView pageInfoView = pageInfo.getView();
        LayoutParams lp3 = new LayoutParams();
        lp3.setGravity(5);
        employeePanel.insertChild(pageInfoView,lp3);
        LayoutParams lp4 = new LayoutParams(-1,-2);
        lp4.setMarginsFrom(host,10,5,10,20);
        rootView.insertChild(employeePanel, lp4);


        rootView.setBackgroundColor(new Color(-1, true));
        return rootView;
    }

    /**
     * Builds display rows from the newest backup to the oldest, numbering them from 1. Example:
     * backups [a, b, c] become c as 1, b as 2, a as 3. The widget update is handed to host.post
     * rather than applied in the caller.
     */
    public final void refreshList() {
        final List items = new ArrayList();
        if (null != backups) {
            for (int i = backups.length - 1; i >= 0; i--) {
                items.add(new OrderItemHolder(items.size() + 1, this.backups[i],
                        this));
            }
        }
        this.context.getHost().post(new Runnable() {
            @Override
            public void run() {
                getBackupList(BackupPage.this).setTitle(
                        "共有" + items.size() + "个数据备份");
                getBackupList(BackupPage.this).setItems(items);
                // Selecting item 0 selects the newest backup. When it is a different object,
                // setSelectedBackup refreshes the details as well.
                if (items.size() > 0) {
                    BackupPage.this.setSelectedBackup(((OrderItemHolder) items
                            .get(0)).getItem());
                }
                getBackupList(BackupPage.this).refresh();
            }
        });
    }
    /**
     * Static accessor the posted Runnable uses to reach backupList.
     */
    public static DataListView<CouponItemView, OrderItemHolder> getBackupList(
            BackupPage page) {
        return page.backupList;
    }

    public VersionedObjectReader getSelectedBackup() {
        return this.selectedBackup;
    }

    /**
     * The check compares references, so passing the backup already selected skips the detail
     * refresh and the list repaint.
     */
    public void setSelectedBackup(VersionedObjectReader object) {
        if (this.selectedBackup != object) {
            this.selectedBackup = object;
            refreshDetails();
            this.backupList.getPanel().repaint();
        }
    }

    /**
     * Builds the page content: rootPanel is weighted to fill the height, and a row of two 200x50dp
     * buttons sits below it. The restore button comes first, then the backup button with a 30
     * margin. The numbers given to getItem, 3 and 2, are the ids onClick switches on.
     */
    @Override
    public void deliver(LayoutHolder area) {
        final ViewFactory host = this.context.getHost();
        PanelBuilder layout = host.newColumn();
        LayoutParams param = new LayoutParams(-1, 0);
        param.setGravity(1);
        param.setWeight(1);
        layout.insertChild(this.rootPanel, param);
        PanelBuilder panel = host.newGrid();
        final int w = host.dpToPx(200);
        final int h = host.dpToPx(50);
        SelectableView restore = host.newButton("/img/pay_yes.png", (String)null, (String)null);
        SelectableView backup = host.newButton("/img/pay_yes.png", (String)null, (String)null);
        restore.setContent(host.newColoredText("还原配置",
                Color.WHITE, 20));
        backup.setContent(host.newColoredText("备份配置",
                Color.WHITE, 20));
        panel.insertChild(restore.getView(), new LayoutParams(w, h));
        LayoutParams lp = new LayoutParams(w, h);
        lp.setMarginsFrom(host, 30, 0,
                0, 0);
        panel.insertChild(backup.getView(),lp);
        restore.getItem(3).setClickListener(this);
        backup.getItem(2).setClickListener(this);
        LayoutParams lp2 = new LayoutParams(1);
        lp2.setMarginsFrom(host, 0,20, 0, 20);
        layout.insertChild(panel, lp2);
        area.setContent(layout, new LayoutParams(-1, -1));
    }

    @Override
    public String getKey() {
        return "数据备份";
    }

    @Override
    public void onClose() {
    }

    /**
     * Every callback refreshes the session and sends the task before routing by code. A null task,
     * or a code other than 1 (from show) or 2 (from startBackup), returns 0.
     */
    @Override
    public int doTask(ElementFactory task, int code) {
        this.taskHelper.refreshSession();
        this.taskHelper.send(task);
        if (task != null) {
            switch (code) {
                case 1:
                    return handleListResult(task);
                case 2:
                    return handleBackupResult(task);
            }
        }
        return 0;
    }

    /**
     * The page is pushed before the list request, so handleListResult fills a list that is already
     * displayed.
     */
    public void show() {
        this.navigator.pushPage(this);
        this.context.getClientTask().insertItem(this, 1);
    }
}
