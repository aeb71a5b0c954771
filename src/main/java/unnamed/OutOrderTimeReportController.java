/*
 * Shows a takeaway order report grouped into meal periods or into 60- or 30-minute slots, with a
 * platform filter, totals, ten-row paging, two sort orders and printing. initData wires the views
 * and swipe paging. onRangeChanged builds the time-range picker and calls requestReport, which
 * queries the server on a client task and posts this controller's run() to the main thread. run()
 * copies the response into timeSlots and the four totals, or clears them, and refreshReport
 * renumbers the rows, shows the first page and calls resetPaging. turnPage, sortTimeSlots and
 * printReport all work on that same timeSlots array in its current order.
 */
package unnamed;

import android.view.Gravity;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class OutOrderTimeReportController extends BaseReportController implements Runnable {
    /**
     * Container that onRangeChanged refills with the time-range picker's layout; onDataChanged
     * re-lays it out.
     */
    public PanelBuilder loadingView;

    /**
     * Created once by onRangeChanged; requestReport dereferences it for the start and end times,
     * so it must exist before any request.
     */
    public TimeRangePicker searchQuery;
    public DataViewHolder<OutOrderReportView, SettlementRecord> pageView;
    /**
     * Rows of the last report, in server order until sortTimeSlots reorders them in place; null
     * before the first response, an empty array after clearData.
     */
    public SettlementRecord[] timeSlots;

    /**
     * Totals from the last response; refreshReport shows all four and printReport sends every one
     * except refundAmount.
     */
    public long totalAmount;
    public long totalOrderCount;
    public long actualAmount = 0;
    public long refundAmount = 0;

    public PanelBuilder upButton;
    public PanelBuilder downButton;

    /**
     * Row count cached by refreshReport; turnPage's clamp uses it while its range test uses
     * timeSlots.length.
     */
    public int itemCount;

    /**
     * Current page and its half-open row range [pageStartIndex, pageEndIndex) into timeSlots, ten
     * rows per page; page 2 of 23 rows is [20, 23).
     */
    public int pageIndex = 0;
    public int pageStartIndex = 0;
    public int pageEndIndex = 10;

    /**
     * Y positions of the last press and release on the list area; turnPage sets both back to 0.
     */
    public int touchStartY = 0;
    public int touchEndY = 0;

    /**
     * Runnable returned by showLoading; the request task runs it once the request ends or is
     * refused.
     */
    public Runnable loadingDialog;
    /**
     * Sort direction flags, true meaning ascending for that column; run() sets both to false for
     * each new result.
     */
    public boolean orderSortUp = false;
    public boolean amountSortUp = false;

    public ControllerView amountLabel;
    public ControllerView orderCountLabel;
    public ControllerView actualAmountLabel;
    public ControllerView refundAmountLabel;
    public ControllerView reportTypeLabel;

    public ComboBox2 platformSelector;
    public ComboBox2 modeSelector;
    public OutOrderTimeRet reportResponse;
    /**
     * The order matters: requestReport sends the selected index plus one as the platform, so 全部 is
     * sent as 1.
     */
    public static final String[] platformOptions = {"全部", "美团", "饿了么"};
    /**
     * The selected index is sent as the mode; index 0 also labels the column 餐段 and makes
     * printReport pass false as its last flag.
     */
    public static final String[] modeOptions = {"按餐段", "按时段（60分钟）", "按时段（30分钟）"};

    public OutOrderTimeReportController(ModuleRegistry2 context) {
        super(context);
        // The till's clock follows the server's time (synced at login and by the server's time
        // pushes, DataChangeListener2); the report's ranges are taken from it.
        Clock.setServerTime(Clock.serverTime());
    }

    /**
     * Publishes timeSlots and the totals to the views, then returns paging to the first page. With
     * an empty array it shows zeros and an empty list.
     */
    public final void refreshReport(){
        if (timeSlots != null) {
            itemCount = timeSlots.length;
            // Numbers rows 1..n in their current order, so after a sort the numbers follow the new
            // order.
            for (int i = 0, j = 1; i < timeSlots.length ; i++,j++){
                timeSlots[i].setState(j);
            }

            // The list is updated on the main thread, while the labels below are set on the
            // calling thread.
            context.getHost().executeOnMain(new Runnable() {
                @Override
                public void run() {
                    if (pageView != null) {
                        // Only the first ten rows are shown here; turnPage shows the later pages.
                        if (itemCount > 10) {
                            pageView.setDatas(ArrayUtils3.toNonNullList(timeSlots).subList(0, 10));
                        } else {
                            pageView.setDatas(ArrayUtils3.toNonNullList(timeSlots));
                        }
                        pageView.reload();
                        pageView.repaint();
                    }
                }
            });
            amountLabel.setText(MoneyUtils.formatWithGrouping(totalAmount));
            actualAmountLabel.setText(MoneyUtils.formatWithGrouping(actualAmount));
            refundAmountLabel.setText(MoneyUtils.formatWithGrouping(refundAmount));
            // Caps the field itself, not just the text, so printReport also sends at most 99999.
            if (totalOrderCount > 99999){
                totalOrderCount = 99999;
            }
            orderCountLabel.setText(totalOrderCount + "");
        }
        // Runs even when timeSlots is null, so the arrow images always match the current data.
        resetPaging();
    }

    @Override
    public String getUiPath() {
        return "/report/OutOrderTimeReport.ui";
    }

    @Override
    public void initData() {
        final ViewFactory factory = context.getHost();
        loadingView = viewTool.getContentView(10395);

        modeSelector = viewTool.findComboBox(10397);
        modeSelector.setFactory(new TextOptionAdapter(context.getHost(), context.getHost().createFont(16)) {
            @Override
            public void itemSelected(DataItemView<String> dataItemView) {
                // Records a metric only when a mode other than the default 按餐段 is picked.
                if (!TextUtils2.equalsNullSafe("按餐段", dataItemView.getData())) {
                    MetricKeys.METRIC_MODE.record();
                }
            }
        });
        for (int i = 0; i < modeOptions.length; i++) {
            modeSelector.add(modeOptions[i]);
        }

        platformSelector = viewTool.findComboBox(10396);
        platformSelector.setFactory(new TextOptionAdapter(context.getHost(), context.getHost().createFont(16)) {
            @Override
            public void itemSelected(DataItemView<String> dataItemView) {
                // Same rule for platforms: picking 全部 records nothing.
                if (!TextUtils2.equalsNullSafe("全部", dataItemView.getData())) {
                    MetricKeys.METRIC_PLATFORM.record();
                }
            }
        });
        for (int i = 0; i < platformOptions.length; i++) {
            platformSelector.add(platformOptions[i]);
        }

        pageView = viewTool.findDataView(10406);
        // A missing list is only logged here; the check below then throws once the labels are
        // bound.
        if (pageView != null) {
            pageView.setInteractive(false);
            pageView.bind(new ItemViewFactory2(context, 0, factory.getPixelSize(32), 0, 0));
        } else {
            AppLog.warn(OutOrderTimeReportController.class.getSimpleName(), "not find praPageView");
        }

        view.invalidateLayout();

        ControllerView btnSearch = viewTool.findButton(10398);
        btnSearch.setClickListener(this);

        amountLabel = viewTool.asLayout(10409);
        orderCountLabel = viewTool.asLayout(10410);
        actualAmountLabel = viewTool.asLayout(10407);
        refundAmountLabel = viewTool.asLayout(10408);

        // The wheel and touch wiring below need the list, so a missing one stops initialisation
        // here.
        if(pageView == null) {
            String message = "initData outOrderPageViewData is null!";
            AppLog.error(OutOrderTimeReportController.class.getSimpleName(), message);
            throw new NullPointerException(message);
        }
        // Every wheel event is consumed, leaving paging to the arrow buttons and swipes.
        pageView.getIView().setMouseWheelListener(new MouseWheelHandler() {
            @Override
            public void mouseWheelMoved(WheelEvent event) {
                event.consume();
            }
        });
        PanelBuilder dataViewParent = viewTool.getContentView(10405);
        dataViewParent.setTouchDispatcher(new TouchDispatcher() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int)motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchEndY = (int) motionEvent.getY();
                        if (touchEndY > touchStartY) {
                            turnPage(true);
                        } else if (touchEndY < touchStartY) {
                                turnPage(false);
                        }
                        break;
                }
                return false;
            }
        });

        upButton = viewTool.getContentView(10411);
        downButton = viewTool.getContentView(10412);
        reportTypeLabel = viewTool.asLayout(10400);

        // Must come after upButton and downButton are looked up, since resetPaging dereferences
        // both.
        resetPaging();

        // The loading Runnable is kept in loadingDialog so the request task can run it later.
        loadingDialog = context.getMainView().showLoading(null, "获取外卖餐时段统计数据中···");
        context.getClientTask().insertItem(OutOrderTimeReportController.this, 0);
    }
    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.btn_search:
                AppLog.debug(OutOrderTimeReportController.class.getSimpleName(), "点击 搜索");
                // Without a time-range picker, the search button falls back to going back one
                // page.
                if (searchQuery != null){
                    // checkTimeRange returns a message for an unusable range; a non-empty message
                    // is shown as a toast and no request is made.
                    String date = SheetExporter.checkTimeRange(searchQuery.getStartTime(), searchQuery.getEndTime());

                    if (TextUtils2.isNotEmpty(date)){
                        context.getMainView().showToast(date);
                    } else {
                        MetricKeys.METRIC_SEARCH.record();
                        loadingDialog = context.getMainView().showLoading(null, "获取外卖餐时段统计数据中···");
                        requestReport();
                    }
                } else {
                    turnPage(true);
                }
                break;
            case R.id.btn_turn_up_page:
                turnPage(true);
                break;
            case R.id.btn_turn_down_page:
                turnPage(false);
                break;
            case R.id.OutOrderTimeReport_PrintButton:
                MetricKeys.METRIC_PRINT.record();
                printReport();
                break;
            // The SortUp buttons sort by amount and the plain Sort buttons by order count.
            case R.id.Transaction_SortUp:
            case R.id.Transaction_PrintSortUp:
                sortTimeSlots(false);
                break;
            case R.id.Transaction_Sort:
            case R.id.Transaction_PrintSort:
                sortTimeSlots(true);
                break;
        }
    }

    /**
     * Reads the picker and both selectors on the calling thread, then queues the server call.
     * Always returns 0; the result arrives later through run().
     */
    public int requestReport() {
        final long startTime,endTime;
        final TimeRangePicker timeRange = searchQuery;
        startTime = timeRange.getStartTime();
        endTime = timeRange.getEndTime();
        // Example: the third platform option gives 3, and the second mode option (60 minutes)
        // gives 1.
        final int platform = platformSelector.getSelectedIndex() + 1;
        final int mode = modeSelector.getSelectedIndex();
        reportTypeLabel.setText(mode == 0 ? "餐段" : "时段");
        viewTool.getView(R.id.OutOrderTimeReport_AlignVertical).invalidateLayout();
        context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory elementFactory, int i) {
                // Without permission the loading indicator is closed and nothing is fetched, so
                // the previous rows stay on screen.
                if (!context.getRuntime().isPermitted()){
                    onCancelUpgradePermission(i);
                    return 0;
                } else {
                    GraphicsFactory reportService = elementFactory.getGraphicsFactory();
                    // Stored in the shared field that run() reads on the main thread.
                    reportResponse = reportService.getOutOrderTime(startTime, endTime, platform, mode);
                    onCancelUpgradePermission(i);
                    int code = elementFactory.getCount();
                    // A supported code is handed back to the task runner and run() is not posted;
                    // any other code posts run() to apply the response.
                    if(elementFactory.isSupportedCode(code)) {
                        return code;
                    } else {
                        context.getHost().executeOnMain(OutOrderTimeReportController.this);
                        return 0;
                    }
                }
            }

            @Override
            public void onCancelUpgradePermission(int upgradeType) {
                if (loadingDialog != null)
                    loadingDialog.run();
            }
        });
        return 0;
    }

    /**
     * Applies reportResponse on the main thread. Code 200 with data loads the rows and totals,
     * 10004 first shows the server's message and then clears, and anything else, a null response
     * included, clears the report.
     */
    @Override
    public void run() {
        if (reportResponse != null && reportResponse.getCode() == 200 && reportResponse.getOutOrderTimeData() != null) {
            timeSlots = reportResponse.getOutOrderTimeData();
            // Each flag keeps the row's server position, which sortTimeSlots uses to break ties.
            for (int i = 0; i < timeSlots.length; i++) {
                timeSlots[i].setFlag(i);
            }
            totalAmount = reportResponse.getTotalCleanMoney();
            totalOrderCount = reportResponse.getTotalNum();
            actualAmount = reportResponse.getTotalSalesAmount();
            refundAmount = reportResponse.getTotalHotelPay();

            refreshReport();
        } else if (reportResponse != null && reportResponse.getCode() == 10004){
            context.getMainView().showToast(reportResponse.getMessage());
            clearData();
        } else {
            clearData();
        }

        // Each new result starts unsorted with both icons cleared, so the next click on either
        // column sorts ascending.
        orderSortUp = false;
        viewTool.getContentView(R.id.Transaction_Sort).setTitle("/img/upanddown/unSelected.png");
        viewTool.getContentView(R.id.Transaction_SortUp).setTitle("/img/upanddown/unSelected.png");
        amountSortUp = false;
    }

    /**
     * An empty array rather than null lets refreshReport zero the labels and empty the list.
     */
    public void clearData() {
        timeSlots = new SettlementRecord[0];
        totalAmount = 0;
        totalOrderCount = 0;
        actualAmount = 0;
        refundAmount = 0;
        refreshReport();
    }

    @Override
    public void onDataChanged() {
        loadingView.invalidateLayout();
    }

    /**
     * Returns to page 0, rows [0, 10), and gives the down arrow its _1 image only when there are
     * more than 10 rows. Registers this controller again as the click listener of both arrows on
     * each call.
     */
    public final void resetPaging() {
        pageIndex = 0;
        pageStartIndex = 0;
        pageEndIndex = 10;

        upButton.setTitle("/img/upanddown/UpSquare_0.png");
        upButton.setClickListener(this);
        if (timeSlots != null && timeSlots.length > 10) {
            downButton.setTitle("/img/upanddown/DownSquare_1.png");
        } else {
            downButton.setTitle("/img/upanddown/DownSquare_0.png");
        }

        downButton.setClickListener(this);
    }

    /**
     * previousPage true moves back a page and false moves forward; with 10 rows or fewer nothing
     * moves. Example with 23 rows from page 0: forward gives [10, 20), again [20, 23), and a third
     * forward gives a start of 30 past the end of 23, so the list is left as it is.
     */
    public final void turnPage(boolean previousPage) {
        if (timeSlots != null && timeSlots.length > 10) {

            if (previousPage) {
                pageIndex -= 1;
                pageStartIndex = pageIndex * 10;

                int nextPageEndIndex = (pageIndex + 1) * 10;

                // The last page is cut off at the row count.
                if (nextPageEndIndex > timeSlots.length) {
                    pageEndIndex = timeSlots.length;
                } else {
                    pageEndIndex = (pageIndex + 1) * 10;
                }
            } else {
                pageIndex += 1;
                pageStartIndex = pageIndex * 10;

                int nextPageEndIndex = (pageIndex + 1) * 10;

                if (nextPageEndIndex > timeSlots.length) {
                    pageEndIndex = timeSlots.length;
                } else {
                    pageEndIndex = (pageIndex + 1) * 10;
                }
            }

            // Out-of-range pages, such as page -1 after going back from page 0, skip the list
            // update, but the clamp below still runs.
            if (pageStartIndex < pageEndIndex && pageStartIndex >= 0) {
                // The Runnable reads the page fields when it runs, not the values they held when
                // it was posted.
                context.getHost().executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (pageView != null) {
                            pageView.setDatas(ArrayUtils3.toNonNullList(timeSlots).subList(pageStartIndex, pageEndIndex));
                            pageView.reload();
                            pageView.repaint();
                        }
                    }
                });
            }

            // Clamps pageIndex back into range. Example with 23 rows: 22 / 10 - 1 = 1, so page 3
            // becomes 2 and the down arrow takes its _0 image; with 20 rows page 2 becomes 1.
            if (pageIndex > ((itemCount - 1) / 10 - 1)) {
                pageIndex = (itemCount - 1) / 10;

                downButton.setTitle("/img/upanddown/DownSquare_0.png");
                upButton.setTitle("/img/upanddown/UpSquare_1.png");
            } else if (pageIndex <= 0) {
                pageIndex = 0;

                downButton.setTitle("/img/upanddown/DownSquare_1.png");
                upButton.setTitle("/img/upanddown/UpSquare_0.png");
            } else {
                downButton.setTitle("/img/upanddown/DownSquare_1.png");
                upButton.setTitle("/img/upanddown/UpSquare_1.png");
            }
        }
        // Cleared so the next swipe is measured from a fresh press.
        touchStartY = 0;
        touchEndY = 0;
    }

    /**
     * Runs on the main thread. Creates the picker on the first call only, passing this controller
     * as its listener, puts its layout back into the picker container, then requests the report
     * for the new range.
     */
    @Override
    public void onRangeChanged(final long startTime, final long endTime) {
        context.getHost().executeOnMain(new Runnable() {
            @Override
            public void run() {
                if (searchQuery == null) {
                    searchQuery = SettlementUtil.createSettlementWindow(context, startTime, endTime, OutOrderTimeReportController.this);
                    searchQuery.setContainer(MetricKeys.METRIC_TIME_RANGE);
                }

                // Cleared first so each call leaves a single copy of the picker in the container.
                loadingView.clearChildren();
                LayoutParams layoutParams = new LayoutParams(-2, -2);
                layoutParams.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams.setMarginsFrom(getUiBuilder(), 20, 0, 0, 0);
                loadingView.insertChild(searchQuery.getLayout(), layoutParams);
                loadingView.invalidateLayout();

                requestReport();
            }
        });
    }

    /**
     * Flips the direction for the chosen column, updates both header icons, sorts timeSlots in
     * place and refreshes from page 0. The first click on a column sorts ascending and the next
     * one descending; with no rows nothing happens.
     */
    public final void sortTimeSlots(final boolean orderCountSort) {
        if (timeSlots != null && timeSlots.length > 0) {
            if (orderCountSort) {
                if (orderSortUp) {
                    orderSortUp = false;
                    viewTool.getContentView(R.id.Transaction_Sort).setTitle("/img/upanddown/down.png");
                    viewTool.getContentView(R.id.Transaction_SortUp).setTitle("/img/upanddown/unSelected.png");
                } else {
                    orderSortUp = true;
                    viewTool.getContentView(R.id.Transaction_Sort).setTitle("/img/upanddown/up.png");
                    viewTool.getContentView(R.id.Transaction_SortUp).setTitle("/img/upanddown/unSelected.png");
                }
            } else {
                if (amountSortUp) {
                    amountSortUp = false;
                    viewTool.getContentView(R.id.Transaction_SortUp).setTitle("/img/upanddown/down.png");
                    viewTool.getContentView(R.id.Transaction_Sort).setTitle("/img/upanddown/unSelected.png");
                } else {
                    amountSortUp = true;
                    viewTool.getContentView(R.id.Transaction_SortUp).setTitle("/img/upanddown/up.png");
                    viewTool.getContentView(R.id.Transaction_Sort).setTitle("/img/upanddown/unSelected.png");
                }
            }

            Arrays.sort(timeSlots, new Comparator<SettlementRecord>() {
                @Override
                public int compare(SettlementRecord o1, SettlementRecord o2) {
                    // Positive when o2 holds the larger value; equal values fall back to the
                    // server position that run() stored.
                    long sortFactor = orderCountSort ? o2.getOrderCount() - o1.getOrderCount() : o2.getCleanMoney() - o1.getCleanMoney();

                    if (sortFactor == 0) {
                        return o1.getFlag() - o2.getFlag();
                    } else {
                        if (orderCountSort) {
                            // Ascending: a larger o2 puts o1 first. For counts 5 and 9, sortFactor
                            // is 4 and the result is -1, so 5 comes first.
                            if (orderSortUp) {
                                return sortFactor > 0 ? -1 : 1;
                            } else {
                                // Descending: the same pair returns 1, so 9 comes first.
                                return sortFactor > 0 ? 1 : -1;
                            }
                        } else {
                            if (amountSortUp) {
                                return sortFactor > 0 ? -1 : 1;
                            } else {
                                return sortFactor > 0 ? 1 : -1;
                            }
                        }
                    }
                }
            });

            // Renumbers the rows in their new order and resets paging.
            refreshReport();
        }
    }

    /**
     * Builds the print data on a client task from the current fields: the totals, every non-empty
     * row in its displayed order, and the last response's time range. Then toasts success, or the
     * error text for a non-zero status.
     */
    public final void printReport() {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory elementFactory) {
                PrintTimeFrame reportData = new PrintTimeFrame();
                reportData.setFrameId(totalOrderCount);
                reportData.setFrameFlags(totalAmount);
                reportData.setFrameExtra(actualAmount);

                List<OrderSummary> output = new ArrayList<OrderSummary>();
                if (timeSlots != null) {
                    for (SettlementRecord info : timeSlots) {
                        // Empty rows are left out of the printout.
                        if (!info.isEmpty()) {
                            OrderSummary item = new OrderSummary();
                            item.setOrderNo(info.getPeriod());
                            item.setPaidMoney(info.getReceiveMoney());
                            item.setBalance(info.getCleanMoney());
                            item.setOrderCount(info.getOrderCount());
                            item.setPaidMoney(info.getTurnover());

                            output.add(item);
                        }
                    }
                }

                reportData.setFrames(output.toArray(new OrderSummary[output.size()]));

                OutOrderTimeRet response = reportResponse;
                // Without a response the time range is left unset.
                if (response != null) {
                    reportData.setStartTime(response.getStartTime());
                    reportData.setEndTime(response.getEndTime());
                }

                // The last flag is true for the two slot modes and false for 按餐段.
                int status = elementFactory.getGraphicsFactory().queryFrames(false, reportData, modeSelector.getSelectedIndex() != 0);
                context.getMainView().showToast("打印外卖餐时段报表" + (status == 0 ? "成功！" : "失败, " + ErrorMessages.getErrorMessage(status)));
            }
        });
    }
}
