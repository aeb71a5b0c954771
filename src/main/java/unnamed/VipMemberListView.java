/*
 * Builds the member-card page: a header, a toolbar with an add button and a search box, and a grid
 * with a paging bar. refreshData is the single path to new rows. In preloaded or local mode it
 * posts loadRows to the host thread, which filters every record by keyword, card type and state,
 * sorts newest registration first and fills the grid. In remote mode it sends a CardQueryRequest
 * through pageHelper. The keyword, card-type and state filters all end in refreshData. Card types,
 * payment channels and the SMS setting are fetched on client-task threads into volatile or shared
 * fields, and onShow/onClose pair the registration for event 160 that drives dataChanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class VipMemberListView extends BaseButtonView<VipEntryPresenter> implements Page, TaskHandler, ClickListener3, DataChangeListener, Runnable {
    public final ModuleRegistry2 context; // 关联上下文

    // 列表信息
    public ItemGridView<VipEntryPresenter, VipCardPresenter> grid; // 表格

    /**
     * Empty means no keyword filter; in non-chain shops it is stored lowercased so matchesFilter
     * can compare it with lowercased card numbers and names.
     */
    public String keyword = ""; //  搜索会员的关键字
    /**
     * Empty means every card type; locally it is compared with MemberCard4.getLevel(), remotely it
     * is turned into an id by bankIdByName.
     */
    public String bankName = ""; // 筛选银行卡类型过滤   全部

    /**
     * -1 shows every card, 4 shows only expired cards, and any other value requires that state and
     * an unexpired card; the combo shows it at index stateFilter + 1.
     */
    public int stateFilter = 0; // 开卡状态筛选

    public final ModeView rootLayout;
    public final List<LayoutSpec> columns = new ArrayList<>(); // 会员卡列

    public final TextStyle font; // 字体
    public final PageHelper pageHelper; // 分页处理帮助
    public InfoListener infoListener; // 接受分页信息

    /**
     * Both flags come from the shop config; paging through pageHelper and the query button exist
     * only when remoteMode is set and preloaded is not.
     */
    public final boolean remoteMode; // 远程模式
    public final boolean preloaded;  // 预加载

    public final Comparator<VipCardPresenter> rowOrder; // 排序
    public final List<VipCardPresenter> rows; // 会员卡
    /**
     * One writer shared by every presenter that loadRows creates.
     */
    public final StringArrayWriter cache; // 存储格式化数据

    public boolean upgraded = false;
    public final UpgradePreCheckTask permissionUpgrader; // 检查更新权限
    /**
     * Built with this page as its Runnable, so whatever it fires ends in run() and refreshData.
     */
    public final LazyTask searchTimer = new LazyTask(300, this);
    /**
     * Written from a client-task thread by loadPayChannels and read from the UI side, hence
     * volatile; null until that task has run.
     */
    public volatile PaymentType[] paymentTypes; // 支付渠道
    /** The cloud's SMS verification setting for adding CRM members, fetched when first needed. */
    public volatile int verifyMode = -1;
    /**
     * Filled by loadBanks only in non-CRM shops; while null, the card-type popup falls back to
     * local names and bankIdByName returns -1.
     */
    public CloudVipType[] cloudVipTypes; // 大会员卡类型
    public volatile int selectedIndex = -1; // 大会员卡选中

    /**
     * These static forwarders let the anonymous listeners below call back into the outer instance.
     */
    public static void invokeSetKeyword(VipMemberListView target, String keyword) {
        target.setKeyword(keyword);
    }

    public static void invokeSetBankName(VipMemberListView target, String bankName) {
        target.setBankName(bankName);
    }

    public static void triggerLoadRows(VipMemberListView target) {
        target.loadRows();
    }

    public static void triggerPostReload(VipMemberListView target) {
        target.postReload();
    }


    /**
     * Order matters: initColumns must precede buildSearchBar, which calls buildTable to create
     * grid and infoListener from the columns, and pageHelper is built only after that because it
     * needs both.
     */
    public VipMemberListView(ModuleRegistry2 context, UpgradePreCheckTask permission) {
        super(0, 50, 0, 0);
        this.context = context;
        this.permissionUpgrader = permission;
        this.preloaded = context.getSet().getShopConfig().getVipCrm();
        this.remoteMode = context.getSet().getShopConfig().getChain();
        final ViewFactory host = context.getHost();
        this.rootLayout = host.createModeView();
        this.font = host.createStyle(14);
        this.initColumns();
        this.rowOrder = new Comparator<VipCardPresenter>() {

            public int compare(VipCardPresenter row1, VipCardPresenter row2) {
                // Sorts by registration time, newest first: with row1 at 100 and row2 at 200, t =
                // 100 > 0 gives 1, so row1 goes after row2; returning the sign avoids truncating
                // the long difference to an int.
                long t = row2.getMemberCard().getRegTime() - row1.getMemberCard().getRegTime();
                // 时间降序
                if (t == 0) {
                    return 0;
                }

                return t > 0 ? 1 : -1;
            }
        };

        this.rows = new ArrayList<VipCardPresenter>(256);
        this.cache = new StringArrayWriter(new String[16]);
        this.buildHeader(host);
        this.buildSearchBar(host);
        // pageHelper stays null in every other mode, and the paging bar falls back to its own
        // local paging when it sees null.
        if (this.remoteMode && !this.preloaded) {
            this.pageHelper = new PageHelper(context, this, this.grid.getGrid().getPrimaryView(), this.infoListener);
        } else {
            this.pageHelper = null;
        }

        // The first load is issued from the constructor; card types are fetched only for non-CRM
        // shops, payment channels always.
        this.refreshData();
        if (!context.getSet().getShopConfig().getVipCrm()) {
            this.loadBanks();
        }
        this.loadPayChannels();

    }

    /**
     * Picks one of three data paths from preloaded and remoteMode; both local paths reach loadRows
     * only through postReload, so the grid is filled on the host thread.
     */
    public void refreshData() {
        if (this.preloaded) { // 预加载缓存
            this.postReload();
        } else if (!this.isRemoteMode()) { // 本地数据
            // The permission upgrade and status update run once on a client task before the first
            // local reload; upgraded is set there so later refreshes go straight to postReload.
            if (this.permissionUpgrader.isUpgradePermission() && !this.upgraded) {
                context.getClientTask().addListener(new TaskHandler() {

                    public void doTask(final ElementFactory task) {
                        permissionUpgrader.upgradePermission(task);
                        context.getVip().updateStatus(task, 1);
                        upgraded = true;
                        triggerPostReload(VipMemberListView.this);
                    }
                });
            } else {
                this.postReload();
            }
        } else { // 远程模式
            // A fresh remote query always starts at offset 0 and carries the current state filter,
            // card-type id (-1 for all or unknown) and keyword.
            CardQueryRequest qv = new CardQueryRequest();
            qv.setState(this.stateFilter);
            qv.setCardTypeId(this.bankIdByName(this.bankName));
            qv.setFilter(this.keyword);
            qv.setFilterOption(7);
            qv.setStart(0);
            qv.setPassword("");
            this.pageHelper.query(qv);
        }
    }

    /**
     * Every card is tested against one timestamp taken before the loop, so a card cannot change
     * expiry status partway through the pass; a null record array clears the grid with an empty
     * array.
     */
    public final void loadRows() { // 输出到表格
        MemberCard4[] vipCards = context.getVip().getAllRecords();
        this.rows.clear();
        VipCardPresenter[] ret;
        if (vipCards != null) { // 过滤 排序 输出
            long currentTime = Clock.currentTime();

            for (int row = 0; row < vipCards.length; ++row) { // 筛选会员集合
                MemberCard4 vipCard = vipCards[row];
                if (this.matchesFilter(vipCard, currentTime)) {
                    this.rows.add(new VipCardPresenter(this.context, false, this, vipCard, 0, this.cache));
                }
            }

            ret = this.rows.toArray(new VipCardPresenter[this.rows.size()]);
            Arrays.sort(ret, this.rowOrder); // 排序

            // Each row receives its 1-based position after sorting, so the newest card gets 1.
            for (int i = 0; i < ret.length; ++i) { // 设置类型
                ret[i].setCardType(i + 1);
            }
        } else {
            ret = new VipCardPresenter[0];
        }

        this.grid.setItemArray(ret); // 显示到表格中
    }

    /**
     * Only a change that carries a non-null body triggers a refresh.
     */
    public void dataChanged(int target, int type, int version, Saveable2 body) {
        if (body != null) {
            this.refreshData();
        }

    }

    /**
     * Refreshes can start on a client-task thread, such as the upgrade path in refreshData, so the
     * grid update is posted to the host thread.
     */
    public final void postReload() {
        this.context.getHost().post(new Runnable() {

            public void run() {
                triggerLoadRows(VipMemberListView.this);
            }
        });
    }


    /**
     * Upgrades permission before listing card types; the grid is not refreshed, and the types are
     * only used the next time the card-type popup opens or a remote query is built.
     */
    public final void loadBanks() {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory task) {
                permissionUpgrader.upgradePermission(task);
                cloudVipTypes = task.getVipRemoteClient().listVipTypes();
            }
        });
    }

    public void refreshIfRemote() {
        if (this.isRemoteMode()) {
            this.refreshData();
        }
    }

    public int getItemWidth(int index, int col) {
        return index;
    }

    /**
     * Every row is a fixed 50 dp high.
     */
    public int getItemHeight(int index, int row) {
        return this.context.getHost().dpToPx(50);
    }

    public View2 getView() {
        return this.rootLayout;
    }

    public void showAddMemberDialog() {
        final VipAddView add = new VipAddView(this.context, this);
        // A CRM shop's add dialog asks for an SMS code when the cloud says so; the setting is
        // fetched once, and a failed fetch is asked again at the next open.
        if (this.verifyMode < 0 && context.getSet().getShopConfig().getVipCrm()) {
            // The loading indicator is shown before the task and its returned Runnable is run on
            // the task thread whether or not the fetch succeeded; the dialog itself is then posted
            // back to the host thread.
            final Runnable wait = context.getMainView().showLoading(null, "加载中...");
            context.getClientTask().addListener(new TaskHandler() {
                @Override
                public void doTask(ElementFactory task) {
                    HotelOpInfo arg = new HotelOpInfo();
                    arg.setOpUuid(UUID.randomUUID().toString());
                    arg.setHotelId(context.getSet().getShopConfig().getHotelId());
                    CallNumberResult ret = task.getVipRemoteClient().checkSendSms(arg);
                    if (ret != null && ret.isSuccess()) {
                        verifyMode = ret.getResultId();
                    }
                    wait.run();
                    context.getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            add.show();
                        }
                    });
                }
            });
        } else {
            add.show();
        }
    }

    /** 1 when adding a CRM member needs an SMS verification code; -1 until it is known. */
    public int getVerifyMode() {
        return this.verifyMode;
    }


    /**
     * The view id selects the action: the add button is built with 1 and the query button with 5,
     * matching the cases in onMenuItem.
     */
    public void onClick(final View2 target) {
        int type = target.getId();
        this.onMenuItem(type);
    }

    /**
     * Cancelling searchTimer here keeps a pending keyword refresh from firing after the page is
     * closed; onShow registers the same listener again.
     */
    public void onClose() {
        this.context.getEvent().unregister(160, this);
        this.searchTimer.cancel();
    }

    public void onShow() {
        this.context.getEvent().register(160, this);
    }

    /**
     * Returns a brand-new page that rebuilds all views and repeats every fetch.
     */
    public Page reLoad() {
        return new VipMemberListView(context, permissionUpgrader);
    }

    @Override
    public void run() {
        this.refreshData();
    }

    /**
     * The header filter popup is attached only in local mode; in remote mode filtering goes
     * through the query request instead.
     */
    public LayoutSpec createCardTypeColumn() {
        LayoutSpec bankColumn = new LayoutSpec("卡类型", 1, 120);

        if (!this.isRemoteMode()) {
            bankColumn.setDecor(new ResponseCallback2() {

                public void onResult(final String s, final PanelBuilder dm) {
                    VipMemberListView.this.buildBankFilter(dm);
                }
            });
        }

        return bankColumn;
    }

    public LayoutSpec createStatusColumn() {
        ViewFactory host = context.getHost();
        // Width is the measured width of a sample text plus 20 px, so the column scales with the
        // font.
        LayoutSpec statusColumn = new LayoutSpec("状态", 0, host.createText("管理管理", this.font).getPreferredSize().width + 20);

        if (!this.isRemoteMode()) {
            statusColumn.setDecor(new ResponseCallback2() {

                public void onResult(final String s, final PanelBuilder dm) {
                    VipMemberListView.this.buildStateFilter(dm);
                }
            });
        }

        return statusColumn;
    }

    /**
     * The same list is handed to the grid and to every row presenter through newView, so column
     * order here is the display order; the issuing-organization column exists only in remote mode,
     * and the issue-time column is sized from the current time formatted by Clock.
     */
    public void initColumns() {
        ViewFactory host = context.getHost();
        this.columns.add(new LayoutSpec("序号", 0, host.createText("88888", this.font).getPreferredSize().width + 2));
        this.columns.add(new LayoutSpec("姓名", 1, 0)); // 增加字段
        this.columns.add(new LayoutSpec("手机号", 0, host.createText("88888888888", this.font).getPreferredSize().width + 2));
        this.columns.add(new LayoutSpec("卡号", 1, 0));
        this.columns.add(this.createCardTypeColumn());
        this.columns.add(new LayoutSpec("余额", 1, 0));
        this.columns.add(new LayoutSpec("积分", 1, 0));
        this.columns.add(this.createStatusColumn());
        if (this.remoteMode) {
            this.columns.add(new LayoutSpec("发卡机构", 1, 120));
        }

        this.columns.add(new LayoutSpec("发卡时间", 1, 0, host.createText(Clock.format(Clock.nowMillis()), this.font).getPreferredSize().width + 2));
        this.columns.add(new LayoutSpec("操作", 1, host.createText("管理", this.font).getPreferredSize().width + 40));
    }

    public final void buildHeader(ViewFactory      host) {
        PanelBuilder topDm = host.createPanel();

        topDm.setSpacing(0x99414259);

        // 上面有留白 下面 只有标签 和 字段
        ModeView dmSpacing = host.createModeView();
        LayoutParams dmSpacingLayoutParams = new LayoutParams(-1, -2);

        dmSpacingLayoutParams.setMarginsFrom(host, 20, 20, 0, 20);
        topDm.insertChild(dmSpacing, dmSpacingLayoutParams);
        topDm.insertChild(host.createLabel("会　员", Color.WHITE, 24), new LayoutParams(17));

        PanelBuilder rootLayout = this.rootLayout;
        topDm.pack();
        // The header takes a fixed 60 dp of height above the search area.
        rootLayout.insertChild(topDm, new LayoutParams(-1, host.dpToPx(60)));
    }

    /**
     * Index 0 is the all-types entry and is turned into "" in the listener; cloud card types are
     * preferred, and local names are used when none are loaded.
     */
    public void buildBankFilter(final PanelBuilder target) {
        ViewFactory host = context.getHost();
        TextStyle font = host.createStyle(14);
        final ComboBox<DataItemView<String>, String> combo = new ComboBox<DataItemView<String>, String>(this.context.getMainView(), new TextOptionAdapter(host, font), target, 10);
        combo.addItem("全部");
        if (this.cloudVipTypes != null && this.cloudVipTypes.length > 0) {

            for (int i = 0; i < this.cloudVipTypes.length; ++i) {
                CloudVipType cvt = this.cloudVipTypes[i];

                if (cvt != null) {
                    combo.addItem(cvt.getCardTypeName());
                }
            }
        } else {
            combo.addAll(this.context.getVip().getNames());
        }

        combo.selectValue(this.bankName);
        combo.setMaxHeight(host.dpToPx(500)); // 设置下拉菜单的最大高度
        combo.setListener(new ItemSelectListener() {

            public void onSelectItemChanged(final Object changedObj) {
                int idx = combo.getSelectedIndex();
                String newLevel = idx != 0 ? (String) combo.getSelectedItem() : "";
                invokeSetBankName(VipMemberListView.this, newLevel);
            }
        });
        combo.showPopup();
    }


    /**
     * Builds the toolbar and then the grid inside the same bordered container; the search area
     * takes weight 1, so it fills whatever height the 60 dp header leaves.
     */
    public void buildSearchBar(ViewFactory host) {
        PanelBuilder searchDm = host.createPanel();
        searchDm.setSpacing(0x99FFFFFF);

        ModeView searchMode = host.createModeView(); // 用于制造边界
        LayoutParams searchModeLayoutParams = new LayoutParams(-1, -1);
        searchModeLayoutParams.setMarginsFrom(host, 20, 10, 20, 10);
        searchDm.insertChild(searchMode, searchModeLayoutParams);

        PanelBuilder panelBuilder = host.createPanel();
        int toolBarHeight = host.dpToPx(40);
        //添加添加会员按钮
        SelectableButton addMemberButton = new SelectableButton(host, new Color(0xFFED8D03), " +添加会员卡 ", 1);
        addMemberButton.setListener(this);
        panelBuilder.insertChild(addMemberButton.getPanel(), new LayoutParams(-2, toolBarHeight));

        final InputField input = host.createInput("", "会员名/卡号/手机号"); // 搜索输入框
        input.setStyle(new MaxLengthValidator(27)); // 即搜索输入框的字符长度的最大值
        input.setTextColor(Color.GRAY);
        TextStyle textStyle = host.createStyle(16);
        input.setStyle(textStyle);
        input.setSingleLine(true);

        input.setListener(new ViewCallback() {
            @Override
            public void onResult(final InputField target) {
                // Each text change goes to setKeyword, which decides whether a refresh follows.
                invokeSetKeyword(VipMemberListView.this, input.getText());

            }
        });

        View2 editLogeDm = new ImageInput(host, "/img/Search_ico.png", input, toolBarHeight).getView();

        // Only paged remote mode gets a query button, because a keyword typed there does not
        // refresh by itself.
        if (this.isRemoteMode() && !this.preloaded) { // 首先远程网络模式  再者预加载
            SelectableButton btn = new SelectableButton(host, new Color(0xFFED8D03), "查询", 5); // 查询按钮
            btn.setListener(this);
            PanelBuilder innerPanelBuilder = host.createRow(); // 内部 输入框 查询按钮
            LayoutParams dlp = new LayoutParams(host.dpToPx(300), toolBarHeight);
            dlp.setGravity(16); // 纵向 居中
            dlp.setMarginsFrom(host, host.dpToPx(20), 0, 0, 0);
            innerPanelBuilder.insertChild(editLogeDm, dlp);
            View2 _tem = btn.getPanel();
            LayoutParams searchButtonLayoutParams = new LayoutParams(host.dpToPx(60), toolBarHeight);
            searchButtonLayoutParams.setGravity(16); // 纵向 居中
            innerPanelBuilder.insertChild(_tem, searchButtonLayoutParams);
            LayoutParams innerPanelBuilderLayoutParams = new LayoutParams(-2, toolBarHeight);
            innerPanelBuilderLayoutParams.setGravity(5); // 水平 向右靠齐
            innerPanelBuilderLayoutParams.setMarginsFrom(host, 10, 0, 0, 0);
            panelBuilder.insertChild(innerPanelBuilder, innerPanelBuilderLayoutParams);
        } else {
            LayoutParams editLogeDmLayoutParams = new LayoutParams(host.dpToPx(300), toolBarHeight);
            editLogeDmLayoutParams.setGravity(5); // 水平 向右靠齐
            panelBuilder.insertChild(editLogeDm, editLogeDmLayoutParams);
        }
        searchMode.insertChild(panelBuilder, new LayoutParams(-1, -2));


        this.buildTable(host, searchMode);
        PanelBuilder rootlayout = this.rootLayout;
        searchDm.pack();
        LayoutParams searchDmLayoutParams = new LayoutParams(-1, 0);
        searchDmLayoutParams.setWeight(1);
        rootlayout.insertChild(searchDm, searchDmLayoutParams);
    }


    public void buildTable(ViewFactory host, ModeView target) {
        TextStyle font = host.createStyle(16);
        // Mouse-wheel events are consumed by the handler passed here.
        this.grid = new ItemGridView<VipEntryPresenter, VipCardPresenter>(host, this, font, this.columns, 0x99999999, 0xAAFFFFFF, new MouseWheelHandler() {

            public void mouseWheelMoved(final WheelEvent wr) {
                wr.consume();
            }
        }, remoteMode);

        // This local shadows the context field for the rest of the method.
        View2 context = grid.getHeader();
        LayoutParams cxLayoutParams = new LayoutParams(-1, 0);
        cxLayoutParams.setWeight(1);
        cxLayoutParams.setMarginsFrom(host, 0, 10, 0, 0);
        target.insertChild(context, cxLayoutParams);

        PanelBuilder dm = host.createPanel();
        // The paging bar is built only when the grid reports items; otherwise infoListener stays
        // null and the PageHelper receives null.
        if (this.grid.hasGridItems()) {
            final DataListView2 dd = this.grid.getGrid().getPrimaryView();
            // 分页
            PageInfoView listInfo = new PageInfoView(host, dd, true, true, dm, host.dpToPx(100), host.dpToPx(50)) {
                public int lastPageIndex = -1;

                @Override
                public void nextPage() {
                    if (pageHelper == null) {
                        super.nextPage();
                    } else {
                        pageHelper.nextPage();
                    }
                }

                @Override
                public void onInfoChange() {
                    // pageHelper is reset only when the last visible index differs from the one
                    // seen before, and the initial -1 makes the first call always reset.
                    if (lastPageIndex != dd.getLastVisible()) {
                        lastPageIndex = dd.getLastVisible();
                        if (pageHelper != null) {
                            pageHelper.reset();
                        }
                    }
                    super.onInfoChange();
                }

                @Override
                public void prePage() {
                    if (pageHelper == null) {
                        super.prePage();
                    } else {
                        pageHelper.prePage();
                    }
                }

                @Override
                public void updateInfo(final String label) {
                    // Appends the value of dd.getFirstVisible() to the label as the total count.
                    super.updateInfo(label + "　共" + dd.getFirstVisible() + "条");
                }
            };

            listInfo.setShowInfoAllTime(true);
            listInfo.setFont(host.createStyle(16));
            DataViewHolder<VipEntryPresenter, VipCardPresenter> tem = this.grid.getGrid();
            this.infoListener = listInfo; // 设置变化监听器
            tem.setSorter(listInfo);
            dm.insertChild(listInfo.getView(), new LayoutParams(1));
        }

        LayoutParams paginationLayoutParams = new LayoutParams(-1, -2);
        paginationLayoutParams.setMarginsFrom(host, 0, 10, 0, 0);
        target.insertChild(dm, paginationLayoutParams);

    }

    public boolean isRemoteMode() {
        return this.remoteMode;
    }

    /**
     * Ids other than 1 and 5 are ignored.
     */
    public final void onMenuItem(int index) {
        switch (index) {
            case 1: // 添加
                AppLog.debug("VipMainView", "点击 添加会员");
                this.showAddMemberDialog();
                break;
            case 5: // 查询
                AppLog.debug("VipMainView", "点击 查询会员");
                this.onRefreshTrigger(5);
                break;
        }

    }

    /**
     * The type is ignored; every trigger does a full refreshData.
     */
    public void onRefreshTrigger(final int type) {
        this.refreshData();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public VipEntryPresenter newView() {
        // Passes the index of the last column along with the shared column list.
        return new VipEntryPresenter(this.context.getHost(), this.font,this.columns.size() - 1,this.columns);
    }

    /**
     * Non-chain shops: "ABC" becomes "abc", differs from the stored "", is stored and handed to
     * searchTimer. Chain shops store the text as typed, so the comparison below always finds them
     * equal and no refresh starts here; a remote search waits for the query button.
     */
    public final void setKeyword(String cardNum) {
        if (cardNum == null) {
            cardNum = "";
        }

        if (!this.context.getSet().getShopConfig().getChain()) {
            cardNum = cardNum.toLowerCase(); // 是否翻译成小写
        } else {
            this.keyword = cardNum;
        }

        if (!TextUtils2.equalsNullSafe(cardNum, this.keyword)) {
            if (!this.context.getSet().getShopConfig().getChain()) { // 非远程模式
                this.keyword = cardNum;
                this.searchTimer.onChange();
            }
        }

    }

    /**
     * The keyword matches a lowercased card number or name, or appears as typed in the phone, so
     * "13" matches phone "13800000000". With stateFilter 0, a card in state 0 that finished
     * yesterday is excluded here but is listed when the filter is 4.
     */
    public final boolean matchesFilter(MemberCard4 vip, long now) {
        if (vip != null
                && (!TextUtils2.isNotEmpty(this.keyword)
                        || vip.getCardNum().toLowerCase().contains(this.keyword) // 卡号
                        || vip.getName().toLowerCase().contains(this.keyword)//姓名
                        || vip.getPhone().contains(this.keyword)) //phone
                && (!TextUtils2.isNotEmpty(this.bankName)
                        || this.bankName.equals(vip.getLevel())) // 支持银行类型过滤
                ) {
            if (this.stateFilter == -1) {
                return true;
            } else if (this.stateFilter != 4) {
                return vip == null ? false : vip.getState() == this.stateFilter && vip.getFinishTime() >= now;
            } else {
                return vip == null ? false : vip.getFinishTime() < now;
            }
        } else {
            return false;
        }
    }

    /**
     * Combo index = stateFilter + 1 because index 0 is "全部": picking index 0 sets -1 (all), and
     * picking index 3 sets 2; reselecting the current entry does not refresh.
     */
    public void buildStateFilter(final PanelBuilder target) {
        ViewFactory ds = this.context.getHost();
        TextStyle font = ds.createStyle(14);
        final ComboBox<DataItemView<String>, String> combo = new ComboBox<DataItemView<String>, String>(this.context.getMainView(), new TextOptionAdapter(ds, font), target, 10);
        combo.addItem("全部");
        combo.addAll(MemberCard4.statusNames);
        combo.selectIndex(this.stateFilter + 1);
        combo.setMaxHeight(ds.dpToPx(500));
        combo.setListener(new ItemSelectListener() {


            @Override
            public void onSelectItemChanged(Object changedObj) {
                int idx = combo.getSelectedIndex();
                if (idx != stateFilter + 1) {
                    stateFilter = idx - 1;
                    refreshData();
                }
            }
        });
        combo.showPopup();
    }

    /**
     * Returns -1 for an empty name, card types not yet loaded, or no name match; the first match
     * wins.
     */
    public final long bankIdByName(String vipLevel) {
        if (TextUtils2.isNotEmpty(vipLevel) && cloudVipTypes != null) {
            for (int i = 0; i < this.cloudVipTypes.length; ++i) {
                CloudVipType cvt = this.cloudVipTypes[i];
                if (cvt != null && vipLevel.equals(cvt.getCardTypeName())) {
                    return cvt.getId();
                }
            }
        }

        return -1;
    }

    /**
     * Locally it checks the account and returns card.getCount(). Remotely it queries by card
     * number with the phone as password and returns 1 when nothing comes back, otherwise 0.
     */
    public int updateMemberCard(ElementFactory card, MemberCard4 vip, String phone) { // 更新用户数据
        int ret = 0;
        if (!this.isRemoteMode()) {
            card.getVipRemoteClient().checkVipAccount(vip.getCardNum(), phone);
            ret = card.getCount();
        } else {
            CardQueryRequest qv = new CardQueryRequest();
            qv.setFilter(vip.getCardNum());
            qv.setPassword(phone);
            qv.setFilterOption(27);
            qv.setSize(10);
            VipListResult sv = card.getVipRemoteClient().queryCards(qv);
            if (sv == null || sv.getVips() == null || sv.getVips().length <= 0) {
                ret = 1;
            }
        }

        return ret;
    }

    /**
     * Returns the first of up to 10 matches, or null when the result or its list is null or empty.
     */
    public MemberCard4 queryMemberCard(ElementFactory tsk, String cardNum) {
        CardQueryRequest req = new CardQueryRequest();
        req.setFilter(cardNum);
        req.setFilterOption(11);
        req.setSize(10);
        VipListResult ret = tsk.getVipRemoteClient().queryCards(req);
        return ret != null && ret.getVips() != null && ret.getVips().length > 0 ? ret.getVips()[0] : null;
    }

    /**
     * A null name or the current name is ignored, so reselecting a type does not reload.
     */
    public final void setBankName(String bankName) {
        if (bankName != null && !bankName.equals(this.bankName)) {
            this.bankName = bankName;
            this.refreshData();
        }

    }

    public void upgrade(ElementFactory task) {
        this.permissionUpgrader.upgradePermission(task);
    }

    /**
     * Fetches the channels for this shop's hotel id on a client task; getPayChannels returns null
     * until the task has run.
     */
    public final void loadPayChannels() {
        this.context.getClientTask().addListener(new TaskHandler() {

            public void doTask(final ElementFactory task) {
                paymentTypes = task.getVipRemoteClient().getPaymentTypes(context.getSet().getShopConfig().getHotelId());
            }
        });
    }

    public PaymentType[] getPayChannels() {
        return this.paymentTypes;
    }

    /**
     * The page is also a TaskHandler, but its own callback does nothing.
     */
    @Override
    public void doTask(final ElementFactory task) {
    }

}
