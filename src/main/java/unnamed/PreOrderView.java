/*
 * Builds a pre-order management screen with a date range, search box, query button and status
 * radio row above a paged list, and a summary label and pager below. First-page queries run on a
 * client task through loadPreOrders. It stores results in pendingOrders and posts run to the UI
 * thread, which rebuilds the list. Later pages go through the pager's loadNewPage, which appends
 * to the list. The status option, search text and last queried time range are shared fields read
 * by both the first-page and the next-page queries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PreOrderView extends BaseButtonView<SinglePreordainItem> implements ClickListener3, UpgradeTaskCallback,
        Runnable, SelectChangeListener {
    /**
     * Total from countOrders, copied into orderCount by run for the pager.
     */
    public int totalCount;
    public final DataListView2<SinglePreordainItem, PreordainItem> orderList;// 预点单列表
    public final String[] statusNames;
    public final ModuleRegistry2 host;

    public LayoutHolder contentPanel;// 主界面的panel
    public final ModeView mainPanel;// 预点单管理界面
    public ControllerView summaryLabel;
    public final TextStyle labelFont;
    public final TextStyle itemFont;
    public TimeRangePicker dateRange;
    public WrapperView searchBox;
    /**
     * Zero-based index of the selected status button; radio ids start at 1, so onSelectChange
     * subtracts one.
     */
    public int statusOption = 0;
    public String searchText = "";
    // 查询时间起始时间
    public long startTime;
    // 查询时间结束时间
    public long endTime;

    public final MessageSender loadingIndicator;
    /**
     * Results handed from the background load to run on the UI thread; run clears it after use.
     */
    public PreOrder[] pendingOrders;
    public final QueuedTask refresher;
    /**
     * Set after each successful first-page load and changed through the pager's setFirstQuery.
     */
    public boolean firstQuery;

    public int orderCount;


    public PreOrderView(ModuleRegistry2 host) {
        super(host.getHost(), 0, 68, 0, 1);
        refresher = new QueuedTask(host, this);
        this.host = host;
        // 是否显示“待支付”状态
        boolean isJS = host.getSet().getSettingsStore().getBoolean("showWaitPayPreOrdain", false);
        if (isJS) {
            statusNames = new String[]{"待处理", "已下单", "已完成", "已撤销", "待支付"};
        } else {
            statusNames = new String[]{"待处理", "已下单", "已完成", "已撤销"};
        }
        loadingIndicator = new MessageSender(host);
        // 倒序的比较器
        final Comparator<PreordainItem> comparator = new Comparator<PreordainItem>() {
            @Override
            public int compare(PreordainItem obj1, PreordainItem obj2) {
                long order1 = 0;
                long order2 = 0;
                order1 = obj1.getOrderTime2();
                order2 = obj2.getOrderTime2();
                return (int) (order2 - order1);
            }
        };
        ViewFactory owner = host.getHost();
        owner.registerImage("/img/phone/waitforOper.png", 25, 25);
        owner.registerImage("/img/phone/hasOrdered.png", 25, 25);
        owner.registerImage("/img/phone/hasCancled.png", 25, 25);
        // 创建字体
        labelFont = owner.newTextStyle(14);
        itemFont = owner.newTextStyle(1, 16);
        mainPanel = owner.createVerticalPanel();
        buildLayout(host, owner, mainPanel);
        // 创建订单列表
        orderList = owner.createListView(this);

        LayoutParams params3 = new LayoutParams(-1, 0);
        params3.setWeight(1);
        mainPanel.addChild(orderList, params3);
        buildListArea(owner);
        // Starts the first load only once every view exists.
        requery();
        // 搜索框设置查询
        searchBox.getEditor().setListener(new ViewCallback() {

            @Override
            public void onResult(InputField eb) {
                // Reloads only when the text differs from the last searched text. It first posts
                // run, which empties the list while no results are pending, then schedules
                // loadPreOrders on the client task.
                String text = searchBox.getOwnerText();
                if (!text.equals(searchText)) {
                    searchText = text;
                    host.getHost().post(PreOrderView.this);
                    host.getClientTask().addListener(new TaskHandler() {
                        @Override
                        public void doTask(ElementFactory session) {
                            loadPreOrders(session);
                        }
                    });
                }
            }
        });

    }

    @Override
    public int doTask(ElementFactory session, int resultCode) {
        return loadPreOrders(session);
    }

    @Override
    public void onCancelUpgradePermission(int taskId) {
    }

    @Override
    public void onClick(View2 view) {
        // The end is widened by 999 as in the queries, so start 2000 with end 500 is rejected
        // (2000 > 1499) while equal times pass.
        if (this.dateRange.getStartTime() > (this.dateRange.getEndTime() + 999)) {
            // 提示起始时间不可大于结束时间
            host.getMainView().showToast("起始时间应小于结束时间！");
            return;
        }
        requery();
    }

    @Override
    public void onSelectChange(int groupID, int option) {
        // Button ids are index + 1, so the second button (id 2) gives option 1; reselecting the
        // current status loads nothing.
        option--;
        if (option != statusOption) {
            statusOption = option;
            SettlementUtil.refreshSettlement(dateRange);
            host.getClientTask().addListener(new TaskHandler() {
                @Override
                public void doTask(ElementFactory session) {
                    loadPreOrders(session);
                }
            });
        }
    }

    @Override
    public void run() {
        // Runs on the UI thread after loadPreOrders posts it; items are numbered 1..n in result
        // order through setStatus.
        ArrayList<PreordainItem> orders = new ArrayList<PreordainItem>();
        if (pendingOrders != null) {
            for (PreOrder order : pendingOrders) {
                orders.add(new PreordainItem(host, order, this));
            }
            int count = 0;
            for (PreordainItem item : orders) {
                item.setStatus(++count);
            }
        } else {
            orders = new ArrayList<PreordainItem>();
            orderCount = 0;
        }
        // orderCount always ends up equal to the latest totalCount.
        orderCount = totalCount;
        this.orderList.setDataWithFlag(orders, false);
        // 刷新页面
        mainPanel.repaint();
        // Clearing the handoff means a later post of this runnable without a new load shows an
        // empty list.
        pendingOrders = null;
    }

    /**
     * 显示预点单管理视图。
     */
    public void show(LayoutHolder content) {
        // Remembers the container so showDetail and refreshView can swap its contents.
        this.contentPanel = content;
        LayoutParams params = new LayoutParams(-1, -1);
        params.setMarginsFrom(host.getHost(), 20, 20, 10, 10);
        content.addChild(mainPanel, params);
    }

    /**
     * 按当前的时间范围、状态和查询文字加载预点单，成功后在 UI 线程刷新列表。
     *
     * @return 出错时返回错误码，否则返回 0。
     */
    public final int loadPreOrders(ElementFactory session) {
        AppLog.debug("PreOrderView", "loadPreordains");
        PageListArg req = new PageListArg();
        // Saves the picker range so next-page requests reuse this first page's range even if the
        // picker changes later; the end is widened by 999 and a first page holds at most 50
        // orders.
        startTime = dateRange.getStartTime();
        endTime = dateRange.getEndTime();
        req.setStartTime(startTime);
        req.setEndTime(endTime + 999);
        req.setSize(50);
        req.setOption(statusOption);
        req.setSearchText(searchText);
        req.setType(0);
        loadingIndicator.send(session);
        PreOrder[] preOrders = session.getColumnIndex().findAll(req);
        int code = session.getCount();
        // Codes accepted by isSupportedCode are returned at once, before refreshSession and
        // without touching the list.
        if (session.isSupportedCode(code)) {
            return code;
        }
        loadingIndicator.refreshSession();
        // On code 0 the results and total are stored for run, which is posted to the UI thread;
        // any other code shows a failure toast and the method still returns 0.
        if (code == 0) {
            pendingOrders = preOrders;
            totalCount = countOrders(session);
            firstQuery = true;
            host.getHost().post(this);
        } else {
            host.getMainView().showToast("获取预订信息失败，" + ErrorMessages.getErrorMessage(code));
        }
        return 0;
    }

    /**
     * 刷新当前预点单管理界面
     */
    public final void requery() {
        refresher.enqueue();
    }

    /**
     * 创建查询状态单选按钮。
     *
     * @return 创建好的按钮视图。
     */
    public final View2 createStatusRadio(SelectButtonGroup group, ViewFactory gi, String label, int id) {
        Color radioTextColor = new Color(0xFFED8D03);
        SelectButton2 btnStatus = new SelectButton2(gi, radioTextColor, label, id, -1, gi.getDefaultFont());
        // Added to the group, whose listener is this view, so selecting it reaches onSelectChange
        // with this id.
        btnStatus.setSelectLabelColor(Color.WHITE);
        btnStatus.setBorderSize(100);
        group.addButton(btnStatus);
        // 返回创建的底层视图
        return btnStatus.getView();
    }

    /**
     * 创建指定文字标签的按钮。
     *
     * @param gi     ViewFactory
     * @param label  文字标签
     * @param buttId 按钮 ID
     * @return 创建好的按钮
     */
    public final View2 createButton(ViewFactory gi, String label, int buttId) {
        Object defaultPress = ColorPanel.defaultColor;
        TextStyle font = gi.newTextStyle(20);
        Color normal = new Color(0xFF5E5867);
        Color focused = new Color(0xFFED8D03);
        Color disable = Color.WHITE;
        ColorPanel btn = new ColorPanel(gi, label, font, normal, focused, disable, Color.WHITE);
        // Clicks reach onClick, which checks the date range and then calls requery.
        btn.setClickListener(this);
        return btn.getViewAt(buttId);
    }

    /**
     * 根据状态和时间范围统计预点单总数
     */
    public final int countOrders(ElementFactory session) {
        TimeRange2 range = new TimeRange2();
        // Uses the same widened range, status and type as loadPreOrders; the search text is not
        // part of this count request.
        range.setStartTime(dateRange.getStartTime());
        range.setEndTime(dateRange.getEndTime() + 999);
        range.setOption(statusOption);
        range.setType(0);
        return session.getColumnIndex().indexOfKey(range);
    }

    // ----------------------UI布局---------------------------------

    /**
     * 创建预点单管理主界面的布局。
     *
     * @param host 宿主模块
     * @param gi   ViewFactory
     * @param main 预点单管理主界面。
     */
    public final void buildLayout(ModuleRegistry2 host, ViewFactory gi, ModeView main) {
        // 时间选择View
        dateRange = SettlementUtil.createSettlement(host, gi.newTextStyle(16));
        // 查询区域布局
        ModeView queryHolder = gi.newRowPanel();
        // 添加时间选择View
        queryHolder.addChild(dateRange.getLayout());
        // 添加"查询"标签
        ControllerView searchLabel = gi.newLabel("查询", labelFont);
        LayoutParams params1 = new LayoutParams(16);
        params1.setMarginsFrom(gi, 20, 0, 15, 0);
        queryHolder.addChild(searchLabel, params1);
        // 添加查询文本框

        searchBox = new WrapperView(gi, labelFont, 5, WrapperView.create(gi, labelFont, "订单号/电话/订餐人"));
        queryHolder.addChild(searchBox.getView(), new LayoutParams(gi, 160, 40));
        // 添加查询按钮
        View2 findButton = createButton(gi, "查 询", 1);
        LayoutParams params2 = new LayoutParams(gi, 130, 40);
        params2.setMarginsFrom(gi, 30, 0, 0, 0);
        queryHolder.addChild(findButton, params2);
        // 添加到主界面
        main.addChild(queryHolder);

        // 状态单选按钮
        PanelBuilder radioHolder = gi.newRowPanel();
        // 创建状态选择单选组
        SelectButtonGroup radioGroup = new SelectButtonGroup();
        radioGroup.setSelectChangeListener(this);
        // Each status gets a button with id i + 1 and equal weight, so the row splits evenly
        // across four or five buttons.
        for (int i = 0; i < statusNames.length; i++) {
            // 该按钮的布局
            LayoutParams params;
            // 创建到底层视图的引用
            View2 button = createStatusRadio(radioGroup, gi, statusNames[i], i + 1);
            // 设置布局
            params = new LayoutParams(0, gi.scale(40));
            params.setMarginsFrom(gi, 0, 0, 20, 0);
            params.setWeight(1);
            params.setGravity(16);

            // 添加到按钮面板上
            radioHolder.addChild(button, params);
        }
        // The radio row is as wide as the query row plus 20 scaled units, using queryHolder's
        // bounds as they stand while the layout is built.
        LayoutParams params4 = new LayoutParams(queryHolder.getBounds().width + gi.scale(20), gi.scale(60));
        params4.setMarginsFrom(gi, 0, 5, 0, 5);
        main.addChild(radioHolder, params4);
    }

    /**
     * 创建列表底部的区域，包括文字标签，列表翻页区域。
     */
    public final void buildListArea(ViewFactory gi) {
        // 底部区域布局
        LayoutHolder listHolder = gi.newHolder();
        // 信息文字标签
        summaryLabel = gi.newLabel("", gi.newTextStyle(18));
        LayoutParams params1 = new LayoutParams(16);
        // 把文字标签视图添加到布局面板中
        listHolder.addChild(summaryLabel, params1);

        // 创建翻页区域
        PageInfoView pager = createPager(gi, listHolder);
        // The pager is registered as the list's info listener; createPager also makes orderList
        // its data source.
        orderList.setInfoListener(pager);
        // 添加到布局中
        LayoutParams layout = new LayoutParams(17);
        listHolder.addChild(pager.getView(), layout);
        // 把底部区域添加到主界面
        LayoutParams params2 = new LayoutParams(-1, -2);
        params2.setMarginsFrom(gi, 0, 16, 0, 24);
        mainPanel.addChild(listHolder, params2);
    }

    /**
     * 创建页面翻页区域。
     */
    public final PageInfoView createPager(ViewFactory gi, final LayoutHolder canvas) {
        // The pager reads orderCount and firstQuery from this view and writes firstQuery back
        // through setFirstQuery.
        return new PageInfoView(gi, this.orderList, false, true, null, gi.scale(80), gi.scale(40), gi.scale(30)) {
            @Override
            public int getTotalCount() {
                return PreOrderView.this.orderCount;
            }

            @Override
            public boolean isFirstQuery() {
                return PreOrderView.this.firstQuery;
            }

            @Override
            public void loadNewPage(final Object refObject) {
                // Uses the last shown item as a cursor: its order time as text and its id mark
                // where the next page starts. The page size equals the number of items already
                // shown, and the range, status and search text come from the fields saved by the
                // last first-page load.
                final PreordainItem dw = (PreordainItem) refObject;
                host.getClientTask().addListener(new TaskHandler() {
                    @Override
                    public void doTask(ElementFactory session) {
                        PageListArg req = new PageListArg();
                        req.setStartTime(startTime);
                        req.setEndTime(endTime + 999);
                        req.setSize(orderList.getItemCount());
                        req.setOption(statusOption);
                        req.setSearchText(searchText);
                        req.setType(0);
                        req.setLastOrderTime(dw.getItem().getPreOrdain().getOrderTime() + "");
                        req.setLastOrderId(dw.getItem().getPreOrdain().getId());
                        PreOrder[] preOrders = session.getColumnIndex().findAll(req);

                        List<PreordainItem> infos = new ArrayList<PreordainItem>();
                        if (preOrders != null) {

                            for (PreOrder po : preOrders) {
                                infos.add(new PreordainItem(host, po, PreOrderView.this));
                            }

                            // 在 UI 线程刷新列表数据。
                            host.getHost().post(new Runnable() {
                                @Override
                                public void run() {
                                    orderList.getDataList().addAll(infos);
                                    List<PreordainItem> cache = orderList.getDataList();
                                    int count = 0;
                                    for (PreordainItem item : cache) {
                                        item.setStatus(++count);
                                    }
                                    orderList.notifyDataChanged();
                                    PageInfoView.queryingDBWhenNextPage = false;
                                }
                            });
                        } else {
                            // Cleared when nothing comes back as well, so the shared static flag
                            // is reset on both paths.
                            PageInfoView.queryingDBWhenNextPage = false;
                        }
                    }
                });

            }

            @Override
            public boolean isRealPagination() {
                return true;
            }

            @Override
            public void setFirstQuery(boolean firstQ) {
                firstQuery = firstQ;
            }

            @Override
            public void updateInfo(String msg) {
                // Shows the pager's message followed by the list's getFirstVisible value, then
                // revalidates the bottom area.
                PreOrderView.this.summaryLabel.setText(msg + "　　共" + PreOrderView.this.orderList.getFirstVisible() + "单");
                canvas.validate();
            }
        };
    }

    /**
     * 显示预点单详细界面。
     */
    public void showDetail(PreordainItem dw) {
        // Replaces the whole content area with the detail view; refreshView restores the list
        // screen.
        this.contentPanel.removeAll();
        new PreordainDetailView(host.getHost(), dw).layoutIn(this.contentPanel);
    }

    public void refreshView() {
        // Removes everything and re-adds mainPanel with its usual margins, then validates and
        // repaints.
        contentPanel.removeAll();
        show(contentPanel);
        contentPanel.validate();
        contentPanel.repaint();
    }

    public void onDataChanged(int type) {
        // Only change types 1 and 5 trigger a reload.
        if (type == 1 || type == 5) {
            requery();
        }
    }

    @Override
    public SinglePreordainItem newView() {
        // Creates one row view for the list, sharing this view's two text styles.
        return new SinglePreordainItem(host.getHost(), this.labelFont, itemFont);
    }

    @Override
    public int getItemWidth(int i, int j) {
        // Returns its first argument unchanged.
        return i;
    }
}
