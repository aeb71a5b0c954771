/*
 * Drives the shift-duty report page: a date range picker and a user filter above a grid of duty
 * records. initData builds the picker for the current business day, fills the filter with "全部" and
 * the user labels, binds the grid and hands this controller to the client task. doTask then
 * queries the repository for the range. It returns early for a supported code and shows a toast
 * for any other nonzero code. On zero it posts showDutySheet to the UI thread, which filters the
 * sheet through reportController by the selected entry and reloads the grid. Button 10349
 * validates the range and queues the task again.
 */
package unnamed;

public class ShiftDutyController extends BaseViewController implements UpgradeTaskCallback {

    /**
     * Holds "全部" first, then one label per listed user.
     */
    public ComboBox2 areaComboBox;
    public DataViewHolder<ShiftDutyInfoView, Duty> praPageView;
    public TimeRangePicker dutyRangeQuery;

    public final ViewFactory layoutBuilder;
    public final ModuleRegistry2 context;
    public final MoreView host;
    public final DutyReportController reportController;

    public ShiftDutyController(MoreView moreView, DutyReportController dutyReportController) {
        super(moreView.getApp());
        this.layoutBuilder = moreView.getApp().getHost();
        this.context = moreView.getApp();
        this.host = moreView;
        this.reportController = dutyReportController;
    }

    @Override
    public int doTask(final ElementFactory wrapper, int i) {
        // The end bound adds a day minus one millisecond, so the end date is inclusive. An end
        // time at 00:00 of day D queries through 23:59:59.999 of D.
        final TimeRange3 queryDutyRange = wrapper.getDataRepository().queryRecords(dutyRangeQuery.getStartTime(), (dutyRangeQuery.getEndTime() + 86400000L) - 1L);
        // The result code is read from wrapper.getCount after the query, not from the value
        // queryRecords returns.
        int resultCode = wrapper.getCount();
        if (wrapper.isSupportedCode(resultCode)) {
            return resultCode;
        }
        AppLog.debugFormat("ShiftDutyController", "duty sheet=%s", queryDutyRange);
        if (resultCode != 0) {
            host.getApp().getMainView().showToast(ErrorMessages.getErrorMessage(resultCode));
            return resultCode;
        }
        // The grid is a view, so the update is posted to the UI thread instead of being made
        // inside doTask.
        context.getHost().postToUi(new Runnable() {
            @Override
            public void run() {
                ShiftDutyController.dispatchDutySheet(ShiftDutyController.this, queryDutyRange);
            }
        });
        return resultCode;
    }


    @Override
    public String getUiPath() {
        return "/report/ShiftDuty.ui";
    }

    @Override
    public void initData() {
        AppLog.debug("ShiftDutyController", "交班记录");
        PanelBuilder findPanel = viewTool.findPanel(10209);
        // The business day: before the configured day start it is still the previous day.
        long startOfDay = Clock.startOfDay(Clock.now() - context.getSet().getShopConfig().getStartTime());
        TextStyle textStyle = layoutBuilder.textStyle(16);
        // The default range spans that business day, from its start to one millisecond before the
        // next. With a day start of 6 hours, at 03:00 the range is the whole previous calendar
        // day.
        dutyRangeQuery = new TimeRangePicker(this.context.getMainView(), textStyle, startOfDay, (startOfDay + 86400000L) - 1L) {
            @Override
            public void showPicker(CardItem dialogManager) {
                // Each opening of the picker sends WUWP_MC_3 before the picker is shown.
                CardChannelConstants.WUWP_MC_3.send();
                super.showPicker(dialogManager);
            }
        };
        dutyRangeQuery.getStartTimeField().setEnabled(true);
        dutyRangeQuery.getEndTimeField().setEnabled(true);
        View2 layout = dutyRangeQuery.getLayout();
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.setGravity(16);
        layoutParams.setMarginsFrom(layoutBuilder, layoutBuilder.dimen(25), 0, 0, 0);
        findPanel.insertChild(layout, layoutParams);
        areaComboBox = viewTool.findComboBox(10348);
        final ComboBox2 comboBox2 = this.areaComboBox;
        comboBox2.setFactory(new TextOptionAdapter(this.context.getHost(), this.context.getHost().textStyle(16)) {
            @Override
            public void itemSelected(DataItemView<String> dataItemView) {
                // Choosing any entry other than "全部" sends WUWP_MC_1.
                if (!TextUtils2.equalsNullSafe("全部", dataItemView.getData())) {
                    CardChannelConstants.WUWP_MC_1.send();
                }
            }
        });
        this.areaComboBox.add("全部");
        User[] tableAreas = this.context.getUser().getUsers();
        if (tableAreas != null && tableAreas.length > 0) {
            for (User tableArea : tableAreas) {
                // Skips the "root" account and the system operator numbered "999". Each entry
                // is labelled "display name(account)", and that label is the string queryRecords
                // later receives (a shift carries its cashier's display name).
                if (!(TextUtils2.equalsNullSafe(tableArea.getName(), "root") || TextUtils2.equalsNullSafe(tableArea.getNumberId(), "999"))) {
                    this.areaComboBox.add(tableArea.getDisplayName() + "(" + tableArea.getName() + ")");
                }
            }
        }
        praPageView = this.viewTool.findDataView(10350);
        ViewFactory host = this.context.getHost();
        // The grid may be missing from the layout; binding is then skipped and only a warning is
        // logged.
        if (this.praPageView != null) {
            this.praPageView.setInteractive(false);
            this.praPageView.bind(new GridAdapter(this.context, 0, host.dimenScaled(40), 0, 0));
        } else {
            AppLog.warn("ShiftDutyController", "not find praPageView");
        }
        // Gives the client task a first query with the default range as soon as the page is set
        // up.
        this.context.getClientTask().addItem(this);
    }

    @Override
    public void onCancelUpgradePermission(int i) {
    }

    @Override
    public void onClick(int i) {
        if (i == 10349) {
            // checkTimeRange returns a message for a range it rejects. A non-empty message is
            // shown as a toast and no query is queued.
            String checkTimeRange = SheetExporter.checkTimeRange(dutyRangeQuery.getStartTime(), dutyRangeQuery.getEndTime());
            if (TextUtils2.isNotEmpty(checkTimeRange)) {
                this.context.getMainView().showToast(checkTimeRange);
            } else {
                this.context.getClientTask().addItem(this);
            }
        }
    }

    @Override
    public void onShow() {
        this.praPageView.reload();
    }

    public final void showDutySheet(TimeRange3 dutySheet) {
        // The selected entry's text is passed as the filter, with false as the second argument to
        // queryRecords.
        String obj = areaComboBox.getSelected().toString();
        praPageView.setDatas(reportController.queryRecords(obj, false, dutySheet));
        onShow();
    }

    /**
     * Static entry used by the Runnable that doTask posts.
     */
    public static void dispatchDutySheet(ShiftDutyController shiftDutyController, TimeRange3 dutySheet) {
        shiftDutyController.showDutySheet(dutySheet);
    }
}
