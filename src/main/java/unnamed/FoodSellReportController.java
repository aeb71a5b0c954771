/*
 * Drives a report of food sales on delivery platforms. initData wires the views, then background
 * tasks load the report range (task 0) and the category list (task 1). Each report query runs
 * through doTask, which builds a FoodQuery from the range picker, platform and category spinners,
 * name filter, detail checkbox, page offset and sort state, then hands the result to
 * renderReportData on the UI thread. Paging moves pageOffset in steps of ten, and both sort
 * buttons keep their last direction in the static SORT_CONFIGS map. Printing reuses the last query
 * to fetch every row before sending them.
 */
package unnamed;

import android.view.MotionEvent;

import com.px.WmType;
import com.px.more.view.sheet.SortType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodSellReportController extends BaseReportController
        implements ItemSelectListener, SelectChangeListener {
    /**
     * Range picker built on the first onRangeChanged call; while it is null the query button does
     * nothing, and queryReport reads its start and end times.
     */
    public TimeRangePicker selectedItem;

    public DataViewHolder<OutOrderFoodSellInfoView, FoodItem5> pageView;

    /**
     * Index of the first row on the current page; it moves only in steps of 10 and never below 0,
     * so the third page starts at 20.
     */
    public int pageOffset = 0;

    /**
     * Keyed by sort button id (10381, 10383) and shared by all controllers; holds each button's
     * field and its last chosen order, which sortBy flips.
     */
    public static Map<Integer, SortConfig> SORT_CONFIGS = new HashMap<>();

    /**
     * Last chosen sort field and, below, its direction; both stay null until the first sort click
     * or query, and queryReport then falls back to button 10381's config.
     */
    public String sortField;

    public String sortOrder;

    /**
     * Last query sent; the print row builder reuses it with start 0 and a larger size to fetch
     * every row.
     */
    public FoodQuery query;

    /**
     * Total rows reported by the last render; it bounds forward paging and swipes.
     */
    public int totalCount;

    /**
     * Latest report; read by printing, which may replace it with a full, unpaged reload.
     */
    public CloudOutOrderSellDetail report;

    public boolean showDetail = false;

    public PanelBuilder loadingView;

    /**
     * Runnable returned by the latest showLoading call; onCancelUpgradePermission runs it.
     */
    public Runnable loadingCanceler;

    public ComboBox2 categorySpinner;

    public ComboBox2 platformSpinner;

    /**
     * Maps each category name shown in categorySpinner to its id string; the first entry
     * loadCategories adds has no key, so selecting it sends no category filter.
     */
    public Map<String, String> categoryIds = new HashMap<>();

    public PanelBuilder upArrow, downArrow;

    public View2 startDateView, endDateView, dateLabel;

    public FoodSellReportController(ModuleRegistry2 context) {
        super(context);
        // every new controller resets both sort buttons to descending order
        SORT_CONFIGS.put(10381, new SortConfig("saleNum", SortType.DESC.getType()));
        SORT_CONFIGS.put(10383, new SortConfig("price", SortType.DESC.getType()));
    }

    /**
     * Looks up the views by id, installs the spinner adapters and listeners, disables both page
     * arrows, shows the loading indicator and queues tasks 0 and 1.
     */
    @Override
    public void initData() {
        loadingView = this.viewTool.getContentView(10209);
        this.categorySpinner = this.viewTool.getTagData(10373);
        this.platformSpinner = this.viewTool.getTagData(10372);
        this.categorySpinner.setFactory(new TextOptionAdapter(context.getHost(), context.getHost().getTextStyle(16)) {

            @Override
            public void itemSelected(DataItemView<String> itemView) {

                // Every pick except the first entry added by loadCategories is tracked.
                if (!TextUtils2.equalsNullSafe("全部", itemView.getData()))
                    MetricKeys.CATEGORY_SELECTED.track();
            }

        });
        this.platformSpinner.setFactory(new TextOptionAdapter(context.getHost(), context.getHost().getTextStyle(16)) {

            @Override
            public void itemSelected(DataItemView<String> itemView) {
                MetricKeys.WM_TYPE_SELECTED.track();
            }
        });
        this.platformSpinner.add(WmType.MT.getDesc());
        this.platformSpinner.add(WmType.ELM.getDesc());
        // Changing the platform reloads the category list through onSelectItemChanged.
        platformSpinner.setSelectItemChangeListener(this);

        pageView = this.viewTool.asWrapper(10385);
        if (pageView != null) {
            ViewFactory viewFactory = context.getHost();
            pageView.setInteractive(false);
            pageView.bind(new ItemViewFactory(context, 0, viewFactory.toPx(32), 0, 0));
            // Wheel events are consumed so the list never scrolls; pages change only through the
            // arrows or a swipe.
            pageView.getIView().setMouseWheelListener(new MouseWheelHandler() {
                @Override
                public void mouseWheelMoved(WheelEvent event) {
                    event.consume();
                }
            });

        } else {
            AppLog.warn("OutOrderFoodSellController", "not find praPageView");
        }

        // Detail mode starts off, and the date views are laid out for it; later only a query click
        // reads the checkbox again.
        this.showDetail = false;
        this.startDateView = this.viewTool.getView(10379);
        this.endDateView = this.viewTool.getView(10387);
        this.dateLabel = this.viewTool.getView(10378);

        ViewLayoutUtil.applyLayout(startDateView, dateLabel, showDetail);
        ViewLayoutUtil.applyLayout(endDateView, dateLabel, showDetail);
        CashierScreen Spinnercb1 = this.viewTool.asCheckBox(10375);
        if (Spinnercb1 != null) {
            Spinnercb1.setSelectChangeListener(this);
        }

        PanelBuilder rollPanel = this.viewTool.getContentView(10384);
        // Records the vertical position at press and at release and pages once per release;
        // returning true claims every touch.
        rollPanel.setTouchDispatcher(new TouchDispatcher() {
            public float downY;
            public float upY;

            @Override
            public boolean dispatchTouchEvent(MotionEvent arg0) {
                switch (arg0.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = arg0.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upY = arg0.getY();
                        commitSwipe();
                        break;
                }
                return true;
            }

            public void commitSwipe() {
                BigDecimal b1 = BigDecimal.valueOf(upY);
                BigDecimal b2 = BigDecimal.valueOf(downY);
                // The BigDecimal comparison treats a release at the same height as the press as a
                // tap, which does not page.
                if (b1.compareTo(b2) == 0) {
                    return;
                }

                // Releasing lower than the press (larger upY) passes true to roll, the previous
                // page; releasing higher passes false, the next page.
                roll(upY >= downY);

            }
        });

        upArrow = this.viewTool.getContentView(10331);
        downArrow = this.viewTool.getContentView(10332);
        // Both arrows start inactive and ignore clicks until a report arrives.
        updateArrows(true, false);
        updateArrows(false, false);
        loadingCanceler = this.context.getMainView().showLoading(null, "获取外卖菜品销售统计数据中···");
        this.context.getClientTask().submitTask(this, 0);
        this.context.getClientTask().submitTask(this, 1);
    }


    @Override
    public void onCancelUpgradePermission(int taskId) {
        // Runs the canceler from the latest showLoading call; nothing happens while it is still
        // null.
        if (loadingCanceler != null) {
            loadingCanceler.run();
        }
    }

    @Override
    public void onClick(int buttonID) {
        switch (buttonID) {
            case 10377:
                MetricKeys.REFRESH_CLICKED.track();
                printReport();
                break;
            case 10376:
                if (selectedItem == null) {
                    break;
                }
                // A non-empty message means the picked range was rejected; it is shown and no
                // query is sent.
                String error = SheetExporter.checkTimeRange(selectedItem.getStartTime(), selectedItem.getEndTime());
                if (TextUtils2.isNotEmpty(error)) {
                    context.getMainView().showToast(error);
                    break;
                }
                MetricKeys.QUERY_CLICKED.track();
                // A new query always restarts at the first page and reads the detail checkbox only
                // now, so toggling the checkbox alone changes nothing shown.
                pageOffset = 0;
                showDetail = this.viewTool.isChecked(10375);
                loadingCanceler = this.context.getMainView().showLoading(null, "获取外卖菜品销售统计数据中···");
                context.getClientTask().submitTask(this, buttonID);
                break;
            case 10331:
                changePage(true);
                break;
            case 10332:
                changePage(false);
                break;
            // Both ids of each pair trigger the same sort, keyed by the id that SORT_CONFIGS
            // holds.
            case 10380:
            case 10381:
                sortBy(10381);
                break;
            case 10382:
            case 10383:
                sortBy(10383);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectChange(int itemViewID, int index) {
        // Only tracks the toggle; showDetail takes the checkbox value when the query button is
        // clicked.
        switch (itemViewID) {
            case 10375:
                MetricKeys.SHOW_DETAIL_CHANGED.track();
                break;
        }

    }

    @Override
    public void onSelectItemChanged(Object itemData) {
        // A platform change reloads categories as task 1, whose handler also runs the canceler.
        loadingCanceler = this.context.getMainView().showLoading(null, "获取外卖菜品分类数据中···");
        context.getClientTask().submitTask(this, 1);
    }

    @Override
    public void onShow() {
        pageView.refresh();
        pageView.repaint();
    }

    @Override
    public void roll(boolean f) {
        // Swipes are ignored on the first page and when pageOffset + 10 exceeds totalCount; with
        // offset 10 and 15 rows, 20 > 15, so nothing happens.
        if (pageOffset == 0) return;
        if ((pageOffset + 10 > totalCount)) return;
        changePage(f);
    }

    @Override
    public void onDataChanged() {
        loadingView.layout();
    }

    // task 0: initial load, 1: category list, the rest: report query
    @Override
    public int doTask(ElementFactory factory, int taskId) {
        switch (taskId) {
            case 0:
                queryReportRange(factory);
                break;
            case 1:
                onCancelUpgradePermission(taskId);
                loadCategories(factory);
                break;
            case 2:
            case 10376:
            case 10381:
            case 10383:
                // Report tasks run only once the runtime reports finished; otherwise the canceler
                // runs and nothing is queried.
                if (!context.getRuntime().isFinished()) {
                    onCancelUpgradePermission(taskId);
                    return 0;
                }
                report = queryReport(factory, taskId);
                // The factory's count after the query is checked first; when isSupportedCode
                // accepts it, that value is returned at once, before the canceler runs.
                int doTaskResult = factory.getCount();
                if (factory.isSupportedCode(doTaskResult)) {
                    AppLog.debug("OutOrderFoodSellController", "doQuery no permission");
                    return doTaskResult;
                }
                onCancelUpgradePermission(taskId);
                // A null response renders as an empty report; a failed response with code 10004
                // also shows its message.
                if (report == null) {
                    report = new CloudOutOrderSellDetail();
                } else {
                    if (!report.isSuccess() && (report.getCode() == 10004)) {
                        context.getMainView().showToast(report.getMessage());
                    }
                }
                // Captures the current report for the UI thread, since the field can be replaced
                // later, for example by printing.
                final CloudOutOrderSellDetail reportCopy = report;
                context.getHost().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        renderReportData(reportCopy);
                    }
                });
                break;
        }
        return 0;
    }

    /**
     * Queues a handler that builds a print record from the current report: saleNumTotal as amount,
     * priceTotal as order id, one row per food item and the report's time span. The result of
     * queryOrderRecord picks the toast: 0 means success, any other code is shown with its error
     * message.
     */
    private void printReport() {
        this.context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory runtime) {
                OrderRecord3 orderRecord = new OrderRecord3();
                orderRecord.setAmount(report != null ? report.getSaleNumTotal() : 0.0);
                orderRecord.setOrderId(report != null ? report.getPriceTotal() : 0L);
                orderRecord.setSequence(0L);
                List<PaymentInfo> items = this.buildRows(runtime);
                orderRecord.setItems(items.toArray(new PaymentInfo[items.size()]));
                if (report != null) {
                    orderRecord.setStartTime(report.getStartTime());
                    orderRecord.setEndTime(report.getEndTime());
                }
                int errorCode = runtime.getGraphicsFactory().queryOrderRecord(false, orderRecord);
                context.getMainView().showToast("打印外卖菜品销售报表" + (errorCode == 0 ? "成功！"
                        : "失败, " + ErrorMessages.getErrorMessage(errorCode)));
            }

            public final List<PaymentInfo> buildRows(ElementFactory runtime) {
                List<PaymentInfo> resultList = new ArrayList<PaymentInfo>();
                if (report != null) {
                    // reload every record when the report spans more than one page
                    if (report.getTotalRecords() > 10) {
                        // Reuses the last query with start 0 and size equal to the total, so 37
                        // rows give one request for 37; a null or failed reply keeps the current
                        // page's report.
                        query.setStart(0);
                        query.setSize(report.getTotalRecords());
                        CloudOutOrderSellDetail tmpReport = runtime.getGraphicsFactory().getSellDetail(query);
                        if (tmpReport != null && tmpReport.isSuccess()) {
                            report = tmpReport;
                        }
                    }

                    FoodItem5[] reportItems = report.getFoodSellList();
                    if (reportItems != null) {
                        for (FoodItem5 item : reportItems) {
                            final PaymentInfo row = new PaymentInfo();
                            // In detail mode the printed name carries the spec; rate takes the
                            // sale number and needMoney the line's amount.
                            row.setCode(describeItem(item));
                            row.setRate(item.getSaleNum());
                            row.setNeedMoney(item.getAmount());
                            // Amount is always 0, and the name field carries the category name.
                            row.setAmount(0L);
                            row.setName(item.getFoodCategoryName());
                            resultList.add(row);
                        }
                    }
                }
                return resultList;
            }


        });
    }

    /**
     * Runs on the task thread: clears the spinner and id map, fetches categories for the selected
     * platform, then refills on the UI thread. Any platform text other than MT's description is
     * treated as ELM.
     */
    private void loadCategories(ElementFactory factory) {
        categorySpinner.clear();
        categoryIds.clear();
        String platformName = (String) this.platformSpinner.getSelected();
        WmType wmType = WmType.MT.getDesc().equals(platformName) ? WmType.MT : WmType.ELM;
        final ApiResult2 apiResult = factory.getGraphicsFactory().getApiResult(wmType.getCode());
        context.getHost().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // This first entry gets no id in categoryIds; a repeated category name keeps the
                // id of its last occurrence.
                categorySpinner.add("全部");
                if (apiResult != null) {
                    CategoryBean[] beanArr = apiResult.getData();
                    if (ArrayUtils3.sizeOfObjects(beanArr) > 0) {
                        for (CategoryBean bean : beanArr) {
                            categorySpinner.add(bean.getName());
                            categoryIds.put(bean.getName(), String.valueOf(bean.getId()));
                        }
                    }
                }
                categorySpinner.getView().layout();
                categorySpinner.getView().repaint();
            }
        });

    }

    /**
     * Builds a ten-row FoodQuery at pageOffset from the current controls and fetches it; dimension
     * is 1 in detail mode and 0 otherwise.
     */
    private CloudOutOrderSellDetail queryReport(ElementFactory factory, int taskId) {
        long queryStartTime = selectedItem.getStartTime();
        long queryEndTime = selectedItem.getEndTime();

        String platformName = this.platformSpinner.getSelected().toString();
        // An empty platform selection falls back to MT.
        if (platformName == null || platformName.isEmpty()) {
            platformName = WmType.MT.getDesc();
        }
        String categoryName = this.categorySpinner.getSelected() != null ? this.categorySpinner.getSelected()
                .toString() : null;

        // An empty name field sends no name filter; a non-empty one is tracked as an advanced
        // query.
        String foodName = this.viewTool.getText(10374).isEmpty()
                ? null
                : this.viewTool.getText(10374);

        if (foodName != null) MetricKeys.ADVANCED_QUERY.track();
        query = new FoodQuery();
        query.setStartTime(queryStartTime);
        query.setEndTime(queryEndTime);
        query.setWmType(
                (WmType.MT.getDesc().equals(platformName) ? WmType.MT : WmType.ELM).getId());
        // Null when the category has no id, which leaves the category unfiltered.
        query.setFoodCategoryId(
                categoryIds.get(categoryName) != null ? categoryIds.get(categoryName) : null);
        query.setFoodName(foodName);
        query.setStart(pageOffset);
        query.setSize(10);
        query.setDimension(showDetail ? 1 : 0);
        // A query click resets sorting to descending on button 10381's field ("saleNum" as the
        // constructor sets it), stores that as the current choice and updates the sort icons on
        // the UI thread.
        if (10376 == taskId) {
            sortOrder = SortType.DESC.getType();
            sortField = SORT_CONFIGS.get(10381).getField();
            query.setSortType(SortType.DESC.getType());
            query.setSortField(SORT_CONFIGS.get(10381).getField());
            context.getHost().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSortArrows(10381, SortType.DESC.getType());
                }
            });
        } else {
            // Page changes and sort clicks use the last sort choice, falling back to button
            // 10381's config.
            query.setSortType(sortOrder == null ? SORT_CONFIGS.get(10381).getOrder() : sortOrder);
            query.setSortField(sortField == null ? SORT_CONFIGS.get(10381).getField() : sortField);
        }

        return factory.getGraphicsFactory().getSellDetail(query);
    }

    /**
     * Runs on the UI thread; fills the list, totals, arrows and sort icons from the report,
     * treating null as empty.
     */
    private void renderReportData(CloudOutOrderSellDetail report) {
        if (report == null) report = new CloudOutOrderSellDetail();
        FoodItem5[] reportItems = report.getFoodSellList() != null ? report.getFoodSellList()
                : new FoodItem5[0];
        // Numbers rows from pageOffset + 1 so numbering continues across pages.
        assignRowIds(reportItems, showDetail ? 1 : 0);
        if (pageView != null && reportItems != null) {
            pageView.setDatas(Arrays.asList(reportItems));
        }
        ViewLayoutUtil.applyLayout(startDateView, dateLabel, showDetail);
        ViewLayoutUtil.applyLayout(endDateView, dateLabel, showDetail);

        this.viewTool.setText(10328, NumericUtils.formatDoubleTwoDecimals(report.getSaleNumTotal()));
        // The price total is divided by 100 before formatting, so 12345 is shown as 123.45.
        this.viewTool.setText(10329, NumericUtils.formatGroupedMoney(report.getPriceTotal() / 100.0d));
        View2 categorySpinnerView = this.viewTool.getContentView(10386);
        categorySpinnerView.layout();
        categorySpinnerView.repaint();
        totalCount = report.getTotalRecords();

        // Up is active past the first page, down only while rows remain: with 25 rows, offset 10
        // enables both, and offset 20 only up, since 30 < 25 fails.
        updateArrows(true, pageOffset > 0);
        updateArrows(false, pageOffset + 10 < totalCount);

        // An empty result clears every sort icon.
        if (totalCount == 0) {
            this.updateSortArrows((Integer) null, (String) null);
        }
        onShow();
    }


    /**
     * Sets each non-null row's id to pageOffset + i + 1 (offset 20, third row: 23) and its option
     * to the dimension; null entries are skipped.
     */
    private void assignRowIds(FoodItem5[] reportItems, int Dimension) {
        if (reportItems == null) return;
        for (int i = 0; i < reportItems.length; i++) {
            if (reportItems[i] != null) {
                reportItems[i].setId(pageOffset + i + 1);
                reportItems[i].setOption(Dimension);
            }
        }
    }


    /**
     * Flips the button's stored direction (a stored ASC becomes DESC, anything else ASC, so the
     * first click after construction gives ASC), makes it the current sort and queries with the
     * button id as task id.
     */
    private void sortBy(int sortButton) {
        SortConfig sortConfig = SORT_CONFIGS.get(sortButton);
        this.sortField = sortConfig.getField();
        this.sortOrder = (SortType.ASC.getType().equals(sortConfig.getOrder()) ? SortType.DESC : SortType.ASC).getType();
        loadingCanceler = this.context.getMainView().showLoading(null, "获取外卖菜品销售统计数据中···");
        // The query reads sortField and sortOrder, which are already set, not the config, so
        // storing the order afterwards does not change the request.
        context.getClientTask().submitTask(this, sortButton);
        if (sortOrder.equals(SortType.ASC.getType())) {
            this.viewTool.getContentView(sortButton).setImage("/img/upanddown/up.png");
        } else {
            this.viewTool.getContentView(sortButton).setImage("/img/upanddown/down.png");
        }

        sortConfig.setOrder(sortOrder);
        // Marks this button with the new direction and resets the other one to unselected.
        updateSortArrows(sortButton, sortOrder);
    }

    /**
     * Up moves back ten rows, clamped at 0; down moves forward only if rows remain past this page.
     * Task 2 is queued even when the offset did not change, as with down at offset 10 and 15 rows.
     */
    private void changePage(boolean isUp) {
        if (isUp) {
            pageOffset -= 10;
            if (pageOffset <= 0) pageOffset = 0;
        } else {
            if (pageOffset + 10 < totalCount) {
                pageOffset += 10;
            }
        }
        loadingCanceler = this.context.getMainView().showLoading(null, "获取外卖菜品销售统计数据中···");
        context.getClientTask().submitTask(this, 2);
    }

    /**
     * On the UI thread, the first call creates the picker window for the range and later calls
     * reuse it; its layout is inserted into the top panel and a fresh query is queued as task
     * 10376.
     */
    @Override
    public void onRangeChanged(final long startTime, final long endTime) {
        this.context.getHost().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (selectedItem == null) {
                    selectedItem = SettlementUtil.createSettlementWindow(context, startTime, endTime,
                            FoodSellReportController.this);
                    selectedItem
                            .setContainer(MetricKeys.RANGE_CHANGED);
                }
                loadingView.refresh4();
                PanelBuilder panel = loadingView;
                View2 pickerView = selectedItem.getLayout();
                LayoutParams pickerParams = new LayoutParams(-2, -2);
                pickerParams.setGravity(16);
                pickerParams.setMarginsFrom(getUiBuilder(), 20, 0, 0, 0);
                panel.insertChild(pickerView, pickerParams);
                loadingView.layout();

                // Submitted directly, so this query skips the range check and the loading
                // indicator that the query button uses.
                context.getClientTask().submitTask(FoodSellReportController.this, 10376);

            }
        });


    }

    @Override
    public String getUiPath() {
        return "/report/OutOrderFoodSell.ui";
    }

    /**
     * Picks the up or down arrow and its active or inactive image; only an active arrow gets this
     * controller as click listener, so an inactive one ignores clicks.
     */
    private void updateArrows(boolean isUp, boolean isActive) {
        PanelBuilder arrowViewBox = isUp ? upArrow : downArrow;
        arrowViewBox.setImage(
                isActive ? isUp ? "/img/upanddown/UpSquare_1.png" : "/img/upanddown/DownSquare_1.png"
                        : isUp ? "/img/upanddown/UpSquare_0.png" : "/img/upanddown/DownSquare_0.png");
        arrowViewBox.setClickListener(isActive ? this : null);
        arrowViewBox.layout();
    }

    /**
     * Highlights only sortButton with the icon for the given order and resets every other key in
     * SORT_CONFIGS; a null button or order resets all of them.
     */
    private void updateSortArrows(Integer sortButton, String order) {
        for (Integer switchBtn : SORT_CONFIGS.keySet()) {
            if (sortButton != null && switchBtn.equals(sortButton) && order != null) {
                this.viewTool
                        .getContentView(switchBtn).setImage(SortType.ASC.getType().equals(order)
                        ? "/img/upanddown/up.png"
                        : "/img/upanddown/down.png");
            } else {
                this.viewTool
                        .getContentView(switchBtn).setImage("/img/upanddown/unSelected.png");
            }
        }

    }

    /**
     * Returns the food name, with the spec in parentheses in detail mode when the spec is not
     * blank: name Rice and spec Large give Rice(Large); a null item gives an empty string.
     */
    public String describeItem(FoodItem5 item) {
        if (item == null) return "";
        String name = item.getFoodName();
        if (this.showDetail && !TextUtils2.isNullOrBlank(item.getSpec())) {
            name += "(" + item.getSpec() + ")";
        }
        return name;
    }

}
