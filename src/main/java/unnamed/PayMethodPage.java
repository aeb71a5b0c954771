/*
 * Drives the payment-method settings page. The constructor loads the stored PayMethodInfo3, or
 * builds a default one. It marks each method shown or hidden from promotion and pay-item checks,
 * then saves the result right away. deliver builds three areas: a display list of methods that are
 * both started and shown, a grid of every shown method with a pager, and a save button with id 1.
 * selectItem, setItemShow and swapItemOrder change the items in memory and refresh both views.
 * Nothing is persisted until onClick handles the save button, which writes payConfig under
 * "setPayMethod_" with version 2.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 收银方式设置页面。
 */
public class PayMethodPage implements ResultListener2, ClickListener3 {
    //region Ⅰ。常量变量
    public final ModuleRegistry2 appContext;
    public final ViewFactory uiFactory;
    public final MoreView pageHost;
    public LayoutHolder pagerPanel;
    /**
     * This is the object that gets persisted. loadSettings replaces it with a default config when
     * reading the stored string yields null.
     */
    public PayMethodInfo3 payConfig;
    public PayMethodInfo2 selectedItem;
    public TextStyle font;
    public final List<LayoutSpec> tabs = new ArrayList<>();//表头。
    public DataListView2<PayOptionHolder, PayMethodInfo2> itemList;
    /**
     * Filled by loadSettings before deliver runs. The default path builds the config's array from
     * these same objects.
     */
    public List<PayMethodInfo2> items;//收银方式
    public ItemGridView<PayMethodView2, PayMethodInfo2> itemGrid;
    public PreferenceStore settingStore;
    /**
     * firstValue and lastValue are recomputed only by sortItems. firstValue is the sort index of
     * the first shown item. lastValue is the sort index of the last item in sorted order, whether
     * shown or not.
     */
    public int firstValue;
    public int lastValue;

    //endregion

    //region Ⅱ。页面初始化与显示
    public PayMethodPage(MoreView pageHost) {
        this.pageHost = pageHost;
        this.appContext = pageHost.getApp();
        this.uiFactory = appContext.getHost();
        // Loading happens here so that items and payConfig exist before deliver ends with
        // refreshAll.
        loadSettings();
    }

    /**
     * 构建页面布局并插入到容器中。
     *
     * @param contentLayoutLsy 布局容器。
     */
    @Override
    public void deliver(LayoutHolder contentLayoutLsy) {

        //region 展示区

        //最大布局。
        PanelBuilder contentPanel = uiFactory.createRootPanel();

        //展示区面板。
        PanelBuilder modeButtonGroup = uiFactory.createPanel();
        LayoutParams lp = new LayoutParams(uiFactory, -1, 180);
        lp.setGravity(1);
        contentPanel.insertChild(modeButtonGroup, lp);

        //展示区表头。
        ControllerView settingLabel = uiFactory.createTitleLabel("展示区", new Color(0xff48465a), 16);
        lp = new LayoutParams(uiFactory, 48, 22);
        lp.setMarginsFrom(uiFactory, 54, 33, 0, 0);
        modeButtonGroup.insertChild(settingLabel, lp);

        //项目区面板。
        LayoutHolder itemListGroup = uiFactory.createLayoutHolder();
        //显示分组列表。
        initItemList();
        lp = new LayoutParams(uiFactory, 760, 160);
        lp.setGravity(17);
        itemListGroup.insertChild(itemList, lp);
        itemListGroup.setSpacing(-1);
        lp = new LayoutParams(uiFactory, 780, 180);
        lp.setMarginsFrom(uiFactory, 32, 33, 0, 0);
        itemListGroup.setStyle(new Color(0xff48465a), uiFactory.dimen(2));
        modeButtonGroup.insertChild(itemListGroup, lp);

        //endregion

        //region 设置区

        modeButtonGroup = uiFactory.createPanel();
        lp = new LayoutParams(uiFactory, -1, 278);
        lp.setGravity(1);
        contentPanel.insertChild(modeButtonGroup, lp);
        settingLabel = uiFactory.createTitleLabel("设置区", new Color(0xff48465a), 16);
        lp = new LayoutParams(uiFactory, 48, 22);
        lp.setMarginsFrom(uiFactory, 54, 24, 0, 0);
        modeButtonGroup.insertChild(settingLabel, lp);
        //设置区列表。
        itemListGroup = uiFactory.createLayoutHolder();
        // Creates itemGrid, which initPager reads, so this call has to come before initPager.
        layoutItemGrid(itemListGroup);
        itemListGroup.setStyle(new Color(0xff48465a), uiFactory.dimen(2));
        lp = new LayoutParams(uiFactory, 780, 278);
        lp.setMarginsFrom(uiFactory, 32, 20, 0, 0);
        modeButtonGroup.insertChild(itemListGroup, lp);

        //endregion

        //region 分页和保存按钮区
        PanelBuilder btnPanel = uiFactory.createPanel();
        lp = new LayoutParams(uiFactory, 780, 100);
        lp.setMarginsFrom(uiFactory, 135, 20, 0, 0);
        contentPanel.insertChild(btnPanel, lp);
        initPager();
        lp = new LayoutParams(uiFactory, 260, -1);
        lp.setMarginsFrom(uiFactory, 0, 10, 0, 0);
        btnPanel.insertChild(pagerPanel, lp);
        //保存按钮。
        PanelBuilder saveBtn = createButtonRow(uiFactory, "/img/more/payset/saveBtn.png", "保存", font, Color.WHITE, 1);
        saveBtn.pack();
        lp = new LayoutParams(uiFactory, 160, 50);
        lp.setMarginsFrom(uiFactory, 360, 10, 0, 0);
        btnPanel.insertChild(saveBtn, lp);
        //endregion

        lp = new LayoutParams(-1, -1);
        lp.setGravity(17);
        contentLayoutLsy.insertChild(contentPanel, lp);
        //初始化数据
        refreshAll();
    }


    /**
     * 生成按钮。
     *
     * @param uiFactory       视图工厂。
     * @param imgPath         图片路径。
     * @param labString       按钮标签。
     * @param font            字体样式。
     * @param labColor        标签颜色。
     * @param groupIndex      按钮编号，点击时据此区分。
     */
    public PanelBuilder createButtonRow(ViewFactory uiFactory, String imgPath, String labString, TextStyle font, Color labColor, int groupIndex) {
        // The page itself is the click listener, so onClick receives the panel and branches on the
        // groupIndex set as its id. The label view is kept as the panel's tag.
        LayoutHolder panel = uiFactory.createLayoutHolder();
        panel.setTitle(imgPath);
        panel.setAlpha((byte) 1);
        View2 lab = uiFactory.createTextView(labString, font);
        lab.setBackgroundColor(labColor);
        LayoutParams lp = new LayoutParams(17);
        panel.insertChild(lab, lp);
        panel.setRadius(12);
        panel.setId(groupIndex);
        panel.setOnClickListener(this);
        panel.setTag(lab);
        return panel;

    }

    /**
     * 构建设置区列表。
     */
    public final void layoutItemGrid(LayoutHolder contentPanel) {
        // Appends four column specs to the shared tabs list, which is never cleared. A second call
        // to layoutItemGrid would therefore produce eight headers.
        initTabs();

        itemGrid = new ItemGridView<>(uiFactory, new BaseButtonView<PayMethodView2>(200, 80, 0, 0) {

            @Override
            public int getItemHeight(int viewHeight, int dataHeight) {
                // Rows are fixed at 46 scaled units high and fill the grid's full width.
                return uiFactory.dimen(46);
            }

            @Override
            public int getItemWidth(int viewWidth, int dataWidth) {
                return viewWidth;
            }

            @Override
            public PayMethodView2 newView() {
                return new PayMethodView2(PayMethodPage.getAppContext(PayMethodPage.this), PayMethodPage.getFont(PayMethodPage.this), PayMethodPage.this);
            }
        },
                uiFactory.createTextStyle(16), tabs, 0x99999999, 0xaaffffff
                , new MouseWheelHandler() {
                    @Override
                    public void mouseWheelMoved(WheelEvent o) {
                        o.consume();
                    }
                }
        );

        LayoutParams lp = new LayoutParams(uiFactory, -1, -1);
        lp.setMarginsFrom(uiFactory, 0, 10, 0, 0);
        contentPanel.insertChild(itemGrid.getHeader(), lp);
    }

    /**
     * 初始化分页。
     */
    public final void initPager() {
        pagerPanel = uiFactory.createLayoutHolder();
        PageInfoView pageBar = new PageInfoView(uiFactory, itemGrid.getGrid().getPrimaryView(), true, true, pagerPanel, uiFactory.dimen(100), uiFactory.dimen(50)) {

            @Override
            public void nextPage() {
                super.nextPage();

            }

            @Override
            public void onInfoChange() {
                super.onInfoChange();
            }

            @Override
            public void prePage() {
                super.prePage();

            }

            @Override
            public void updateInfo(String info) {
                super.updateInfo(info + "　共" + itemGrid.getGrid().getCount() + "条");
            }

        };
        pageBar.setShowInfoAllTime(true);
        pageBar.setFont(uiFactory.createTextStyle(16));
        itemGrid.getGrid().setInfoListener(pageBar);
        pagerPanel.insertChild(pageBar.getView(), new LayoutParams(1));
    }

    public final void initItemList() {
        font = uiFactory.createTextStyle(16);
        itemList = uiFactory.createDataListView(new BaseButtonView<PayOptionHolder>(200, 80, 10, 10) {
            @Override
            public int getItemHeight(int viewHeight, int detHeight) {
                return uiFactory.dimen(40);
            }

            @Override
            public int getItemWidth(int viewWidth, int detWidth) {
                return uiFactory.dimen(140);
            }

            @Override
            public PayOptionHolder newView() {
                return new PayOptionHolder(uiFactory, PayMethodPage.getFont(PayMethodPage.this), PayMethodPage.this);
            }
        });
        PanelBuilder titleLayout = uiFactory.createPanel();
        ControllerView title = uiFactory.createTitleLabel("展示区", Color.LIGHT_GRAY, 16);
        LayoutParams lp = new LayoutParams(-3, -1);
        lp.setMarginsFrom(uiFactory, 54, 33, 0, 0);
        titleLayout.insertChild(title, lp);

    }

    //endregion

    //region Ⅲ。刷新

    /**
     * 刷新列表和视图。
     */
    public final void refreshAll() {
        refreshItemList();
        refreshGrid();
        repaintViews();
    }

    /**
     * 刷新设置区列表。只显示可见的。
     */
    public final void refreshGrid() {
        // The grid lists every shown item, including ones not started. setItemShow therefore
        // changes the display list but not this grid.
        if (itemGrid != null) {
            List<PayMethodInfo2> noHidden = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                PayMethodInfo2 info = items.get(i);
                if (info.isShow()) {
                    noHidden.add(info);
                }
            }
            itemGrid.setItems(noHidden);
            itemGrid.getGrid().repaint();
        }
    }

    /**
     * 刷新展示区列表。只显示已经启用的。
     */
    public final void refreshItemList() {
        //先对项目排序
        sortItems();

        if (itemList != null) {

            List<PayMethodInfo2> noHidden = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                PayMethodInfo2 info = items.get(i);
                if (info.isStartUse() && info.isShow()) {
                    noHidden.add(info);
                }
            }
            itemList.setData(noHidden);
        }
    }

    /**
     * 保存配置。
     */
    public final void saveSettings() {
        // Uses the same key that loadSettings reads. The version argument 2 goes into the encoded
        // string.
        settingStore.putString("setPayMethod_", payConfig.toBase64WithVersion(2));
        settingStore.apply();
    }

    /**
     * 排序列表。
     */
    public final void sortItems() {
        Collections.sort(items, new Comparator<PayMethodInfo2>() {
            @Override
            public int compare(PayMethodInfo2 lhs, PayMethodInfo2 rhs) {

                // Sorts ascending by sort index. Items built hidden carry -1, so they move to the
                // front. That is why the loop below skips non-shown items when it picks
                // firstValue.
                return ((lhs.getSortIndex()) > rhs.getSortIndex() ? 1 : -1);
            }
        });
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isShow()){
                firstValue = items.get(i).getSortIndex();
                break;
            }
        }
        // Requires items to be non-empty. get(size()-1) on an empty list would throw.
        lastValue = items.get(items.size()-1).getSortIndex();

    }

    /**
     * 重绘显示区。
     */
    public void repaintViews() {
        if (itemList != null) {
            itemList.refreshItems();
            itemList.repaint();
        }
        if (itemGrid != null) {
            itemGrid.getGrid().refresh();
        }
    }
    //endregion

    //region Ⅳ。点击事件
    @Override
    public void onClick(View2 v) {
        switch (v.getId()) {
            case 1:
                // Saves before refreshing, so the refresh reflects state that has already been
                // persisted.
                saveSettings();
                appContext.getMainView().showToast("收银方式设置保存成功");
                refreshAll();//先保存再刷新
                break;
            default:
                break;
        }
    }
    //endregion

    //region Ⅶ。页面显示

    /**
     * 显示本页面。
     */
    public void show() {
        pageHost.pushPage(this);
    }

    /**
     * @return 页面名称。
     */
    public @Override
    String getKey() {
        return "收银方式设置";
    }

    //endregion

    //region Ⅷ。释放
    @Override
    public void onClose() {
    }
    //endregion

    //region Accessors

    public static ViewFactory getUiFactory(PayMethodPage instance) {
        return instance.uiFactory;
    }

    public static ModuleRegistry2 getAppContext(PayMethodPage instance) {
        return instance.appContext;
    }

    public static TextStyle getFont(PayMethodPage instance) {
        return instance.font;
    }

    public static ItemGridView getItemGrid(PayMethodPage instance) {
        return instance.itemGrid;
    }


    //endregion


    /**
     * 加载配置，并根据各收银方式的可用状态生成列表。
     */
    public final void loadSettings() {
        settingStore = appContext.getSet().getSettingsStore();
        // A missing key gives null, which leads readObjectWithVersion to the default-building path
        // below.
        String payConfig_ = settingStore.getString("setPayMethod_", null);
        payConfig = PayMethodInfo3.DEFAULT.readObjectWithVersion(payConfig_);

        boolean dieda = appContext.getSet().getShopConfig().getSnack();
        // Entry i becomes the method with id i+1. For example, index 5 gives id 6, the default id
        // set further down.
        String names_[] = {
                "全单折",
                "方案折",
                "抹零",
                "服务费",
                "免单",
                "现金",
                "银行卡",
                "会员卡",
                "团购券",
                "优惠券",
                "微信",
                "支付宝",
                "mPayName",
                "挂账",
                "第三方支付"
        };
        boolean hasWeixin = hasEnabledRule(6);
        boolean hasAlipay = hasEnabledRule(7);
        boolean hasThirdParty = hasEnabledRule(8);
        //各收银方式是否可用
        boolean auto_[] = {
                isRuleActive(0),
                isRuleActive(1),
                true,
                !dieda,
                true,
                true,
                hasEnabledRule(1),
                hasActiveRule(4),
                hasEnabledRule(3),
                hasEnabledRule(2) || hasEnabledRule(9),
                hasWeixin,
                hasAlipay,
                hasWeixin || hasAlipay,
                hasEnabledRule(5),
                hasThirdParty
        };
        if (payConfig == null) {
            // With no stored config, each method is built fresh. Available ones get consecutive
            // sort indexes, and id 6 becomes the default.
            items = buildItems(names_, auto_);
            PayMethodInfo2[] objects = new PayMethodInfo2[items.size()];
            items.toArray(objects);
            payConfig = new PayMethodInfo3();
            payConfig.setPayMethodInfos(objects);
            payConfig.setDefaultId(6);
        } else {
            // With a stored config, only visibility changes, plus sort indexes for methods that
            // newly become available. Stored order and start flags are kept.
            items = filterItems(auto_);
        }
        // Saves on every load, so visibility changes from the current promotions and pay items are
        // persisted immediately.
        saveSettings();
    }

    /**
     * 是否存在该类型、已启用且在有效期内的促销规则。
     */
    public final boolean isRuleActive(int ruleId) {
        Promotion rules[] = appContext.getPay().getPromotions();
        if (rules == null)
            return false;

        // Both ends of the validity window are inclusive. Null or disabled promotions are skipped.
        long now = Clock.now();
        for (int i = 0; i < rules.length; i++) {
            Promotion rule = rules[i];
            if (rule == null) continue;
            if (!rule.isEnable())
                continue;
            if (rule.getType() == ruleId && now <= rule.getEndTime() && now >= rule.getStartTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成收银方式列表，可用项依次编排序号。
     */
    public final List<PayMethodInfo2> buildItems(String[] names, boolean[] isAppear) {
        List<PayMethodInfo2> list = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            if (isAppear[i]) {
                // Example: with isAppear {false, true, true}, ids 1, 2 and 3 get sort indexes -1,
                // 0 and 1, and only ids 2 and 3 are shown.
                list.add(new PayMethodInfo2(i + 1, names[i], index++, true));
            } else {
                list.add(new PayMethodInfo2(i + 1, names[i], -1, false));
            }
        }
        return list;
    }
    /**
     * 根据可用状态设置各项是否显示，默认项被隐藏时改选第一个可作默认的项。
     *
     * @param auto_ 各收银方式是否可用。
     */
    public final List<PayMethodInfo2> filterItems(boolean[] auto_) {
        PayMethodInfo2[] infoArray = payConfig.getPayMethodInfos();
        int id = 0;
        boolean dieda = false;
        int lastId = -1;
        int maxSort = -1;
        // Finds the largest stored sort index, so newly available methods are appended after it.
        for (int j = 0; j < infoArray.length; j++) {
            if (infoArray[j].getSortIndex() > maxSort)
                maxSort = infoArray[j].getSortIndex();
        }
        for (int i = 0; i < auto_.length; i++) {
            // id runs from 1 upward in step with the auto_ index, matching the numbering used by
            // buildItems.
            id++;
            for (int j = 0; j < infoArray.length; j++) {
                PayMethodInfo2 info = infoArray[j];
                if (info.getId() == id) {
                    if (auto_[i]) {
                        // Records the first available method, in id order, that is started and not
                        // in isFixedItem. It becomes the fallback default.
                        if (lastId == -1)
                            if (info.isStartUse() && !isFixedItem(info))
                                lastId = info.getId();
                        if (info.getSortIndex() < 0)
                            info.setSortIndex(++maxSort);
                        info.setShow(true);
                    } else {
                        if (payConfig.getDefaultId() == id)
                            dieda = true;
                        info.setShow(false);
                    }
                }
            }
        }
        if (dieda)
            payConfig.setDefaultId(lastId);
        return ArrayUtils3.toNonNullList(infoArray);
    }
    /**
     * 这几种收银方式不会被自动选为默认项。
     *
     * @param info 收银方式。
     * @return 是否属于这几种。
     */
    public boolean isFixedItem(PayMethodInfo2 info) {
        // Ids 1 to 5, 9 and 10 are never picked as the fallback default by filterItems.
        return info.getId() == 1
                || info.getId() == 4
                || info.getId() == 2
                || info.getId() == 3
                || info.getId() == 5
                || info.getId() == 9
                || info.getId() == 10;

    }

    /**
     * 是否存在该类型的已启用项。
     */
    public final boolean hasEnabledRule(int type) {
        // True only if at least one item of the type reports isActive. Null or empty results give
        // false.
        List<PayItem2> list = appContext.getPay().queryPayItems(type, null);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                PayItem2 item = list.get(i);
                if (item.isActive())
                    return true;
            }
        }
        return false;
    }
    /**
     * 是否存在该类型的项。
     *
     * @param type 类型。
     * @return 是否存在。
     */
    public final boolean hasActiveRule(int type) {
        // Unlike hasEnabledRule, isActive is not checked. Any non-null item of the type is enough.
        List<PayItem2> list = appContext.getPay().queryPayItems(type, null);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                PayItem2 item = list.get(i);
                if (item != null)
                    return true;
            }
        }
        return false;
    }



    public int getFirstValue() {
        return firstValue;
    }

    public int getLastValue() {
        return lastValue;
    }

    public void selectItem(PayMethodInfo2 payMethodInfo2) {
        // Only the default id changes. Nothing is saved until the save button is clicked.
        if (payConfig != null)
            payConfig.setDefaultId(payMethodInfo2.getId());

        refreshItemList();
        repaintViews();
    }

    public final void initTabs() {
        tabs.add(new LayoutSpec("收银方式", 1, 0));
        tabs.add(new LayoutSpec("状态", 1, 0));
        tabs.add(new LayoutSpec("排序", 1, 0));
        tabs.add(new LayoutSpec("默认", 1, 0));
    }

    public int getSelectedId() {
        // Returns 0 when no config is loaded.
        return payConfig != null ? payConfig.getDefaultId() : 0;
    }

    /**
     * Changes the start flag, not the shown flag. The item stays in the grid and only enters or
     * leaves the display list.
     */
    public void setItemShow(int id, boolean isStartUse) {
        for (int i = 0; i < items.size(); i++) {
            PayMethodInfo2 item = items.get(i);
            if (item.getId() == id) {
                item.setStartUse(isStartUse);
            }
        }
        refreshItemList();
        repaintViews();
    }

    /**
     * Swaps an item with its neighbour in sort order. Example: sortIdx 3 with areaType 1 moves the
     * item at 4 to 3 and the item at 3 to 4. With areaType -1 it swaps with index 2 instead. The
     * else-if keeps a single item from being moved twice.
     */
    public void swapItemOrder(int sortIdx,int areaType) {
        for (int i = 0; i < items.size(); i++) {
            PayMethodInfo2 item = items.get(i);

            if (item.getSortIndex() == sortIdx+areaType) {
                item.setSortIndex(sortIdx);
            } else if (item.getSortIndex() == sortIdx) {
                item.setSortIndex(sortIdx+areaType);
            }
        }
        refreshItemList();
        repaintViews();
    }

    public void setSelectedItem(PayMethodInfo2 item) {
        // Only stored here. No method in this class reads selectedItem when saving or refreshing.
        selectedItem = item;
    }
    public PayMethodInfo2 getSelectedItem() {
        return selectedItem;
    }
}
