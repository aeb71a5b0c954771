/*
 * Shows one member card's transaction history in a dialog with a date range, shop and type filters
 * and a paged table. show() builds the filter row, the column specs and the grid, then creates the
 * table model and loads it through refreshTable. The query button queues a background task that
 * converts the remote flow records into table rows and hands them to the table model. The exit
 * button closes the dialog and asks the member list view to refresh. The shop list is loaded
 * asynchronously and appended to its selector after the fixed first entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MemberFlowPage extends BaseButtonView<RowKey> implements TaskHandler, ClickListener3, ClickCallback, DataChangeListener, Runnable {
    public final ModeView panel;
    public ComboBox2<DataItemView<String>, String> typeSelector;
    public ComboBox2<DataItemView<String>, String> shopSelector;
    public ItemGridView<RowKey, ReportExporter> list;
    public TimeRangePicker dateRange;
    public final MemberCard4 memberCard;
    public VipListResponse records;
    /**
     * Column specs filled once by initColumns; newView passes this same list and its size to every
     * row view.
     */
    public final List<LayoutSpec> columns = new ArrayList<>();
    /**
     * Runnable returned by showLoading when a query starts; the query task runs it once the remote
     * call has returned.
     */
    public Runnable loadingDialog;
    /**
     * Labels listed in the type selector after its leading entry, so selector index i+1 shows
     * typeNames[i]; the query task maps each of those indices to a remote operate type code.
     */
    public final String[] typeNames = new String[]{"充值", "消费", "充值撤销", "消费撤销"};
    public CloudVipDataModel tableModel;
    public InfoListener infoBar;
    public final VipMemberListView navigator;
    public final ModuleRegistry2 context;
    public ConfirmDialogView2 dialog;
    public final ViewFactory uiFactory;
    public TextStyle titleFont;
    /**
     * Shops returned by the async lookup; shop selector index n (n ≥ 1) refers to shops[n-1]
     * because index 0 is the fixed leading entry. Stays null until the lookup returns a non-null
     * array.
     */
    public HotelRecord[] shops;

    public MemberFlowPage(ModuleRegistry2 context, VipMemberListView navigator, MemberCard4 memberCard) {
        super(context.getHost(), 400, 100, 0, 0);
        new LazyTask(300, this);
        this.context = context;
        this.memberCard = memberCard;
        this.navigator = navigator;
        this.uiFactory = context.getHost();
        this.panel = this.uiFactory.newModeView();
    }

    @Override
    public RowKey newView() {
        // Each row view gets the header font and the column list; show() sets titleFont before the
        // grid is built.
        return new RowKey(this.context.getHost(), this.titleFont, this.columns.size(), this.columns);
    }

    /**
     * Must run after titleFont is set: the second column's width is the preferred width of an
     * eight-digit label in that font plus 2, while every other column passes 0. Calling it twice
     * would append a second set of nine specs.
     */
    public final void initColumns() {
        ViewFactory ui = this.context.getHost();
        this.columns.add(new LayoutSpec("交易时间", 2, 0));
        this.columns.add(new LayoutSpec("交易类型", 2, ui.createLabel("88888888888", this.titleFont).getPreferredSize().width + 2));
        this.columns.add(new LayoutSpec("单号", 2, 0));
        this.columns.add(new LayoutSpec("充值金额", 2, 0));
        this.columns.add(new LayoutSpec("消费金额", 2, 0));
        this.columns.add(new LayoutSpec("会员账户支付", 3, 0));
        this.columns.add(new LayoutSpec("账户余额", 2, 0));
        this.columns.add(new LayoutSpec("收银员", 2, 0));
        this.columns.add(new LayoutSpec("交易门店", 3, 0));
    }

    public void buildDateRange(ModuleRegistry2 context, ViewFactory ui, ModeView parent) {
        long today = computeStartOfDay();
        TextStyle pf = ui.textStyle(16);
        // The picker covers one business day, from its start to one millisecond before the next
        // start 86,400,000 ms later.
        this.dateRange = new TimeRangePicker(context.getMainView(), pf, today, (today + 86400000) - 1);
        this.dateRange.setContainer(KeyDescriptors.descriptor89);
        PanelBuilder dr = ui.newLinearPanel();
        dr.addChild(this.dateRange.getLayout());
        PanelBuilder drh = ui.newPanel();
        drh.addChild(dr);
        LayoutParams lp = new LayoutParams(-1, -2);
        lp.setMargins(20, 0, 0, 0);
        parent.insertChild(drh, lp);
    }

    // Start of the current business day, shifted by the configured day offset
    public long computeStartOfDay() {
        long now = Clock.now();
        long offset = this.context.getSet().getShopConfig().getStartTime();
        long time = Clock.millisOfDay(now);
        long t = (now - time) + offset;
        // Worked example with a 4 h offset (14,400,000): at 02:00 (7,200,000 into the day) t is
        // today 04:00, which is still ahead, so a day is subtracted and the result is yesterday
        // 04:00; at 10:00 the result is today 04:00.
        return offset > time ? t - 86400000 : t;
    }

    /**
     * Lays out the shop label and selector, the type label and selector, and the query button in
     * one row, then adds the row to the filter grid below the date range.
     */
    public void buildFilterRow(ModuleRegistry2 context, ViewFactory ui, ModeView parent) {
        PanelBuilder layout = ui.newLinearPanel();
        TextStyle pf = ui.textStyle(16);
        ControllerView label = ui.createLabel("交易门店", pf);
        LayoutParams labelp = new LayoutParams(16);
        labelp.setMarginsFrom(ui, 20, 0, 5, 0);
        layout.insertChild(label, labelp);
        // buildShopSelector must run first, because the next line inserts the view of the selector
        // it creates.
        buildShopSelector(context, ui, pf);
        layout.insertChild(this.shopSelector.getView(), new LayoutParams(ui, 140, 40));
        ControllerView typeLabel = ui.createLabel("交易类型", pf);
        LayoutParams tlp = new LayoutParams(16);
        tlp.setMarginsFrom(ui, 20, 0, 5, 0);
        layout.insertChild(typeLabel, tlp);
        buildTypeSelector(context, ui, pf);
        layout.insertChild(this.typeSelector.getView(), new LayoutParams(ui, 140, 40));
        // Id 1 is the value onClick treats as the query button.
        View2 btnQuery = createButton(ui, "查 询", 1);
        LayoutParams blp = new LayoutParams(ui, 130, 40);
        blp.setGravity(3);
        blp.setMargins(10, 0, 0, 0);
        layout.insertChild(btnQuery, blp);
        LayoutParams lp = new LayoutParams();
        lp.setMarginsFrom(ui, 0, 8, 0, 0);
        parent.insertChild(layout, lp);
    }

    /**
     * Index 0 is the leading catch-all entry, and the four typeNames follow at indices 1 to 4.
     */
    public void buildTypeSelector(ModuleRegistry2 context, ViewFactory ui, TextStyle pf) {
        ControllerView tv = ui.createLabel("", pf);
        tv.setTextSize(12);
        this.typeSelector = new ComboBox2<>(context.getMainView(), new TextOptionAdapter(ui, pf), tv, 6);
        this.typeSelector.setClickBurying(KeyDescriptors.descriptor90);
        this.typeSelector.add("全部");
        for (int i = 0; i < this.typeNames.length; i++) {
            this.typeSelector.add(this.typeNames[i]);
        }
        tv.setListener(this.typeSelector);
    }

    public final void buildShopSelector(final ModuleRegistry2 context, ViewFactory ui, TextStyle pf) {
        ControllerView tv = ui.createLabel("", pf);
        tv.setTextSize(12);
        this.shopSelector = new ComboBox2<>(context.getMainView(), new TextOptionAdapter(ui, pf), tv, 6);
        this.shopSelector.setClickBurying(KeyDescriptors.descriptor93);
        // Fixed entry at index 0, which the query task sends as hotel id 0.
        this.shopSelector.add("全部");
        // The shop list is fetched in a client task and the selector is filled later through
        // host.post, so shops may still be null while the dialog is already open; the query task
        // only reads shops for a selected index above 0, which exists only after these entries
        // have been added.
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory main) {
                HotelInfo param = new HotelInfo();
                param.setHotelId(context.getSet().getShopConfig().getHotelId());
                param.setOneself(true);
                final HotelRecord[] hotels = main.getVipRemoteClient().queryHotelInfos(param);
                context.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply leaves only the leading entry in the selector and shops
                        // unchanged.
                        if (hotels != null) {
                            MemberFlowPage.this.shops = hotels;
                            for (int i = 0; i < hotels.length; i++) {
                                MemberFlowPage.this.shopSelector.add(hotels[i].getName());
                            }
                        }
                    }
                });
            }
        });
        tv.setListener(this.shopSelector);
    }

    /**
     * Order matters: titleFont before initColumns and the grid, buildLayout before the table model
     * because it creates list and infoBar, and the table model before refreshTable, which loads
     * through it.
     */
    public void show() {
        this.context.getPay().getPayList();
        this.titleFont = this.uiFactory.textStyle(14);
        ModeView filterGrid = this.uiFactory.newModeView();
        buildDateRange(this.context, this.uiFactory, filterGrid);
        buildFilterRow(this.context, this.uiFactory, filterGrid);
        this.panel.addChild(filterGrid);
        initColumns();
        new Comparator<ReportExporter>() {
            @Override
            public int compare(ReportExporter o1, ReportExporter o2) {
                long t1 = Long.valueOf(o1.getSource().getStartTime()).longValue();
                long t2 = Long.valueOf(o2.getSource().getStartTime()).longValue();
                long r = t2 - t1;
                if (r == 0) {
                    return 0;
                }
                return r > 0 ? 1 : -1;
            }
        };
        new ArrayList<>(256);
        String[] items = new String[16];
        new StringArrayWriter(items);
        buildLayout();
        this.tableModel = new CloudVipDataModel(this.context, this, this.list.getGrid().getPrimaryView(), this.infoBar);
        refreshTable();
        ActivityHost mv = this.context.getMainView();
        String title = getPageTitle();
        ModeView mode = this.panel;
        mode.pack();
        // The panel is packed before it is wrapped in the dialog, which showDialog then opens at
        // 1000 by 540 dp.
        ConfirmDialogView2 dialogView = new ConfirmDialogView2(mv, title, mode);
        dialogView.setSpacing(40);
        this.dialog = dialogView;
        showDialog();
    }

    /**
     * Adds the area holding the grid and its bottom bar to the panel under the filter grid;
     * buildList fills that area.
     */
    public final void buildLayout() {
        PanelBuilder top = this.uiFactory.newPanel();
        top.setSpacing(-1711276033);
        ModeView grid = this.uiFactory.newModeView();
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(this.uiFactory, 20, 5, 20, 10);
        top.insertChild(grid, lp);
        PanelBuilder water = this.uiFactory.newPanel();
        int h = this.uiFactory.dp(40);
        SelectableButton btnAdd = new SelectableButton(this.uiFactory, new Color(-1209085), " +添加会员卡 ", 3);
        btnAdd.setListener(this);
        water.insertChild(btnAdd.getPanel(), new LayoutParams(-2, h));
        buildList(this.uiFactory, grid);
        ModeView modeView = this.panel;
        top.pack();
        LayoutParams tlp = new LayoutParams(-1, 0);
        tlp.setWeight(1);
        modeView.insertChild(top, tlp);
    }

    /**
     * Creates the grid with this page as row view factory and size provider, inserts its header
     * view into the parent, and builds a bottom bar with the pager, when the grid has a primary
     * view, followed by the exit button.
     */
    public final void buildList(ViewFactory ui, ModeView parent) {
        final ViewFactory viewFactory = ui;
        this.list = new ItemGridView<>(ui, this, ui.textStyle(16), this.columns, -1717986919, -1426063361, new MouseWheelHandler() {
            @Override
            public void mouseWheelMoved(WheelEvent event) {
                event.consume();
            }
        }, true);
        View2 header = this.list.getHeader();
        LayoutParams lp = new LayoutParams(-1, 0);
        lp.setWeight(1);
        lp.setMarginsFrom(ui, 0, 10, 0, 0);
        parent.insertChild(header, lp);
        PanelBuilder underParent = viewFactory.newPanel();
        DataListView2 adapter = this.list.getGrid().getPrimaryView();
        // Without a primary view no pager is built and infoBar stays null, and that null is what
        // the table model receives in show().
        if (adapter != null) {
            final DataListView2 pagedAdapter = adapter;
            PageInfoView paging = new PageInfoView(viewFactory, adapter, true, true, underParent, viewFactory.dp(100), viewFactory.dp(50)) {
                // Starts at -1, which no item count equals, so the first info change always
                // triggers a reload when the table model exists.
                public int lastCount = -1;

                @Override
                public void updateInfo(String label) {
                    // Appends the grid's total row count to the pager's label.
                    super.updateInfo(label + "　共" + MemberFlowPage.this.list.getGrid().getCount() + "条");
                }

                @Override
                public void onInfoChange() {
                    if (this.lastCount != pagedAdapter.getItemCount()) {
                        this.lastCount = pagedAdapter.getItemCount();
                        // The table model is created after this pager, so changes reported before
                        // show() creates it skip the reload.
                        if (MemberFlowPage.this.tableModel != null) {
                            MemberFlowPage.this.tableModel.reloadPage();
                        }
                    }
                    super.onInfoChange();
                }

                @Override
                public void prePage() {
                    // Uses the pager's own paging until the table model exists, then lets the
                    // model move the page instead.
                    if (MemberFlowPage.this.tableModel == null) {
                        super.prePage();
                    } else {
                        MemberFlowPage.this.tableModel.moveToLastPage();
                    }
                }

                @Override
                public void nextPage() {
                    // Same rule as prePage: the pager's own paging only while there is no table
                    // model.
                    if (MemberFlowPage.this.tableModel == null) {
                        super.nextPage();
                    } else {
                        MemberFlowPage.this.tableModel.moveToNextPage();
                    }
                }
            };
            paging.setShowInfoAllTime(true);
            paging.setFont(viewFactory.textStyle(16));
            DataViewHolder grid = this.list.getGrid();
            // The same pager serves as the info bar passed to the table model and as the grid's
            // sorter.
            this.infoBar = paging;
            grid.setSorter(paging);
            LayoutParams lp2 = new LayoutParams(1);
            underParent.insertChild(paging.getView(), lp2);
        }
        // Id 2 is the value onClick treats as the exit button.
        View2 btnExit = createButton(viewFactory, "退出", 2);
        LayoutParams btnp = new LayoutParams(ui, 160, 50);
        btnp.setGravity(5);
        btnp.setMargins(10, 0, 10, 0);
        underParent.insertChild(btnExit, btnp);
        LayoutParams bottomLp = new LayoutParams(-1, -2);
        bottomLp.setMarginsFrom(ui, 0, 0, 0, 0);
        parent.insertChild(underParent, bottomLp);
    }

    /**
     * Builds a colour button with a normal and a highlight colour and white for the two remaining
     * colour slots, with this page as its click listener; the id chooses which view is returned.
     */
    public View2 createButton(ViewFactory ui, String text, int id) {
        Object defaultStyle = ColorPanel.defaultColor;
        TextStyle font = ui.textStyle(20);
        Color normal = new Color(-10594201);
        Color highlight = new Color(-1209085);
        Color none = Color.WHITE;
        ColorPanel button = new ColorPanel(ui, text, font, normal, highlight, none, none);
        button.setClickListener(this);
        return button.getViewAt(id);
    }

    @Override
    public void run() {
        // This page is also handed to a LazyTask with 300 in the constructor.
        refreshTable();
    }

    @Override
    public void doTask(ElementFactory main) {
    }

    public final String getPageTitle() {
        return "会员流水";
    }

    public final void showDialog() {
        this.dialog.showWithTitleAndFlag(this.uiFactory.dp(1000), this.uiFactory.dp(540), this, null, false);
    }

    @Override
    public boolean onClicked(boolean wait) {
        return true;
    }

    /**
     * Asks the table model to load this member's records from start 0, with filter option 1 and an
     * empty password; tableModel must already exist, so this needs show() to have created it.
     */
    public final void refreshTable() {
        CardQueryRequest member = new CardQueryRequest();
        member.setCardTypeId(this.memberCard.getMemberId());
        member.setFilterOption(1);
        member.setStart(0);
        member.setPassword("");
        this.tableModel.loadPager(member);
    }

    @Override
    public void onClick(View2 w) {
        int id = w.getId();
        // Any id other than 1 or 2 is ignored.
        if (id != 1) {
            if (id == 2) {
                // Exit: closes the dialog, sends two events and asks the member list view to
                // refresh if it is remote.
                this.dialog.close();
                KeyDescriptors.descriptor88.send();
                KeyDescriptors.descriptor92.send();
                this.navigator.refreshIfRemote();
            }
        } else {
            KeyDescriptors.descriptor91.send();
            // Query: the loading view stays up until the task below runs the returned Runnable.
            this.loadingDialog = this.context.getMainView().showLoading(null, "会员查询中...");
            this.context.getClientTask().addItem(new UpgradeTaskCallback() {
                @Override
                public int doTask(ElementFactory main, int requestId) {
                    int shopIndex;
                    CancelOperationRecord param = new CancelOperationRecord();
                    param.setCardNo(MemberFlowPage.this.memberCard.getCardNum());
                    param.setMemberId(MemberFlowPage.this.memberCard.getMemberId());
                    param.setStartTime(MemberFlowPage.this.dateRange.getStartTime());
                    param.setEndTime(MemberFlowPage.this.dateRange.getEndTime());
                    // A negative selected index and index 0, the leading entry, both send hotel id
                    // 0; any other index picks a shop with a shift of one, so index 2 uses
                    // shops[1].
                    if (MemberFlowPage.this.shopSelector.getSelectedIndex() >= 0) {
                        shopIndex = MemberFlowPage.this.shopSelector.getSelectedIndex();
                    } else {
                        shopIndex = -1;
                    }
                    if (shopIndex == -1 || shopIndex == 0) {
                        param.setHotelId(0);
                    } else {
                        param.setHotelId(MemberFlowPage.this.shops[shopIndex - 1].getHotelId());
                    }
                    // Type index 0 sends 0, 1 sends 2 and 2 sends 3; indices 3 and 4 send 8 and 7
                    // with canceled set to 1, matching the codes buildResult labels.
                    if (MemberFlowPage.this.typeSelector.getSelectedIndex() == 0) {
                        param.setOperateType(0);
                    } else if (MemberFlowPage.this.typeSelector.getSelectedIndex() == 1) {
                        param.setOperateType(2);
                    } else if (MemberFlowPage.this.typeSelector.getSelectedIndex() == 2) {
                        param.setOperateType(3);
                    } else if (MemberFlowPage.this.typeSelector.getSelectedIndex() == 3) {
                        param.setOperateType(8);
                        param.setCanceled(1);
                    } else if (MemberFlowPage.this.typeSelector.getSelectedIndex() == 4) {
                        param.setOperateType(7);
                        param.setCanceled(1);
                    }
                    // Looks up the user named in the settings and uses its id, or 0 when no such
                    // user is found.
                    User user = MemberFlowPage.this.context.getUser().findUser(MemberFlowPage.this.context.getSet().getUserName());
                    if (user != null) {
                        param.setOperatorId(user.getId());
                    } else {
                        param.setOperatorId(0);
                    }
                    // Start 0 with size Integer.MAX_VALUE asks for all matching records in a
                    // single call.
                    param.setSize(Integer.MAX_VALUE);
                    param.setStart(0);
                    param.setOperatorId(0);
                    MemberTransRecord[] result = main.getVipRemoteClient().queryFlow(param);
                    if (main.isSupportedCode(main.getCount())) {
                        MemberFlowPage.this.context.getMainView().showMessage("\u6c92\u6709\u6743\u9650");
                    }
                    // Runs the loading Runnable before the result is processed, whether or not
                    // records came back.
                    onCancelUpgradePermission(requestId);
                    VipListResponse data = MemberFlowPage.this.buildResult(result);
                    // buildResult always returns a response marked successful, so records and the
                    // table page are replaced even when the query returned nothing; the table
                    // model is then posted to the host.
                    if (data != null && data.isSuccess()) {
                        MemberFlowPage.this.records = data;
                        MemberFlowPage.this.tableModel.setPage(MemberFlowPage.this.records);
                        MemberFlowPage.this.context.getHost().post(MemberFlowPage.this.tableModel, 0);
                    }
                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int code) {
                    MemberFlowPage.this.loadingDialog.run();
                }
            });
        }
    }

    @Override
    public void dataChanged(int ret, int requestType, int type, Saveable2<? extends Saveable2<?>> value) {
    }

    @Override
    public int getItemWidth(int rowIndex, int colIndex) {
        return rowIndex;
    }

    @Override
    public int getItemHeight(int rowIndex, int colIndex) {
        // Every row is 33 dp high for any row or column.
        return this.context.getHost().dp(33);
    }

    /**
     * Converts remote transaction records into table rows, formatting amounts and replacing
     * per-type fields with "--".
     */
    public final VipListResponse buildResult(MemberTransRecord[] mcrs) {
        VipListResponse result = new VipListResponse();
        result.setSuccess(true);
        if (mcrs != null && mcrs.length > 0) {
            List<RecordEntry> records = new ArrayList<>();
            int i = 0;
            for (MemberTransRecord mcr : mcrs) {
                i++;
                result.setStart(0);
                RecordEntry record = new RecordEntry();
                // Widens the space between the date and the time in the formatted timestamp to
                // seven spaces.
                record.setName(Clock.format(mcr.getCtime()).replace(" ", "       "));
                // Missing remote values arrive as the literal text "null" and are shown as "--"
                // for the number or as blank for operator and shop.
                record.setStartTime(mcr.getTransNo().equals("null") ? "--" : mcr.getTransNo());
                double tmp = (double) mcr.getMainOperateMoney();
                Double.isNaN(tmp);
                // Amounts are in hundredths and the double is concatenated as is: 12345 becomes
                // "123.45" and 100 becomes "1.0".
                record.setEndTime((tmp / 100.0d) + "");
                double tmp2 = (double) mcr.getReceiveMoney();
                Double.isNaN(tmp2);
                record.setRemark((tmp2 / 100.0d) + "");
                // Main plus gift money: 500 and 200 give "7.0".
                double tmp3 = (double) (mcr.getGiftOperateMoney() + mcr.getMainOperateMoney());
                Double.isNaN(tmp3);
                record.setLocation((tmp3 / 100.0d) + "");
                double tmp4 = (double) mcr.getBalance();
                Double.isNaN(tmp4);
                record.setCategory((tmp4 / 100.0d) + "");
                record.setTag(mcr.getOperatorName().equals("null") ? "" : mcr.getOperatorName());
                record.setDescription(mcr.getHotelName().equals("null") ? "" : truncate(mcr.getHotelName()));
                // Recharge rows (2) and their reversals (8) keep only the main amount and balance;
                // the number, received money and combined amount become "--".
                if (mcr.getOperateType() == 2 || mcr.getOperateType() == 8) {
                    if (mcr.getOperateType() == 8) {
                        record.setCode("充值撤销");
                    } else {
                        record.setCode("充值");
                    }
                    record.setStartTime("--");
                    record.setRemark("--");
                    record.setLocation("--");
                } else if (mcr.getOperateType() == 3 || mcr.getOperateType() == 7) {
                    if (mcr.getOperateType() == 7) {
                        record.setCode("消费撤销");
                    } else {
                        record.setCode("消费");
                    }
                    record.setEndTime("--");
                }
                records.add(record);
            }
            result.setVips(records.toArray(new RecordEntry[records.size()]));
            // Total and size both equal the count of converted records; with a null or empty array
            // they stay unset and no rows are assigned.
            result.setTotal(i);
            result.setSize(i);
        }
        return result;
    }

    public final String truncate(String name) {
        // Names of 20 or more characters are cut to 17 plus "...": a 25-character name becomes 20
        // characters long.
        if (name.length() < 20) {
            return name;
        }
        return name.substring(0, 17) + "...";
    }

    public MemberCard4 getMemberCard() {
        return this.memberCard;
    }

    public TimeRangePicker getDateRange() {
        return this.dateRange;
    }

    public ComboBox2<DataItemView<String>, String> getTypeSelector() {
        return this.typeSelector;
    }
}
