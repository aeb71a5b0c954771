/*
 * Builds the delivery-order screen: a filter area (platform dropdown, date range, search box,
 * query button, auto-accept checkbox and status tabs) above a paged list of orders. The current
 * filters are kept in fields (selectedType, option, keyword, startTime/endTime). Each filter
 * change queues queryOrders on the client task queue. queryOrders fetches the first page of 30
 * orders and the matching count, stores them in orders and total, and posts this view as a
 * Runnable so that run() rebuilds the list on the UI thread. Later pages come from the
 * PageInfoView set up in buildList, which asks for the orders after the last one shown. The
 * constructor must call buildLayout before buildList and setConfigInternal, because those use the
 * dateRange, searchBar and autoAcceptSwitch that buildLayout creates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 外卖订单界面
 */
public class OutOrderView2 extends BaseButtonView<SingleOutOrderView>
        implements ClickListener3, UpgradeTaskCallback, Runnable, SelectChangeListener, ItemSelectListener {

    /**
     * Tab captions in display order. buildLayout gives positions 4, 5 and 6 the status values 6, 4
     * and 5, so the caption at position 4 selects status 6.
     */
    public static final String[] STATUS_LABELS = {
            "全部",
            "待处理",
            "已接单",
            "配送中",
            "已送达",
            "已完成",
            "已取消"
    };
    /**
     * Supplies the host view factory, the client task queue, the main view for toasts, and the
     * platform order types.
     */
    public final ModuleRegistry2 context;
    /**
     * Platform configs taken from the phone order. Spinner position i + 1 maps to types[i]. The
     * array may be null, which buildLayout checks for.
     */
    public final SignConfig[] types;
    /**
     * refresh() enqueues this loader. It is built with this view as its callback, and doTask here
     * runs queryOrders.
     */
    public final QueuedTask dataLoader;
    /**
     * queryOrders calls send before each first-page query and clearSession after it, unless the
     * result code is one that f.isSupportedCode accepts.
     */
    public final MessageSender taskQueue;
    /**
     * The last tab chosen, so that a leave event can be tracked for it when another tab is picked.
     */
    public int tabIndex;
    public WrapperView searchBar;
    public int option = 0; // 状态筛选 0:全部, 1:待处理, 2:已接单, 3:配送中, 4:已完成, 5:已取消, 6:已送达
    /**
     * The last search text applied. The search listener compares new input with it to skip queries
     * whose text is unchanged.
     */
    public String keyword = "";
    /**
     * Only onSelectItemChanged reads this flag, so a platform selection made during construction
     * stores the type without starting a query.
     */
    public boolean ready = false;// 界面是否初始化完成
    public CashierScreen autoAcceptSwitch;
    public ComboBox2<DataItemView<String>, String> typeSpinner;
    /**
     * null means all platforms, and it is sent as type -1.
     */
    public SignConfig selectedType;
    public TimeRangePicker dateRange;
    /**
     * Set by queryOrders, with the end time being the picker's end plus 999 ms. loadNewPage and
     * queryCount reuse both values, so later pages and the count cover the same range as the first
     * page.
     */
    public long startTime, endTime;
    public final TextStyle labelStyle;
    public final TextStyle itemStyle;
    public ControllerView timeLabel;
    /**
     * Set to true after each successful first-page query. PageInfoView reads it through
     * isFirstQuery and resets it through setFirstQuery.
     */
    public boolean firstQuery;
    // 自动接单设置
    public AutoOrderConfig config;
    /**
     * A column that receives the filter rows, the list and the title bar, in that order of adding.
     */
    public final ModeView contentPanel;
    /**
     * The first page from the last successful query; run() turns it into presenters.
     */
    public OutOrderInfo[] orders;
    /**
     * total is written by queryOrders on the worker. run() copies it into totalCount on the UI
     * thread, so the count shown by the pager changes together with the list.
     */
    public int totalCount;
    public int total;
    public final DataListView2<SingleOutOrderView, OutOrderPresenter> listView;
    /**
     * The container passed to show(). onOrderClick and onShow replace its contents, so show() must
     * have run before either of them.
     */
    public LayoutHolder panel;

    /**
     * Steps are ordered: the filter rows come first, then the list is created, because buildList's
     * pager needs listView. The search listener needs searchBar, and setConfigInternal needs
     * autoAcceptSwitch. ready is set last, after refresh() has queued the first query.
     */
    public OutOrderView2(final ModuleRegistry2 context, int tab) {
        super(context.getHost(), 0, 68, 0, 1);
        this.dataLoader = new QueuedTask(context, this);
        this.context = context;
        this.types = context.getPhoneOrder().getItems();
        this.taskQueue = new MessageSender(context);
        // 未使用的排序器
        new Comparator<OutOrderPresenter>() {

            @Override
            public int compare(OutOrderPresenter o1, OutOrderPresenter o2) {
                if (o1.getState() != o2.getState()) {
                    return o1.getState() - o2.getState();
                }
                return (int) (o1.getOrderTime() - o2.getOrderTime());
            }
        };
        new Comparator<OutOrderPresenter>() {

            @Override
            public int compare(OutOrderPresenter o1, OutOrderPresenter o2) {
                return (int) (o2.getOrderTime() - o1.getOrderTime());
            }
        };
        final ViewFactory f = context.getHost();
        labelStyle = f.textStyle(14);
        itemStyle = f.textStyle(1, 16);
        contentPanel = f.createColumn();
        // Both fields start at the mapped status so that buildLayout preselects the matching tab
        // (the one whose value == option).
        tabIndex = option = tabToOption(tab);
        buildLayout(context, f, contentPanel);
        listView = f.createListView(this);
        listView.setBackgroundColor(Color.TRANSPARENT);
        PanelBuilder listViewWithHeader = listView;
        listViewWithHeader.pack();
        LayoutParams lp = new LayoutParams(-1, 0);
        lp.setWeight(1);
        lp.setMarginsFrom(f, 0, 0, -9, 0);
        contentPanel.addChild(listViewWithHeader, lp);

        buildList(f);

        // When input finishes with new text, the listener stores the keyword, posts run() to
        // redraw the current orders, and queues a query with the new keyword. Identical text does
        // nothing.
        searchBar.getEditor().setListener(new ViewCallback() {

            @Override
            public void onResult(InputField iqInputText) {
                final String key = searchBar.getOwnerText();
                if (key.equals(keyword)) {
                    return;
                }
                keyword = key;
                context.getHost().post(OutOrderView2.this);
                context.getClientTask().addListener(new TaskHandler() {

                    @Override
                    public void doTask(ElementFactory f) {
                        TrackingKeys.searchChange.track();
                        queryOrders(f);
                    }
                });
            };
        });

        setConfigInternal(context.getSet().getPayloadData());
        refresh();
        ready = true;
    }

    /**
     * Maps an entry tab to an initial status filter, for example tab 3 to 1 and tab 4 to 5. Tabs
     * 0, 1, 2 and any other value map to 0, meaning all statuses.
     */
    public final int tabToOption(int tab) {
        switch (tab) {
            case 0:
                return 0;
            case 1:
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * The loader's callback entry; it passes on queryOrders' result code.
     */
    @Override
    public int doTask(ElementFactory f, int ownerId) {
        return queryOrders(f);
    }

    public ModuleRegistry2 getContext() {
        return context;
    }

    /**
     * Query button handler. The check allows a start time up to 999 ms past the end, matching the
     * 999 ms that queryOrders adds to the end. For example, start = end + 500 passes, while start
     * = end + 1000 shows the toast and does not query.
     */
    @Override
    public void onClick(View2 view) {
        TrackingKeys.queryClick.track();
        if (dateRange.getStartTime() > dateRange.getEndTime() + 999) {
            context.getMainView().showToast("起始时间应小于结束时间！");
            return;
        }

        refresh();
    }

    /**
     * Tab handler. It tracks a leave event for the previous tab and an enter event for the new
     * one, and tabIndex always follows the selection.
     */
    @Override
    public void onSelectChange(int oldIndex, int selectIndex) {
        trackTab(tabIndex);
        tabIndex = selectIndex;
        switch (selectIndex) {
            case 0:
                TrackingKeys.allTabEnter.track();
                break;
            case 1:
                TrackingKeys.pendingTabEnter.track();
                break;
            case 2:
                TrackingKeys.acceptedTabEnter.track();
                break;
            case 3:
                TrackingKeys.deliveringTabEnter.track();
                break;
            case 4:
                TrackingKeys.completedTabEnter.track();
                break;
            case 5:
                TrackingKeys.cancelledTabEnter.track();
                break;
            case 6:
                TrackingKeys.deliveredTabEnter.track();
                break;
            default:
                break;
        }
        // A query is queued only when the status actually changes. Re-picking the current tab only
        // records tracking events.
        if (selectIndex != option) {
            option = selectIndex;
            SettlementUtil.refreshSettlement(dateRange);
            context.getClientTask().addListener(new TaskHandler() {

                @Override
                public void doTask(ElementFactory f) {
                    queryOrders(f);
                }
            });
        }
    }

    public final void refresh() {
        dataLoader.enqueue();
    }

    /**
     * The config (the switch) is set and the list redrawn afterwards on the UI thread: a setting's
     * change comes on the server-event thread.
     */
    public final void setConfig(final AutoOrderConfig cfg) {
        context.getHost().post(new Runnable() {

            @Override
            public void run() {
                setConfigInternal(cfg);
            }
        });
        context.getHost().post((Runnable) this);
    }

    /**
     * Runs on the UI thread after a query. It wraps each stored order in a presenter with its
     * platform config and replaces the list data. When orders is null, the list is set to empty.
     */
    @Override
    public void run() {
        List<OutOrderPresenter> presenters = new ArrayList<>();
        if (orders != null) {
            for (OutOrderInfo info : orders) {
                SignConfig tf = context.getPhoneOrder().getItem(info.getType());
                presenters.add(new OutOrderPresenter(context, info, this, tf));
            }
        }
        // Copied here rather than in queryOrders, so the count shown is updated in the same UI
        // step as the list.
        totalCount = total;
        listView.setDataWithFlag(presenters, false);
        contentPanel.repaint();
    }

    /**
     * Platform dropdown handler. Position 0 is "全部" (all) and maps to null; for example, position
     * 2 maps to types[1].
     */
    @Override
    public void onSelectItemChanged(Object selectItem) {
        int index = typeSpinner.getSelectedIndex();
        SignConfig type = null;
        if (index != 0) {
            type = types[index - 1];
        }
        // Re-selecting the same type, or the same null, does nothing. A change made before ready
        // only stores the type.
        if (type != selectedType) {
            selectedType = type;
            if (!ready) {
                return;
            }

            context.getClientTask().addListener(new TaskHandler() {

                @Override
                public void doTask(ElementFactory f) {
                    if (selectedType == null) {
                        // 点击平台“全部”按钮
                        TrackingKeys.platformAllClick.track();
                    } else if (selectedType.getType() == 2) {
                        TrackingKeys.platformType2Click.track();
                    } else {
                        TrackingKeys.platformOtherClick.track();
                    }
                    queryOrders(f);
                }
            });
        }
    }

    @Override
    public void onCancelUpgradePermission(int levelCode) {
    }

    /**
     * Stores the container and adds the whole screen to it, with margins on every side.
     */
    public void show(LayoutHolder container) {
        this.panel = container;
        ModeView panel = contentPanel;
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(context.getHost(), 20, 20, 10, 10);
        container.addChild(panel, lp);
    }

    /**
     * Builds a coloured button with this view as its click listener, so clicks reach onClick, and
     * returns its view for viewId.
     */
    public final View2 buildQueryButton(final ViewFactory f, final String text, int viewId) {
        Object defaults = ColorPanel.defaultColor;
        ColorPanel pane = new ColorPanel(f, text, f.textStyle(20), new Color(0xFFED8D03),
                new Color(0xFF5E5867), Color.WHITE, Color.WHITE);
        pane.setClickListener(this);
        return pane.getViewAt(viewId);
    }

    /**
     * Builds three rows into wrapRow: platform with date range, then search with the query button
     * and auto-accept box, then the status tabs. It also assigns dateRange, typeSpinner, searchBar
     * and autoAcceptSwitch.
     */
    public final void buildLayout(final ModuleRegistry2 context, final ViewFactory f, ModeView wrapRow) {
        dateRange = SettlementUtil.createSettlement(context, f.textStyle(16));

        final PanelBuilder baseRow = f.createRow();
        TextStyle richStyle = f.textStyle(16);
        final ControllerView label = f.createLabel("", richStyle);
        dateRange.setContainer(TrackingKeys.dateRangeClick);

        typeSpinner = new ComboBox2<DataItemView<String>, String>(context.getMainView(),
                new TextOptionAdapter(f, richStyle), label, 4);
        // 平台下拉框区域打点
        typeSpinner.setClickBurying(TrackingKeys.platformSpinnerClick);
        label.setPopup(typeSpinner);

        // "全部" is added first, so spinner index i > 0 refers to types[i - 1] in
        // onSelectItemChanged.
        typeSpinner.add("全部");
        if (types != null) {
            for (int index = 0; index < types.length; ++index) {
                typeSpinner.add(types[index].getTypeName());
            }
        }

        typeSpinner.setMaxHeight(f.dp(500));
        typeSpinner.setSelectItemChangeListener(this);

        ControllerView platformLabel = f.createLabel("平台", labelStyle);
        LayoutParams rowLayout = new LayoutParams(16);
        rowLayout.setMarginsFrom(f, 0, 20, 15, 0);
        baseRow.addChild(platformLabel, rowLayout);

        LayoutParams sLp = new LayoutParams(f, 180, 40);
        sLp.setMarginsFrom(f, 0, 0, 30, 0);
        baseRow.addChild(typeSpinner.getView(), sLp);
        baseRow.add(dateRange.getLayout());
        wrapRow.addChild(baseRow, null);

        final PanelBuilder filterRow = f.createRow();
        final ControllerView labelSearch = f.createLabel("查询", labelStyle);
        LayoutParams lp = new LayoutParams(16);
        lp.setMarginsFrom(f, 0, 0, 15, 0);
        filterRow.addChild(labelSearch, lp);

        searchBar = new WrapperView(f, labelStyle, 5,
                WrapperView.createHint(f, labelStyle, "平台单号/电话/联系人"));
        View2 containerView = searchBar.getView();
        lp = new LayoutParams(f, 180, 40);
        lp.setMarginsFrom(f, 0, 0, 0, 0);
        filterRow.addChild(containerView, lp);

        View2 searchLabel = buildQueryButton(f, "查 询", 1);
        lp = new LayoutParams(f, 130, 40);
        lp.setMarginsFrom(f, 30, 0, 0, 0);
        filterRow.addChild(searchLabel, lp);

        autoAcceptSwitch = f.createCheckBox(f.dp(30));
        autoAcceptSwitch.setText("自动接单");
        autoAcceptSwitch.setFont(labelStyle);
        // The listener does nothing when the box already matches the stored config. Otherwise it
        // puts the box back to the config's state and tracks that state. The actual change is left
        // to the notice or to the queued ConditionalTask.
        autoAcceptSwitch.setSelectChangeListener(new SelectChangeListener() {

            @Override
            public void onSelectChange(int oldIndex, int newIndex) {
                if (autoAcceptSwitch.isChecked() == config.hasAnyAutoFlag()) {
                    return;
                }
                // When the box is now checked against a config with no auto flag, it is unchecked
                // again and the notice is shown. When the box is unchecked against an enabled
                // config, it is rechecked and a ConditionalTask is queued with a copy of the
                // config whose auto order is set to 0.
                if (autoAcceptSwitch.isChecked()) {
                    autoAcceptSwitch.setChecked(false);
                    JsonObject2 d = new JsonObject2();
                    d.putBoolean("checked", false);
                    TrackingKeys.autoAcceptToggle.sendWithParams(d);
                    // 关闭自动接单
                    new AutoAcceptHandler(OutOrderView2.this).showAutoAcceptNotice();
                } else {
                    autoAcceptSwitch.setChecked(true);
                    JsonObject2 d = new JsonObject2();
                    d.putBoolean("checked", true);
                    TrackingKeys.autoAcceptToggle.sendWithParams(d);
                    AutoOrderConfig cfg = config.copy();
                    cfg.setAutoOrder(0);
                    context.getClientTask().addListener(new ConditionalTask(OutOrderView2.this, cfg));
                }
            }
        });
        lp = new LayoutParams(16);
        lp.setMarginsFrom(f, 40, 0, 15, 0);
        filterRow.addChild(autoAcceptSwitch, lp);
        lp = new LayoutParams();
        lp.setMarginsFrom(f, 0, 20, 20, 0);
        wrapRow.addChild(filterRow, lp);

        final PanelBuilder tabRow = f.createRow();
        SelectButtonGroup navTab = new SelectButtonGroup();
        // Each button is given a status value, not its position, as its index. For example,
        // position 4 becomes value 6. The button is preselected when that value equals option.
        for (int index = 0; index < STATUS_LABELS.length; ++index) {
            // 标签顺序与状态值不同：已送达为6，已完成为4，已取消为5
            int type = index;
            if (type == 4) {
                type = 6;
            } else if (type == 5) {
                type = 4;
            } else if (type == 6) {
                type = 5;
            }
            View2 statusLabel = createTab(navTab, f, STATUS_LABELS[index], type, type == option);
            lp = new LayoutParams(0, f.dp(40));
            lp.setMarginsFrom(f, 0, 0, 20, 0);
            lp.setWeight(1);
            lp.setGravity(16);
            tabRow.addChild(statusLabel, lp);
        }
        // Tab group changes are routed to this view's onSelectChange.
        navTab.setSelectChangeListener(this);
        lp = new LayoutParams(-1, f.dp(60));
        lp.setMarginsFrom(f, 0, 5, 0, 5);
        wrapRow.addChild(tabRow, lp);
    }

    /**
     * Creates one status button, adds it to the radio group so only one stays selected, and
     * returns its view.
     */
    public final View2 createTab(SelectButtonGroup radioGrp, ViewFactory f, String text, int index, boolean selected) {
        SelectButton2 stBtn = new SelectButton2(f, new Color(0xFFED8D03), text, index, 0xFFFFFFFF,
                f.getDefaultTextStyle());
        stBtn.setSelectLabelColor(Color.WHITE);
        stBtn.setBorderSize(100);
        radioGrp.addButton(stBtn);
        if (selected) {
            stBtn.setSelected(true);
        }
        return stBtn.getView();
    }

    @Override
    public SingleOutOrderView newView() {
        return new SingleOutOrderView(context.getHost(), labelStyle, itemStyle);
    }

    /**
     * Runs on the task worker. It loads the first page (start 0, size 30) for the current range,
     * platform, status and keyword; a type or option of -1 means any.
     */
    public final int queryOrders(final ElementFactory f) {
        AppLog.debug("OutOrderView", "loadOutOrders");
        startTime = dateRange.getStartTime();
        endTime = dateRange.getEndTime() + 999L;

        taskQueue.send(f);

        PageListArg arg = new PageListArg();
        arg.setStartTime(startTime);
        arg.setEndTime(endTime);
        arg.setStart(0);
        arg.setSize(30);
        arg.setType(selectedType == null ? -1 : selectedType.getType());
        arg.setOption(option == 0 ? -1 : option);
        arg.setSearchText(keyword);
        // The returned orders are kept in a local first and stored only if the result code is 0.
        OutOrderInfo[] orders = f.getDataSource().listOrdersByQuery(arg);

        // If f.isSupportedCode accepts the code, it is returned at once, with no state change and
        // no clearSession. Any other failure shows a toast and returns 0.
        int errorCode = f.getCount();
        if (f.isSupportedCode(errorCode)) {
            return errorCode;
        }

        taskQueue.clearSession();

        // On success the code stores the page, runs a second count query with the same filters,
        // marks a first query, and posts run() to draw the result.
        if (errorCode == 0) {
            this.orders = orders;
            total = queryCount(f, selectedType != null ? selectedType.getType() : -1);
            AppLog.debugFormat("OutOrderView", "out test total:%s", total);
            firstQuery = true;
            context.getHost().post((Runnable) this);
        } else {
            context.getMainView().showToast("获取外卖信息失败，" + ErrorMessages.getErrorMessage(errorCode));
        }
        return 0;
    }

    /**
     * Counts the orders matching the filters. It reads startTime and endTime from the fields, so
     * it depends on queryOrders having set them first.
     */
    public final int queryCount(ElementFactory f, int type) {
        PageListArg arg = new PageListArg();
        arg.setStartTime(startTime);
        arg.setEndTime(endTime);
        arg.setType(type);
        arg.setOption(option == 0 ? -1 : option);
        arg.setSearchText(keyword);
        return f.getDataSource().countByQuery(arg);
    }

    /**
     * Adds a title bar holding a count label and the pager. The pager's callbacks read totalCount
     * and firstQuery and load the following pages.
     */
    public final void buildList(final ViewFactory f) {
        final LayoutHolder titleBar = f.createFrame();
        timeLabel = f.createLabel("", f.textStyle(18));
        titleBar.addChild(timeLabel, new LayoutParams(16));

        PageInfoView listener = new PageInfoView(f, listView, false, true, null,
                f.dp(80), f.dp(40), f.dp(30)) {

            @Override
            public int getTotalCount() {
                return totalCount;
            }

            @Override
            public boolean isFirstQuery() {
                return firstQuery;
            }

            // Loads the page after the given last item. The request keeps start at 0 and instead
            // passes the last order's id, state and time as the position, using the list's page
            // size rather than 30.
            @Override
            public void loadNewPage(Object entity) {
                // 加载最后一个item之前的数据
                final OutOrderInfo info = ((OutOrderPresenter) entity).getOrderData();
                context.getClientTask().addListener(new TaskHandler() {
                    @Override
                    public void doTask(ElementFactory f) {
                        PageListArg arg = new PageListArg();
                        arg.setStartTime(startTime);
                        arg.setEndTime(endTime);
                        arg.setStart(0);
                        arg.setSize(listView.getPageSize());
                        arg.setType(selectedType == null ? -1 : selectedType.getType());
                        arg.setOption(option != 0 ? option : -1);
                        arg.setSearchText(keyword);
                        arg.setLastOrderId(info.getOrderId());
                        arg.setLastState(info.getState());
                        arg.setLastOrderTime(info.getOrderTime() + "");

                        OutOrderInfo[] orders = f.getDataSource().listOrdersByQuery(arg);
                        List<OutOrderPresenter> presenters = new ArrayList<OutOrderPresenter>();
                        if (orders != null) {
                            for (OutOrderInfo info : orders) {
                                SignConfig tf = context.getPhoneOrder().getItem(info.getType());
                                presenters.add(new OutOrderPresenter(context, info, OutOrderView2.this, tf));
                            }
                            // The list is extended, the change noticed and the paging flag cleared on the UI thread.
                            context.getHost().post(new Runnable() {

                                @Override
                                public void run() {
                                    listView.getDataList().addAll(presenters);
                                    listView.notifyDataChanged();
                                    // The paging flag is cleared in both branches. On success this
                                    // happens only after the new rows are added, and on a null
                                    // result it happens directly on the worker.
                                    PageInfoView.queryingDBWhenNextPage = false;
                                }
                            });
                        } else {
                            PageInfoView.queryingDBWhenNextPage = false;
                        }
                    }
                });
            }

            @Override
            public void setFirstQuery(boolean flag) {
                firstQuery = flag;
            }

            @Override
            public void updateInfo(String totalLabel) {
                // The count shown is the server's count of the orders that the filters match.
                timeLabel.setText(totalLabel + "　　共" + totalCount + "单");
                titleBar.doLayout();
            }

            @Override
            public boolean isRealPagination() {
                return true;
            }
        };

        listView.setInfoListener((InfoListener) listener);
        titleBar.addChild(listener.getView(), new LayoutParams(17));
        LayoutParams lp = new LayoutParams(-1, -2);
        lp.setMarginsFrom(f, 0, 16, 0, 24);
        contentPanel.addChild(titleBar, lp);
    }

    /**
     * Tracks a leave event for a status value. It uses the same value-to-key pairing as
     * onSelectChange's enter events; values outside 0 to 6 track nothing.
     */
    public final void trackTab(int tab) {
        switch (tab) {
            case 0:
                TrackingKeys.allTabLeave.track();
                break;
            case 1:
                TrackingKeys.pendingTabLeave.track();
                break;
            case 2:
                TrackingKeys.acceptedTabLeave.track();
                break;
            case 3:
                TrackingKeys.deliveringTabLeave.track();
                break;
            case 4:
                TrackingKeys.completedTabLeave.track();
                break;
            case 5:
                TrackingKeys.cancelledTabLeave.track();
                break;
            case 6:
                TrackingKeys.deliveredTabLeave.track();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the screen in the container with the order's detail view. onShow puts the list
     * screen back.
     */
    public void onOrderClick(OutOrderPresenter viewModel) {
        panel.removeAllViews();
        new OrderDetailView(context.getHost(), viewModel).refresh(panel);
    }

    /**
     * Tracks the show event and rebuilds the container with this screen. It needs panel to have
     * been set by an earlier show() call.
     */
    public void onShow() {
        TrackingKeys.outOrderShow.track();
        panel.removeAllViews();
        show(panel);
        panel.doLayout();
        panel.repaint();
    }

    public AutoOrderConfig getConfig() {
        return config;
    }

    public MessageSender getTaskQueue() {
        return taskQueue;
    }

    @Override
    public int getItemWidth(int viewType, int parentWidth) {
        return viewType;
    }

    /**
     * Must run on the UI thread, as setConfig arranges. It stores the config and checks the box
     * when the config has any auto flag set.
     */
    public final void setConfigInternal(AutoOrderConfig cfg) {
        this.config = cfg;
        autoAcceptSwitch.setChecked(cfg.hasAnyAutoFlag());
    }

    /**
     * True when no status filter is applied.
     */
    public boolean isAllTab() {
        return option == 0;
    }
}
