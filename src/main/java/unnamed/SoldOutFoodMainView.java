/*
 * Builds a page for marking dishes sold out, with a tab bar over three channels: tab 1 is dine-in,
 * and tabs 2 and 3 are two takeout channels. The constructor creates the vertical root and adds
 * the tab bar through initTabs. It then adds a content row, with SoldOutListView on the left and
 * FoodSelectView filling the rest, through initViews. Choosing a tab runs selectTab, showTab and
 * refreshTabs. These detach the content row and rebuild either the panels or a bind prompt,
 * depending on the bound flags that loadSoldOutStatus stores in the ElementGroups singleton.
 * onShow registers the food list for six event ids and onClose unregisters the same six, so they
 * are meant to be called in pairs.
 */
package unnamed;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * One object serves as all three interfaces, so it is also the click listener for every tab label
 * and for the bind-prompt icon.
 */
public class SoldOutFoodMainView implements Canvas2, Page, ClickListener3 {
    public final ModuleRegistry2 host;
    public LayoutHolder tabLayout;
    public final ModeView rootLayout;
    /**
     * Highlighted tab label; it is null until the first selectTab, which is why selectTab checks
     * it before clearing the old background.
     */
    public ControllerView selectedTab;
    public AnimatedDividerView progressBar;
    public ControllerView firstTab;
    /**
     * Bind prompt currently added to rootLayout, or null; refreshTabs removes it before rebuilding
     * the content.
     */
    public View2 bindView = null;
    /**
     * Row holding the order list and the food panel; it is final, so refreshTabs detaches and
     * refills this same instance rather than replacing it.
     */
    public final ModeView contentLayout;
    public FoodSelectView foodPanel;
    /**
     * Id of the selected tab, equal to the label id (1 to 3); it is 0 until a tab is first
     * selected.
     */
    public int option;
    public SoldOutListView orderView;
    /**
     * Taken from the registry's host in the constructor and reused to build every view on this
     * page.
     */
    public ViewFactory context;

    public SoldOutFoodMainView(ModuleRegistry2 activity) {
        this.context = activity.getHost();
        this.rootLayout = this.context.newVerticalLineLayout();
        this.host = activity;
        this.contentLayout = activity.getHost().newLineLayout();
        activity.getOrderFoodView().getCartStatus();
        // The tabs are added before the content so that the tab bar sits above the content row in
        // the vertical root.
        initTabs(context);
        initViews(context);
        // Bind status is fetched only while the food flag is ready; loadSoldOutStatus clears the
        // flag and sets it again only for the cases listed there.
        if (host.getFood().isReady()) {
            loadSoldOutStatus();
        }
    }

    // Tabs: 1 dine-in, 2 Meituan takeout, 3 Ele.me takeout
    public final void showTab(int tabID) {
        // Each tab sends its own event and then rebuilds the content. Tab 1 passes false because
        // refreshTabs ignores the flag for tab 1. Tab 2 passes the enabled flag and tab 3 the
        // visible flag, both stored by loadSoldOutStatus. Any other id does nothing.
        switch (tabID) {
            case 3: {
                PaymentTypes.MC_CONFIG_D.send();
                refreshTabs(tabID, ElementGroups.getInstance().isVisible());
                break;
            }
            case 1:
                PaymentTypes.MC_CONFIG_N.send();
                refreshTabs(tabID, false);
                break;
            case 2: {
                PaymentTypes.MC_CONFIG_C.send();
                refreshTabs(tabID, ElementGroups.getInstance().isEnabled());
                break;
            }
        }
    }


    /**
     * Creates new panels on every call and appends them to contentLayout, then appends
     * contentLayout to rootLayout; callers must first detach contentLayout from rootLayout, as
     * refreshTabs does.
     */
    public final void initFoodPanel(ViewFactory context) {

        this.foodPanel = new FoodSelectView(this.host, this, true, false, true, null);
        this.orderView = new SoldOutListView(this.host, this.foodPanel, this);

        // The order list gets a fixed width of 290 scaled units, full height (-1), a right margin
        // of 9 and a minimum width of 200.
        LayoutParams orderParams = new LayoutParams(context.getDimension(290), -1);
        orderParams.setMargins(0, 0, context.getDimension(9), 0);
        orderParams.setMinSize(200, 0);
        this.contentLayout.insertChild(this.orderView.getContainer(), orderParams);

        // Width 0 with weight 1 lets the food panel take all the width left over after the order
        // list.
        LayoutParams foodParams = new LayoutParams(0, -1);
        foodParams.setWeight(1);
        foodParams.setMarginsFrom(context, 0, 0, 12, 5);
        this.contentLayout.insertChild(this.foodPanel.getBodyPanel(), foodParams);

        this.rootLayout.insertChild(this.contentLayout, new LayoutParams(-1, -1));
    }

    /**
     * Builds fresh panels and loads tab 1 data; used both at construction and whenever tab 1 is
     * chosen.
     */
    public final void initViews(ViewFactory context) {
        initFoodPanel(context);
        updateFood(1);
    }

    @Override
    public void clearSelection() {
        this.foodPanel.clearSearch();
    }

    @Override
    public void clearOrderState() {
        this.orderView.cancelAllSold();
    }

    @Override
    public int getOption() {
        return this.option;
    }

    @Override
    public View2 getView() {
        return this.rootLayout;
    }

    @Override
    public void stopFoodList() {
        this.foodPanel.stopFoodList();
    }

    public static ModuleRegistry2 getHost(SoldOutFoodMainView s2) {
        return s2.host;
    }

    /**
     * Queues work on the client task. The handler reads bind info for channels 2 and 3, stores
     * each bound flag in ElementGroups, and then fetches food categories only for the channels
     * that are bound.
     */
    public final void loadSoldOutStatus() {
        this.host.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory context) {
                ElementGroups eg = ElementGroups.getInstance();
                boolean hasMtData = false, hasElmData = false;

                // 2: Meituan, 3: Ele.me
                ApiResponse2 result2 = context.getDataSource().getSettleItem(2);
                if (result2 != null) {
                    AppLog.debugFormat("SoldOutFoodMainView", "takeOutSold mtBindInfo= %d  mtBindState= %s", result2.getCode(), result2.getBindStatus());
                    // Channel 2's bound state goes into the enabled flag, which showTab reads for
                    // tab 2.
                    eg.setEnabled(result2.isBound());
                }

                ApiResponse2 result3 = context.getDataSource().getSettleItem(3);
                if (result3 != null) {
                    AppLog.debugFormat("SoldOutFoodMainView", "takeOutSold elmBindInfo= %d  elmBindState= %s", result3.getCode(), result3.getBindStatus());
                    // Channel 3's bound state goes into the visible flag, which showTab reads for
                    // tab 3.
                    eg.setVisible(result3.isBound());
                }

                // A null category response for a bound channel throws, which ends the handler
                // before the ready flag is touched below.
                if (eg.isEnabled()) {
                    ResultResponse mileageResult = context.getDataSource().getPayItem(2);
                    AppLog.debugFormat("SoldOutFoodMainView", "takeOutSoldDta retMtData= %d", mileageResult != null ? mileageResult.getCode() : 0);
                    if (mileageResult == null) {
                        AppLog.debugFormat("SoldOutFoodMainView", "getFoodsData retMtData is null!");
                        throw new NullPointerException("getFoodsData retMtData is null!");
                    } else if (mileageResult != null && mileageResult.isSuccess()) {
                        DishCategory[] mtFoods = mileageResult.getData();
                        AppLog.debugFormat("SoldOutFoodMainView", "takeOutSoldDta mtFoodDataType= %s", mtFoods != null ? mtFoods : 0);
                        // The array is stored even when it is null or empty; only a non-empty
                        // array counts as data.
                        eg.setHeaderItems(mtFoods);
                        if (mtFoods != null && mtFoods.length > 0) {
                            hasMtData = true;
                        }
                    }
                }
                if (eg.isVisible()) {
                    ResultResponse mileageResult = context.getDataSource().getPayItem(3);
                    AppLog.debugFormat("SoldOutFoodMainView", "takeOutSoldDta retElmData= %d", mileageResult == null ? "retElmData is null" : mileageResult.getCode());
                    if (mileageResult == null) {
                        AppLog.debugFormat("SoldOutFoodMainView", "getFoodsData retElmData is null!");
                        throw new NullPointerException("getFoodsData retElmData is null!");
                    } else if (mileageResult != null && mileageResult.isSuccess()) {
                        DishCategory[] elmFoods = mileageResult.getData();
                        AppLog.debugFormat("SoldOutFoodMainView", "takeOutSoldDta elmFoodDataType= %d", elmFoods == null ? "elmFoodData is null" : elmFoods.length);
                        eg.setFooterItems(elmFoods);
                        if (elmFoods != null && elmFoods.length > 0) {
                            hasElmData = true;
                        }
                    }
                }
                // Ready is cleared, then set back to true when a bind response is missing, when
                // either response failed, or when a channel is bound but returned no categories.
                // Example: both responses succeed, channel 2 is bound with 5 categories, and
                // channel 3 is unbound; the flag stays false.
                SoldOutFoodMainView.getHost(SoldOutFoodMainView.this).getFood().setReady(false);
                if (result2 == null || result3 == null) {
                    SoldOutFoodMainView.getHost(SoldOutFoodMainView.this).getFood().setReady(true);
                } else if (result2.isSuccess() && result3.isSuccess()) {
                    if (result2.isBound() && !hasMtData) {
                        SoldOutFoodMainView.getHost(SoldOutFoodMainView.this).getFood().setReady(true);
                    } else if (result3.isBound() && !hasElmData) {
                        SoldOutFoodMainView.getHost(SoldOutFoodMainView.this).getFood().setReady(true);
                    }
                } else {
                    SoldOutFoodMainView.getHost(SoldOutFoodMainView.this).getFood().setReady(true);
                }
            }
        });
    }

    public final void openCheckout() {
        this.host.getMoreView().showMoreView(0);
    }

    @Override
    public void onClick(View2 v) {
        int id = v.getId();
        // id 4 is the icon in the bind prompt
        if (id != 4) {
            // Any id other than 4 is taken to be a tab label (ids 1 to 3 from initTabs), which is
            // what the cast relies on.
            selectTab((ControllerView) v);
        } else {
            openCheckout();
        }
    }

    @Override
    public void onClose() {
        PaymentTypes.PD_CONFIG_B.send();
        // Undoes the six registrations made in onShow and cancels the food list's delayed task.
        this.host.getEvent().unregister(144, this.foodPanel.getFoodList());
        this.host.getEvent().unregister(308, this.foodPanel.getFoodList());
        this.host.getEvent().unregister(312, this.foodPanel.getFoodList());
        this.host.getEvent().unregister(315, this.foodPanel.getFoodList());
        this.host.getEvent().unregister(316, this.foodPanel.getFoodList());
        this.host.getEvent().unregister(317, this.foodPanel.getFoodList());
        this.foodPanel.getFoodList().cancelDelayTask();
    }

    @Override
    public void checkout() {
    }

    @Override
    public void scheduleRefresh() {
        this.foodPanel.scheduleRefresh();
    }

    /**
     * This page keeps no order of its own, so the order and table getters return null and the
     * order callbacks do nothing.
     */
    @Override
    public PreOrder getPreOrder() {
        return null;
    }

    @Override
    public ProductInfo2 getTableData() {
        return null;
    }

    @Override
    public ServerOrder buildOrder(boolean preOrder) {
        return null;
    }

    @Override
    public TableOrderInfo getTableOrder() {
        return null;
    }

    @Override
    public TableOrderInfo[] getTableOrders() {
        return null;
    }

    @Override
    public void onOrderFailed(int type, String[] s) {
    }

    @Override
    public boolean isShowingView() {
        return false;
    }

    @Override
    public void removeLine(OrderSession session) {
    }

    @Override
    public void render(OrderSession session, boolean fromFood) {
    }

    @Override
    public void selectLine(OrderSession session) {
    }

    @Override
    public void selectTakeoutMode() {
    }

    @Override
    public void onShow() {
        PaymentTypes.PV_CONFIG_A.send();
        this.host.getMainView().loadImage("/img/di_small.jpg");
        // Every show moves the selection to tab 1. If tab 1 is already selected, selectTab returns
        // false, so showTab(option) rebuilds tab 1 directly. If the user was on tab 2, selectTab
        // switches to tab 1 and rebuilds it itself.
        if (!selectTab(this.firstTab)) {
            AppLog.infoFormat("SoldOutFoodMainView", "update data type=%d", this.option);
            showTab(this.option);
        }
        this.host.getEvent().register(144, this.foodPanel.getFoodList());
        this.host.getEvent().register(308, this.foodPanel.getFoodList());
        this.host.getEvent().register(312, this.foodPanel.getFoodList());
        this.host.getEvent().register(315, this.foodPanel.getFoodList());
        this.host.getEvent().register(316, this.foodPanel.getFoodList());
        this.host.getEvent().register(317, this.foodPanel.getFoodList());
    }

    @Override
    public Page reLoad() {
        // Returns a fresh page built from the same registry instead of resetting this one.
        return new SoldOutFoodMainView(this.host);
    }

    @Override
    public boolean hasLines(boolean finish, String service) {
        return false;
    }

    public final void initTabs(ViewFactory context) {
        LayoutHolder cellHolder = context.createHolder();
        cellHolder.setBackgroundColor(-1723776423);
        // The divider view paints the selection indicator under the labels; animateIndicator later
        // moves it using its offset and max size.
        cellHolder.setChildPainter(this.progressBar = new AnimatedDividerView(new Color(-1184275), new Color(-160999), context.getDimension(5), cellHolder));
        this.tabLayout = cellHolder;
        ModeView panel = context.newLineLayout();
        cellHolder.insertChild(panel, new LayoutParams(-1, -1));
        String[] items = new String[]{"堂食", "美团外卖", "饿了么外卖"};
        TextStyle style = context.getTextStyle(18);
        for (int i = 0; i < items.length; i++) {
            ControllerView label = context.createText(items[i], style);
            label.setListener(this);
            label.setSpacing(12);
            // White captions on the bar, as the print centre's and the cloud orders' tabs; only
            // the selected tab takes a background (selectTab).
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(Color.TRANSPARENT);
            // Ids start at 1 to match showTab's tab ids and stay clear of id 4, which onClick
            // reserves for the bind-prompt icon.
            label.setId(i + 1);
            label.setVisibility(0);
            panel.insertChild(label, new LayoutParams(context, 120, -1));
            if (i == 0) {
                // onShow selects this first label every time the page appears.
                this.firstTab = label;
            }
        }
        ModeView root = this.rootLayout;
        cellHolder.pack();
        root.insertChild(cellHolder, new LayoutParams(-1, context.getDimension(60)));
    }


    /**
     * Switches both panels to the tab's mode; both must already exist, so initFoodPanel has to run
     * first.
     */
    public void updateFood(int tabID) {
        this.foodPanel.switchMode(tabID);
        this.orderView.loadPage(tabID);
    }

    /**
     * Shows the prompt in place of the content for an unbound channel, and keeps it in bindView so
     * refreshTabs can remove it later.
     */
    public final void addBindBar(ViewFactory context) {
        bindView = createBindPrompt();
        ModeView root = this.rootLayout;
        LayoutParams layoutParams = new LayoutParams(context, -1, 630);
        layoutParams.setMarginsFrom(context, 0, 2, 6, 0);
        root.insertChild(bindView, layoutParams);
    }

    @Override
    public void clearSelectedLine() {
        AppLog.debug("SoldOutFoodMainView", "updateTotal2");
        this.orderView.reload();
        this.orderView.getContainer().repaint();
        this.foodPanel.stopFoodList();
        this.foodPanel.getBodyPanel().relayout();
    }

    @Override
    public void setOption(int tabID) {
        this.orderView.loadPage(tabID);
        this.orderView.getContainer().repaint();
        if (tabID != 1) {
            this.foodPanel.stopFoodList();
        }
    }


    @Override
    public Border findFood(String barcode, boolean type) {
        return this.foodPanel.findFood(barcode, type);
    }

    @Override
    public ModuleRegistry2 getApp() {
        return this.host;
    }

    @Override
    public FoodSelectView getOrderSession() {
        return this.foodPanel;
    }

    /**
     * Highlights v2 with the theme colour, clears the previous tab, stores v2's id in option and
     * rebuilds the content. Selecting the same label again skips all of this and returns false.
     * The indicator is updated in both cases.
     */
    public final boolean selectTab(ControllerView v2) {
        boolean changed = true;
        AppLog.debugFormat("SoldOutFoodMainView", "点击 %s", v2.getTitle());
        if (this.selectedTab == v2) {
            changed = false;
        }
        if (changed) {
            if (this.selectedTab != null) {
                this.selectedTab.setBackgroundColor(Color.TRANSPARENT);
            }
            v2.setBackgroundColor(this.host.getHost().getTheme());
            this.selectedTab = v2;
            this.option = v2.getId();
            showTab(this.option);
        }
        animateIndicator(this.tabLayout.indexOfChild(v2), v2.getWidth());
        return changed;
    }

    /**
     * Detaches the content row and any prompt, then rebuilds. Tab 1 always gets panels; other tabs
     * get panels when config is true and the bind prompt otherwise. For example, refreshTabs(3,
     * false) leaves only the tab bar and the prompt.
     */
    public final void refreshTabs(int tabID, boolean config) {
        this.contentLayout.refresh4();
        this.rootLayout.removeView(this.contentLayout);
        if (this.bindView != null) {
            rootLayout.removeView(bindView);
        }
        if (tabID == 1) {
            initViews(context);
        } else if (config) {
            initFoodPanel(context);
            updateFood(tabID);
        } else {
            addBindBar(context);
        }

        // Layout and paint must run after the children are swapped; then the main view is asked to
        // update.
        this.rootLayout.relayout();
        this.rootLayout.repaint();
        this.host.getMainView().updateView();
    }

    /**
     * A new offset starts an animated move; an unchanged offset just sets the size and offset.
     * Example: oldX 0, x 2, oldwidth 120, width 60 gives a translate from -2 to 0 and a scale from
     * 2.0 to 1.0, each over 400 ms.
     */
    public void animateIndicator(int x, int width) {
        int oldX = this.progressBar.getOffset();
        int oldwidth = this.progressBar.getMaxSize();
        if (oldX != x) {
            TranslateAnimation translateAni = new TranslateAnimation(-1f * (x - oldX), 0, 0, 0);
            translateAni.setInterpolator(new OvershootInterpolator());
            // A width of 0 is treated as 1 so the starting scale ratio stays finite.
            ScaleAnimation ani3 = new ScaleAnimation(((float) oldwidth) / ((float) ((width == 0) ? 1 : width)), 1.0f, 1.0f, 1.0f);
            // Passing false keeps each animation's own interpolator, so only the translate
            // overshoots.
            AnimationSet set = new AnimationSet(false);
            ani3.setDuration(400);
            translateAni.setDuration(400);
            set.addAnimation(translateAni);
            set.addAnimation(ani3);
            this.progressBar.start(this.host, x, width, set);
        } else {
            this.progressBar.setMaxSize(width);
            this.progressBar.setOffset(x);
        }
    }

    /**
     * Builds a vertical layout with a centred image 180 below the top, followed by two text rows.
     * The icon in the first row carries id 4.
     */
    public final View2 createBindPrompt() {
        LayoutParams contentLparams = new LayoutParams();
        contentLparams.setMarginsFrom(this.context, 0, 3, 0, 0);
        LayoutParams linkLparams = new LayoutParams();
        linkLparams.setMarginsFrom(this.context, 5, 0, 0, 0);
        Color blackColor = new Color(-11908256);

        ModeView content_Layout = this.context.newLineLayout();
        View2 contentLabel1 = this.context.createText("您还没有绑定店铺，请前往", this.context.getTextStyle(18));
        LayoutHolder cellHolder_icon = this.context.createHolder();
        CachedImage icon = this.context.loadImage("/img/print/CloudBack.png");
        cellHolder_icon.setImage(icon);
        cellHolder_icon.setAlpha(((byte) 1));
        View2 linkLabel1 = this.context.createText(" 进行绑定。 ", this.context.getTextStyle(18));
        contentLabel1.setTextColor(blackColor);
        cellHolder_icon.setSpacing(12);
        linkLabel1.setTextColor(blackColor);
        content_Layout.insertChild(contentLabel1, contentLparams);
        cellHolder_icon.pack();
        LayoutParams params = new LayoutParams(this.context, icon.getImageHeight(), icon.getImageWidth() - 2);
        params.setMarginsFrom(this.context, 5, 0, 0, 0);
        content_Layout.insertChild(cellHolder_icon, params);
        content_Layout.insertChild(linkLabel1, contentLparams);

        ModeView content_Layout2 = this.context.newLineLayout();
        View2 contentLabel2 = this.context.createText("绑定后到收银Pos", this.context.getTextStyle(18));
        View2 linkLabel2 = this.context.createText(" [更多-更新-数据接收] ", this.context.getTextStyle(1, 20));
        View2 content2Label3 = this.context.createText(" 中进行数据更新。 ", this.context.getTextStyle(18));
        contentLabel2.setTextColor(blackColor);
        linkLabel2.setTextColor(new Color(-12565928));
        content2Label3.setTextColor(blackColor);
        content_Layout2.insertChild(contentLabel2, contentLparams);
        content_Layout2.insertChild(linkLabel2, linkLparams);
        content_Layout2.insertChild(content2Label3, contentLparams);

        LayoutHolder cellHolder_icon2 = this.context.createHolder();
        CachedImage icon2 = this.context.loadImage("/img/print/noPrint.png");
        cellHolder_icon2.setImage(icon2);
        cellHolder_icon2.setAlpha(((byte) 1));

        ModeView root_Layout = this.context.newVerticalLineLayout();
        cellHolder_icon2.pack();
        LayoutParams params2 = new LayoutParams(this.context, icon2.getImageHeight(), icon2.getImageWidth());
        params2.setGravity(1);
        params2.setMarginsFrom(this.context, 0, 180, 0, 0);
        root_Layout.insertChild(cellHolder_icon2, params2);
        LayoutParams params3 = new LayoutParams(1);
        params3.setMarginsFrom(this.context, 0, 30, 0, 0);
        root_Layout.insertChild(content_Layout, params3);
        LayoutParams params4 = new LayoutParams(1);
        params4.setMarginsFrom(this.context, 0, 8, 0, 0);
        root_Layout.insertChild(content_Layout2, params4);
        // Id 4 plus this listener sends clicks on the icon through onClick to openCheckout.
        cellHolder_icon.setId(4);
        cellHolder_icon.setClickListener(this);
        root_Layout.pack();
        return root_Layout;
    }

    @Override
    public long getLineSum(String dish) {
        return 0;
    }

    @Override
    public float getFoodQuantity(String dish) {
        return 0;
    }

    @Override
    public float getFloatSum(String dish) {
        return 0;
    }

    @Override
    public float getWeightPercent(String key) {
        return 0;
    }

    @Override
    public boolean isSelected(OrderSession session) {
        return false;
    }

    @Override
    public void onFoodOrdered() {
    }

    @Override
    public void restoreView() {
    }

    @Override
    public boolean isMultiTable() {
        return false;
    }

    @Override
    public void showView(View2 view) {

    }
}
