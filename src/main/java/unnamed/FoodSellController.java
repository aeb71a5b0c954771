/*
 * Runs a paged dish-sales report: it builds queries from the UI state, fetches ten rows at a time
 * on a client task, and renders them on the UI thread. Clicks, scroll rolls, checkboxes, the
 * category combo box and the sub-category dialog change fields such as pageOffset,
 * sortField/sortOrder, showCount/showDiscount and secondCategoryItems, then queue this controller.
 * doTask routes each task id to queryReportRange, loadReportData or doQuery. doQuery turns those
 * fields into a FoodQuery2 through buildQueryArgs, fetches a FoodSellReport and hands it to
 * applyReport or resetReport on the UI thread. hasPermission, set by loadReportData, decides
 * whether the sub-category controls are shown and whether the rows are enabled. printReport sends
 * the current report, re-fetched in full when it spans more than one page, to printing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoodSellController extends BaseReportController implements SelectChangeListener {
    /**
     * Created once in onRangeChanged; buildQueryArgs and the query click read the start and end
     * times from it.
     */
    public TimeRangePicker reportData;
    /**
     * The latest fetched report, written by doQuery and by the print task and read by printReport;
     * it stays null until the first successful fetch.
     */
    public FoodSellReport foodSellReport;
    /**
     * Despite its name this container hosts the time range picker's layout, which onRangeChanged
     * inserts and onDataChanged re-lays out.
     */
    public PanelBuilder printButton;
    public PanelBuilder pageUpButton;
    public PanelBuilder pageDownButton;

    /**
     * Holds the report's getReportType value, which the paging code uses as the total row count;
     * zero disables both sort toggles.
     */
    public int receiveMoneyTotal;
    public String sortField = "num";
    public String sortOrder = "desc";
    /**
     * Index of the first row on the current page, always a multiple of 10 because movePage steps
     * by 10 and queryReport resets it to 0.
     */
    public int pageOffset = 0;
    /**
     * Direction flags kept separately per sortable column, so each column flips from its own last
     * direction rather than the other column's.
     */
    public boolean sortDescending = true;
    public boolean sortByReceiveDesc = true;
    /**
     * Lets the first applied report mark the count column's icon as descending, which matches the
     * default "num"/"desc" sort.
     */
    public boolean firstSortPending = true;
    public boolean showDiscount = false;
    public boolean showCount = false;
    /**
     * The list view for one page of rows; initData logs a warning and skips binding when the view
     * is missing.
     */
    public DataViewHolder<FoodSellInfoView, OptionRecord> praPageView;
    public ComboBox2 categorySpinner;
    public FoodQuery2 queryArgs;
    /**
     * The runnable returned by showLoading; runStatisticsTask runs it after each fetch attempt.
     */
    public Runnable statisticsTask;
    /**
     * Written from the task side in loadReportData and from the UI thread, hence volatile.
     */
    public volatile boolean hasPermission;
    /**
     * Set when the category combo box changes and cleared once showSecondCategoryDialog has
     * rebuilt secondCategoryItems, so the list is rebuilt only after a category change.
     */
    public volatile boolean dataLoaded;
    public List<SecondCategoryItemData> secondCategoryItems;

    public final MoreView clickRegistry;

    public FoodSellController(ModuleRegistry2 context, MoreView clickRegistry) {
        super(context);
        this.clickRegistry = clickRegistry;
    }

    /**
     * Task 0 loads the time range, task 3 loads the sub-category permission, and any other id is a
     * report fetch whose id reaches applyReport to control the page-down button.
     */
    @Override
    public int doTask(ElementFactory factory, int taskId) {
        switch (taskId) {
            case 0:
                queryReportRange(factory);
                break;
            case 3:
                loadReportData(factory);
                break;
            default:
                return doQuery(factory, taskId);
        }
        return 0;
    }

    @Override
    public void initData() {
        AppLog.debug("FoodSellController", "堂食报表");
        // Wires up the views, applies the initial column layout with both extra columns hidden,
        // then queues the permission load (task 3) and the range load (task 0) with a loading
        // indicator shown.
        this.printButton = this.viewTool.getContentView(10209);
        this.praPageView = this.viewTool.getDataViewHolder(10324);
        final ViewFactory viewFactory = this.context.getHost();
        final DataViewHolder<FoodSellInfoView, OptionRecord> praPageView2 = this.praPageView;
        if (praPageView2 != null) {
            praPageView2.setInteractive(false);
            this.praPageView.bind(new ItemViewAdapter(this.context, 0, viewFactory.dp(32), 0, 0));
            // Wheel events on the list are consumed so the list does not scroll by itself; paging
            // by scroll goes through roll instead.
            this.praPageView.getIView().setMouseWheelListener(new MouseWheelHandler() {
                @Override
                public void mouseWheelMoved(WheelEvent event) {
                    event.consume();
                }
            });
        } else {
            AppLog.warn("FoodSellController", "not find praPageView");
        }
        // Registers this controller with clickRegistry for view 10323, which is how roll receives
        // scroll directions.
        this.clickRegistry.bindScrollRoll(this.viewTool.getContentView(10323), this);
        showDiscount = false;
        showCount = false;
        // Both extra columns start hidden to match showCount and showDiscount being false.
        applyColumnVisibility(this.viewTool.getView(10316), this.showCount);
        applyColumnVisibility(this.viewTool.getView(10327), this.showCount);
        applyColumnVisibility(this.viewTool.getView(10318), this.showDiscount);
        applyColumnVisibility(this.viewTool.getView(10326), this.showDiscount);
        initCategorySpinner(viewFactory);

        requestPrint();

        this.pageUpButton = this.viewTool.getContentView(10331);
        this.pageDownButton = this.viewTool.getContentView(10332);
        this.pageUpButton.setTitle("/img/upanddown/UpSquare_0.png");
        this.pageUpButton.setClickListener((ClickListener3) null);
        this.pageDownButton.setTitle("/img/upanddown/DownSquare_0.png");
        this.pageDownButton.setClickListener((ClickListener3) null);

        // The two checkboxes only report metrics on change; their checked state is read when
        // queryReport runs.
        final CashierScreen asCheckbox10311 = this.viewTool.asCheckBox(10311);

        if (asCheckbox10311 != null) {
            asCheckbox10311.setSelectChangeListener(this);
        }

        final CashierScreen asCheckbox10312 = this.viewTool.asCheckBox(10312);

        if (asCheckbox10312 != null) {
            asCheckbox10312.setSelectChangeListener(this);
        }

        statisticsTask = context.getMainView().showLoading(null,
                "获取堂食菜品销售统计数据中···");

        // Task 0 ends up in queryReportRange.
        context.getClientTask().insertItem(this, 0);
    }

    /**
     * Routes a click by view id; the two ids of each sortable column header share one toggle, and
     * the sub-category ids open the dialog only when the label holds a real selection.
     */
    @Override
    public void onClick(int id) {
        switch (id) {
            case 10313: {
                if (this.reportData != null) {
                    // A non-empty text from checkTimeRange is an error message, shown as a toast,
                    // and the query is skipped.
                    final String checkTimeRangeText = SheetExporter.checkTimeRange(this.reportData.getStartTime(), this.reportData.getEndTime());
                    if (TextUtils2.isNotEmpty(checkTimeRangeText)) {
                        context.getMainView().showToast(checkTimeRangeText);
                        return;
                    }
                    MetricKeys.FOOD_SELL_QUERY.track();
                    queryReport();
                    break;
                }
                // without a time range picker the click falls through to the count sort
            }
            case 10319:
            case 10320: {
                toggleNumSort();
                break;
            }
            case 10321:
            case 10322: {
                toggleReceiveMoneySort();
                break;
            }
            case 10314: {
                MetricKeys.FOOD_SELL_PRINT.track();
                printReport();
                break;
            }
            case 10331: {
                movePage(true);
                break;
            }
            case 10332: {
                movePage(false);
                break;
            }
            case 10644:
            case 10645: {
                // The label still showing a placeholder hint means no category has been picked
                // yet, so no dialog opens.
                if (needShowSecondCategoryDialog()) {
                    showSecondCategoryDialog();
                }
            }
        }
    }

    /**
     * Only tracks metrics; the checkbox values take effect on the next query click.
     */
    @Override
    public void onSelectChange(final int panelId, final int n) {
        switch (panelId) {
            case 10311: {
                MetricKeys.FOOD_SELL_SHOW_NORMS.track();
                break;
            }
            case 10312: {
                MetricKeys.FOOD_SELL_SHOW_METHOD.track();
                break;
            }
        }
    }

    /**
     * Reloads and repaints the list so new data set through setDatas becomes visible.
     */
    @Override
    public void onShow() {
        praPageView.reload();
        praPageView.repaint();
    }

    /**
     * true pages up and false pages down, each ignored at the edge; with 25 rows and offset 20, 20
     * + 10 >= 25 blocks a further page down.
     */
    @Override
    public void roll(final boolean b) {
        if (b) {
            if (pageOffset == 0) return;
            this.movePage(true);
        } else {
            if (pageOffset + 10 >= receiveMoneyTotal) return;
            this.movePage(false);
        }
    }

    /**
     * Runs on the client task queue: it fills an OrderRecord3 with the report's rate, total fee
     * and discount fee (0 when no report exists), attaches one PaymentInfo per row and submits it;
     * a result of 0 shows the success toast, and any other code is turned into an error message.
     */
    public final void printReport() {
        this.context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory elementFactory) {
                final OrderRecord3 entity = new OrderRecord3();
                entity.setAmount((FoodSellController.this.foodSellReport != null) ? FoodSellController.this.foodSellReport.getRate() : 0.0);
                entity.setOrderId((FoodSellController.this.foodSellReport != null) ? FoodSellController.this.foodSellReport.getTotalFee() : 0L);
                entity.setSequence((FoodSellController.this.foodSellReport != null) ? FoodSellController.this.foodSellReport.getDiscountFee() : 0L);
                final List<PaymentInfo> buildPaymentInfos = this.buildPaymentInfos(elementFactory);
                entity.setItems(buildPaymentInfos.toArray(new PaymentInfo[buildPaymentInfos.size()]));
                if (FoodSellController.this.foodSellReport != null) {
                    entity.setStartTime(FoodSellController.this.foodSellReport.getStartTime());
                    entity.setEndTime(FoodSellController.this.foodSellReport.getEndTime());
                }
                // The print goes through queryOrderRecord with true.
                final int submit = elementFactory.getGraphicsFactory().queryOrderRecord(true, entity);
                FoodSellController.this.context.getMainView()
                        .showToast("打印堂食菜品销售报表" + ((submit == 0) ? "成功！" : ("失败, " + ErrorMessages.getErrorMessage(submit))));
            }

            // Builds one PaymentInfo per row, re-fetching every row first when the report is
            // larger than one page.
            public final List<PaymentInfo> buildPaymentInfos(ElementFactory elementFactory) {
                final ArrayList<PaymentInfo> list = new ArrayList<PaymentInfo>();
                if (FoodSellController.this.foodSellReport != null) {
                    // reload all rows in one page when the report has more than one page
                    if (FoodSellController.this.foodSellReport.getReportType() > 10) {
                        // This rewrites the shared queryArgs to start 0 and size equal to the row
                        // total; doQuery rebuilds queryArgs from scratch on its next run, so
                        // paging is not affected.
                        FoodSellController.this.queryArgs.setStartIndex(0);
                        FoodSellController.this.queryArgs.setSize(FoodSellController.this.foodSellReport.getReportType());
                        final FoodSellReport query = elementFactory.getGraphicsFactory().getFoodSellReport(FoodSellController.this.queryArgs);
                        // The single-page report is kept if the full fetch returns nothing or no rows.
                        if (query != null && query.getFoods() != null) {
                            FoodSellController.this.foodSellReport = query;
                        }
                    }
                    final OptionRecord[] foods;
                    if ((foods = FoodSellController.this.foodSellReport.getFoods()) != null) {
                        for (int length = foods.length, i = 0; i < length; ++i) {
                            final OptionRecord entity = foods[i];
                            final PaymentInfo paymentInfo = new PaymentInfo();
                            // The printed name carries the same remark and extra suffixes as
                            // formatFoodName produces for the current column flags.
                            paymentInfo.setCode(FoodSellController.this.formatFoodName(entity));
                            paymentInfo.setRate(entity.getRatio());
                            paymentInfo.setNeedMoney(entity.getNeedMoney());
                            paymentInfo.setAmount(entity.getTime());
                            paymentInfo.setName(entity.getCode());
                            paymentInfo.setRemark(entity.getNote());
                            list.add(paymentInfo);
                        }
                    }
                }
                return list;
            }
        });
    }

    /**
     * Starts a fresh query from the first page with count sorting descending, picks up the
     * checkbox states and queues task 1, whose result may enable paging down.
     */
    public final void queryReport() {
        this.pageOffset = 0;
        this.sortOrder = "desc";
        this.sortField = "num";
        this.showCount = this.viewTool.isChecked(10311);
        this.showDiscount = this.viewTool.isChecked(10312);
        // Both sort icons are reset because the sort has been reset to its default.
        this.viewTool.getContentView(10322).setTitle("/img/upanddown/unSelected.png");
        this.viewTool.getContentView(10320).setTitle("/img/upanddown/unSelected.png");
        this.statisticsTask = this.context.getMainView().showLoading(null,
                "获取堂食菜品销售统计数据中···");
        this.context.getClientTask().insertItem(this, 1);
    }

    /**
     * Flips the count sort direction and re-fetches the current page; nothing happens before a
     * non-empty report exists. With sortDescending true the first click switches to "asc" and the
     * up icon.
     */
    public final void toggleNumSort() {
        if (this.receiveMoneyTotal == 0) {
            return;
        }
        if (this.sortDescending) {
            this.sortDescending = false;
            this.sortOrder = "asc";
            this.viewTool.getContentView(10320).setTitle("/img/upanddown/up.png");
        } else {
            this.sortDescending = true;
            this.sortOrder = "desc";
            this.viewTool.getContentView(10320).setTitle("/img/upanddown/down.png");
        }
        this.sortField = "num";
        this.statisticsTask = this.context.getMainView().showLoading(null, "获取堂食菜品销售统计数据中···");
        // Only one column shows a sort icon at a time, so the receive-money icon is cleared.
        this.viewTool.getContentView(10322).setTitle("/img/upanddown/unSelected.png");
        // Queued without an id, so the fetch goes through doQuery like a page move.
        this.context.getClientTask().addItem(this);
    }

    /**
     * Same toggle as toggleNumSort, but for the "receiveMoney" field, with its own direction flag
     * and the count icon cleared.
     */
    public final void toggleReceiveMoneySort() {
        if (this.receiveMoneyTotal == 0) {
            return;
        }
        if (this.sortByReceiveDesc) {
            this.sortByReceiveDesc = false;
            this.sortOrder = "asc";
            this.viewTool.getContentView(10322).setTitle("/img/upanddown/up.png");
        } else {
            this.sortByReceiveDesc = true;
            this.sortOrder = "desc";
            this.viewTool.getContentView(10322).setTitle("/img/upanddown/down.png");
        }
        this.sortField = "receiveMoney";
        this.statisticsTask = this.context.getMainView().showLoading(null, "获取堂食菜品销售统计数据中···");
        this.viewTool.getContentView(10320).setTitle("/img/upanddown/unSelected.png");
        this.context.getClientTask().addItem(this);
    }

    /**
     * Re-lays out the container that holds the range picker.
     */
    @Override
    public void onDataChanged() {
        this.printButton.invalidateLayout();
    }

    /**
     * Task 3 ends up in loadReportData.
     */
    public final void requestPrint() {
        this.context.getClientTask().insertItem(this, 3);
    }

    /**
     * A label narrower than 140 scaled units gets the shorter hint; both hint texts are among the
     * placeholders that needShowSecondCategoryDialog rejects.
     */
    public final void showSecondCategoryHint() {
        final ControllerView asLayout = this.viewTool.asLayout(10644);
        if (asLayout.getWidth() < this.getUiBuilder().scale(140)) {
            asLayout.setHint("先选菜品分类");
        } else {
            asLayout.setHint("请选择具体的菜品分类");
        }
    }

    /**
     * Clears the totals and the list and disables both paging buttons; doQuery uses it when there
     * is nothing to query or no report came back.
     */
    public final void resetReport() {
        this.receiveMoneyTotal = 0;
        this.viewTool.setLongText(10328, 0L);
        this.viewTool.setText(10329, "0.00");
        this.viewTool.setText(10330, "0.00");
        this.pageUpButton.setTitle("/img/upanddown/UpSquare_0.png");
        this.pageUpButton.setClickListener((ClickListener3) null);
        this.pageDownButton.setTitle("/img/upanddown/DownSquare_0.png");
        this.pageDownButton.setClickListener((ClickListener3) null);
        // A fresh empty list is passed each time, so the adapter never holds rows from an earlier
        // query.
        this.praPageView.setDatas(new ArrayList<OptionRecord>());
        this.onShow();
    }

    /**
     * Opens the sub-category dialog directly below view 10643, matching its left edge and width,
     * and writes the picked text into the sub-category label.
     */
    public final void showSecondCategoryDialog() {
        final View2 contentView = viewTool.getContentView(10643);
        final int width = contentView.getWidth();
        final int height = contentView.getHeight();
        // The view's place in the window, where the dialog's margins are measured.
        final int[] location = new int[2];
        contentView.getNativeView().getLocationInWindow(location);
        final int left = location[0];
        // The dialog's top edge is the view's window y plus its height, which places it just under
        // the view.
        final int top = location[1] + height;
        // Rebuilds the item list only after a category change; otherwise the earlier list and its
        // check states are reused.
        if (dataLoaded) {
            this.secondCategoryItems = this.buildSecondCategoryItems();
            dataLoaded = false;
        }
        final FoodSecondCategoryDialog listDialog = new FoodSecondCategoryDialog(context, secondCategoryItems, new ItemSelectListener() {
            @Override
            public void onSelectItemChanged(final Object o) {
                if (o instanceof String) {
                    viewTool.setText(10644, (String) o);
                    View2 view;
                    if ((view = viewTool.asLayout(10644)) != null) {
                        view.invalidateLayout();
                    }
                }
            }
        });
        listDialog.layoutItems(left, top, width, secondCategoryItems.size());
    }

    @Override
    public String getUiPath() {
        return "/report/FoodSell.ui";
    }

    /**
     * Decides whether the sub-category controls appear. A missing cloud result hides them;
     * otherwise they are shown only when the result code is 200 and isHaveSet is true. The views
     * are changed on the UI thread.
     */
    public final void loadReportData(final ElementFactory elementFactory) {
        final CloudResult cachedResult = elementFactory.getGraphicsFactory().getCloudResult();
        if (cachedResult == null) {
            this.context.getHost().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewTool.setVisibility(10642, 8);
                    viewTool.setVisibility(10646, 8);
                    viewTool.setVisibility(10648, 8);
                }
            });
        } else {
            // Set before the UI runnable runs so applyFilterFlags can already see it; the runnable
            // clears it again when the code is not 200.
            this.hasPermission = cachedResult.isHaveSet();
            this.context.getHost().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cachedResult.getCode() == 200 && hasPermission) {
                        viewTool.setVisibility(10642, 0);
                        viewTool.setVisibility(10646, 0);
                        viewTool.setVisibility(10648, 0);
                        showSecondCategoryHint();
                    } else {
                        // A permission flag set without a 200 result does not count, so rows are
                        // later disabled and the combo box stops updating the sub-category label.
                        hasPermission = false;
                        viewTool.setVisibility(10642, 8);
                        viewTool.setVisibility(10646, 8);
                        viewTool.setVisibility(10648, 8);
                    }
                }
            });
        }

        this.viewTool.getContentView(10315).invalidateLayout();
        this.viewTool.getContentView(10325).invalidateLayout();
    }

    /**
     * Called with the report's time range. It creates the picker once, puts its layout into the
     * container (cleared first, so only one copy is ever present) and queues task 2 for the first
     * fetch.
     */
    @Override
    public void onRangeChanged(final long n, final long n2) {
        this.context.getHost().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reportData == null) {
                    reportData = SettlementUtil.createLimitedSettlement(context, n, n2, FoodSellController.this);
                    reportData.setContainer(MetricKeys.FOOD_SELL_TIME_RANGE);
                }
                printButton.clearChildren();
                final View2 layout = reportData.getLayout();
                final LayoutParams layoutParams = new LayoutParams(-2, -2);
                layoutParams.setGravity(16);
                layoutParams.setMarginsFrom(getUiBuilder(), 20, 0, 0, 0);
                printButton.insertChild(layout, layoutParams);
                printButton.invalidateLayout();
                // Task 2 is an initial fetch, which may enable the page-down button in
                // applyReport.
                context.getClientTask().insertItem(FoodSellController.this, 2);
            }
        });
    }

    /**
     * Renders one page: it flags and numbers the rows, sets the list data, re-applies the column
     * layout and writes the totals. The total fee and discount fee are divided by 100 before
     * formatting, so 123456 is shown as 1,234.56 in grouped form.
     */
    public final void applyReport(final FoodSellReport foodSellReport, final int n) {
        final OptionRecord[] foods = foodSellReport.getFoods();
        // Every row is enabled or disabled according to hasPermission before it is shown.
        this.applyFilterFlags(foods);
        this.applyIdsAndOption(foods, this.computeOptionFlags());
        if (this.praPageView != null) {
            this.praPageView.setDatas(foods != null ? Arrays.asList(foods) : new ArrayList<OptionRecord>());
        }
        final View2 view = this.viewTool.getView(10318);
        final View2 view2 = this.viewTool.getView(10316);
        final View2 view3 = this.viewTool.getView(10326);
        final View2 view4 = this.viewTool.getView(10327);
        this.applyColumnVisibility(view, this.showDiscount);
        this.applyColumnVisibility(view3, this.showDiscount);
        this.applyColumnVisibility(view2, this.showCount);
        this.applyColumnVisibility(view4, this.showCount);
        this.viewTool.setText(10328, NumericUtils.formatDoubleTwoDecimals(foodSellReport.getRate()));
        this.viewTool.setText(10329, NumericUtils.formatGroupedMoney(foodSellReport.getTotalFee() / 100.0));
        this.viewTool.setText(10330, NumericUtils.formatGroupedMoney(foodSellReport.getDiscountFee() / 100.0));
        final View2 contentView;
        (contentView = this.viewTool.getContentView(10325)).invalidateLayout();
        contentView.repaint();
        // The row total drives paging from here on, in movePage, roll and the page-down check
        // below.
        this.receiveMoneyTotal = foodSellReport.getReportType();
        if (this.firstSortPending) {
            this.viewTool.getContentView(10320).setTitle("/img/upanddown/down.png");
            this.firstSortPending = false;
        }
        // Only fresh queries (task 1) and range loads (task 2) decide page-down here; with 25 rows
        // at offset 0, 25 > 10 enables it. Page moves set their own buttons in movePage.
        if ((n == 1 || n == 2) && this.receiveMoneyTotal > this.pageOffset + 10) {
            this.pageDownButton.setTitle("/img/upanddown/DownSquare_1.png");
            this.pageDownButton.setClickListener(this);
            this.pageDownButton.invalidateLayout();
        } else if (n == 1 || n == 2) {
            this.pageDownButton.setTitle("/img/upanddown/DownSquare_0.png");
            this.pageDownButton.setClickListener((ClickListener3) null);
            this.pageDownButton.invalidateLayout();
        }
    }

    /**
     * Sets every row to the same enabled state, taken from one read of the volatile flag; a null
     * array is ignored.
     */
    public final void applyFilterFlags(final OptionRecord[] array) {
        if (array == null) {
            return;
        }
        final boolean hasPermission = this.hasPermission;
        int n = 0;
        if (hasPermission) {
            for (int length = array.length; n < length; ++n) {
                array[n].setEnabled(true);
            }
        } else {
            for (int length2 = array.length, i = n; i < length2; ++i) {
                array[i].setEnabled(false);
            }
        }
    }

    /**
     * Gives rows running numbers across pages and the shared column option; at offset 20 the first
     * row gets id 21.
     */
    public final void applyIdsAndOption(final OptionRecord[] array, final int option) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; ++i) {
            array[i].setId(this.pageOffset + i + 1);
            array[i].setOption(option);
        }
    }

    /**
     * true moves up and false moves down by 10 rows, updating both buttons before the fetch. Going
     * up from offset 10 lands on 0 and disables page-up; going down from 10 with 25 rows lands on
     * 20, and 20 + 10 >= 25 disables page-down.
     */
    public final void movePage(final boolean b) {
        if (b) {
            this.pageDownButton.setTitle("/img/upanddown/DownSquare_1.png");
            this.pageDownButton.setClickListener(this);
            // Going up always re-enables page-down, since there is a later page to return to.
            this.pageOffset -= 10;
            if (this.pageOffset <= 0) {
                this.pageUpButton.setTitle("/img/upanddown/UpSquare_0.png");
                this.pageUpButton.setClickListener((ClickListener3) null);
                // Clamped so the offset never turns negative.
                this.pageOffset = 0;
            }
        } else {
            this.pageUpButton.setTitle("/img/upanddown/UpSquare_1.png");
            this.pageUpButton.setClickListener(this);
            this.pageOffset += 10;
            if (this.pageOffset + 10 >= this.receiveMoneyTotal) {
                this.pageDownButton.setTitle("/img/upanddown/DownSquare_0.png");
                this.pageDownButton.setClickListener((ClickListener3) null);
            }
        }
        // Fetches the new page through doQuery, reusing the current sort and filters.
        this.statisticsTask = this.context.getMainView().showLoading(null,
                "获取堂食菜品销售统计数据中···");
        this.context.getClientTask().addItem(this);
    }

    /**
     * A shown column gets size (-2, -1) with weight 1; a hidden one gets 0 by 0 with weight 0 so
     * it takes no space. A null view is ignored.
     */
    public final void applyColumnVisibility(final View2 view2, final boolean b) {
        if (view2 == null) {
            return;
        }
        if (b) {
            final LayoutParams layoutParams = view2.getLayoutParams();
            layoutParams.setSize(-2, -1);
            layoutParams.setWeight(1);
        } else {
            final LayoutParams layoutParams2 = view2.getLayoutParams();
            layoutParams2.setSize(0, 0);
            layoutParams2.setWeight(0);
        }
        // The header row is re-laid out after each change so the new sizes take effect.
        this.viewTool.getView(10315).invalidateLayout();
    }

    /**
     * Packs the two column flags into one value: 1 for count, 2 for discount, 3 for both and 0 for
     * neither.
     */
    public final int computeOptionFlags() {
        if (this.showDiscount && this.showCount) {
            return 3;
        }
        if (this.showDiscount) {
            return 2;
        }
        if (this.showCount) {
            return 1;
        }
        return 0;
    }

    /**
     * Appends the remark in parentheses when counts are shown and "#" plus the extra text when
     * discounts are shown; a name "Rice" with remark "L" and extra "x" and both flags set becomes
     * "Rice(L)#x". A null row gives "".
     */
    public String formatFoodName(final OptionRecord entity) {
        if (entity == null) {
            return "";
        }
        String s = entity.getName();
        if (this.showCount && !TextUtils2.isNullOrBlank(entity.getRemark())) {
            s = s + "(" + entity.getRemark() + ")";
        }
        if (this.showDiscount && !TextUtils2.isNullOrBlank(entity.getExtra())) {
            s = s + "#" + entity.getExtra();
        }
        return s;
    }

    public final boolean needShowSecondCategoryDialog() {
        final TextItem asLayout;
        if ((asLayout = this.viewTool.asLayout(10644)) == null) {
            return false;
        }
        final String text = asLayout.getText();
        if (TextUtils2.isNullOrEmpty(text)) {
            AppLog.error("FoodSellController", "needShowSecondCategoryDialog secondCategoryLabelText null");
            return false;
        }
        // "全部" or an actual sub-category name opens the dialog; "无" and the two hint texts do not.
        return !"无".equals(text) && !"先选菜品分类".equals(text) && !"请选择具体的菜品分类".equals(text);
    }

    /**
     * Fills the category combo box with "全部" first, then every dictionary group-3 value other than
     * "全部", and places it in view 10641.
     */
    public final void initCategorySpinner(final ViewFactory viewFactory) {
        final TextStyle textStyle = this.context.getHost().getTextStyle(16);
        final ControllerView label = viewFactory.createLabel("", textStyle);
        label.setListener(viewFactory.createListener());
        label.setTextSize(12);
        this.categorySpinner = new ComboBox2(this.context.getMainView(), new TextOptionAdapter(this.context.getHost(), textStyle) {
            @Override
            public void itemSelected(final DataItemView<String> selectorItem) {
                final String data = selectorItem.getData();
                if (TextUtils2.isNullOrEmpty(data)) {
                    return;
                }
                // Picking "全部" is not tracked as a category filter, since buildQueryArgs treats it
                // as no filter.
                if (!"全部".equals(data)) {
                    MetricKeys.FOOD_SELL_CATEGORY.track();
                }
            }
        }, label, 10);
        label.setListener(this.categorySpinner);
        final NameValuePair[] queryDict;
        final NameValuePair[] array = queryDict = this.context.getDic().getItems(3);
        this.categorySpinner.add("全部");
        if (ArrayUtils3.isNotEmptyArray(queryDict)) {
            for (int length = array.length, i = 0; i < length; ++i) {
                final NameValuePair nameValuePair = array[i];
                if (!"全部".equals(nameValuePair.getValue())) {
                    this.categorySpinner.add(nameValuePair.getValue());
                }
            }
        }
        this.categorySpinner.setSelectItemChangeListener(new ItemSelectListener() {
            @Override
            public void onSelectItemChanged(final Object o) {
                if (o instanceof ComboBox2) {
                    // Marks the sub-category list as stale so showSecondCategoryDialog rebuilds it
                    // for the new category.
                    dataLoaded = true;
                    final Object selected = ((ComboBox2) o).getSelected();
                    if (selected == null) {
                        return;
                    }
                    final String s = (String) selected;
                    // hasPermission() returns the field of that name, so the label changes only when
                    // sub-categories are permitted.
                    if (hasPermission()) {
                        if ("全部".equals(s)) {
                            showSecondCategoryHint();
                        } else {
                            // A category that the client food category module knows gets "全部" as
                            // its label, which allows the dialog; any other gets "无", which blocks
                            // it.
                            final PrintRepository clientFoodCategory = context.getClientFoodCategory();
                            if (clientFoodCategory == null) {
                                AppLog.error("FoodSellController", "clientFoodCategoryModule null");
                                return;
                            }
                            if (clientFoodCategory.hasKey(s)) {
                                viewTool.setText(10644, "全部");
                            } else {
                                viewTool.setText(10644, "无");
                            }
                        }
                        View2 view;
                        if ((view = viewTool.asLayout(10644)) != null) {
                            view.invalidateLayout();
                        }
                    }
                }
            }
        });
        final PanelBuilder contentView = this.viewTool.getContentView(10641);
        final LayoutParams layoutParams = new LayoutParams(viewFactory, -1, -1);
        layoutParams.setGravity(16);
        contentView.insertChild(this.categorySpinner.getView(), layoutParams);
    }

    /**
     * Runs the loading runnable if one was created; doQuery calls this on every path after
     * deciding whether to fetch.
     */
    public final void runStatisticsTask() {
        if (this.statisticsTask != null) {
            this.statisticsTask.run();
        }
    }

    /**
     * Lists the "全部" entry first, then the sub-categories of the combo box's current category,
     * mapped through getValueFor, skipping any duplicate "全部".
     */
    public final List<SecondCategoryItemData> buildSecondCategoryItems() {
        final ArrayList<SecondCategoryItemData> list = new ArrayList<SecondCategoryItemData>();
        list.add(new SecondCategoryItemData(true, true, "全部"));
        String dicValue = (String) this.categorySpinner.getSelected();
        dicValue = this.context.getClientFoodCategory().getValueFor(dicValue);
        final List<String> listItems = this.context.getClientFoodCategory().listItems(dicValue);
        if (listItems != null) {
            for (final String s : listItems) {
                if (!"全部".equals(s)) {
                    list.add(new SecondCategoryItemData(false, true, s));
                }
            }
        }
        return list;
    }

    /**
     * Fetches one page on the client task and hands the result to the UI thread. Until the runtime
     * reports finished nothing is fetched. A null query, meaning no sub-category is checked,
     * resets the view. A code accepted by isSupportedCode is returned to the caller instead of
     * showing data.
     */
    public final int doQuery(ElementFactory factory, int taskId) {
        // Rebuilt on every fetch, so the print task's changes to start index and size never carry
        // over.
        queryArgs = buildQueryArgs();

        if (!context.getRuntime().isFinished()) {
            runStatisticsTask();
            return 0;
        }

        if (queryArgs == null) {
            runStatisticsTask();
            context.getHost().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetReport();
                    onShow();
                }
            });
            return 0;
        }

        foodSellReport = factory.getGraphicsFactory().getFoodSellReport(queryArgs);
        runStatisticsTask();

        int code = factory.getCount();

        if (factory.isSupportedCode(code)) {
            AppLog.debug("FoodSellController", "doQuery no permission");
            return code;
        }

        // A non-empty getReportDate text is shown as a toast in place of the data; an empty one
        // means the report is applied, and a null report resets the view.
        if (foodSellReport == null || foodSellReport.getReportDate().isEmpty()) {
            context.getHost().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (foodSellReport != null) {
                        applyReport(foodSellReport, taskId);
                    } else {
                        resetReport();
                    }
                    FoodSellController.this.onShow();
                }
            });
        } else {
            context.getMainView().showToast(foodSellReport.getReportDate());
        }

        return 0;
    }

    /**
     * Turns the UI state into a query for one page of 10 rows from pageOffset. "全部" in the combo
     * box becomes an empty category name. It returns null when a sub-category list exists but
     * nothing in it is checked.
     */
    public final FoodQuery2 buildQueryArgs() {
        long hotelId = context.getSet().getShopConfig().getHotelId();
        String foodName = viewTool.getText(10310);
        String categoryText = TextUtils2.equalsNullSafe(categorySpinner.getSelected().toString(), "全部")
                ? "" : categorySpinner.getSelected().toString();

        FoodQuery2 entity = new FoodQuery2();
        entity.setHotelId(hotelId);
        entity.setStartTime(reportData.getStartTime());
        entity.setEndTime(reportData.getEndTime());
        // The server returns rows starting at this offset, which applyIdsAndOption numbers from
        // pageOffset + 1.
        entity.setStartIndex(pageOffset);
        entity.setSize(10);
        entity.setFoodName(foodName);
        entity.setFoodCategoryName(categoryText);
        entity.setSortField(sortField);
        entity.setSortType(sortOrder);
        entity.setShowMethod(showDiscount ? 1 : 0);
        entity.setShowNorms(showCount ? 1 : 0);

        List<String> categoryNames = new ArrayList<String>();
        // Before the dialog has ever built a list there is no sub-category filter at all.
        if (secondCategoryItems == null) {
            return entity;
        }

        // no checked second category means nothing to query; a checked "全部" means no sub category filter
        boolean noneChecked = true;
        boolean allSelected = false;
        // Cleared first so that only a checked "其它" entry turns it on.
        entity.setIncludeOther(0);
        for (SecondCategoryItemData item : secondCategoryItems) {
            if (item.isCheck()) {
                String catValue = item.getText();
                // A checked entry with no text is only logged, but it still counts as checked.
                if (catValue == null) {
                    AppLog.error("FoodSellController",
                            "initFoodSellArgs itemData.getText() null");
                } else if ("全部".equals(catValue)) {
                    allSelected = true;
                    break;
                } else if ("其它".equals(catValue)) {
                    entity.setIncludeOther(1);
                } else {
                    categoryNames.add(catValue);
                }
                noneChecked = false;
            }
        }

        // With "全部" unchecked and nothing else checked the query is null; "全部" wins over any other
        // checked names and clears the sub-category filter.
        if (!allSelected && noneChecked) {
            return null;
        } else if (allSelected) {
            entity.setSubFoodCategoryNames(null);
        } else {
            entity.setSubFoodCategoryNames(categoryNames.toArray(new String[categoryNames.size()]));
        }
        return entity;
    }

    /**
     * Read by the combo box listener in initCategorySpinner to decide whether to update the
     * sub-category label.
     */
    public boolean hasPermission() {
        return this.hasPermission;
    }
}
