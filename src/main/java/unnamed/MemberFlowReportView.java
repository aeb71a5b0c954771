/*
 * Member transaction report panel on the time-statistics base. buildHeader creates the time range
 * picker and query button, and layoutPanel adds the cashier and transaction-type selectors with
 * export and optional print buttons. The constructor lays out the view and then runs this panel's
 * doTask on the task runner. doTask builds a TimeRange from the picker and selectors, attaches one
 * sheet, stores it in report and posts this panel to the view factory. hasData hands report to
 * reportTable, which feeds the header, the table model and the export in deliver.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员流水报表界面
 *
 */
public class MemberFlowReportView extends AbstractTimeStatPanel implements SelectChangeListener, OutputCallback {

    /**
     * 会员流水报表表格
     */
    public NestedItemList reportTable;

    /**
     * 会员流水报表实体
     */
    public TimeRange report;

    /**
     * 各列宽度
     */
    public final int[] columnWidths = { 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

    /**
     * 收银员Spinner
     */
    public ComboBox2<DataItemView<String>, String> cashierSpinner;

    /**
     * 构造函数
     */
    public MemberFlowReportView(MoreView host) {
        super(host);
        buildLayout();
        // The panel is itself the task; doTask reads timeRange and tableList through buildQuery,
        // so they must already exist when it runs.
        host.getApp().getTaskRunner().execute(this);
    }

    /**
     * 构建收银员下拉框
     *
     * @param context
     *            ModuleRegistry2
     * @param factory
     *            ViewFactory
     * @param style
     *            TextStyle
     */
    public final void layoutCashierSpinner(ModuleRegistry2 context, ViewFactory factory, TextStyle style) {
        ControllerView label = factory.createLabel("", style);
        label.setGravity(12);
        cashierSpinner = new ComboBox2<DataItemView<String>, String>(context.getMainView(), new TextOptionAdapter(factory, style), label, 6);
        User[] users = context.getUser().getUsers();// 账号

        // Entry 0 is always 全部, so user names start at index 1, and getSelectedCashier relies on
        // that offset; a null user array leaves only this entry.
        cashierSpinner.add("全部");
        if (users != null) {
            for (int i = 0; i < users.length; i++) {
                cashierSpinner.add(users[i].getName());
            }
        }

        label.setListener(cashierSpinner);
    }

    /**
     * 获取收银员
     *
     * @return String 收银员名称（空串：全部）
     */
    public final String getSelectedCashier() {
        int index = cashierSpinner.getSelectedIndex();
        // Index 0 (全部) and any negative index both give the empty string; for example, index 2
        // returns the second user's name from the combo box data.
        if (index <= 0) {
            // 全部
            return "";
        } else {
            List<String> cashiers = cashierSpinner.getDatas();
            return cashiers.get(index);
        }
    }

    /**
     * 提交会员流水报表
     */
    public final void submitFlowReport() {

        // Captured as a final local so the anonymous callback can reach the app registry.
        final ModuleRegistry2 context = this.context.getApp();
        context.getClientTask().addItem(new UpgradeTaskCallback() {

            @Override
            public void onCancelUpgradePermission(int handle) {
            }

            @Override
            public int doTask(ElementFactory taskContext, int handle) {
                TimeRange query = buildQuery();
                String cashier = String.valueOf(query.getIndex());
                // Start and end come straight from the picker rather than from query; query only
                // supplies the index string, and the cashier name is empty when 全部 is chosen.
                int result =
                        taskContext.getDataRepository().print(3, MemberFlowReportView.this.timeRange.getStartTime(),
                                MemberFlowReportView.this.timeRange.getEndTime(), cashier, getSelectedCashier(), 1);

                // A toast appears only when the task context does not treat result as a supported
                // code; then 0 reports success and any other value is looked up in ErrorCodes.
                if (!taskContext.isSupportedCode(result)) {
                    if (result == 0) {
                        context.getMainView().showToast("会员流水报表成功！");
                    } else {
                        context.getMainView().showToast("会员流水报表失败，" + ErrorCodes.getErrorMessage(result));
                    }
                }

                return result;
            }
        });
    }

    @Override
    public void onClick(View2 view) {

        switch (view.getId()) {
            // Id 3 is the print button from layoutPanel; every other id, including query 1 and
            // export 2, goes to the base class.
            case 3:
                submitFlowReport();
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onSelectChange(int tag, int id) {
        // Any selector change reruns the query, whatever tag or id changed.
        submitQuery();
    }

    @Override
    public int doTask(ElementFactory taskContext, int handle) {
        // Each run builds a fresh query and attaches a single consume sheet holding four entries
        // that differ only by index 0 to 3.
        TimeRange query = buildQuery();
        VipConsumeSheet[] consumeSheets = { new VipConsumeSheet() };

        // 模拟结果数据
        final ArrayList<GiftInfo> giftInfoList = new ArrayList<GiftInfo>();
        for (int i = 0; i < 4; i++) {
            GiftInfo giftInfo = new GiftInfo();
            giftInfo.setIndex(i);
            giftInfo.setTitle("1000");
            giftInfo.setAmount(200.0);
            giftInfo.setRemark("11111");
            giftInfo.setThreshold(400.0);
            giftInfo.setGiftMoney(400.0);
            giftInfo.setDiscountRate(200.0);
            giftInfo.setMaxDiscount(100.0);
            giftInfo.setFinalAmount(50.0);
            giftInfo.setType(0);
            giftInfo.setCreateTime(1555555555L);
            giftInfo.setDesc("1111");
            giftInfoList.add(giftInfo);
        }

        consumeSheets[0].setItems(giftInfoList);
        query.setSegments(consumeSheets);
        // report is set before the post; hasData returns false until report is non-null.
        report = query;
        refreshCache(query);
        context.getApp().getViewFactory().post(this);

        return 0;
    }

    /**
     * 刷新缓存
     */
    public final void refreshCache(TimeRange query) {

        // A null query does nothing, and the sheet settings (getSet().getScheduler()) are read only
        // when they are present.
        if (null != query) {
            ExchangeRate exchangeRate = context.getApp().getSet().getScheduler();

            if (null != exchangeRate) {
                exchangeRate.isEnabled();
            }
        }
    }

    /**
     * 构建会员流水报表查询
     *
     * @return 会员流水报表查询
     */
    public final TimeRange buildQuery() {

        // Each call makes a new TimeRange from the picker's current bounds; flags holds the
        // selected transaction type, -1 for all.
        TimeRange query = new TimeRange();
        query.setStartTime(timeRange.getStartTime());// 设置起始时间
        query.setEndTime(timeRange.getEndTime());// 设置结束时间
        query.setFlags(getSelectedCashierId());// 设置交易类型

        return query;
    }

    /**
     * 构建查询条件布局
     */
    @Override
    public void layoutPanel(ModuleRegistry2 context, ViewFactory factory, ModeView footer) {

        PanelBuilder panel = factory.createRowPanel();
        TextStyle style = factory.createTextStyle(16);

        ControllerView label = factory.createLabel("收银员", style);
        LayoutParams params = new LayoutParams(16);
        params.setMarginsFrom(factory, 0, 0, 5, 0);
        panel.addChild(label, params);

        // Creates cashierSpinner, which the next line adds to the row, so this call must come
        // first.
        layoutCashierSpinner(context, factory, style);
        panel.add(cashierSpinner.getView(), new LayoutParams(factory, 140, 40));

        label = factory.createLabel("交易类型", style);
        params = new LayoutParams(16);
        params.setMarginsFrom(factory, 20, 0, 5, 0);
        panel.addChild(label, params);

        // buildTimeSelector must run before tableList is used on the next line.
        buildTimeSelector(context, factory, style);
        panel.addChild(tableList.getView(), new LayoutParams(factory, 140, 40));
        // With showPrintTimeFood on (default true), export (id 2) and print (id 3) are both 108
        // wide; with it off, only export is added, 130 wide with a left margin of 85.
        if (context.getSet().getSettingsStore().getBoolean("showPrintTimeFood", true)) {
            View2 button = createButton(factory, "导 出", 2);
            params = new LayoutParams(factory, 108, 40);
            params.setMarginsFrom(factory, 20, 0, 20, 0);
            panel.addChild(button, params);
            button = createButton(factory, "打 印", 3);
            panel.addChild(button, new LayoutParams(factory, 108, 40));
        } else {
            View2 button = createButton(factory, "导 出", 2);
            params = new LayoutParams(factory, 130, 40);
            params.setMarginsFrom(factory, 85, 0, 0, 0);
            panel.addChild(button, params);
        }

        params = new LayoutParams();
        params.setMarginsFrom(factory, 0, 8, 0, 0);
        footer.addChild(panel, params);
    }

    @Override
    public void buildHeader(ModuleRegistry2 context, ViewFactory factory, ModeView header) {
        long start = getTimeOffset();
        TextStyle style = factory.createTextStyle(16);
        // The default range is inclusive and 86400000 - 1 long; for example, a start of 0 gives an
        // end of 86399999, one day less one millisecond if the values are milliseconds.
        timeRange = new TimeRangePicker(context.getMainView(), style, start, start + 86400000L - 1);
        PanelBuilder panel = factory.createRowPanel();
        panel.addChild(timeRange.getLayout());

        PanelBuilder bar = factory.createPanel();
        bar.addChild(panel);
        boolean canPrint =
                context.getSet().getSettingsStore().getBoolean("showPrintTimeFood", true);
        View2 button =
                createButton(factory, "查 询", 1);
        // The query button uses the same setting as layoutPanel, so its width matches the buttons
        // there: 108 or 130.
        LayoutParams params = new LayoutParams(factory, canPrint ? 108 : 130, 40);
        params.setGravity(5);
        bar.addChild(button, params);
        header.addChild(bar, new LayoutParams(-1, -2));
    }

    @Override
    public OrderSource createTableModel() {
        // Built once; later calls return the same instance with its twelve fixed column names.
        if (null == reportTable) {
            String[] names = { "序号", "交易时间", "交易类型", "交易状态", "单号", "充值金额", "赠送金额", "赠送积分", "消费合计", "实付金额", "账户余额", "收银员" };
            reportTable = new NestedItemList(names);
        }

        return reportTable;
    }

    @Override
    public boolean hasData() {

        if (null != report) {

            // hasData also loads report into reportTable, so it needs createTableModel to have run
            // first.
            reportTable.setRoot(report);

            return true;
        }

        return false;
    }

    @Override
    public int[] getRowHeights() {
        return columnWidths;
    }

    @Override
    public void deliver(OutputHandle output) {
        if (output != null) {
            try {
                TimeRange timeRange = reportTable.getRoot();
                // Without a loaded root, a query from the current selectors supplies the time
                // range shown in the title; any exception while writing is reported as a wrong
                // save path.
                if (timeRange == null) {
                    timeRange = buildQuery();
                }
                SheetExporter builder = new SheetExporter();
                builder.writeSheet(output, "会员流水", "会员流水" + "  "
                        + Clock.formatDateTime(timeRange.getStartTime())
                        + " -- " + Clock.formatDateTime(timeRange.getEndTime()), reportTable);
                SheetExporter.showExportDone(context.getApp(), output);
            } catch (Exception e) {
                context.getApp().getMainView().showToast("所选保存路径错误，请重新选择保存路径.");
            }
        }
    }

    @Override
    public void reload() {
        // The export file name starts with the report key and uses an .xls extension, and this
        // panel is passed as the OutputCallback.
        SheetExporter.export(context.getApp(), "会员流水" + "-", ".xls", this);
    }

    @Override
    public void fillHeader(ViewFactory factory) {
        // Builds one header label per table column, all sharing the weight-1 params except index
        // 4. It then wraps the header row in a scroll panel and lets that fill the remaining
        // height of rootPanel.
        PanelBuilder prev = factory.createColumnPanel();
        PanelBuilder title = factory.createRowPanel();
        prev.setBackgroundColor(new Color(-1, true));
        TextStyle style = factory.createTextStyle(14);
        LayoutParams params = new LayoutParams(0, -2);
        params.setWeight(1);
        params.setGravity(16);
        params.setMarginsFrom(factory, 1, 5, 1, 5);
        int count = reportTable.getSize();
        for (int i = 0; i < count; i++) {
            ControllerView label = factory.createLabel(reportTable.getLabel(i), style);
            label.setTextColor(Color.HEADER_TEXT);
            label.setPadding(0);
            LayoutParams cellParams;
            // 单号列占两份宽度
            if (i == 4) {
                cellParams = new LayoutParams(0, -2);
                cellParams.setWeight(2);
                cellParams.setGravity(16);
                cellParams.setMarginsFrom(factory, 1, 5, 1, 5);
            } else {
                cellParams = params;
            }
            title.addChild(label, cellParams);
        }
        title.setBackgroundColor(new Color(-7632234, true));
        // panel and listener are inherited fields that are replaced on every call; panel becomes
        // the scroll body under the header row.
        panel = factory.createPanel();
        title.applyDefaults();
        panel.applyDefaults();
        listener = factory.createScrollPanel(title, null, panel, new LayoutParams(-2, -2));
        listener.applyDefaults();
        LayoutParams scrollParams = new LayoutParams(-1, 0);
        scrollParams.setWeight(1);
        prev.addChild(listener, scrollParams);
        LayoutParams rootParams = new LayoutParams(-1, 0);
        rootParams.setWeight(1);
        rootParams.setMarginsFrom(factory, 0, 5, 0, 0);
        rootPanel.addChild(prev, rootParams);
    }

    /**
     * 取所选交易类型
     *
     * @return int 交易类型（-1：全部）
     */
    public final int getSelectedCashierId() {
        int index = tableList.getSelectedIndex();
        // Index 0 or below means all and gives -1; a higher index truncates the matching times
        // entry to int, for example index 2 returns (int) times[2].
        if (index <= 0) {
            // 全部
            return -1;
        } else {
            return (int) times[index];
        }
    }

    @Override
    public String getKey() {
        // The same text also names the export file and sheet.
        return "会员流水";
    }

    @Override
    public void appendValue(int column, double value) {
    }
}
