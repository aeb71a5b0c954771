/*
 * Controller for a dine-in statistics report grouped by meal period or by 60- or 30-minute time
 * slots. A time-range change or the query button builds a StatQuery, and a client task fetches a
 * MealTimeData into queryResult. run() then turns that result into the statItems rows on the host.
 * refreshView shows the rows ten to a page, updateTotals fills the summary labels, and turnPage
 * moves through the pages from the arrow buttons or a vertical swipe. sortItems reorders statItems
 * in place by order count or received money, and printReport sends the current rows and totals to
 * print.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Implements Runnable so it can be posted to the host to show a finished query result.
 */
public class ReportView extends BaseReportController implements Runnable {

    /** 统计项类型 */
    public static final String[] statTypeNames = new String[]{
            "按餐段", "按时段（60分钟）", "按时段（30分钟）"
    };

    /** 视图元素 */
    public PanelBuilder rootView;
    /**
     * Stays null until onRangeChanged first creates it; the query button only turns the page while
     * it is null.
     */
    public TimeRangePicker timeRange;
    public ComboBox2 statTypeSelector;

    /**
     * May be null if the layout lacks it, so every later use checks for null first.
     */
    public DataViewHolder pageView;
    public ControllerView totalNeedMoneyLabel;
    public ControllerView totalCostLabel;
    public ControllerView totalReceiveLabel;
    public ControllerView orderCountLabel;
    public PanelBuilder upButton;
    public PanelBuilder downButton;
    public ControllerView pageLabel;                 // 显示“时段”或“餐段”

    /** 查询操作 */
    public int aggregationType = 2;          // 统计方式(2=按餐段，1=按时段)
    /**
     * Only read when aggregationType is 1; choosing the meal-period option leaves the last
     * interval in place.
     */
    public int statType = 0;               // 时段间隔(2=60分钟，1=30分钟)
    /**
     * Dismisses the loading indicator that queryStatistics opens; it is run when the query is
     * refused or fails.
     */
    public Runnable cancelCallback;

    /** 统计工作 */
    public MealTimeData queryResult;
    /**
     * Current rows in display order; sortItems reorders this array in place and refreshView shows
     * the first ten.
     */
    public PeriodBill[] statItems;
    /**
     * Each flag flips on every click of its column and sets the direction of the next sort.
     */
    public boolean countSortAscending = false;
    public boolean moneySortAscending = false;
    public int itemCount = 0;
    /**
     * pageOffset and pageLimit bound the half-open slice [pageOffset, pageLimit) of statItems
     * shown by turnPage.
     */
    public int pageIndex = 0;
    public int pageOffset = 0;
    public int pageLimit = 10;
    public float touchDownY = 0;
    public float touchUpY = 0;

    /** 数据汇总 */
    public long totalNeedMoney = 0;
    /**
     * Filled by updateTotals and read back by printReport.
     */
    public long totalReceiveMoney = 0;
    public long totalOrderCount = 0;

    public ReportView(ModuleRegistry2 context) {
        super(context);
    }

    /** 初始化界面 */
    @Override
    public void initData() {
        // Views are looked up by numeric id in the layout named by getUiPath.
        this.rootView = viewTool.findPanel(10425);
        this.statTypeSelector = viewTool.findComboBox(10427);
        this.statTypeSelector.setFactory(new TextOptionAdapter(context.getHost(), context.getHost().createFont(16)) {
            @Override
            public void itemSelected(DataItemView<String> itemView) {
                // Usage is tracked only when an option other than the meal-period one is picked.
                if (!TextUtils2.equalsNullSafe("按餐段", itemView.getData())) {
                    MetricKeys.STAT_BY_TIME.track();
                }
            }
        });
        for (int i = 0; i < getStatTypeNames().length; ++i) {
            this.statTypeSelector.add(getStatTypeNames()[i]);
        }
        // Matches the first option, which is the one shown before any selection.
        this.aggregationType = 2;
        this.statTypeSelector.setSelectItemChangeListener(new ItemSelectListener() {

            /** 选择不同统计类型 */
            @Override
            public void onSelectItemChanged(Object selectItemViewId) {
                // Maps the selected text to its position in statTypeNames, giving 0 if it is
                // absent: 0 sets aggregationType 2; 1 sets aggregationType 1 with interval 2; 2
                // sets aggregationType 1 with interval 1.
                int statType = ArrayUtils3.indexOfOrZero(getStatTypeNames(), statTypeSelector.getDatas().get(statTypeSelector.getSelectedIndex()));
                if (statType == 0) {
                    ReportView.this.aggregationType = 2;
                }else if (statType == 1) {
                    ReportView.this.aggregationType = 1;
                    ReportView.this.statType = 2;
                }else {
                    ReportView.this.aggregationType = 1;
                    ReportView.this.statType = 1;
                }
                AppLog.debugFormat("TimeFrameController", "statType=%s", ReportView.this.aggregationType);
            }
        });
        view.relayout();
        viewTool.findClickable(10428).setClickListener(this);
        this.totalNeedMoneyLabel = viewTool.findLabel(10329);
        this.totalCostLabel = viewTool.findLabel(10435);
        this.totalReceiveLabel = viewTool.findLabel(10436);
        this.orderCountLabel = viewTool.findLabel(10410);
        this.pageView = viewTool.findPageView(10434);
        if (pageView != null) {
            pageView.getIView().setMouseWheelListener(new MouseWheelHandler(){
                @Override
                public void mouseWheelMoved(WheelEvent event){
                    // Wheel events are consumed, so the list moves only through turnPage.
                    event.consume();
                }
            });
            ViewFactory toolkit = context.getHost();
            pageView.setInteractive(false);
            pageView.bind(new PanelAdapter(context, 0, toolkit.scale(32), 0, 0));
        }else {
            AppLog.warn("TimeFrameController", "not find pageView");
        }
        // Compares the Y of press and release. A release lower on screen (larger Y) calls
        // turnPage(true), a higher one calls turnPage(false), and an equal Y changes nothing. The
        // handler returns false for every action.
        viewTool.findPanel(10405).setTouchDispatcher(new TouchDispatcher() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        setTouchDownY(ReportView.this, ev.getY());
                        break;
                    case MotionEvent.ACTION_MOVE :
                        break;
                    case MotionEvent.ACTION_UP :
                        setTouchUpY(ReportView.this, ev.getY());
                        if(getTouchUpY(ReportView.this) > getTouchDownY(ReportView.this))
                            turnPage(true);
                        else if(getTouchUpY(ReportView.this) < getTouchDownY(ReportView.this))
                            turnPage(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        this.upButton = viewTool.findPanel(10437);
        this.downButton = viewTool.findPanel(10438);
        this.pageLabel = viewTool.findLabel(10430);
        // When run() executes here, queryResult is still null, so it only resets the sort icons
        // and the arrow buttons.
        context.getClientTask().submitTask(this, 0);
    }

    /**
     * 方法：点击事件处理
     */
    @Override
    public void onClick(int viewId) {
        switch (viewId){
            // Ids 10431/10432 sort by received money and 10404/10433 by order count; each click
            // toggles that column's direction.
            case 10431:
            case 10432:
                MetricKeys.SORT_BY_MONEY.track();
                this.sortItems(false);
                break;
            case 10404:
            case 10433:
                MetricKeys.SORT_BY_COUNT.track();
                this.sortItems(true);
                break;
            case 10428:
                AppLog.debug("TimeFrameController", "点击了查询");
                if (timeRange != null) {
                    // A non-empty error text means the range was rejected; the toast is shown and
                    // no query is sent.
                    String errorText = SheetExporter.checkTimeRange(timeRange.getStartTime(), timeRange.getEndTime());
                    if (TextUtils2.isNotEmpty(errorText)) {
                        context.getMainView().showToast(errorText);
                        break;
                    }
                    MetricKeys.QUERY.track();
                    queryStatistics();
                }else {
                    turnPage(true);
                }
                break;
            case 10429:
                MetricKeys.PRINT_REPORT.track();
                this.printReport();
                break;
            case 10437:
                turnPage(true);
                break;
            case 10438:
                turnPage(false);
                break;
        }
    }

    @Override
    public void onDataChanged() {
        this.rootView.relayout();
    }

    /**
     * 方法：更新统计数据显示
     */
    public void updateTotals() {
        // Totals are rebuilt from scratch each call, so a re-sort or a cleared result never double
        // counts.
        totalNeedMoney = 0;
        totalReceiveMoney = 0;
        totalOrderCount = 0;
        long totalCost = 0;
        if (statItems != null) {
            for (PeriodBill stat : statItems) {
                totalNeedMoney += stat.getNeedMoney();
                // The cost total is summed from getExcellentFreeMoney and kept only in this local,
                // so printReport never sees it.
                totalCost += stat.getExcellentFreeMoney();
                totalReceiveMoney += stat.getReceiveMoney();
                totalOrderCount += stat.getOrderCount();
            }
            totalNeedMoneyLabel.setText(MoneyUtils.formatWithGrouping(totalNeedMoney));
            totalCostLabel.setText(MoneyUtils.formatWithGrouping(totalCost));
            totalReceiveLabel.setText(MoneyUtils.formatWithGrouping(totalReceiveMoney));
            // Counts above 99999 are capped for display; 123456 shows as "99999" while
            // totalOrderCount keeps the real value.
            orderCountLabel.setText((totalOrderCount > 99999 ? "99999" : totalOrderCount + ""));
        } else {
            totalNeedMoneyLabel.setText("0.00");
            totalCostLabel.setText("0.00");
            totalReceiveLabel.setText("0.00 ");
            orderCountLabel.setText("0");
        }
    }

    /**
     * 方法：执行报表查询
     */
    public void queryStatistics() {
        // The request is built before the task starts, so it uses the range and type selected at
        // click time; timeRange must be non-null here.
        final StatQuery statQuery = this.buildQueryRequest();
        this.cancelCallback = context.getMainView().showLoading(null, "获取堂食餐时段统计数据中···");
        context.getClientTask().submitTask(new UpgradeTaskCallback(){

            @Override
            public int doTask(ElementFactory taskContext, int code) {
                // The column header follows the aggregation type sent with this query.
                pageLabel.setText(aggregationType == 1 ? "时段" : "餐段");
                // Without permission the loading indicator is dismissed and nothing is fetched.
                if (!getAppContext(ReportView.this).getRuntime().isPermitted()) {
                    onCancelUpgradePermission(code);
                    return 0;
                }
                // Stored in the shared field that run() and printReport read later.
                queryResult = taskContext.getGraphicsFactory().getMealTime(statQuery);
                int resultCode = taskContext.getCount();
                // A supported result code is returned as is; any other code dismisses the loading
                // and posts run() to the host to show queryResult.
                if (taskContext.isSupportedCode(resultCode)) {
                    return resultCode;
                }
                onCancelUpgradePermission(code);
                getDialogContext(ReportView.this).getHost().post(ReportView.this);
                return 0;
            }

            /** 取消 */
            @Override
            public void onCancelUpgradePermission(int code) {
                if (cancelCallback != null) {
                    cancelCallback.run();
                }
            }
        });
    }

    /**
     * 方法：显示查询结果
     */
    @Override
    public void run() {
        // A code of 200 gives the rows (none if meals is null). Any other result that carries a
        // message shows it and clears the rows. A null result, or a failure without a message,
        // leaves statItems unchanged.
        if (queryResult != null && queryResult.getCode() == 200) {
            if (queryResult.getMeals() != null) {
                statItems = queryResult.getMeals();
                for (int i = 0; i < statItems.length; i++) {
                    // Each row's original position is recorded so sortItems can break ties by it.
                    statItems[i].setIndex(i);
                }
                refreshView();
            }else {
                statItems = null;
                refreshView();
            }
        }else if (queryResult != null && queryResult.getMessage() != null) {
            context.getMainView().showToast(queryResult.getMessage());
            statItems = null;
            refreshView();
        }
        // A new result always starts unsorted, so both sort icons and flags are reset.
        viewTool.findPanel(10404).setTitle("/img/upanddown/unSelected.png");
        viewTool.findPanel(10432).setTitle("/img/upanddown/unSelected.png");
        this.countSortAscending = false;
        this.moneySortAscending = false;
        updateArrows();
    }

    /**
     * 方法：刷新表格显示
     */
    public final void refreshView() {
        // Rows are numbered from 1 through setStatus: row 0 gets 1, row 1 gets 2.
        if (statItems != null) {
            itemCount = statItems.length;
            int i = 0, j = 1;
            while (i < statItems.length) {
                statItems[i].setStatus(j);
                i++;
                j++;
            }
            // Table updates are posted to the host, but updateTotals below runs at once on the
            // calling thread.
            context.getHost().post(new Runnable() {
                @Override
                public void run() {
                    if (pageView != null) {
                        // Only the first page of ten is loaded; turnPage supplies later slices.
                        if (itemCount <= 10) {
                            pageView.setDatas(ArrayUtils3.toNonNullList(statItems));
                        } else {
                            pageView.setDatas(ArrayUtils3.toNonNullList(statItems).subList(0, 10));
                        }
                        pageView.reload();
                        pageView.repaint();
                        updateArrows();
                    }
                }
            });
        }else {
            context.getHost().post(new Runnable() {
                @Override
                public void run() {
                    if (pageView != null) {
                        pageView.setDatas(new ArrayList());
                        pageView.reload();
                        pageView.repaint();
                        updateArrows();
                    }
                }
            });
        }
        updateTotals();
    }

    /**
     * 方法：生成查询请求
     */
    public final StatQuery buildQueryRequest() {
        // The range comes from the picker, and aggregationType and statType become the request's
        // stat type and interval.
        StatQuery statQuery = new StatQuery();
        statQuery.setHotelId(context.getSet().getShopConfig().getHotelId());
        statQuery.setStartTime(timeRange.getStartTime());
        statQuery.setEndTime(timeRange.getEndTime());
        statQuery.setStatType(this.aggregationType);
        statQuery.setInterval(statType);
        return statQuery;
    }

    /**
     * 方法：更新箭头按钮状态
     */
    public final void updateArrows() {
        // pageIndex returns to the first page, but pageOffset and pageLimit keep their previous
        // values until turnPage sets them.
        pageIndex = 0;
        upButton.setTitle("/img/upanddown/UpSquare_0" + ".png");
        upButton.setClickListener(this);
        // The down arrow is drawn active only when more than ten rows exist; the up arrow is
        // always drawn inactive here.
        if (statItems != null && statItems.length > 10) {
            downButton.setTitle("/img/upanddown/DownSquare_1.png");
        } else {
            downButton.setTitle("/img/upanddown/DownSquare_0.png");
        }
        downButton.setClickListener(this);
    }

    /**
     * 方法：打印时段统计报表
     */
    public void printReport() {
        // Before any query result the report is printed without start and end times.
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory ctx) {
                // The totals go into the frame fields as stored: order count as sequence, due
                // money as type code, received money as count.
                PrintTimeFrame request = new PrintTimeFrame();
                request.setFrameSeq(ReportView.getTotalOrderCount(ReportView.this));
                request.setFrameTypeCode(ReportView.getTotalNeedMoney(ReportView.this));
                request.setFrameCount(ReportView.getTotalReceiveMoney(ReportView.this));
                List<OrderSummary> summary = new ArrayList<>();
                if (ReportView.getStatItems(ReportView.this) != null) {
                    for (PeriodBill stat : getStatItems(ReportView.this)) {
                        // Rows reporting isEmpty() are left out of the printed list.
                        if (!stat.isEmpty()) {
                            OrderSummary summary1 = new OrderSummary();
                            summary1.setOrderNo(stat.getPeriod());
                            summary1.setNeedMoney(stat.getNeedMoney());
                            summary1.setPaidMoney(stat.getReceiveMoney());
                            summary1.setOrderCount(stat.getOrderCount());
                            summary.add(summary1);
                        }
                    }
                }
                request.setFrames(summary.toArray(new OrderSummary[summary.size()]));
                MealTimeData result = ReportView.getQueryResult(ReportView.this);
                if (result != null) {
                    request.setStartTime(result.getStartTime());
                    request.setEndTime(result.getEndTime());
                }
                // The last argument is true when the rows are time slots rather than meal periods.
                int code = ctx.getGraphicsFactory().queryFrames(true, request, aggregationType == 1);
                // Code 0 means success; any other code is turned into text by ErrorMessages.
                ReportView.getToastContext(ReportView.this).getMainView().showToast("打印堂食报表" + (code == 0 ? "成功！" : "失败, " + ErrorMessages.getErrorMessage(code)));
            }
        });
    }

    /**
     * 方法：排序功能
     * @param ascending  true=按单数排序，false=按实收金额排序
     */
    public final void sortItems(final boolean ascending) {
        // Does nothing when there are no rows. A click first flips the chosen column's flag and
        // its icon, then resets the other column's icon.
        if (statItems != null && statItems.length > 0) {
            if (ascending) {
                if (countSortAscending) {
                    countSortAscending = false;
                    viewTool.findPanel(10404).setTitle("/img/upanddown/down.png");
                } else {
                    countSortAscending = true;
                    viewTool.findPanel(10404).setTitle("/img/upanddown/up.png");
                }
                viewTool.findPanel(10432).setTitle("/img/upanddown/unSelected.png");
            } else {
                if (moneySortAscending) {
                    moneySortAscending = false;
                    viewTool.findPanel(10432).setTitle("/img/upanddown/down.png");
                } else {
                    moneySortAscending = true;
                    viewTool.findPanel(10432).setTitle("/img/upanddown/up.png");
                }
                viewTool.findPanel(10404).setTitle("/img/upanddown/unSelected.png");
            }

            // compareValue is o2 minus o1. With the flag true, order count 5 against 3 gives -2,
            // so 1 is returned and 3 sorts first (ascending); with the flag false the same pair
            // returns -1 (descending). Equal values fall back to the index set in run(), keeping
            // the result order.
            Arrays.sort(statItems, new Comparator<PeriodBill>() {
                @Override
                public int compare(PeriodBill o1, PeriodBill o2) {
                    long compareValue = 0;
                    if (ascending) {
                        compareValue = o2.getOrderCount() - o1.getOrderCount();
                    }else {
                        compareValue = o2.getReceiveMoney() - o1.getReceiveMoney();
                    }
                    if (compareValue == 0) {
                        return o1.getIndex() - o2.getIndex();
                    }
                    if (ascending) {
                        if (ReportView.isCountSortAscending(ReportView.this)) {
                            return compareValue > 0 ? -1 : 1;
                        }else {
                            return compareValue <= 0 ? -1 : 1;
                        }
                    }else {
                        if (ReportView.isMoneySortAscending(ReportView.this)) {
                            return compareValue > 0 ? -1 : 1;
                        }else {
                            return compareValue <= 0 ? -1 : 1;
                        }
                    }
                }
            });
            // Redisplays from the first page after sorting.
            refreshView();
        }
    }

    /**
     * 方法：上下翻页
     */
    public final void turnPage(boolean isUp) {
        // With ten rows or fewer there is a single page, and nothing happens.
        if (statItems != null && statItems.length > 10) {
            if (isUp) {
                pageIndex -= 1;
                // Each page covers ten rows: with 25 rows, moving to pageIndex 2 gives offset 20
                // and limit 25, not 30.
                pageOffset = pageIndex * 10;
                // 判断下一页的最后limit的下标
                if ((pageIndex + 1) * 10 > statItems.length) {
                    pageLimit = statItems.length;
                } else {
                    pageLimit = (pageIndex + 1) * 10;
                }
            }else {
                pageIndex += 1;
                pageOffset = pageIndex * 10;
                // 判断下一页的最后limit的下标
                if ((pageIndex + 1) * 10 > statItems.length) {
                    pageLimit = statItems.length;
                } else {
                    pageLimit = (pageIndex + 1) * 10;
                }
            }
            // 判断偏移量超限和负数
            if (pageOffset < pageLimit && pageOffset >= 0) {
                // An index that has moved past either end yields an empty or negative range (for
                // example offset -10), and no slice is posted.
                context.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageView != null) {
                            // The offset is read when the posted task runs, not when it is posted.
                            pageView.setDatas(ArrayUtils3.toNonNullList(statItems).subList(getEndOffset(ReportView.this), pageLimit));
                            pageView.reload();
                            pageView.repaint();
                        }
                    }
                });
            }
            // 判断pageIndex边界值处理：避免返回空页面
            if (pageIndex > (itemCount - 1) / 10 - 1) {
                // Clamps pageIndex to the last page: with 25 rows, (25-1)/10 - 1 is 1, so an index
                // of 2 or more becomes 2 and only the up arrow is active.
                pageIndex = (itemCount - 1) / 10;
                downButton.setTitle("/img/upanddown/DownSquare_0.png");
                upButton.setTitle("/img/upanddown/UpSquare_1.png");
            }else if (pageIndex <= 0) {
                // Stepping before the first page returns to index 0, leaving only the down arrow
                // active.
                pageIndex = 0;
                downButton.setTitle("/img/upanddown/DownSquare_1.png");
                upButton.setTitle("/img/upanddown/UpSquare_0.png");
            }else {
                downButton.setTitle("/img/upanddown/DownSquare_1.png");
                upButton.setTitle("/img/upanddown/UpSquare_1.png");
            }
        }
    }

    /** getter setter */
    public static String[] getStatTypeNames() {
        // The static accessors below give the anonymous handlers in this class access to its
        // state.
        return statTypeNames;
    }

    public static boolean isMoneySortAscending(ReportView reportView) {
        return reportView.moneySortAscending;
    }

    public static long getTotalReceiveMoney(ReportView reportView) {
        return reportView.totalReceiveMoney;
    }

    public static MealTimeData setQueryResult(ReportView reportView, MealTimeData queryResult) {
        reportView.queryResult = queryResult;
        return reportView.queryResult;
    }

    public static int getPageLimit(ReportView reportView) {
        return reportView.pageLimit;
    }

    public static int setAggregationType(ReportView view, int statType2) {
        view.aggregationType = statType2;
        return view.aggregationType;
    }

    public static int setStatType(ReportView view, int statType2) {
        view.statType = statType2;
        return view.statType;
    }

    public static ComboBox2 getStatTypeSelector(ReportView view) {
        return view.statTypeSelector;
    }

    public static ModuleRegistry2 getDialogContext(ReportView view) {
        return view.context;
    }

    public static ModuleRegistry2 getToastContext(ReportView view) {
        return view.context;
    }

    public static boolean isCountSortAscending(ReportView view) {
        return view.countSortAscending;
    }

    public static void turnPageOf(ReportView view, boolean isUp) {
        view.turnPage(isUp);
    }

    public static ModuleRegistry2 getTaskContext(ReportView view) {
        return view.context;
    }

    /**
     * Returns aggregationType, not statType.
     */
    public static int getStatType(ReportView view) {
        return view.aggregationType;
    }

    public static float setTouchDownY(ReportView view, float touchDownY2) {
        view.touchDownY = touchDownY2;
        return view.touchDownY;
    }

    public static TimeRangePicker setWatchGroup(ReportView view, TimeRangePicker watchGroup2) {
        view.timeRange = watchGroup2;
        return view.timeRange;
    }

    public static PanelBuilder getRootView(ReportView view) {
        return view.rootView;
    }

    public static ModuleRegistry2 getAppContext(ReportView view) {
        return view.context;
    }

    /**
     * Returns pageOffset, the start of the current slice.
     */
    public static int getEndOffset(ReportView view) {
        return view.pageOffset;
    }

    public static PeriodBill[] getStatItems(ReportView view) {
        return view.statItems;
    }

    public static DataViewHolder getPageView(ReportView view) {
        return view.pageView;
    }

    public static long getTotalNeedMoney(ReportView view) {
        return view.totalNeedMoney;
    }

    public static long getTotalOrderCount(ReportView view) {
        return view.totalOrderCount;
    }

    public static float getTouchDownY(ReportView view) {
        return view.touchDownY;
    }

    public static MealTimeData getQueryResult(ReportView view) {
        return view.queryResult;
    }

    public static float getTouchUpY(ReportView view) {
        return view.touchUpY;
    }

    public static int getItemCount(ReportView view) {
        return view.itemCount;
    }

    public static TimeRangePicker getWatchGroup(ReportView view) {
        return view.timeRange;
    }

    public static void reloadPage(ReportView view) {
        view.updateArrows();
    }

    public static float setTouchUpY(ReportView view, float touchUpY2) {
        view.touchUpY = touchUpY2;
        return view.touchUpY;
    }

    public static Runnable getCancelCallback(ReportView view) {
        return view.cancelCallback;
    }

    public static ControllerView getPageLabel(ReportView view) {
        return view.pageLabel;
    }

    /**
     * 方法：选择时间回调
     */
    @Override
    public void onRangeChanged(final long start, final long end) {
        // The picker is created once, with this controller as its callback; every change
        // re-inserts its layout into the cleared root panel and then runs a new query.
        context.getHost().post(new Runnable(){
            @Override
            public void run() {
                if (timeRange == null) {
                    timeRange = SettlementUtil.createSettlementWindow(getTaskContext(ReportView.this), start, end, ReportView.this);
                    timeRange.setContainer(MetricKeys.TIME_RANGE);
                }
                getRootView(ReportView.this).clearChildren();
                final View2 watchView = timeRange.getLayout();
                final LayoutParams lp = new LayoutParams(-2, -2);
                lp.setGravity(16);
                // Left margin of 20 only, with the layout's vertical gravity set to 16.
                lp.setMarginsFrom(getUiBuilder(), 20, 0, 0, 0);
                getRootView(ReportView.this).insertChild(watchView, lp);
                getRootView(ReportView.this).relayout();
                queryStatistics();
            }
        });
    }

    @Override
    public String getUiPath() {
        return "/report/tangshiTimeFrame.ui";
    }
}
