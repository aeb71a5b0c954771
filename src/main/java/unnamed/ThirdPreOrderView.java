/*
 * Screen that lists preorders, with a header for time range and text search, five status tabs and
 * a paged list. Full queries run off the UI thread: refreshList enqueues the QueuedTask built with
 * this view, whose doTask override calls queryPreorders, while search and tab changes call
 * queryPreorders through client-task listeners. queryPreorders stores the first 30 orders, the
 * total and two tab counts in fields, then posts this Runnable so run() builds the rows on the
 * host thread. Later pages come from a PageInfoView pager when the list has a primary view, or
 * from a PageLoader otherwise. Both key the next page on the last row's order time and bill id,
 * and appendOrders posts the new rows back to the host thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ThirdPreOrderView extends BaseButtonView<ListItemView> implements ClickListener3,
        UpgradeTaskCallback, Runnable, SelectChangeListener {

    public final DataViewHolder<ListItemView, Preordain> listView;
    public final QueuedTask refresher;
    /**
     * Tab captions in display order: pending handling, awaiting table, cancelled, table opened,
     * not arrived. The button at position i carries the value i+1, and selectedIndex holds i.
     */
    public final String[] tabLabels = { "待处理", "待开台", "已取消", "已开台", "未到店" };
    public final TextStyle buttonStyle;
    public final TextStyle itemStyle;
    public final ModuleRegistry2 context;
    public final ModeView rootPanel;
    public TimeRangePicker timeRange;
    public WrapperView searchBox;
    public ControllerView infoLabel;
    /**
     * Position of the active tab, also sent as the option of every list and count query; set from
     * mapOptionType at construction and from onSelectChange afterwards.
     */
    public int selectedIndex = 0;
    /**
     * Search text applied to every query; the editor listener compares new input against it and
     * skips input that has not changed.
     */
    public String searchText = "";
    /**
     * Results of the latest successful full query, kept until run() turns them into rows on the
     * host thread.
     */
    public PreOrder[] pendingOrders;
    public int pendingTotal;
    /**
     * Bounds of the latest full query; page requests reuse them, so later pages follow the first
     * page's filter even if the picker has changed since.
     */
    public long startTime;
    public long endTime;
    public LayoutHolder container;
    public final MessageSender requestGuard;
    /**
     * Set to true after each successful full query and read or reset by the pager or loader.
     */
    public boolean firstQuery;
    /**
     * Copied from pendingTotal in run() and reported to the pager or loader as the total count.
     */
    public int totalCount;
    public View2 tabPending;
    /**
     * Counts for the first two tabs, which decide whether each tab's count label is shown.
     */
    public int allCount = 0;
    public int pendingCount = 0;
    public View2 tabAll;

    @Override
    public int getItemWidth(final int containerWidth, final int unused) {
        return containerWidth;
    }

    public ThirdPreOrderView(final ModuleRegistry2 moduleContext, final int requestedStatus) {
        // Stores the shared context before the header is built, because the query button, the time
        // picker and the tab buttons all read the context or the host factory.
        super(moduleContext.getHost(), 0, 68, 0, 1);
        this.refresher = new QueuedTask(moduleContext, this);
        this.context = moduleContext;
        this.requestGuard = new MessageSender(moduleContext);
        new Comparator<Preordain>() {
            @Override
            public int compare(final Preordain left, final Preordain right) {
                return (int)(left.getOrderTime() - right.getOrderTime());
            }
        };
        // Must be set before buildHeader, which selects the initial tab by comparing each index
        // with selectedIndex.
        this.selectedIndex = this.mapOptionType(requestedStatus);
        ViewFactory factory = moduleContext.getHost();
        factory.preloadImage("/img/phone/waitforOper.png", 25, 25);
        factory.preloadImage("/img/phone/hasOrdered.png", 25, 25);
        factory.preloadImage("/img/phone/hasCancled.png", 25, 25);
        this.buttonStyle = factory.createTextStyle(14);
        this.itemStyle = factory.createTextStyle(1, 16);
        this.rootPanel = factory.createRootPanel();
        // Creates searchBox, timeRange and the tabs; the search-box listener below and the first
        // refresh depend on these fields.
        this.buildHeader(moduleContext, factory, this.rootPanel);
        this.listView = DataViewHolder.create(factory, this);
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        this.rootPanel.addView(this.listView.getIView(), listParams);
        this.buildList(factory);
        // Runs the first load as soon as the view is built, before show has been called.
        this.refreshList();
        this.searchBox.getEditor().setListener(new ViewCallback() {
            @Override
            public void onResult(final InputField source) {
                final String text = ThirdPreOrderView.this.searchBox.getOwnerText();
                if (text.equals(ThirdPreOrderView.this.searchText)) {
                    return;
                }
                ThirdPreOrderView.this.searchText = text;
                moduleContext.getClientTask().addListener(new TaskHandler() {
                    @Override
                    public void doTask(final ElementFactory dataFactory) {
                        ThirdPreOrderView.this.queryPreorders(dataFactory);
                    }
                });
            }
        });
    }

    /**
     * Builds two rows: the time picker, label, search box and query button, and then the tab row.
     * The first two tabs come from createTabButton and are kept in tabAll and tabPending so that
     * run() can update their count labels. The other three tabs come from createOptionButton and
     * are not kept.
     */
    public final void buildHeader(final ModuleRegistry2 moduleContext, final ViewFactory factory, final ModeView panel) {
        TextStyle labelStyle = factory.createTextStyle(16);
        this.timeRange = SettlementUtil.createSettlement(moduleContext, labelStyle);
        ModeView querySection = factory.createRowPanel();
        querySection.add(this.timeRange.getLayout());
        ControllerView queryLabel = factory.createTextLabel("查询", this.buttonStyle);
        LayoutParams labelParams = new LayoutParams(16);
        labelParams.setMarginsFrom(factory, 20, 0, 15, 0);
        querySection.add(queryLabel, labelParams);
        this.searchBox = new WrapperView(factory, this.buttonStyle, 5, WrapperView.create(factory, this.buttonStyle, "订单号/电话/订餐人"));
        LayoutParams searchParams = new LayoutParams(factory, 160, 40);
        querySection.add(this.searchBox.getView(), searchParams);
        View2 queryButton = this.createQueryButton(factory, "查 询", 1);
        LayoutParams buttonParams = new LayoutParams(factory, 130, 40);
        buttonParams.setMarginsFrom(factory, 30, 0, 0, 0);
        querySection.add(queryButton, buttonParams);
        panel.add(querySection);
        ModeView tabPanel = factory.createRowPanel();
        SelectButtonGroup buttonGroup = new SelectButtonGroup();
        buttonGroup.setSelectChangeListener(this);
        for (int index = 0; index < this.tabLabels.length; ++index) {
            if (index == 0) {
                this.tabAll = this.createTabButton(buttonGroup, factory, this.tabLabels[index], index + 1,
                        index == this.selectedIndex);
                LayoutParams allParams = new LayoutParams(0, factory.toPixels(40));
                allParams.setMarginsFrom(factory, 0, 0, 20, 0);
                allParams.setWeight(1);
                allParams.setGravity(16);
                tabPanel.add(this.tabAll, allParams);
            }
            else if (index == 1) {
                this.tabPending = this.createTabButton(buttonGroup, factory, this.tabLabels[index], index + 1,
                        index == this.selectedIndex);
                LayoutParams pendingParams = new LayoutParams(0, factory.toPixels(40));
                pendingParams.setMarginsFrom(factory, 0, 0, 20, 0);
                pendingParams.setWeight(1);
                pendingParams.setGravity(16);
                tabPanel.add(this.tabPending, pendingParams);
            }
            else {
                View2 optionButton = this.createOptionButton(buttonGroup, factory, this.tabLabels[index],
                        index + 1, index == this.selectedIndex);
                LayoutParams optionParams = new LayoutParams(0, factory.toPixels(40));
                optionParams.setMarginsFrom(factory, 0, 0, 20, 0);
                optionParams.setWeight(1);
                optionParams.setGravity(16);
                tabPanel.add(optionButton, optionParams);
            }
        }
        // The tab row width is the header row's bounds at build time plus 20 converted by
        // toPixels, so it follows the header's measured width.
        LayoutParams tabParams = new LayoutParams(querySection.getBounds().width + factory.toPixels(20), factory.toPixels(60));
        tabParams.setMarginsFrom(factory, 0, 5, 0, 5);
        panel.add(tabPanel, tabParams);
    }

    public final void refreshList() {
        this.refresher.enqueue();
    }

    /**
     * Clicks on the returned view reach onClick; the index is passed to getViewAt to pick the view
     * that gets added.
     */
    public final View2 createQueryButton(final ViewFactory factory, final String text, final int index) {
        ColorPanel button = new ColorPanel(factory, text, factory.createTextStyle(20), new Color(-10594201),
                new Color(-1209085), Color.WHITE, Color.WHITE);
        button.setClickListener(this);
        return button.getViewAt(index);
    }

    public final View2 createTabButton(final SelectButtonGroup buttonGroup, final ViewFactory factory, final String text,
            final int index, final boolean selected) {
        // Differs from createOptionButton only by the extra trailing true argument; the button
        // joins the group so that a selection change is reported to onSelectChange with value
        // index.
        SelectButton2 button = new SelectButton2(factory, new Color(-1209085), text, index, -1, factory.getDefaultTextStyle(),
                true);
        button.setSelectLabelColor(Color.WHITE);
        button.setBorderSize(100);
        buttonGroup.addButton(button);
        if (selected) {
            button.setSelected(true);
        }
        return button.getView();
    }

    public final View2 createOptionButton(final SelectButtonGroup buttonGroup, final ViewFactory factory, final String text,
            final int index, final boolean selected) {
        SelectButton2 button = new SelectButton2(factory, new Color(-1209085), text, index, -1, factory.getDefaultTextStyle());
        button.setSelectLabelColor(Color.WHITE);
        button.setBorderSize(100);
        buttonGroup.addButton(button);
        if (selected) {
            button.setSelected(true);
        }
        return button.getView();
    }

    @Override
    public void onClick(final View2 source) {
        // Applies the same +999 end offset that queryPreorders uses. For example, start 1000 and
        // end 1000 gives 1000 > 1999, which is false, so the query runs; only a start beyond
        // end+999 is rejected.
        if (this.timeRange.getStartTime() > this.timeRange.getEndTime() + 999L) {
            this.context.getMainView().showToast("起始时间应小于结束时间！");
            return;
        }
        this.refreshList();
    }

    @Override
    public int doTask(final ElementFactory dataFactory, final int attempt) {
        return this.queryPreorders(dataFactory);
    }

    /**
     * Fixes startTime and endTime from the picker, sends a request with the selected option, the
     * search text and a page size of 30, and reads the status from dataFactory.getCount() after
     * listAll.
     */
    public final int queryPreorders(final ElementFactory dataFactory) {
        AppLog.debug("ThridPreView", "loadPreordains");
        PageListArg query = new PageListArg();
        this.startTime = this.timeRange.getStartTime();
        query.setStartTime(this.startTime);
        this.endTime = this.timeRange.getEndTime() + 999L;
        query.setEndTime(this.endTime);
        query.setSize(30);
        query.setOption(this.selectedIndex);
        query.setType(1);
        query.setSearchText(this.searchText);
        // Called before each remote call in this class, here and again in queryCount.
        this.requestGuard.send(dataFactory);
        PreOrder[] result = dataFactory.getColumnIndex().listAll(query);
        int status = dataFactory.getCount();
        // When isSupportedCode accepts the status, it is returned at once, and neither
        // refreshSession nor any UI update runs.
        if (dataFactory.isSupportedCode(status)) {
            return status;
        }
        this.requestGuard.refreshSession();
        // Status 0 is success. The page and the total are stored, firstQuery is set, and two tab
        // counts are fetched. Any other status only shows a toast with the matching error message.
        if (status == 0) {
            this.pendingOrders = result;
            this.pendingTotal = this.queryCount(dataFactory);
            this.firstQuery = true;
            TimeRange2 countTimeRange = new TimeRange2();
            countTimeRange.setStartTime(this.startTime);
            countTimeRange.setEndTime(this.endTime);
            countTimeRange.setOption(this.selectedIndex);
            countTimeRange.setType(1);
            // The later setOption calls replace the earlier one, so the counts are for option 0
            // and then option 1 whatever tab is selected, and no search text is applied to them.
            countTimeRange.setOption(0);
            this.allCount = dataFactory.getColumnIndex().indexOfKey(countTimeRange);
            countTimeRange.setOption(1);
            this.pendingCount = dataFactory.getColumnIndex().indexOfKey(countTimeRange);
            // Posts this view so that run() applies the stored results on the host thread instead
            // of the query thread.
            this.context.getHost().post(this);
        }
        else {
            this.context.getMainView().showToast("获取预订信息失败，" + ErrorMessages.getErrorMessage(status));
        }
        // Both the success and the failure branch return 0; only statuses accepted by
        // isSupportedCode reach the caller.
        return 0;
    }

    /**
     * Uses the same filter as the page query but asks countAll for the total; the result becomes
     * pendingTotal, which the fallback label shows.
     */
    public final int queryCount(final ElementFactory dataFactory) {
        PageListArg query = new PageListArg();
        query.setStartTime(this.startTime);
        query.setEndTime(this.endTime);
        query.setOption(this.selectedIndex);
        query.setType(1);
        query.setSearchText(this.searchText);
        this.requestGuard.send(dataFactory);
        return dataFactory.getColumnIndex().countAll(query);
    }

    /**
     * Maps an external status to a tab position. For example, 7 gives 2, the cancelled tab, and
     * any value outside 6 to 9 gives 0, the first tab.
     */
    public final int mapOptionType(final int status) {
        switch (status) {
            case 6: { return 1; }
            case 7: { return 2; }
            case 8: { return 3; }
            case 9: { return 4; }
            default: { return 0; }
        }
    }

    /**
     * Adds the count label, then either a PageInfoView pager bound to the primary view or, when
     * there is none, a PageLoader that fetches pages of 6. The two paths report different numbers:
     * the pager shows the loaded row count, the loader shows pendingTotal.
     */
    public final void buildList(final ViewFactory factory) {
        LayoutHolder listPanel = factory.createLayoutHolder();
        this.infoLabel = factory.createTextLabel("共0单", factory.createTextStyle(18));
        LayoutParams labelParams = new LayoutParams(16);
        labelParams.setMinSize(factory.toPixels(80), 0);
        listPanel.add(this.infoLabel, labelParams);
        if (this.listView.hasPrimaryView()) {
            PageInfoView pageView = this.createPager(factory, listPanel);
            this.listView.setInfoListener(pageView);
            listPanel.add(pageView.getView(), new LayoutParams(17));
        }
        else {
            this.listView.setSorter(new PageLoader() {
                @Override
                public int getTotalCount() {
                    return ThirdPreOrderView.this.totalCount;
                }

                @Override
                public boolean isFirstQuery() {
                    return ThirdPreOrderView.this.firstQuery;
                }

                @Override
                public void setFirstQuery(final boolean firstQuery) {
                    ThirdPreOrderView.this.firstQuery = firstQuery;
                }

                @Override
                public void onItemWidthChange(final int width) {
                }

                @Override
                public void loadNewPage(final Object seed) {
                    // The seed is taken as the last shown Preordain; its order time and bill id
                    // mark where the next page starts.
                    final Preordain lastItem = (Preordain)seed;
                    ThirdPreOrderView.this.context.getClientTask().addListener(new TaskHandler() {
                        @Override
                        public void doTask(final ElementFactory dataFactory) {
                            PageListArg query = new PageListArg();
                            query.setStartTime(ThirdPreOrderView.this.startTime);
                            query.setEndTime(ThirdPreOrderView.this.endTime);
                            query.setSize(6);
                            query.setOption(ThirdPreOrderView.this.selectedIndex);
                            query.setType(1);
                            query.setSearchText(ThirdPreOrderView.this.searchText);
                            // The order time is sent as a string, built by concatenation with "".
                            query.setLastOrderTime(lastItem.getOrderTime() + "");
                            query.setLastOrderId(lastItem.getOrderBundle().getBillId());
                            PreOrder[] orders = dataFactory.getColumnIndex().listAll(query);
                            AppLog.debugFormat("ThridPreView", "thridview page:%s",
                                    (orders == null) ? "empty" : orders.length);
                            ThirdPreOrderView.this.appendOrders(orders);
                            // Clears the static flag shared with PageInfoView after the fetch,
                            // even when no orders came back, so another page can be requested.
                            PageInfoView.queryingDBWhenNextPage = false;
                        }
                    });
                }

                @Override
                public boolean isRealPagination() {
                    return true;
                }

                @Override
                public void onInfoChange() {
                    // Shows the server total from the latest full query, not the number of rows
                    // loaded so far.
                    ThirdPreOrderView.this.infoLabel.setText("共" + ThirdPreOrderView.this.pendingTotal + "单");
                }
            });
        }
        LayoutParams panelParams = new LayoutParams(-1, -2);
        panelParams.setMarginsFrom(factory, 0, 16, 0, 24);
        this.rootPanel.add(listPanel, panelParams);
    }

    /**
     * Pager over the primary list view; loadNewPage hands the work to queryPageFor on a client
     * task, and updateInfo adds the loaded row count to the pager's message and revalidates the
     * panel.
     */
    public final PageInfoView createPager(final ViewFactory factory, final LayoutHolder infoPanel) {
        return new PageInfoView(factory, this.listView.getPrimaryView(), false, true, null,
                factory.toPixels(80), factory.toPixels(40), factory.toPixels(30)) {
            @Override
            public int getTotalCount() {
                return ThirdPreOrderView.this.totalCount;
            }

            @Override
            public boolean isFirstQuery() {
                return ThirdPreOrderView.this.firstQuery;
            }

            @Override
            public void setFirstQuery(final boolean firstQuery) {
                ThirdPreOrderView.this.firstQuery = firstQuery;
            }

            @Override
            public boolean isRealPagination() {
                return true;
            }

            @Override
            public void loadNewPage(final Object seed) {
                final Preordain lastItem = (Preordain)seed;
                ThirdPreOrderView.this.context.getClientTask().addListener(new TaskHandler() {
                    @Override
                    public void doTask(final ElementFactory dataFactory) {
                        ThirdPreOrderView.this.queryPageFor(dataFactory, lastItem);
                    }
                });
            }

            @Override
            public void updateInfo(final String message) {
                ThirdPreOrderView.this.infoLabel.setText(message + "　　共" + ThirdPreOrderView.this.listView.getCount() + "单");
                infoPanel.revalidate();
            }
        };
    }

    /**
     * Null or empty input does nothing. Otherwise rows are built on the calling thread and posted
     * to the host, where they are appended and every row is renumbered from 1. For example, 30
     * shown plus 6 new gives positions 31 to 36 for the new rows. The fallback list is then
     * repainted and scrolled to the first new row.
     */
    public final void appendOrders(final PreOrder[] orders) {
        if (orders != null && orders.length > 0) {
            final List<Preordain> items = new ArrayList<>();
            for (final PreOrder order : orders) {
                items.add(new Preordain(this.context, order, this));
            }
            this.context.getHost().post(new Runnable() {
                @Override
                public void run() {
                    ThirdPreOrderView.this.listView.getDatas().addAll(items);
                    final List<Preordain> allItems = ThirdPreOrderView.this.listView.getDatas();
                    for (int index = 0; index < allItems.size(); ++index) {
                        allItems.get(index).setPosition(index + 1);
                    }
                    if (ThirdPreOrderView.this.listView.hasPrimaryView()) {
                        ThirdPreOrderView.this.listView.getPrimaryView().refresh();
                    }
                    else {
                        ThirdPreOrderView.this.listView.getFallbackModel().repaint();
                        ((android.widget.AbsListView) ThirdPreOrderView.this.listView.getFallbackModel().getRootView())
                                .smoothScrollToPosition(ThirdPreOrderView.this.listView.getDatas().indexOf(items.get(0)));
                    }
                }
            });
        }
    }

    /**
     * Reads the page size from getPrimaryView(), so it suits only the pager path, which
     * createPager builds only when hasPrimaryView is true.
     */
    public final void queryPageFor(final ElementFactory dataFactory, final Preordain lastItem) {
        PageListArg query = new PageListArg();
        query.setStartTime(this.startTime);
        query.setEndTime(this.endTime);
        query.setSize(this.listView.getPrimaryView().getPageSize());
        query.setOption(this.selectedIndex);
        query.setType(1);
        query.setSearchText(this.searchText);
        query.setLastOrderTime(lastItem.getOrderTime() + "");
        query.setLastOrderId(lastItem.getOrderBundle().getBillId());
        this.appendOrders(dataFactory.getColumnIndex().listAll(query));
        // Cleared after appendOrders returns; the rows themselves are added later on the host
        // thread.
        PageInfoView.queryingDBWhenNextPage = false;
    }

    /**
     * Records the panel as container; showDetail(Preordain) and refresh both use it, so show must
     * run before either.
     */
    public void show(final LayoutHolder panel) {
        this.container = panel;
        LayoutParams containerParams = new LayoutParams(-1, -1);
        containerParams.setMarginsFrom(this.context.getHost(), 20, 20, 10, 10);
        panel.add(this.rootPanel, containerParams);
    }

    public void showDetail(final Preordain preordainData) {
        // Replaces the list with the detail view inside the same container; refresh rebuilds the
        // list afterwards.
        this.container.clear();
        new PreordainDetailView2(this.context.getHost(), preordainData).addTo(this.container);
    }

    public void showDetail(final Preordain preordainData, final LayoutHolder panel) {
        panel.clear();
        new PreordainDetailView2(this.context.getHost(), preordainData).addTo(panel);
    }

    /**
     * Puts the root panel back into the container and redraws it; no data is queried again.
     */
    public void refresh() {
        this.container.clear();
        this.show(this.container);
        this.container.revalidate();
        this.container.repaint();
    }

    @Override
    public void onCancelUpgradePermission(final int status) {
    }

    @Override
    public ListItemView newView() {
        return new ListItemView(this.context.getHost(), this.buttonStyle, this.itemStyle);
    }

    public void onRefreshEvent(final int eventType) {
        // Only event types 1 and 5 trigger a reload; other values are ignored.
        if (eventType == 1 || eventType == 5) {
            this.refreshList();
        }
    }

    @Override
    public void onSelectChange(final int oldValue, final int newValue) {
        // Button values are position+1. For example, choosing the cancelled tab gives value 3 and
        // option 2. Choosing the already selected tab does nothing, and the query runs at once
        // without onClick's time check.
        final int newOption = newValue - 1;
        if (newOption == this.selectedIndex) {
            return;
        }
        this.selectedIndex = newOption;
        this.context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory dataFactory) {
                ThirdPreOrderView.this.queryPreorders(dataFactory);
            }
        });
    }

    @Override
    public void run() {
        // Rows are rebuilt from pendingOrders and numbered from 1; when pendingOrders is null the
        // list is set to empty.
        List<Preordain> rowList = new ArrayList<>();
        if (this.pendingOrders != null) {
            for (final PreOrder order : this.pendingOrders) {
                rowList.add(new Preordain(this.context, order, this));
            }
            for (int index = 0; index < rowList.size(); ++index) {
                rowList.get(index).setPosition(index + 1);
            }
        }
        this.updateTabState(this.tabPending, this.pendingCount);
        this.updateTabState(this.tabAll, this.allCount);
        // The total is copied here on the host thread, so the pager reads it only after the rows
        // have been set.
        this.totalCount = this.pendingTotal;
        if (this.listView.hasPrimaryView()) {
            this.listView.setDatas(rowList, false);
        }
        else {
            // Without a primary view only the first 6 rows are shown, matching the loader's page
            // size of 6; for example, 30 results show rows 1 to 6, and the loader appends the
            // rest.
            this.listView.setDatas((rowList.size() > 6) ? rowList.subList(0, 6) : rowList);
        }
        this.listView.reload();
    }

    /**
     * Reads the child at index 1 as the count label; its visibility is set to 0 when the count is
     * positive and to 4 otherwise.
     */
    public void updateTabState(final View2 button, final int count) {
        if (button != null && button.getChildren() != null && button.getChildren().size() > 0) {
            View2 countLabel = (View2)button.getChildren().get(1);
            if (countLabel != null) {
                if (count > 0) {
                    countLabel.setVisibility(0);
                }
                else {
                    countLabel.setVisibility(4);
                }
            }
        }
    }
}
