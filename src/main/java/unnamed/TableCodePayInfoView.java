/*
 * Shows table-code payment records for a chosen time range, filtered by serial or table number,
 * paid amount and payment channel, with a total amount, a bill count and a paged list. The
 * constructor lays out the date picker and query button, the filter row, the grid and the summary
 * panel, then runs a first query. query() copies the picker and input values into fields, checks
 * the range, and fetches every matching bill in a client task into pendingBills. On success it
 * posts this object to the UI thread, where run() builds the rows, sums the amount and fills the
 * list. Later pages are fetched after the last loaded bill and appended by addBills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 台码流水主页面
 */
public class TableCodePayInfoView extends BaseButtonView<PayInfoItemView> implements Page, ClickListener3, Runnable,
        ItemSelectListener, SelectChangeListener  {

    public final ModuleRegistry2 host;
    /**
     * Kept only so that reLoad can build a new page with the same arguments.
     */
    public final UpgradePreCheckTask callback;
    public final TextStyle labelStyle;
    public final ModeView rootLayout;
    public final ItemGridView<PayInfoItemView, RelateBillTask> pagedList;
    /**
     * Its send and refreshSession calls wrap each full query in the background task.
     */
    public final MessageSender dataLoader;
    /**
     * Writer over a string array with pageSize slots, created once and shared by every
     * RelateBillTask row.
     */
    public final StringArrayWriter headerAdapter;
    /**
     * Column specs shared by the grid and every PayInfoItemView; their order here is the column
     * order on screen.
     */
    public final List<LayoutSpec> tableColumns = new ArrayList();


    public ComboBox2<DataItemView<String>, String> channelSelector;
    //渠道下拉框的渠道显示
    public static final String[] channelNames = new String[]{ "全部","微信", "支付宝"};
    /**
     * Entries offered in the channel combo box. onSelectItemChanged looks up the chosen entry in
     * channelNames and subtracts one, so "全部" at 0 gives -1 and "支付宝" at 2 gives 1.
     */
    public static final String[] channelItems = new String[]{ "全部","微信", "支付宝"};
    /**
     * Shows the bill count, written by onInfoChange or updateInfo of the paging listener.
     */
    public ControllerView totalCountLabel;
    /**
     * Result of the last full query: written by the background task, then read and set back to
     * null by run() on the UI thread.
     */
    public PayBill[] pendingBills;
    public ControllerView totalAmountLabel;
    public WrapperView orderNoInput;
    public WrapperView payAmountInput;

    /**
     * Set true after a successful query; the paging listeners read and set it.
     */
    public boolean firstQuery;
    /**
     * Id of the last chosen quick-range button. It starts at 0, which no button uses, so the first
     * press of any button (ids 2 to 5) always runs a query.
     */
    public int selectedRange = 0;
    public LayoutHolder contentPanel;
    public TimeRangePicker dateRangePicker;
    /**
     * Query bounds in milliseconds, copied from the picker by query(). The next-page loaders reuse
     * them so later pages keep the same range.
     */
    public long startTime;


    /**
     * Picker end plus 999 ms, so the whole final second is included.
     */
    public long endTime;

    //支付渠道，-1对应全部
    public int channelIndex = -1;
    //流水号或餐台号
    public String orderNo = "";
    //支付金额
    public String payAmount = "";
    //支付笔数
    public int totalCount = 0;

    /**
     * Taken from the shop config's snack flag; it picks the label of the first filter field:
     * serial number when true, table number otherwise.
     */
    public boolean useFlowNo;


    /**
     * Set to 5 in the constructor; it sizes the headerAdapter array and is passed to each row
     * view.
     */
    public int pageSize;

    /**
     * Height of every grid row: 50 converted by the factory's getDimension.
     */
    public final int rowHeight;



    public TableCodePayInfoView(ModuleRegistry2 host, UpgradePreCheckTask callback) {
        super(host.getHost(), 0, 50, 0, 0);
        this.host = host;
        this.dataLoader = new MessageSender(host);
        this.callback = callback;
        ViewFactory hf = host.getHost();
        Settings2 set2 = host.getSet().getShopConfig();
        this.useFlowNo = set2.getSnack();
        int dimension = hf.getDimension(50);
        this.rowHeight = dimension;
        this.labelStyle = hf.getTextStyle(14);
        this.rootLayout = hf.createModeView();
        pageSize = 5;
        // The order-number and payment-time columns get weight 2 and fixed widths measured below;
        // the other columns get weight 1.
        LayoutSpec spec0 = new LayoutSpec("支付订单号", 2);
        LayoutSpec spec1 = new LayoutSpec(  "支付时间", 2);
        tableColumns.add(spec0);
        tableColumns.add(new LayoutSpec("支付金额", 1));
        tableColumns.add(new LayoutSpec("支付方式", 1));
        tableColumns.add(spec1);
        tableColumns.add(new LayoutSpec("支付状态", 1));
        String[] items = new String[pageSize];
        this.headerAdapter = new StringArrayWriter(items);
        // The payment-time width is the rendered width of the current time, formatted by
        // Clock.formatDate in the row style, plus 2, so any formatted date fits.
        spec1.setWidth(hf.createLabel(Clock.formatDate(Clock.now()), this.labelStyle).getPreferredSize().width + 2);
        // The order-number width is measured from a sample order-number string in the same style,
        // plus 2.
        spec0.setWidth(hf.createLabel("2017111520374951602533", this.labelStyle).getPreferredSize().width + 2);
        ModeView panelBuilder2 = hf.createModeView();
        ModeView panelBuilder3 = hf.createModeView();
        // Both builders add to panelBuilder3, the picker row first and then the filter row beneath
        // it.
        buildSummaryAndList( host, hf, panelBuilder3);

        buildFilterPanel(host, hf, panelBuilder3);
        ModeView printBuilder = panelBuilder3;
        ViewFactory collector = hf;
        panelBuilder2.addView(printBuilder, new LayoutParams(-1, -2));

        this.pagedList = new ItemGridView<>(collector, this, collector.getTextStyle(14), this.tableColumns);
        View2 gridView = this.pagedList.getHeader();
        // The grid gets zero height and weight 1, so it fills the space left between the filter
        // rows and the summary panel.
        LayoutParams layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(1);
        layoutParams.setMarginsFrom(hf, 0, 10, 0, 0);
        panelBuilder2.addView(gridView, layoutParams);
        // Must run after pagedList is created, because it reads pagedList to choose and wire the
        // paging listener.
        buildSummaryPanel( hf, panelBuilder2);
        LayoutParams layoutParams2 = new LayoutParams(-1, 0);
        layoutParams2.setWeight(1);
        this.rootLayout.addView(panelBuilder2, layoutParams2);
        // The first query uses the picker's initial range, which covers the current business day.
        query();



    }

    /**
     * Builds the top row: a date-range picker preset to the current business day, and the query
     * button, which has id 1, on the right.
     */
    public final void buildSummaryAndList(ModuleRegistry2 host2, ViewFactory hf, ModeView parentLayout) {
        long startOfDay = Clock.startOfDay(getBusinessDate());
        // The end is the start of day plus 86,400,000 ms minus 1, the last millisecond of that
        // day; for example, a start at 00:00:00.000 ends at 23:59:59.999.
        TimeRangePicker timeRangePicker = new TimeRangePicker(host2.getMainView(), hf.getTextStyle(18), startOfDay, (86400000L + startOfDay) - 1L);
        this.dateRangePicker = timeRangePicker;
        this.dateRangePicker.setContainer(EventConstants.mcFirst);
        PanelBuilder panelBuilder = hf.createContainer();
        panelBuilder.addChild(this.dateRangePicker.getLayout());
        View2 button = buildChannelButton(hf, "查 询", 1);
        LayoutParams layoutParams = new LayoutParams(hf, 178, 40);
        layoutParams.setGravity(5);
        panelBuilder.insertChild(button, layoutParams);
        LayoutParams layoutParams2 = new LayoutParams(-1, -2);
        parentLayout.addView(panelBuilder, layoutParams2);
    }

    /**
     * Builds the filter row: the serial or table number input, the paid amount input, the channel
     * combo box and four quick-range buttons.
     */
    public final void buildFilterPanel(ModuleRegistry2 host2, ViewFactory hf, ModeView parentLayout) {
        PanelBuilder container = hf.createContainer();
        PanelBuilder containerLayout = hf.createPanel();
        TextStyle style = hf.getTextStyle(16);
        ControllerView orderLabel = hf.createLabel(this.useFlowNo ? "流水号" : "餐台号", style);
        InputField shortcutInput = WrapperView.create(hf, style);
        WrapperView currentView = new WrapperView(hf, style, 5, shortcutInput);
        this.orderNoInput = currentView;
        // removeObserver only fires a tracking event. Typing does not query, so the new text takes
        // effect at the next query() call.
        currentView.getInputView().addTextWatcher(new ObserverRegistry() {
            @Override
            public void addObserver(View2 recyclerView) {
            }

            @Override
            public void removeObserver(View2 recyclerView) {
                EventConstants.mcSecondaryNinth.fire();
            }
        });
        this.orderNoInput.getInputView().setFont(style);
        LayoutParams orderLabelParams = new LayoutParams(16);
        orderLabelParams.setMarginsFrom(hf, 0, 0, 12, 0);
        containerLayout.insertChild(orderLabel, orderLabelParams);
        containerLayout.addWrapped(this.orderNoInput, new LayoutParams(hf, 115, 40));
        ControllerView labelAmount = hf.createLabel("支付金额", style);
        InputField payAmountField = WrapperView.create(hf, style);
        WrapperView pv = new WrapperView(hf, style, 5, payAmountField);
        this.payAmountInput = pv;
        // As with the number field, a text change here only fires a tracking event.
        this.payAmountInput.getInputView().addTextWatcher(new ObserverRegistry() {
            @Override
            public void addObserver(View2 recyclerView) {
            }

            @Override
            public void removeObserver(View2 recyclerView) {
                EventConstants.mcSecondarySeventh.fire();
            }
        });
        this.payAmountInput.getInputView().setFont(style);
        LayoutParams courseLabelParams = new LayoutParams(16);
        courseLabelParams.setMarginsFrom(hf, 10, 0, 12, 0);
        containerLayout.insertChild(labelAmount, courseLabelParams);
        containerLayout.addWrapped(this.payAmountInput, new LayoutParams(hf, 115, 40));
        ControllerView discountLabel = hf.createLabel("付款方式", style);
        LayoutParams discountLabelParams = new LayoutParams(16);
        discountLabelParams.setMarginsFrom(hf, 10, 0, 12, 0);
        containerLayout.insertChild(discountLabel, discountLabelParams);
        ControllerView hintView = hf.createLabel("", style);
        hintView.setListener(hf.createListener());
        int hintPadding = 12;
        hintView.setPadding(hintPadding);
        // Combo box of payment channels; the hint label is its visible face, with 12 units of
        // padding.
        this.channelSelector = new ComboBox2<>(host2.getMainView(), new TextOptionAdapter(hf, style), hintView, 6);
        this.channelSelector.setClickBurying(EventConstants.mcSecondaryEighth);
        // Clicks on the hint label now go to the combo box, replacing the factory listener set
        // above.
        hintView.setListener(this.channelSelector);
        // A change of selection calls onSelectItemChanged, which queries again when the channel
        // differs.
        this.channelSelector.setSelectItemChangeListener(this);
        containerLayout.insertChild(this.channelSelector.getView(), new LayoutParams(hf, 120, 40));
        this.channelSelector.add(channelItems);
        this.channelSelector.setMaxHeight(hf.getDimension(500));
        int btnWidth = hf.getDimension(65);
        int btnHeight = hf.getDimension(40);
        // The quick-range buttons, with ids 2 to 5, share one group; a change calls onSelectChange
        // with the chosen id.
        SelectButtonGroup buttonGroup = new SelectButtonGroup();
        PanelBuilder collapsiblePanel = hf.createPanel();
        buttonGroup.setSelectChangeListener(this);
        View2 todayBtn = buildTimeButton(buttonGroup, hf, "今天", 2);
        LayoutParams todayParams = new LayoutParams(btnWidth, btnHeight);
        todayParams.setMarginsFrom(hf, 20, 0, 0, 0);
        collapsiblePanel.insertChild(todayBtn, todayParams);
        View2 weekBtn = buildTimeButton(buttonGroup, hf, "7天", 3);
        LayoutParams weekParams = new LayoutParams(btnWidth, btnHeight);
        weekParams.setMarginsFrom(hf, 10, 0, 0, 0);
        collapsiblePanel.insertChild(weekBtn, weekParams);
        View2 halfMonthBtn = buildTimeButton(buttonGroup, hf, "15天", 4);
        LayoutParams halfMonthParams = new LayoutParams(btnWidth, btnHeight);
        halfMonthParams.setMarginsFrom(hf, 10, 0, 0, 0);
        collapsiblePanel.insertChild(halfMonthBtn, halfMonthParams);
        View2 monthBtn = buildTimeButton(buttonGroup, hf, "30天", 5);
        LayoutParams monthParams = new LayoutParams(btnWidth, btnHeight);
        monthParams.setMarginsFrom(hf, 10, 0, 0, 0);
        collapsiblePanel.insertChild(monthBtn, monthParams);
        container.addChild(containerLayout);
        container.insertChild(collapsiblePanel, new LayoutParams(5));
        LayoutParams layoutParams2 = new LayoutParams(-1, -2);
        layoutParams2.setMarginsFrom(hf, 0, 10, 0, 5);
        parentLayout.addView(container, layoutParams2);
    }

    /**
     * Builds the bottom panel with the amount total, the count label and paging, and wires the
     * grid's paging listener.
     */
    public final void buildSummaryPanel(ViewFactory hf, ModeView parentLayout) {
        this.contentPanel = hf.createPanel();
        ModeView summaryRow = hf.createModeView();
        this.totalAmountLabel = buildSummaryRow(hf, hf.getTextStyleOfType(1, 20), summaryRow, "收银码合计：", 0);
        this.contentPanel.insertChild(summaryRow, new LayoutParams(85));
        this.totalCountLabel = hf.createLabel("", this.labelStyle);
        this.contentPanel.addChild(this.totalCountLabel);
        // With grid items, a PageInfoView bar handles paging. Otherwise an inline loader without a
        // visible bar fetches pages of 10.
        if (this.pagedList.hasGridItems()) {
            PageInfoView paginationBar = buildPageInfoView(hf);
            this.pagedList.getGrid().setInfoListener(paginationBar);
            this.contentPanel.insertChild(paginationBar.getView(), new LayoutParams(17));
        } else {
            this.pagedList.getGrid().setInfoListener(new PageLoader() {
                @Override
                public int getTotalCount() {
                    return TableCodePayInfoView.this.totalCount;
                }

                @Override
                public boolean isFirstQuery() {
                    return TableCodePayInfoView.this.firstQuery;
                }

                @Override
                public void loadNewPage(Object o) {
                    // The argument is the last loaded row; its bill's two ids mark where the next
                    // page starts.
                    final PayBill lastBill = ((RelateBillTask) o).getBill();
                    TableCodePayInfoView.this.host.getClientTask().submit(new TaskHandler() {
                        @Override
                        public void doTask(ElementFactory session) {
                            // next page of 10 bills after the last loaded one
                            PayBill[] bills = session.getDataRepository().queryOrdersWithId(TableCodePayInfoView.this.startTime,
                                    TableCodePayInfoView.this.endTime, 0, 10, TableCodePayInfoView.this.channelIndex,
                                    TableCodePayInfoView.this.payAmount, TableCodePayInfoView.this.orderNo,
                                    lastBill.getId(), lastBill.getBillId());
                            // addBills clears the static paging flag after every fetch, even when
                            // no bills come back.
                            TableCodePayInfoView.this.addBills(bills);
                        }
                    });
                }

                @Override
                public void onInfoChange() {
                    // Shows the count of the full query, not the number of rows loaded so far.
                    TableCodePayInfoView.this.totalCountLabel.setText("共" + TableCodePayInfoView.this.totalCount + "单");
                }

                @Override
                public void setFirstQuery(boolean first) {
                    TableCodePayInfoView.this.firstQuery = first;
                }

                @Override
                public boolean isRealPagination() {
                    return true;
                }

                @Override
                public void onItemWidthChange(int width) {
                }
            });
        }
        parentLayout.addView(this.contentPanel, new LayoutParams(-1, -2));
    }

    /**
     * Creates a coloured button that reports clicks to onClick and returns the view for the given
     * id; the query button uses id 1.
     */
    public final View2 buildChannelButton(ViewFactory collector, String text, int id) {
        ColorPanel colorPanel = new ColorPanel(collector, text, collector.getTextStyle(20), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
        colorPanel.setClickListener(this);
        return colorPanel.getViewAt(id);
    }

    /**
     * Adds a selectable button with the given id to the shared group and returns its view.
     */
    public final View2 buildTimeButton(SelectButtonGroup group, ViewFactory collector, String text, int id) {
        SelectButton2 option = new SelectButton2(collector, new Color(-1209085), text, id);
        group.addButton(option);
        return option.getView();
    }

    @Override
    public int getItemHeight(int width, int index) {
        // Every row has the same height, whatever its width or index.
        return this.rowHeight;
    }

    @Override
    public int getItemWidth(int width, int index) {
        return width;
    }

    @Override
    public View2 getView() {
        return this.rootLayout;
    }

    @Override
    public void onClick(View2 view) {
        // Only the query button, id 1, is handled; it fires a tracking event and then reads the
        // filters again through query().
        if(view.getId() == 1){
            AppLog.debug("TableCodePayInfoMainView", "点击 查询");
            EventConstants.mcSecondarySixth.fire();
            query();
        }
    }

    @Override
    public void onClose() {
        // Clears the layout and logs the page close through the host.
        this.rootLayout.removeAllChildren();
        this.host.log(this, "吧台码账单关联界面");
    }
    @Override
    public void onShow() {
    }
    @Override
    public void onSelectChange(int col, int selectedIndex) {
        // A repeat of the current choice is ignored, so no query runs again.
        if (this.selectedRange != selectedIndex) {
            this.selectedRange = selectedIndex;
            long mstart = Clock.startOfDay(getBusinessDate());
            // The end is fixed at the last millisecond of the current business day for every
            // range.
            long mend = (86400000L + mstart) - 1L;
            AppLog.debugFormat("TableCodePayInfoMainView", "mstart=%d", Long.valueOf(mstart));
            long start = mstart;
            // The start moves back by whole days from today's start: id 3 subtracts 518,400,000 ms
            // (6 days) for 7 days, id 4 subtracts 14 days for 15, and id 5 subtracts 29 days for
            // 30. Any other id, such as 2, keeps today only.
            switch (selectedIndex) {
                case 3:
                    start -= 518400000L;
                    EventConstants.mcSecondarySecond.fire();
                    break;
                case 4:
                    start -= 1209600000L;
                    EventConstants.mcSecondaryThird.fire();
                    break;
                case 5:
                    start -= 2505600000L;
                    EventConstants.mcSecondaryFourth.fire();
                    break;
                default:
                    EventConstants.mcSecondaryFirst.fire();

                    break;
            }
            AppLog.debugFormat("TableCodePayInfoMainView", "start=%d", Long.valueOf(start));
            AppLog.debugFormat("TableCodePayInfoMainView", "time=%s", Clock.formatDate(start));
            // The picker is updated before query(), because query() reads its bounds.
            this.dateRangePicker.setStartTime(start);
            this.dateRangePicker.setEndTime(mend);
            query();
        }
    }

    @Override
    public void onSelectItemChanged(Object o) {
        int selectedIndex = this.channelSelector.getSelectedIndex();
        // Maps the combo position to a channel code; for example, position 1 ("微信") is found at
        // index 1 in channelNames and gives code 0.
        int nameIndex = ArrayUtils3.indexOfObject(channelNames, channelItems[selectedIndex]) - 1;
        if (this.channelIndex != nameIndex) {
            this.channelIndex = nameIndex;
            query();
        }
    }

    @Override
    public Page reLoad() {
        // Builds a fresh page with the same host and callback; the new page runs its own first
        // query.
        return new TableCodePayInfoView(host, callback);
    }

    /**
     * A time within the current business day's date: before the configured day start it still
     * counts as the previous day (as LinkedBillListView takes its business day).
     */
    public final long getBusinessDate() {
        // For example, with a day start of four hours, 02:00 becomes 22:00 of the previous day,
        // which startOfDay then rounds down to that day.
        return Clock.now() - this.host.getSet().getShopConfig().getStartTime();
    }

    public final void query() {
        this.startTime = this.dateRangePicker.getStartTime();
        // The picker end is extended by 999 ms so the last second is fully covered.
        this.endTime = this.dateRangePicker.getEndTime() + 999;
        this.orderNo = this.orderNoInput.getOwnerText();
        this.payAmount = this.payAmountInput.getOwnerText();

        // An invalid range only shows a toast: no task is queued and the fields keep the new
        // values.
        if (this.startTime > this.endTime) {
            this.host.getMainView().showToast("起始时间应小于结束时间！");
        } else if (this.endTime - this.startTime > 2678400000L) {
            this.host.getMainView().showToast("选择时间段间隔不得超过31天，请重新选择！");
        } else {
            this.host.getClientTask().addItem(new UpgradeTaskCallback() {
                @Override
                public int doTask(ElementFactory session, int attempt) {
                    TableCodePayInfoView.this.dataLoader.send(session);
                    // Fetches every matching bill at once, from offset 0 with a limit of
                    // Integer.MAX_VALUE; run() later shows all of them, or only the first 10 with
                    // the inline loader.
                    TableCodePayInfoView.this.pendingBills = session.getDataRepository().queryOrders(TableCodePayInfoView.this.startTime, TableCodePayInfoView.this.endTime, 0, Integer.MAX_VALUE, TableCodePayInfoView.this.channelIndex, TableCodePayInfoView.this.payAmount, TableCodePayInfoView.this.orderNo);
                    // The session count holds the result code. A code that the session reports as
                    // supported is returned from doTask as it is, before the refresh and UI steps
                    // below.
                    int retryCode = session.getCount();
                    if (session.isSupportedCode(retryCode)) {
                        return retryCode;
                    }
                    TableCodePayInfoView.this.dataLoader.refreshSession();
                    // A code of 0 means success: run() is posted to the UI thread and firstQuery
                    // is set. Any other code shows a toast with its error message.
                    if (retryCode == 0) {
                        TableCodePayInfoView.this.host.getHost().post(TableCodePayInfoView.this);
                        TableCodePayInfoView.this.firstQuery = true;
                    } else {
                        TableCodePayInfoView.this.host.getMainView().showToast("获取前台码支付流水列表失败，" + ErrorMessages.getErrorMessage(session.getCount()));
                    }

                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int receiptPermission) {

                }

            });
        }

    }

    /**
     * Same as query(): it reads the picker and inputs again before fetching.
     */
    public final void refresh() {
        query();
    }

    @Override
    public PayInfoItemView newView() {
        // Each row view gets the shared style, pageSize and column specs.
        return new PayInfoItemView(host.getHost(), labelStyle, pageSize, tableColumns);
    }

    /**
     * Paging bar over the grid's primary view. Its next-page loader asks for as many bills as that
     * view's page size, starting after the last loaded bill.
     */
    public final PageInfoView buildPageInfoView(ViewFactory hf) {
        return new PageInfoView(hf, this.pagedList.getGrid().getPrimaryView(), false, true, null, hf.getDimension(90), hf.getDimension(40), hf.getDimension(50)) {
            @Override
            public int getTotalCount() {
                return TableCodePayInfoView.this.totalCount;
            }

            @Override
            public boolean isFirstQuery() {
                return TableCodePayInfoView.this.firstQuery;
            }

            @Override
            public void loadNewPage(Object o) {
                final PayBill lastBill = ((RelateBillTask) o).getBill();
                TableCodePayInfoView.this.host.getClientTask().submit(new TaskHandler() {
                    @Override
                    public void doTask(ElementFactory session) {
                        // next page after the last loaded bill, sized by the card list
                        PayBill[] bills = session.getDataRepository().queryOrdersWithId(TableCodePayInfoView.this.startTime,
                                TableCodePayInfoView.this.endTime, 0,
                                TableCodePayInfoView.this.pagedList.getGrid().getPrimaryView().getPageSize(),
                                TableCodePayInfoView.this.channelIndex, TableCodePayInfoView.this.payAmount,
                                TableCodePayInfoView.this.orderNo, lastBill.getId(), lastBill.getBillId());
                        TableCodePayInfoView.this.addBills(bills);
                    }
                });
            }

            @Override
            public void setFirstQuery(boolean first) {
                TableCodePayInfoView.this.firstQuery = first;
            }

            @Override
            public void updateInfo(String info) {
                // Shows the page info, two full-width spaces and the total count of the full
                // query, then lays the panel out again so the new text fits.
                TableCodePayInfoView.this.totalCountLabel.setText(info + "\u3000\u3000共" + TableCodePayInfoView.this.totalCount + "单");
                TableCodePayInfoView.this.contentPanel.refreshLayout();
            }

            @Override
            public boolean isRealPagination() {
                return true;
            }
        };
    }

    /**
     * Runs on the UI thread after a successful query and consumes pendingBills.
     */
    @Override
    public void run() {
        PayBill[] bills = this.pendingBills;
        final List<RelateBillTask> billViews = new ArrayList();
        double totalAmount = 0.0d;
        if (bills != null) {
            totalAmount = 0.0d;
            int n = bills.length;

            for(int i = 0; i < n; ++i) {
                PayBill bill = bills[i];
                // Null entries are skipped; they add nothing to the amount or the count.
                if (bill != null) {
                    double payTotal = bill.getTotalFee();
                    // Fees are in hundredths, so they are scaled by 0.01; for example, a fee of
                    // 1250 adds 12.50 to the total.
                    totalAmount += payTotal * 0.01D;
                    // Each row's index is the list size at the time it is added, so indexes stay
                    // consecutive even when null bills are skipped.
                    billViews.add(new RelateBillTask(host, bill, billViews.size(), headerAdapter));
                }
            }

        }

        // Counts every non-null bill, even when only 10 rows are shown.
        this.totalCount = billViews.size();

            this.totalAmountLabel.setText("￥" + NumericUtils.formatTwoDecimalsNoNegZero(totalAmount));


        if (this.pagedList.hasGridItems()) {
            this.pagedList.setItems(billViews);
        } else {
            // Without grid items only the first 10 rows are set, matching the inline loader's page
            // size of 10; later pages come through addBills.
            this.pagedList.setItems(billViews.size() > 10 ? billViews.subList(0, 10) : billViews);
        }

        this.contentPanel.refreshLayout();
        // Cleared so that a later run() cannot show the same result again.
        this.pendingBills = null;
    }

    /**
     * Inserts the root layout into the container to fill it, with margins of 20, 20, 10 and 10
     * converted through the host.
     */
    public void show(LayoutHolder container) {
        ModeView v = this.rootLayout;
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(this.host.getHost(), 20, 20, 10, 10);
        container.insertChild(v, lp);
    }



    /**
     * Appends one fetched page. The page loaders call it from their background tasks, and it must
     * always clear PageInfoView.queryingDBWhenNextPage.
     */
    public final void addBills(PayBill[] bills) {
        if (bills != null && bills.length > 0) {
            final List<RelateBillTask> newViews = new ArrayList();
            int n = bills.length;

            int i;
            for(i = 0; i < n; ++i) {
                PayBill bill = bills[i];
                if (bill != null) {
                    // Each page numbers its rows from 0, counting only the non-null bills.
                    newViews.add(new RelateBillTask(host, bill, newViews.size(), headerAdapter));
                }
            }

            // The rows are built in the background task. Adding them and the view refresh are
            // posted to the UI thread.
            this.host.getHost().post(new Runnable() {
                @Override
                public void run() {
                    TableCodePayInfoView.this.pagedList.getGrid().getDatas().addAll(newViews);
                    // Cleared on the UI thread only after the new rows are in the data list.
                    PageInfoView.queryingDBWhenNextPage = false;
                    if (TableCodePayInfoView.this.pagedList.hasGridItems()) {
                        TableCodePayInfoView.this.pagedList.getGrid().getPrimaryView().reload();
                    } else {
                        // Without grid items, the list repaints and scrolls smoothly to the first
                        // newly added row.
                        TableCodePayInfoView.this.pagedList.getGrid().repaint();
                        ((android.widget.AbsListView) TableCodePayInfoView.this.pagedList.getGrid().getFallbackModel().getRootView())
                                .smoothScrollToPosition(TableCodePayInfoView.this.pagedList.getGrid().getDatas().indexOf(newViews.get(0)));
                    }

                }
            });
        } else {
            // A null or empty page still clears the flag, so that a later next-page request can
            // run.
            PageInfoView.queryingDBWhenNextPage = false;
        }

    }

    /**
     * Adds a label-and-value row to parent and returns the value label, which starts as ￥0.00, so
     * callers can update it; marginBottom is passed as the last margin value.
     */
    public final ControllerView buildSummaryRow(ViewFactory collector, TextStyle labelStyle, ModeView parent, String labelText, int marginBottom) {
        PanelBuilder builder = collector.createPanel();
        ControllerView value = collector.createLabel("￥0.00", labelStyle);
        builder.insertChild(collector.createLabel(labelText, this.labelStyle), new LayoutParams(80));
        builder.addChild(value);
        LayoutParams lp = new LayoutParams();
        lp.setMarginsFrom(collector, 0, 0, 0, marginBottom);
        parent.addView(builder, lp);
        return value;
    }
}
