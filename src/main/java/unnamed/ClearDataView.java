/*
 * Builds a page for wiping stored data: a time-range picker and a button sit above a grid of
 * checkbox groups, laid out two groups per row. A click ORs every group's selected mask into
 * clearType. A nonzero mask opens a confirmation, and confirming shows a loading indicator, keeps
 * the Runnable it returns in callback and queues this object on the client task. That task later
 * calls doTask, which runs clearData with the picker's range and clearType, then runs callback and
 * reports the outcome by toast. The groups are filled during construction, so categories is
 * complete before any click.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ClearDataView implements ResultListener2, UpgradeTaskCallback, ClickListener3, ClickCallback {

    public final MoreView host;
    public final UpgradePreCheckTask permissionManager;
    public final ModeView container;
    /**
     * One entry per group from createCategories, in the same order; collectClearType reads their
     * masks and addItems lays them out.
     */
    public final List<SelectableListView> categories = new ArrayList<SelectableListView>();
    /**
     * Bitwise OR of the selected masks, stored on each click; 0 means nothing was ticked and
     * nothing is queued.
     */
    public int clearType;
    public TimeRangePicker tipView;
    /**
     * Set from showLoading when the user confirms; clearData runs it without a null check, so it
     * must be set before the queued task reaches clearData.
     */
    public Runnable callback;

    public ClearDataView(MoreView moreView, UpgradePreCheckTask permissionManager) {

        this.permissionManager = permissionManager;
        final ViewFactory factory = moreView.getApp().getHost();
        this.container = factory.newModeView();
        this.host = moreView;

        // host is assigned above because initViews reads host.getApp().
        initViews(factory);
    }

    /**
     * Returns 0 on success. If runner.isSupportedCode accepts the count result, that value is
     * returned at once, with no callback and no toast. Any Throwable from the permission step or
     * the count is logged and replaced by 10004, which then takes the failure path. A null runner
     * only runs callback and returns 0, with no toast.
     */
    public final int clearData(ElementFactory runner) {

        int result = 0;
        if (runner != null) {
            try {
                this.permissionManager.upgradePermission(runner);
                result = runner.getRecordStore().countInRangeByType(tipView.getStartTime(), tipView.getEndTime(), clearType);
                if (runner.isSupportedCode(result)) {
                    return result;
                }
            } catch (Throwable e) {
                AppLog.error("ClearDataView", e);
                result = 10004;
            }

            // Runs before the toast, for both outcomes that reach this point.
            this.callback.run();
            ModuleRegistry2 app = this.host.getApp();
            if (result == 0) {
                app.getMainView().showToast("清除数据成功！");
                // Waits 2000 ms after the success toast, then goes back to the login screen, drops
                // the granted permission and the pending events.
                IoUtils.sleepQuietly(2000L);
                this.host.getApp().getLoginView().onStart();
                app.getClientTask().reset();
                app.getEvent().clearTasks();
            } else {
                // The text is looked up from the nonzero result code.
                app.getMainView().showToast("清除数据失败，" + ErrorMessages.getErrorMessage(result));
            }
        } else {
            this.callback.run();
        }
        return result;
    }

    public final void initViews(final ViewFactory factory) {

        final long now = Clock.now();
        final ModuleRegistry2 app = this.host.getApp();
        // The range starts at now minus Clock.elapsedToday(now) and ends 60000 ms, one minute,
        // after the moment the page was built; clearData reads both ends when it runs.
        this.tipView = new TimeRangePicker(app.getMainView(), factory.textStyle(18), now - Clock.elapsedToday(now), now + 60000L);

        final PanelBuilder panel = factory.newRow();
        final View2 view = this.tipView.getLayout();
        final LayoutParams pickerParams = new LayoutParams(16);
        pickerParams.setMarginsFrom(factory, 0, 0, 20, 0);
        panel.insertChild(view, pickerParams);

        final SelectableView buttonView = factory.createButton("/img/pay_yes.png", null, null);
        buttonView.setContent(factory.createText("清理数据", Color.WHITE, 22));
        // This object receives the click, and onClick reads the selections.
        buttonView.setClickListener(this);

        panel.insertChild(buttonView.getView(), new LayoutParams(factory, 180, 46));
        final LayoutParams panelParams = new LayoutParams();
        panelParams.setGravity(1);
        panelParams.setMarginsFrom(factory, 0, 10, 0, 20);
        this.container.insertChild(panel, panelParams);

        // The group rows are inserted into container after the picker row.
        addItems(factory);
    }

    public final void addLogItems(ItemGroup3 logItem) {

        logItem.addItem("操作记录", 0); // 操作记录
        logItem.addItem("云操作记录", 13); // 云操作记录
        logItem.addItem("系统运行日志", 8); // 系统运行日志
    }

    public final void addOrderItems(ItemGroup3 orderGroup) {

        orderGroup.addItem("历史账单", 1);
        orderGroup.addItem("云账单", 14);
        orderGroup.addItem("未结账单", 2);
        orderGroup.addItem("web点餐记录", 18);
        orderGroup.addItem("反结账单", 20);
    }

    @Override
    public int doTask(ElementFactory runner, int result) {

        // The incoming result is ignored; the value returned is clearData's.
        return clearData(runner);
    }

    public final void addVersionItems(ItemGroup3 versionItems) {

        versionItems.addItem("历史版本文件", 17);
        versionItems.addItem("桌台信息", 3);
        versionItems.addItem("菜品信息", 4);
        versionItems.addItem("套餐信息", 25);
    }

    public final void addUserItems(ItemGroup3 userItems) {

        userItems.addItem("用户信息", 5); // 用户信息
        userItems.addItem("用户组信息", 6); // 用户组信息
        userItems.addItem("会员信息", 19); // 会员信息
        userItems.addItem("会员充值信息", 21); // 会员充值信息
        userItems.addItem("挂账账户信息", 23);
    }

    @Override
    public void onCancelUpgradePermission(int errorCode) {

        // callback is null until the first confirmed click, so a cancel before then does nothing.
        if (this.callback != null) {
            this.callback.run();
        }
    }

    @Override
    public void onClick(View2 view) {

        // Stored on the object because clearData later reads it from the queued task instead of
        // receiving it as an argument.
        this.clearType = collectClearType();
        final ModuleRegistry2 app = this.host.getApp();
        if (clearType == 0) {
            app.getMainView().showToast("请选择要清除的数据类型！");
        } else {
            // Passing this makes onClicked receive the user's answer.
            app.getMainView().showConfirm("清理数据确认", "确定要清理勾选数据类型？", this);
        }
    }

    @Override
    public boolean onClicked(boolean confirm) {

        if (confirm) {
            this.callback = this.host.getApp().getMainView().showLoading(null, "数据清理中...");
            // The clear itself runs when the client task calls doTask. true is returned for both
            // answers.
            this.host.getApp().getClientTask().addItem(this);
        }
        return true;
    }

    public void show() {

        this.host.pushPage(this);
    }

    public final void addGrouponItems(ItemGroup3 userItems) {

        userItems.addItem("团餐取餐", 28);
    }

    @Override
    public void deliver(LayoutHolder callback) {

        // the page's width, so that each group's two columns show their captions whole
        final LayoutParams params = new LayoutParams(-1, -2);
        params.setGravity(17);
        callback.insertChild(this.container, params);
    }

    public final void addRow(ViewFactory factory, View2 leftView, View2 rightView) {

        final PanelBuilder panel = factory.newRow();
        final LayoutParams leftParams = new LayoutParams(0, -1);
        // Both columns have width 0 and weight 1, so they split the row's width evenly, apart from
        // the right column's margin.
        leftParams.setWeight(1);
        panel.insertChild(leftView, leftParams);
        final LayoutParams rightParams = new LayoutParams(0, -1);
        rightParams.setWeight(1);
        rightParams.setMarginsFrom(factory, 20, 0, 0, 0);
        panel.insertChild(rightView, rightParams);
        // Each row spans the container's width and is 160 dp tall, converted through dpToPx.
        final LayoutParams rowParams = new LayoutParams(-1, factory.dpToPx(160));
        rowParams.setMarginsFrom(factory, 0, 10, 0, 0);
        this.container.insertChild(panel, rowParams);
    }

    public final void addItems(ViewFactory factory) {

        final Color categoryItemColor = new Color(0xFFDCDCFF), columColor = new Color(0xFF38364A), textColor = new Color(0xFF7B6D74);
        final ItemGroup3[] categoryGroups = createCategories();
        for (int i = 0; i < categoryGroups.length; i++) {
            this.categories.add(new SelectableListView(factory, categoryGroups[i], categoryItemColor, columColor, textColor));
        }

        // 每行放两个分类，分类数为奇数时最后一行右侧补空白视图
        for (int i = 0; i < this.categories.size(); i += 2) {
            // With the six groups from createCategories, i takes 0, 2 and 4 and every row gets a
            // pair, so the empty-view branch runs only for an odd count.
            if (i < this.categories.size() - 1) {
                addRow(factory, this.categories.get(i).getRootView(), this.categories.get(i + 1).getRootView());
            } else {
                addRow(factory, this.categories.get(i).getRootView(), factory.createEmptyView());
            }
        }
    }

    public final ItemGroup3[] createCategories() {

        // Array order fixes both the order of categories and each group's place in the grid.
        final ItemGroup3[] categoryGroups = new ItemGroup3[]{
                new ItemGroup3("配置数据"), new ItemGroup3("用户数据"), new ItemGroup3("账单数据"),
                new ItemGroup3("更新数据"), new ItemGroup3("日志数据"), new ItemGroup3("团餐取餐")};
        addConfigItems(categoryGroups[0]);
        addUserItems(categoryGroups[1]);
        addOrderItems(categoryGroups[2]);
        addVersionItems(categoryGroups[3]);
        addLogItems(categoryGroups[4]);
        addGrouponItems(categoryGroups[5]);
        return categoryGroups;
    }

    public final void addConfigItems(ItemGroup3 configItems) {

        configItems.addItem("折扣信息", 10); // 折扣信息
        configItems.addItem("付款方式", 11); // 付款方式
        configItems.addItem("字典信息", 9); // 字典信息
        configItems.addItem("系统配置", 24); // 系统配置
        configItems.addItem("IP过滤", 15);
        configItems.addItem("登录过滤", 16);
    }

    public final int collectClearType() {

        int type = 0;
        for (int i = 0; i < this.categories.size(); i++) {
            // Example: masks 0b0010 and 0b1000 from two groups combine to 0b1010.
            type |= this.categories.get(i).computeSelectedMask();
        }
        AppLog.debugFormat("ClearDataView", "clearType=%d", type);
        return type;
    }

    @Override
    public String getKey() {

        return "清理数据";
    }

    @Override
    public void onClose() {

    }

}
