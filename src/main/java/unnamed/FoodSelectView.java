/*
 * Builds and runs a dish-picking screen. It has a top bar with category strips and a search field,
 * a paged food list, and a bottom bar. That bar is either a row of quick-pay tiles or order
 * buttons with a kitchen-print switch. The constructor wires the shared models, and initViews then
 * stacks these sections into bodyPanel in a fixed order. Button clicks set orderType and call
 * submitOrder, which funnels into placeOrder; placeOrder merges any savedOrder, checks the shop's
 * card and people settings, and may add must-select dishes. It then opens a card or people dialog,
 * opens a ReverseSweepController, or pushes an OrderFoodTask2. Fields such as cardId, peopleCount,
 * startTime and billId carry values between dialogs, later orders and reportOrderTime.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every button made by createImageButton and as the search box's
 * selection listener; onClick dispatches on the view id assigned there.
 */
public class FoodSelectView implements ClickListener3, ItemSelectListener {
    public final ModuleRegistry2 appContext;
    /**
     * Set only when orderSource is an OrderFoodMainView and null otherwise; getOrderLabel,
     * getTableInfo and the must-select paths in placeOrder and its dialogs dereference it, so
     * those paths need such a source.
     */
    public OrderFoodMainView orderController;
    public Canvas2 orderSource;
    /**
     * The three price labels are created by createPriceLabel for tiles 0, 1 and 2 and rewritten by
     * refreshPrices; each stays null when the quick-pay bar is not built.
     */
    public TextItem primaryPriceLabel;
    public TextItem secondaryPriceLabel;
    public TextItem tertiaryPriceLabel;
    /**
     * Created only when foodList has no pages; the info callback registered in initTopBar rewrites
     * it from the page view's count, so a count of 12 shows 共12道.
     */
    public TextItem dishCountLabel;
    /**
     * Replaced in createSearchBar by a hint chosen from orderSource.getOption(); syncSearchText
     * compares the field text against it before searching.
     */
    public String searchHint = "输入助记码搜索";
    public ComboBox2<DataItemView<String>, String> searchBox;
    public FoodSecondTypeView categoryPanel;
    public FoodTypeView cartPanel;
    /**
     * Supplies the sort option names listed in searchBox and, through onSelectItemChanged, the
     * comparator applied to foodList.
     */
    public MenuSorter historyModel;
    /**
     * Passed unchanged to each ReverseSweepController this class opens.
     */
    public final ItemMatcher keyListener;
    public final ModeView bodyPanel;
    /**
     * Assigned in initActionBar whenever the bar is not takeout, and stays null on the quick-pay
     * path or for takeout; onItemWidthChange checks for null before resizing it.
     */
    public LayoutParams buttonLayoutParams;
    /**
     * Fixed at construction; when true, initActionBar gives the bottom bar weight 1 as well as its
     * fixed height.
     */
    public boolean compactLayout = false;
    public ModeView itemsPanel;
    public InputField searchField;
    public CartStatus cartStatus;
    /**
     * Id of the last button recorded by onClick or setOrderType (2 to 7); continueOrder branches
     * on it to repeat that action for an existing order.
     */
    public int orderType;
    /**
     * Holds the matcher registered by addEnterKeyListener, so removeEnterKeyListener can pass the
     * same instance back to removeKeyListener.
     */
    public ItemMatcher enterKeyListener;
    public boolean takeout;
    /**
     * Read once from the pay state in the constructor, before initViews; initViews uses it to
     * choose between the quick-pay bar and the action bar, and it is final.
     */
    public final boolean mustSelectEnabled;
    public FoodPageView foodList;
    /**
     * Created only for the plain bar (not takeout, not reserveMode, snack flag off); while it is
     * null, dine-in submits pass true for kitchen printing.
     */
    public SwitchOption printKitchenSwitch;
    /**
     * When set, placeOrder copies its memos, option bits and VIP name into each built order, and
     * also its people count if the new order has fewer than 1.
     */
    public ServerOrder savedOrder = null;
    /**
     * Forwarded to OrderFoodTask2 and ReverseSweepController; placeOrder's immediate must-select
     * step runs only while it is null.
     */
    public ServerOrder currentOrder = null;
    public PageButtonView cartSummary;
    public PageButtonView moneyRow;
    /**
     * Bill id of the last order that placeOrder routed to the end of its method; reportOrderTime
     * logs it.
     */
    public String billId;
    /**
     * peopleCount and cardId keep the values last confirmed in a dialog; placeOrder reuses them
     * for orders that carry the 0x400000 continue flag.
     */
    public int peopleCount;
    public String cardId;
    /**
     * Shared by onClick and continueOrder and read and written under synchronized(this), so both
     * entry points use one 500 ms window.
     */
    public long lastClickTime = 0L;
    /**
     * Set to the current time by the card and people dialogs when quick pay is on in a snack shop,
     * else 0; placeOrder copies it into each order it builds.
     */
    public long startTime = 0L;
    /**
     * searchField's change listener calls onChange on this LazyTask, constructed with 250L, and
     * its runnable feeds the field text to foodList through syncSearchText.
     */
    public final LazyTask refreshDebouncer = new LazyTask(250L, new Runnable() {
        @Override
        public void run() {
            syncSearchText();
        }
    });

    /**
     * Delegates with compactLayout false.
     */
    public FoodSelectView(ModuleRegistry2 appContext, Canvas2 orderSource, boolean takeout,
            boolean reserveMode, ItemMatcher keyListener) {
        this(appContext, orderSource, takeout, reserveMode, false, keyListener);
    }

    /**
     * initViews runs last because it reads mustSelectEnabled, takeout, orderSource and cartStatus,
     * all assigned before it.
     */
    public FoodSelectView(ModuleRegistry2 appContext, Canvas2 orderSource, boolean takeout, boolean reserveMode,
            boolean compactLayout, ItemMatcher keyListener) {
        this.compactLayout = compactLayout;
        this.appContext = appContext;
        this.orderSource = orderSource;
        this.takeout = takeout;
        this.keyListener = keyListener;
        ViewFactory factory = appContext.getHost();
        this.bodyPanel = factory.newVerticalLineLayout();
        this.cartStatus = appContext.getOrderFoodView().getCartStatus();
        this.historyModel = new MenuSorter();
        TextStyle style = factory.textStyle(14);
        // The label acts as the combo box's selector and forwards its clicks to searchBox; the box
        // lists the history model's option names and is capped at dimen(500) high.
        ControllerView selector = factory.createLabel("", style);
        selector.setPadding(12);
        this.searchBox = new ComboBox2<>(appContext.getMainView(),
                new TextOptionAdapter(factory, style), selector, 4);
        selector.setListener(this.searchBox);
        this.searchBox.add(this.historyModel.getOptionNames());
        this.searchBox.setMaxHeight(factory.dimen(500));
        // Any other kind of source leaves orderController null.
        if (orderSource instanceof OrderFoodMainView) {
            this.orderController = (OrderFoodMainView) orderSource;
        }

        // Selection changes reach onSelectItemChanged, which may swap foodList's comparator.
        this.searchBox.setSelectItemChangeListener(this);
        QuickPayMethod quickPay = appContext.getPay().getPayState();
        // A missing pay state counts as disabled.
        this.mustSelectEnabled = quickPay != null ? quickPay.getState() : false;
        this.initViews(takeout, reserveMode);
    }

    /**
     * foodList is created first because both category panels take it. The calls to initTopBar,
     * initFoodArea and then the bottom bar fix the top-to-bottom order of sections in bodyPanel.
     */
    public final void initViews(boolean takeout, boolean reserveMode) {
        this.foodList = new FoodPageView(this.appContext, this.orderSource,
                takeout);
        this.categoryPanel = new FoodSecondTypeView(this.appContext,
                this.foodList,
                this.appContext.getHost().dimen(30));
        this.cartPanel = new FoodTypeView(this.appContext,
                this.foodList, takeout,
                this.appContext.getHost().dimen(43), this.categoryPanel);
        this.foodList.setListener(this.categoryPanel);
        this.initTopBar();
        this.initFoodArea();
        // The quick-pay bar replaces the order buttons only when quick pay was on at construction,
        // the screen is not takeout and the shop's snack flag is set; every other combination gets
        // initActionBar.
        if (this.mustSelectEnabled && !takeout && this.appContext
                .getSet().getShopConfig().getSnack()) {
            this.initQuickPayBar();
        } else {
            this.initActionBar(takeout, reserveMode);
        }

    }

    /**
     * Builds one tile per PayItem2 through buildFoodRow, all in one row with equal weight and a
     * 10-unit start gap from the second tile on. The tile with the highest index is built with
     * last true.
     */
    public final void initQuickPayBar() {
        ViewFactory factory = this.appContext.getHost();
        QuickPayMethod quickPay = this.appContext.getPay().getPayState();
        PayItem2[] payItems = quickPay != null ? quickPay.getPayMethods() : null;
        this.itemsPanel = factory.newVerticalLineLayout();
        PanelBuilder row = factory.newRow();
        int count;
        if (payItems != null) {
            count = payItems.length;

            for (int i = 0; i < count; ++i) {
                View2 item = this.buildFoodRow(factory, factory.textStyle(18),
                        Color.WHITE, i == count - 1, i, payItems[i]);
                LayoutParams itemParams = new LayoutParams(-2, -1);
                itemParams.setMarginsFrom(factory, i != 0 ? 10 : 0, 0, 0,
                        0);
                itemParams.setWeight(1);
                row.addChild(item, itemParams);
            }
        } else {
            count = 0;
        }

        // Row width follows the tile count: 3 gives widthPx(500), 2 gives widthPx(310), 1 gives
        // widthPx(150), and 0 or more than 3 give -1. For example, two pay items yield a 310-wide
        // row placed with gravity 17 inside itemsPanel.
        int height = factory.dimen(60);
        int width;
        if (count == 3) {
            width = factory.widthPx(500);
        } else if (count == 2) {
            width = factory.widthPx(310);
        } else if (count != 1) {
            width = -1;
        } else {
            width = factory.widthPx(150);
        }

        LayoutParams rowParams = new LayoutParams(width, height);
        rowParams.setGravity(17);
        this.itemsPanel.addChild(row, rowParams);
        // itemsPanel takes the full width at the same 60-unit height, with margins 10 and 8 like
        // the action bar built in initActionBar.
        LayoutParams panelParams = new LayoutParams(-1, height);
        panelParams.setMarginsFrom(factory, 0, 10, 0, 8);
        this.bodyPanel.addChild(this.itemsPanel, panelParams);
    }

    /**
     * Lays out the first row (the category strip, its page arrows and the search bar) and, when
     * client categories are ready, a second row for the sub-category strip. It also registers
     * foodList's callback that updates bottom-bar widgets built later.
     */
    public final void initTopBar() {
        final ViewFactory factory = this.appContext.getHost();
        ModeView topBar = factory.newLineLayout();
        topBar.setBackground(Color.WHITE);
        final ModeView typeRow = factory.newLineLayout();
        View2 searchBar = this.createSearchBar();
        final LayoutParams searchParams = new LayoutParams(
                factory.widthPx(141),
                factory.heightPx(34));
        searchParams.setMarginsFrom(factory, 12, 0, 5, 0);
        searchParams.setGravity(16);
        PageNavButtons typeButtons = new PageNavButtons(factory);
        typeButtons.setContainerPadding(11);
        // onAccept scrolls the category strip back and onReject scrolls it forward.
        typeButtons.setListener(new ImportCallback() {
            @Override
            public void onAccept(View2 view) {
                FoodSelectView.this.cartPanel.scrollPrevious();
            }

            @Override
            public void onReject(View2 view) {
                FoodSelectView.this.cartPanel.scrollNext();
            }
        });
        // The arrow container doubles as the strip's page control.
        this.cartPanel.setPageControl(typeButtons);
        View2 typeWidget = this.cartPanel.getWidget();
        LayoutParams typeParams = new LayoutParams(0, -1);
        typeParams.setWeight(1);
        typeParams.setGravity(16);
        typeRow.addChild(typeWidget, typeParams);
        ModeView typeButtonPanel = typeButtons.getContainer();
        LayoutParams typeButtonParams = new LayoutParams(-2, -2);
        typeButtonParams.setGravity(16);
        typeRow.addChild(typeButtonPanel, typeButtonParams);
        typeRow.addChild(searchBar, searchParams);
        // Registered before cartSummary, moneyRow and dishCountLabel exist, since initFoodArea and
        // initActionBar build them later, and any of them may never be built; hence each null
        // check.
        this.foodList.setCallback(new InfoListener() {
            @Override
            public void onInfoChange() {
                if (FoodSelectView.this.cartSummary != null) {
                    FoodSelectView.this.cartSummary.refreshPageInfo();
                }

                if (FoodSelectView.this.moneyRow != null) {
                    FoodSelectView.this.moneyRow.refreshPageInfo();
                }

                if (FoodSelectView.this.dishCountLabel != null) {
                    FoodSelectView.this.dishCountLabel
                            .setText("共" + FoodSelectView.this.foodList.getPageView().getCount() + "道");
                }

            }

            // Keeps the search bar and the action-button params as wide as a food item. The
            // buttons get that width and a start margin of dimen(10) plus it, so width 150 gives
            // dimen(10) + 150. typeRow is then refreshed.
            @Override
            public void onItemWidthChange(int width) {
                searchParams.width = width;
                if (FoodSelectView.this.buttonLayoutParams != null) {
                    FoodSelectView.this.buttonLayoutParams.startMargin = factory.dimen(10)
                            + width;
                    FoodSelectView.this.buttonLayoutParams.width = width;
                    AppLog.debugFormat("FoodSelectView",
                            "buttonLayoutParams = %s", FoodSelectView.this.buttonLayoutParams);
                }

                typeRow.refresh();
            }
        });
        topBar.addChild(typeRow, new LayoutParams(-1, factory.dimen(44)));
        PanelBuilder secondTypeRow = factory.newContainer();
        View2 secondTypeView = this.categoryPanel.getView();
        LayoutParams secondTypeParams = new LayoutParams(0, factory.dimen(32));
        secondTypeParams.setWeight(1);
        secondTypeParams.setGravity(16);
        secondTypeParams.setMarginsFrom(factory, 20, 0, 0, 0);
        secondTypeRow.addChild(secondTypeView, secondTypeParams);
        // A second arrow pair built with 8, for the sub-category strip.
        PageNavButtons secondTypeButtons = new PageNavButtons(factory, 8);
        secondTypeButtons.setContainerPadding(12);
        secondTypeButtons.setListener(new ImportCallback() {
            @Override
            public void onAccept(View2 view) {
                FoodSelectView.this.categoryPanel.scrollPrevious();
            }

            @Override
            public void onReject(View2 view) {
                FoodSelectView.this.categoryPanel.scrollNext();
            }
        });
        // The sub-category arrows are handed to the panel as its loading indicator as well as
        // scroll controls.
        this.categoryPanel.setLoadingIndicator(secondTypeButtons);
        ModeView secondTypeButtonPanel = secondTypeButtons.getContainer();
        LayoutParams secondTypeButtonParams = new LayoutParams(factory.dimen(68),
                factory.dimen(32));
        secondTypeButtonParams.setGravity(16);
        secondTypeRow.replaceChild(secondTypeButtonPanel, secondTypeButtonParams);
        // The divider is added whether or not the sub-category row follows.
        topBar.addChild(factory.createDivider(factory.dimen(1), 0, new Color(15395567)),
                new LayoutParams(-1, factory.dimen(1)));
        // The sub-category row is added only once client food categories report ready; otherwise
        // topBar holds just the first row and the divider.
        if (this.appContext.getClientFoodCategory().isReady()) {
            LayoutParams secondTypeRowParams = new LayoutParams(-1, factory.dimen(45));
            secondTypeRowParams.setMarginsFrom(factory, 0, 0, factory.dimen(5), 0);
            topBar.replaceChild(secondTypeRow, secondTypeRowParams);
        }

        this.bodyPanel.addChild(topBar, new LayoutParams(-1, -2));
    }

    /**
     * Repeats the last chosen action for an order that already exists. It submits with 4194304
     * (0x400000, the flag placeOrder reads as a continued order), or with 4194320 (0x400000 plus
     * the takeout value 16) for orderType 3. It reopens the reservation flow for 6 and 7; types 4
     * and 5 do nothing.
     */
    public void continueOrder() {
        switch (this.orderType) {
            case 2 :
                AppLog.debug("FoodSelectView", "点击 堂食 继续下单");
                long now = Clock.now();
                // Ignore clicks within 500 ms of the previous one.
                synchronized (this) {
                    if (now - this.lastClickTime < 500L) {
                        return;
                    }

                    // Only an accepted click moves the window: with lastClickTime 1000, a click at
                    // 1300 is dropped and leaves 1000, while one at 1600 is taken and stores 1600.
                    this.lastClickTime = now;
                }

                AppLog.debug("FoodSelectView", "点击 下单 继续下单");
                // On a combined table whose member tables no longer match the latest table data,
                // ordering is refused with a toast.
                if (this.isCombinedTable() && this
                        .isSelectionChanged()) {
                    this.appContext.getMainView()
                            .showToast("联台内桌台已更改，请重新进入联台区操作");
                    return;
                }

                // Snack shops always print the kitchen slip; other shops follow the switch, and
                // print when there is no switch.
                if (this.appContext
                        .getSet().getShopConfig().getSnack()) {
                    this.submitOrder(4194304, true);
                } else if (this.printKitchenSwitch != null) {
                    this.submitOrder(4194304,
                            this.printKitchenSwitch.isChecked());
                } else {
                    this.submitOrder(4194304, true);
                }
                break;
            case 3 :
                AppLog.debug("FoodSelectView", "点击 外带 继续下单");
                this.submitOrder(4194320, true);
                break;
            case 4 :
                break;
            case 5 :
                break;
            case 6 :
                AppLog.debug("FoodSelectView", "点击 保存预订单");
                this.openReservation(false);
                break;
            case 7 :
                AppLog.debug("FoodSelectView", "点击 下单预订单");
                this.openReservation(true);
        }

    }

    public void clearSearch() {
        this.searchField.setText("");
    }

    /**
     * Hops to the UI thread, then gives foodList the field text cut before the first "&&&" or,
     * failing that, the first "...": "rice&&&2" becomes "rice", "noodle...x" becomes "noodle", and
     * text with neither passes whole.
     */
    public final void syncSearchText() {
        this.appContext.getHost().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = FoodSelectView.this.searchField.getText();
                if (text != FoodSelectView.this.searchHint) {
                    int cut = text.indexOf("&&&");
                    if (cut < 0) {
                        cut = text.indexOf("...");
                    }
                    String keyword = cut >= 0 ? text.substring(0, cut) : text;
                    FoodSelectView.this.foodList.setSearchText(keyword);
                }
            }
        });
    }

    public void requestSearchFocus() {
        // Defers focusSearch through TaskDispatcher instead of calling it inline.
        TaskDispatcher.postToHandler(new SafeRunnable3() {
            @Override
            public void execute() {
                FoodSelectView.this.focusSearch();
            }
        });
    }

    public void focusSearch() {
        this.searchField.requestFocus();
    }

    public void showDefaultMode() {
        this.switchMode(1);
    }

    public void pageUp() {
        this.foodList.pageUp();
    }

    /**
     * Same effect as applySearch(true): search once, then queue a focus request.
     */
    public void submitSearch() {
        this.applySearch(false);
        this.requestSearchFocus();
    }

    public void pageDown() {
        this.foodList.pageDown();
    }

    public final void removeEnterKeyListener() {
        this.appContext.getHost().removeKeyListener(this.enterKeyListener);
    }

    /**
     * The matcher accepts events with key code 66 and any repeat event. It is registered when a
     * card or people dialog opens and removed on that dialog's exit paths.
     */
    public final void addEnterKeyListener() {
        this.enterKeyListener = new ItemMatcher() {
            @Override
            public boolean matches(KeyEvent2 event) {
                return event
                        .getKeyCode() == 66 ? true : event.isRepeat();
            }
        };
        this.appContext.getHost()
                .addKeyListener(this.enterKeyListener);
    }

    public final void reportOrderTime() {
        try {
            boolean tableMode = this.appContext.getSet().getShopConfig().getSnack();
            // Nothing is logged when orderController or its table order is null.
            if (this.orderController != null && this.orderController
                    .getTableOrder() != null) {
                TableOrderInfo billInfo = this.orderController.getTableOrder();
                long endTime = Clock.now();
                // The duration is now minus the table's start time. For example, 1000 and 4000
                // give 3000. It is logged only in table mode, and any exception is logged and
                // swallowed.
                long duration = endTime - billInfo.getStartTime();
                JsonObject2 params = new JsonObject2();
                params.putLong("time", duration);
                // billId is whatever placeOrder last stored; placeOrder's early must-select return
                // and a null built order leave the earlier value in place.
                params.putString("order_id", this.billId);
                if (tableMode) {
                    ProtocolCodes.metricKey32
                            .log(params);
                }
            }
        } catch (Exception e) {
            AppLog.debugFormat("FoodSelectView",
                    "Exception =%s", new Object[]{e});
        }

    }

    /**
     * Dispatches on the id set by createImageButton. 2 is order or dine-in, 3 takeout, 4 only
     * records the type, and 5 checks out through orderSource; 6 and 7 open the reservation flow
     * without and with submission. Every handled case stores orderType, so continueOrder can
     * repeat it.
     */
    @Override
    public void onClick(View2 view) {
        switch (view.getId()) {
            case 2 :
                // Two throttles guard id 2: ClickTool's double-click check first, then the 500 ms
                // window shared with continueOrder.
                if (ClickTool.isDoubleClick()) {
                    AppLog.debug("FoodSelectView", "下单快速点击，return");
                    return;
                }

                // The metric sent depends on the snack flag.
                if (this.appContext.getSet()
                        .getShopConfig().getSnack()) {
                    ProtocolCodes.metricKey15.send();
                } else {
                    ProtocolCodes.metricKey27.send();
                }

                this.orderType = 2;
                AppLog.debug("FoodSelectView", "点击 堂食");
                long now = Clock.now();
                // Ignore clicks within 500 ms of the previous one.
                synchronized (this) {
                    if (now - this.lastClickTime < 500L) {
                        return;
                    }

                    this.lastClickTime = now;
                }

                AppLog.debug("FoodSelectView", "点击 下单");
                if (this.isCombinedTable() && this
                        .isSelectionChanged()) {
                    this.appContext.getMainView()
                            .showToast("联台内桌台已更改，请重新进入联台区操作");
                    return;
                }

                if (this.appContext
                        .getSet().getShopConfig().getSnack()) {
                    // Option 0 marks a new, non-continued dine-in order; the takeout case passes
                    // 16 instead.
                    this.submitOrder(0, true);
                } else if (this.printKitchenSwitch != null) {
                    this.submitOrder(0,
                            this.printKitchenSwitch.isChecked());
                } else {
                    this.submitOrder(0, true);
                }

                // reportOrderTime runs even when placeOrder only opened a dialog and the order has
                // not yet been sent.
                this.reportOrderTime();
                break;
            case 3 :
                if (this.appContext.getSet()
                        .getShopConfig().getSnack()) {
                    ProtocolCodes.metricKey18.send();
                }

                this.orderType = 3;
                AppLog.debug("FoodSelectView", "点击 外带");
                // Takeout always prints the kitchen slip and skips the double-click and 500 ms
                // checks.
                this.submitOrder(16, true);
                this.reportOrderTime();
                break;
            case 4 :
                this.orderType = 4;
                break;
            case 5 :
                this.orderType = 5;
                // Id 5 only hands off to orderSource.checkout; no order is built here.
                this.orderSource.checkout();
                break;
            case 6 :
                this.orderType = 6;
                AppLog.debug("FoodSelectView", "点击 保存预订单");
                this.openReservation(false);
                break;
            case 7 :
                this.orderType = 7;
                AppLog.debug("FoodSelectView", "点击 下单预订单");
                this.openReservation(true);
                break;
            default :
                break;
        }

    }

    /**
     * Applies a new sort only when the history model accepts the selected index (selectOption
     * returns true); otherwise foodList keeps its comparator.
     */
    @Override
    public void onSelectItemChanged(Object item) {
        if (this.historyModel.selectOption(this.searchBox.getSelectedIndex())) {
            this.foodList.setComparator(this.historyModel
                    .getSelectedComparator());
        }

    }

    public void refreshFoods() {
        this.foodList.run();
    }

    public void updateFoods() {
        this.foodList.refreshPage();
    }

    /** Gives the search field the focus again, as after a dish was added or a dialog closed (focusSearch). */
    public void scheduleRefresh() {
        focusSearch();
    }

    /** Repaints the food labels after a cart line changed (updateFoods). */
    public void stopFoodList() {
        updateFoods();
    }

    /** Reloads the food list's data (refreshFoods). */
    public void refreshFoodList() {
        refreshFoods();
    }

    /** Shows the default food mode (showDefaultMode). */
    public void selectDefaultMode() {
        showDefaultMode();
    }

    /**
     * Each price label shows ¥ followed by the order controller's display total. It asks for the
     * cash-pay total when the label's id is 999, which markPriceLabel sets for cash tiles.
     * itemsPanel is then refreshed and repainted so the new text is laid out.
     */
    public void refreshPrices() {
        if (this.primaryPriceLabel != null) {
            this.primaryPriceLabel.setText("¥" + this
                    .getOrderLabel(this.primaryPriceLabel
                            .getId() == 999));
        }

        if (this.secondaryPriceLabel != null) {
            this.secondaryPriceLabel.setText("¥" + this
                    .getOrderLabel(this.secondaryPriceLabel
                            .getId() == 999));
        }

        if (this.tertiaryPriceLabel != null) {
            this.tertiaryPriceLabel.setText("¥" + this
                    .getOrderLabel(this.tertiaryPriceLabel
                            .getId() == 999));
        }

        if (this.itemsPanel != null) {
            this.itemsPanel.refresh();
            this.itemsPanel.repaint();
        }

    }

    /**
     * Picks the hint from orderSource's option (2 or 3 get the dish-name hint, any other value the
     * mnemonic-code hint) and builds a single-line input. The input is wrapped with a search icon
     * and a border. Each text change logs a metric and pokes refreshDebouncer.
     */
    public final View2 createSearchBar() {
        ViewFactory factory = this.appContext.getHost();
        if (this.orderSource.getOption() != 2 && this.orderSource.getOption() != 3) {
            this.searchHint = "输入助记码搜索";
        } else {
            this.searchHint = "输入菜品名称搜索";
        }
        this.searchField = factory.createSearchInput("", this.searchHint);
        this.searchField.setHintColor(new Color(6710907));
        this.searchField.setTextStyle(factory.textStyle(12));
        this.searchField.setSingleLine(true);
        this.searchField.setTextChangeListener(new ViewCallback() {
            @Override
            public void onResult(InputField field) {
                SearchEvents.searchInput.log();
                FoodSelectView.this.refreshDebouncer.onChange();
            }
        });
        int iconSize = factory.dimen(14);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setGravity(16);
        iconParams.setMargins(factory.widthPx(8), 0, factory.dimen(6), 0);
        return new IconInputBuilder(factory, "/img/order/search_icon.png", this.searchField, iconSize,
                new BorderPainter(new Color(13684956), 2), null, iconParams).build();
    }

    public void setCurrentOrder(ServerOrder order) {
        this.currentOrder = order;
    }

    public ServerOrder getSavedOrder() {
        return this.savedOrder;
    }

    /**
     * submit is false for the save button (id 6) and true for save-and-order (id 7); the order is
     * built fresh from orderSource each time.
     */
    public final void openReservation(boolean submit) {
        this.appContext.getPageController().push(new SavePreordainTask(this.appContext,
                this.orderSource.getPreOrder(), this.buildOrder(), submit));
    }

    public boolean isCombinedTable() {
        return this.orderSource.isMultiTable();
    }

    public void setSearchEditable(boolean editable) {
        this.searchField.setEditable(editable);
        if (editable) {
            this.requestSearchFocus();
        }
    }

    /**
     * Adds the shop's must-select dishes to an order not yet flagged as having them, using the
     * order's people count as is. Existing foods are copied into a new list, each qualifying dish
     * is loaded into it, and the list replaces the order's foods. The flag itself is left for the
     * caller to set.
     */
    public void appendMustSelectFoods(ServerOrder order) {
        if (order != null && !order.isAddMustSelectFood()) {
            Dish[] dishes = this.appContext.getFood().getExtraItems();
            if (dishes != null && dishes.length > 0) {
                ArrayList foods = new ArrayList<>();
                if (order.getFoods() != null) {
                    foods.addAll(ArrayUtils3.toNonNullList(order.getFoods()));
                }
                // Unlike fillMustSelectFoods, people is not raised to 1 here, so a count of 0 can
                // result and the positive-count check below skips that dish.
                int people = order.getPeople();
                for (Dish dish : dishes) {
                    TaskItem stock = new TaskItem(this.appContext, dish, this.orderSource);
                    DishCartItem builder = new DishCartItem(stock);
                    builder.setOptionGroups(dish.getFallbackPractices());
                    int count = computeFoodCount(dish, people);
                    // A dish is added when its count is positive, it is sellable, and it is not a
                    // sold-out item whose remaining stock is below count*100. For count 3, a
                    // sold-out dish with 250 remaining is skipped (250 < 300) and one with 300 is
                    // added with quantity 30000.
                    if (!(stock.isSoldOut() && stock.getRemainingCount() < count * 100 || !FoodRules.isSellable(dish))
                            && count > 0) {
                        builder.setQuantity(count * 10000);
                        builder.loadItems(foods, null, false);
                    }
                }
                order.setFoods((OrderDetail2[]) foods.toArray(new OrderDetail2[foods.size()]));
            }
        }
    }

    public void setSavedOrder(ServerOrder order) {
        this.savedOrder = order;
    }

    public ServerOrder getCurrentOrder() {
        return this.currentOrder;
    }

    /**
     * The money row is laid over the food page in the same frame only for non-takeout, non-compact
     * snack screens with quick pay on, and foodList is bound to it. The area is added with height
     * 0 and weight 5 below the top bar.
     */
    public final void initFoodArea() {
        ViewFactory factory = this.appContext.getHost();
        PanelBuilder area = factory.newFrame();
        QuickPayMethod quickPay = this.appContext.getPay().getPayState();
        if (!this.takeout && quickPay != null && quickPay.getState() && !this.appContext.getHost().isCompactScreen()
                && this.appContext.getSet().getShopConfig().getSnack()) {
            this.moneyRow = new PageButtonView(this.appContext, null, this.takeout);
            this.foodList.bindPage(this.moneyRow);
            ModeView moneyPanel = this.moneyRow.getRootView();
            LayoutParams moneyParams = new LayoutParams(-2, -2);
            moneyParams.setGravity(85);
            moneyParams.setMarginsFrom(factory, 0, 0, factory.dimen(5), 0);
            area.addChild(moneyPanel, moneyParams);
        }
        area.addView(this.foodList.getCurrentPage(), LayoutParams.fill());
        LayoutParams areaParams = new LayoutParams(-1, 0);
        areaParams.setWeight(5);
        areaParams.setMargins(0, this.appContext.getHost().dimen(6), 0, 0);
        this.bodyPanel.addChild(area, areaParams);
    }

    /**
     * Reservation buttons use the pay_no image and the factory's default text color; the id
     * reaches onClick like any other button.
     */
    public final View2 createPlainButton(ViewFactory factory, TextStyle style, String text, int id) {
        return this.createImageButton(factory, style, factory.defaultColor(), "/img/pay_no.png", text, id);
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Builds one quick-pay tile: a background chosen from the pay item's rtype flags, a name label
     * and a price label, clickable through a FoodSelectClickListener for that pay item. The last
     * tile gets an empty price label and a money icon. The others get a price label from
     * createPriceLabel, a corner quick icon and, when disabled, a mask.
     */
    public final View2 buildFoodRow(ViewFactory factory, TextStyle style, Color textColor, boolean last,
            int index, PayItem2 payItem) {
        PanelBuilder item = factory.newFrame();
        ModeView content = factory.newVerticalLineLayout();
        // Background precedence is multi first, then six or seven, then zero, and quickpay3 for
        // anything else.
        content.setBackgroundImage(payItem.isRtypeMulti() ? "/img/order/quickpay4.png"
                : (payItem.isRtypeSix() || payItem.isRtypeSeven()) ? "/img/order/quickpay2.png"
                        : payItem.isRtypeZero() ? "/img/order/quickpay1.png" : "/img/order/quickpay3.png");
        content.setImageMode((byte) 1);
        boolean disabled = false;
        content.setFocusable(false);
        TextItem nameLabel = factory.createLabel(payItem.getName(), style);
        nameLabel.setGravity(0);
        nameLabel.setColor(textColor);
        LayoutParams nameParams = LayoutParams.fill();
        nameParams.setGravity(1);
        nameParams.setMarginsFrom(factory, 0, factory.dimen(4), 0, 0);
        nameParams.setWeight(1);
        content.addChild(nameLabel, nameParams);
        // Non-last tiles keep their label in one of the three price fields so refreshPrices can
        // update it; an rtype-zero tile's label is marked for the cash total.
        TextItem priceLabel = last ? factory.createLabel("", style) : this.createPriceLabel(index, payItem.isRtypeZero());
        LayoutParams priceParams = new LayoutParams(1);
        priceParams.setMarginsFrom(factory, 0, 0, 0, factory.dimen(4));
        priceParams.setWeight(1);
        content.addChild(priceLabel, priceParams);
        content.setOnClickListener(new FoodSelectClickListener(this, this.appContext, payItem));
        content.setPadding(12);
        // On compact screens the content goes into the frame first, before icons and mask; on
        // other screens it is added last, after them, at the end of this method.
        if (this.appContext.getHost().isCompactScreen()) {
            content.finishLayout();
            item.addView(content, LayoutParams.fill());
        }
        if (!last) {
            // A tile is disabled when the pay item's state is 1, or when pay is not ready and the
            // item is rtype six or seven.
            if (payItem.getState() == 1 || !this.appContext.getPay().isPayReady() && (payItem.isRtypeSix() || payItem.isRtypeSeven())) {
                disabled = true;
            }
            // The mask is added before the quick icon on larger screens and after it on compact
            // screens, matching the content order chosen above.
            if (disabled && !this.appContext.getHost().isCompactScreen()) {
                this.addDisabledMask(item);
            }
            PanelBuilder quickIcon = factory.newFrame();
            quickIcon.setBackgroundImage("/img/order/quickIcon.png");
            quickIcon.setImageMode((byte) 1);
            quickIcon.finishLayout();
            LayoutParams quickIconParams = new LayoutParams(factory.widthPx(25), factory.heightPx(25));
            quickIconParams.setGravity(5);
            item.addChild(quickIcon, quickIconParams);
            if (disabled && this.appContext.getHost().isCompactScreen()) {
                this.addDisabledMask(item);
            }
        } else {
            PanelBuilder moneyIcon = factory.newFrame();
            moneyIcon.setBackgroundImage("/img/order/moneyIcon.png");
            moneyIcon.setImageMode((byte) 1);
            int iconSize;
            // The icon size is 18 on small screens and 20 otherwise, passed to LayoutParams
            // directly rather than through dimen.
            if (this.appContext.getHost().isSmallScreen()) {
                iconSize = 18;
            } else {
                iconSize = 20;
            }
            moneyIcon.finishLayout();
            LayoutParams moneyIconParams = new LayoutParams(iconSize, iconSize);
            moneyIconParams.setGravity(81);
            moneyIconParams.setMarginsFrom(factory, 0, 0, 0, 7);
            item.addChild(moneyIcon, moneyIconParams);
        }
        if (!this.appContext.getHost().isCompactScreen()) {
            content.finishLayout();
            item.addView(content, LayoutParams.fill());
        }
        return item;
    }

    /**
     * Adds a frame with background -1728053248 and the text 云端已停用. Compact screens add the frame
     * before the text, and others add the text before the frame.
     */
    public final void addDisabledMask(PanelBuilder item) {
        PanelBuilder mask = this.appContext.getHost().newFrame();
        mask.setBackground(-1728053248);
        if (this.appContext.getHost().isCompactScreen()) {
            mask.finishLayout();
            item.addView(mask, LayoutParams.fill());
            item.addChild(this.appContext.getHost().createText("云端已停用", Color.WHITE, 14), new LayoutParams(17));
        } else {
            item.addChild(this.appContext.getHost().createText("云端已停用", Color.WHITE, 14), new LayoutParams(17));
            mask.finishLayout();
            item.addView(mask, LayoutParams.fill());
        }
    }

    /**
     * Maps tile index 0, 1 and 2 to primaryPriceLabel, secondaryPriceLabel and tertiaryPriceLabel,
     * making a new label on each call and storing it in that field. Any other index returns null.
     * A cash tile's label gets id 999.
     */
    public final TextItem createPriceLabel(int index, boolean cashPay) {
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    return null;
                }
                this.tertiaryPriceLabel = this.newPriceLabel(this.tertiaryPriceLabel);
                this.markPriceLabel(this.tertiaryPriceLabel, cashPay);
                return this.tertiaryPriceLabel;
            }
            this.secondaryPriceLabel = this.newPriceLabel(this.secondaryPriceLabel);
            this.markPriceLabel(this.secondaryPriceLabel, cashPay);
            return this.secondaryPriceLabel;
        }
        this.primaryPriceLabel = this.newPriceLabel(this.primaryPriceLabel);
        this.markPriceLabel(this.primaryPriceLabel, cashPay);
        return this.primaryPriceLabel;
    }

    public final void markPriceLabel(TextItem label, boolean cashPay) {
        if (cashPay) {
            label.setId(999);
        }
    }

    /**
     * Each label starts at ¥0.00 in white at size 18 until refreshPrices fills in the total.
     */
    public final TextItem newPriceLabel(TextItem previous) {
        TextItem label = this.appContext.getHost().createLabel("¥0.00", this.appContext.getHost().textStyle(18));
        label.setTextColor(Color.WHITE);
        return label;
    }

    /**
     * Takeout bars get no buttons, only the spacer and the page widget. Otherwise reserveMode
     * gives save (6) and save-and-order (7), and snack shops get takeout (3) and dine-in (2).
     * Other shops get a single order button (2) preceded by the kitchen-print switch.
     */
    public final void initActionBar(boolean takeout, boolean reserveMode) {
        ViewFactory factory = this.appContext.getHost();
        PanelBuilder bar = factory.newLineLayout();
        PanelBuilder buttons = factory.newLineLayout();
        int height = factory.dimen(60);
        if (!takeout) {
            int buttonWidth = factory.dimen(150);
            TextStyle style = factory.textStyle(22);
            View2 firstButton;
            View2 secondButton;
            if (reserveMode) {
                firstButton = this.createPlainButton(factory, style, "保存订单", 6);
                secondButton = this.createPlainButton(factory, style, "保存并下单", 7);
            } else if (this.appContext.getSet().getShopConfig().getSnack()) {
                firstButton = this.createImageButton(factory, style, Color.WHITE, "/img/order/out.png", "外\u3000带", 3);
                secondButton = this.createImageButton(factory, style, Color.WHITE, "/img/order/in.png", "堂\u3000食", 2);
            } else {
                secondButton = this.createImageButton(factory, style, Color.WHITE, "/img/order/in.png", "下\u3000单", 2);
                // The switch's checked state is read at submit time by onClick and continueOrder;
                // turning it off shows a toast and each change logs a metric.
                this.printKitchenSwitch = new SwitchOption(factory, -12040614, factory.fontStyle(1, 14),
                        new Color(-357376), new Color(-9606277),
                        "打印/n后厨单", "不打印/n后厨单", 0, true);
                this.printKitchenSwitch.setValue(88);
                this.printKitchenSwitch.setListener(new SelectChangeListener() {
                    @Override
                    public void onSelectChange(int index, int previous) {
                        ProtocolCodes.printKitchenToggle.log();
                        JsonObject2 params = new JsonObject2();
                        String state;
                        if (!FoodSelectView.this.printKitchenSwitch.isChecked()) {
                            FoodSelectView.this.appContext.getMainView().showToast("本单不打印后厨单！");
                            state = "close";
                        } else {
                            state = "open";
                        }
                        AppLog.debugFormat("FoodSelectView", "printKitchen = %s",
                                Boolean.valueOf(FoodSelectView.this.printKitchenSwitch.isChecked()));
                        params.putString("swictc", state);
                    }
                });
                firstButton = null;
            }
            LayoutParams buttonParams = new LayoutParams(buttonWidth, height);
            buttonParams.setMargins(0, 0, factory.dimen(10), 0);
            // One params object holds both buttons, so the width and start margin set by
            // onItemWidthChange apply to both; its start margin begins at dimen(160).
            this.buttonLayoutParams = buttonParams;
            this.buttonLayoutParams.startMargin = factory.dimen(160);
            if (firstButton != null) {
                buttons.addChild(firstButton, this.buttonLayoutParams);
                buttons.addChild(secondButton, this.buttonLayoutParams);
            } else {
                SwitchOption printSwitch = this.printKitchenSwitch;
                if (printSwitch != null) {
                    View2 switchView = printSwitch.getView();
                    LayoutParams switchParams = new LayoutParams(buttonWidth, height);
                    switchParams.setMargins(0, 0, factory.dimen(15), 0);
                    buttons.addChild(switchView, switchParams);
                }
                // The single order button uses its own params with a dimen(160) leading margin, so
                // onItemWidthChange leaves it as laid out here.
                LayoutParams orderParams = new LayoutParams(buttonWidth, height);
                orderParams.setMargins(factory.dimen(160), 0, 0, 0);
                buttons.addChild(secondButton, orderParams);
            }
        }
        bar.addChild(buttons);
        ModeView spacer = factory.newVerticalLineLayout();
        LayoutParams spacerParams = new LayoutParams(0, 0);
        spacerParams.setWeight(1);
        bar.addChild(spacer, spacerParams);
        // Paged lists get a PageButtonView bound to foodList; otherwise a 共N道 label starting at 0
        // is shown and updated by the info callback.
        if (this.foodList.hasPages()) {
            this.cartSummary = new PageButtonView(this.appContext, this.cartStatus, takeout);
            ModeView summaryPanel = this.cartSummary.getRootView();
            LayoutParams summaryParams = new LayoutParams();
            summaryParams.setMargins(0, factory.dimen(2), 0, 0);
            bar.addChild(summaryPanel, summaryParams);
            this.foodList.bindPage(this.cartSummary);
        } else {
            this.dishCountLabel = factory.createLabel("共0道", factory.textStyle(14));
            this.dishCountLabel.setGravity(4);
            this.dishCountLabel.setTextColor(Color.WHITE);
            TextItem countLabel = this.dishCountLabel;
            LayoutParams countParams = new LayoutParams(factory, 120, -2);
            countParams.setMargins(0, factory.dimen(2), 0, 0);
            bar.addChild(countLabel, countParams);
        }
        // The two branches differ only in the weight 1 given in compact layout.
        if (this.compactLayout) {
            LayoutParams barParams = new LayoutParams(-1, height);
            barParams.setWeight(1);
            barParams.setMarginsFrom(factory, 0, 10, 0, 8);
            this.bodyPanel.addChild(bar, barParams);
        } else {
            LayoutParams barParams = new LayoutParams(-1, height);
            barParams.setMarginsFrom(factory, 0, 10, 0, 8);
            this.bodyPanel.addChild(bar, barParams);
        }
    }

    /**
     * Both the frame and its label get this as click listener and the same id, so a tap on either
     * reaches onClick with that id.
     */
    public final View2 createImageButton(ViewFactory factory, TextStyle style, Color textColor, String background,
            String text, int id) {
        LayoutHolder button = factory.newFrame();
        button.setBackgroundImage(background);
        button.setFocusable(false);
        View2 label = factory.createLabel(text, style);
        label.setColor(textColor);
        button.addView(label, new LayoutParams(17));
        button.setOnClickListener(this);
        label.setOnClickListener(this);
        button.setId(id);
        label.setId(id);
        button.setPadding(12);
        button.finishLayout();
        return button;
    }

    /**
     * Shows a card and/or people form titled from order.isTake() and pre-filled from the order. On
     * confirm it stores cardId and peopleCount and may add must-select foods. It then opens a
     * ReverseSweepController when called from pay with a request, or pushes OrderFoodTask2.
     */
    public void showTableInfoDialog(final ServerOrder order, final boolean printKitchen, final boolean needCard,
            final boolean needPeople, final ServerBillArg payRequest, final boolean fromPay) {
        this.addEnterKeyListener();
        ViewFactory factory = this.appContext.getHost();
        PanelBuilder content = factory.newFrame();
        TextStyle style = factory.textStyle(20);
        // The card number accepts alphanumeric input of at most 10 characters.
        final WrapperView cardField = new WrapperView(factory, style, 20,
                WrapperView.create(factory, style, false));
        AlphaNumericFilter cardRule = new AlphaNumericFilter(true, false, false);
        cardRule.setMaxLength(10);
        cardField.setValidator(cardRule);
        cardField.getEditor().setInputType(8194);
        int rowHeight = factory.dimen(50);
        int rowWidth = factory.dimen(260);
        // The people input starts at "1", takes at most two characters, and the stepper's minimum
        // is 1.
        InputField peopleInput = factory.createNumberInput("1");
        LayoutParams stepperParams = new LayoutParams(factory.dimen(148), rowHeight);
        stepperParams.setGravity(16);
        stepperParams.setMarginsFrom(factory, 6, 0, 6, 0);
        final NumberStepper peopleStepper = new NumberStepper(factory, peopleInput, stepperParams, true,
                factory.dimen(50), 0);
        peopleStepper.setMin(1.0);
        peopleStepper.setValue(99.0);
        peopleInput.setTextStyle(factory.textStyle(20));
        peopleInput.setGravity(0);
        peopleInput.setSingleLine(true);
        AlphaNumericFilter peopleRule = new AlphaNumericFilter(true, false, false);
        peopleRule.setMaxLength(2);
        peopleInput.setValidator(peopleRule);
        ModeView form = factory.newVerticalLineLayout();
        if (needCard) {
            this.addFormRow(factory, "牌号", cardField.getView(), form, rowWidth, rowHeight, 0);
        }
        if (needPeople) {
            this.addFormRow(factory, "人数", peopleStepper.getContainer(), form, rowWidth, rowHeight, 23);
        }
        // A card or people count already on the order replaces the defaults; a people count of 0
        // or less keeps "1".
        if (!TextUtils2.isEmpty(order.getCardId())) {
            cardField.getEditor().setText(order.getCardId());
        }
        if (order.getPeople() > 0) {
            peopleStepper.setText("" + order.getPeople());
        }
        LayoutParams formParams = new LayoutParams(-2, -2);
        formParams.setMarginsFrom(factory, 0, 20, 0, 0);
        formParams.setGravity(1);
        content.addChild(form, formParams);
        FormDialog dialog = order.isTake()
                ? new FormDialog(this.appContext.getMainView(), "外 带", content)
                : new FormDialog(this.appContext.getMainView(), "堂 食", content);
        dialog.setShowClose(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(343, new ClickCallback() {
            @Override
            public boolean onClicked(boolean confirmed) {
                if (confirmed) {
                    QuickPayMethod quickPay = FoodSelectView.this.appContext.getPay().getPayState();
                    boolean quickPayOn = quickPay != null && quickPay.getState();
                    boolean mustFoodsEnabled = false;
                    boolean recordStart = quickPayOn
                            && FoodSelectView.this.appContext.getSet().getShopConfig().getSnack();
                    // The recorded time is read by placeOrder when it next builds an order;
                    // without quick pay in a snack shop it resets to 0.
                    FoodSelectView.this.startTime = recordStart ? Clock.now() : 0L;
                    if (needCard) {
                        FoodSelectView.this.cardId = cardField.getText();
                        order.setCardId(FoodSelectView.this.cardId);
                    }
                    if (needPeople) {
                        // Unparsable text counts as 0, so both "" and "0" stop here with a toast;
                        // returning false here skips removeEnterKeyListener.
                        try {
                            FoodSelectView.this.peopleCount = Integer.parseInt(peopleStepper.getText());
                        } catch (NumberFormatException e) {
                            FoodSelectView.this.peopleCount = 0;
                        }
                        if (FoodSelectView.this.peopleCount < 1) {
                            FoodSelectView.this.appContext.getMainView().showToast("人数需大于0!");
                            return false;
                        }
                        order.setPeople(FoodSelectView.this.peopleCount);
                        // A pay attempt without a pay request counts as pending, and in that case
                        // the must-select toast below does not stop the flow.
                        boolean payPending = payRequest == null && fromPay;
                        QuickPayMethod currentQuickPay = FoodSelectView.this.appContext.getPay().getPayState();
                        if (currentQuickPay != null) {
                            mustFoodsEnabled = currentQuickPay.getState();
                        }
                        // Must-select foods are filled here only in snack shops that need a people
                        // count, and only once per order. Food and combo counts before and after
                        // show whether anything was added; for example, 3 foods before and 5
                        // after, with quick pay on and nothing pending, ends the flow with a toast
                        // asking to check out again.
                        if (FoodSelectView.this.appContext.getSet().getShopConfig().getSnack()
                                && FoodSelectView.this.appContext.getSet().getShopConfig().getFastFoodNeedPersonNum()
                                && !order.isAddMustSelectFood()) {
                            int foodsBefore = FoodSelectView.this.countFoods(order.getFoods());
                            int combosBefore = FoodSelectView.this.countCombos(order.getComboFoods());
                            FoodSelectView.this.fillMustSelectFoods(order);
                            order.setAddMustSelectFood(true);
                            order.setPeople(FoodSelectView.this.peopleCount);
                            order.setCardId(FoodSelectView.this.cardId);
                            FoodSelectView.this.orderController.updateMustFood(order);
                            int foodsAfter = FoodSelectView.this.countFoods(order.getFoods());
                            int combosAfter = FoodSelectView.this.countCombos(order.getComboFoods());
                            if ((foodsBefore != foodsAfter || combosBefore != combosAfter) && !payPending
                                    && mustFoodsEnabled) {
                                FoodSelectView.this.removeEnterKeyListener();
                                FoodSelectView.this.appContext.getMainView()
                                        .showToast("购物车已加入必选菜，请重新结账");
                                return true;
                            }
                        }
                    }
                    if (fromPay && payRequest != null) {
                        new ReverseSweepController(FoodSelectView.this.appContext, FoodSelectView.this, order,
                                FoodSelectView.this.orderSource, FoodSelectView.this.savedOrder,
                                FoodSelectView.this.currentOrder, FoodSelectView.this.foodList, printKitchen,
                                FoodSelectView.this.keyListener).show();
                    } else {
                        FoodSelectView.this.appContext.getPageController()
                                .push(new OrderFoodTask2(order, FoodSelectView.this.orderSource,
                                        FoodSelectView.this.savedOrder, FoodSelectView.this.currentOrder,
                                        FoodSelectView.this.foodList, printKitchen, payRequest));
                    }
                }
                // Every remaining exit, confirm or cancel, removes the Enter listener.
                FoodSelectView.this.removeEnterKeyListener();
                return true;
            }
        });
        if (needCard) {
            cardField.getEditor().requestFocus();
        }
    }

    public final int countFoods(OrderDetail2[] foods) {
        return foods == null ? 0 : foods.length;
    }

    public final int countCombos(ComboFood[] combos) {
        return combos == null ? 0 : combos.length;
    }

    /**
     * Builds the order from orderSource and routes it by three shop settings: snack (tableMode),
     * card required and people required. Depending on these and on whether the order is continued
     * (0x400000), it asks for card or people, reuses the stored cardId and peopleCount, or adds
     * must-select dishes. It then opens a ReverseSweepController for a pay request or pushes
     * OrderFoodTask2. The first matching branch wins, and billId is recorded at the end.
     */
    public void placeOrder(int option, final boolean printKitchen, final ServerBillArg payRequest,
            final boolean fromPay) {
        final ServerOrder order = this.buildOrder();
        if (order != null) {
            order.setStartTime(this.startTime);
            order.setOption(option);
            // Option bits are OR'd, so option 16 with a saved option of 4194304 gives 4194320 and
            // the order then counts as continued.
            ServerOrder saved = this.savedOrder;
            if (saved != null) {
                order.setMemos(saved.getMemos());
                order.setOption(option | this.savedOrder.getOption());
                order.setVipName(this.savedOrder.getVipName());
                if (order.getPeople() < 1) {
                    order.setPeople(this.savedOrder.getPeople());
                }
            }
            boolean tableMode = this.appContext.getSet().getShopConfig().getSnack();
            boolean cardRequired = this.appContext.getSet().getShopConfig().getUseCard();
            boolean peopleRequired = this.appContext.getSet().getShopConfig().getFastFoodNeedPersonNum();
            QuickPayMethod quickPay = this.appContext.getPay().getPayState();
            boolean quickPayOn = quickPay != null && quickPay.getState();
            // Option flag 0x400000 is set when continuing an existing order.
            boolean continued = (0x400000 & order.getOption()) > 0;
            // Outside snack mode no info is asked. With card and people both required, an order
            // with card "A1" and 0 people still needs info. With only the card required, just an
            // empty card counts; in the other cases only people of 0 or less counts.
            boolean needsInfo;
            if (tableMode) {
                if (cardRequired && peopleRequired) {
                    needsInfo = TextUtils2.isEmpty(order.getCardId()) || order.getPeople() <= 0;
                } else if (cardRequired && !peopleRequired) {
                    needsInfo = TextUtils2.isEmpty(order.getCardId());
                } else {
                    needsInfo = order.getPeople() <= 0;
                }
            } else {
                needsInfo = false;
            }
            // A blank order is run through appendMustSelectFoods to learn whether any must-select
            // dish would be added, without touching the real order.
            ServerOrder probe = new ServerOrder();
            this.appendMustSelectFoods(probe);
            boolean hasMustFoods = ArrayUtils3.isNotEmptyArray(probe.getFoods())
                    || ArrayUtils3.isNotEmptyArray(probe.getComboFoods());
            // A new order with must-select dishes in a snack shop with quick pay on, no card or
            // people required, and a pay request gets them added. It is flagged and the controller
            // is updated, and the flow stops with a toast asking to check out again; billId is not
            // updated.
            if (this.currentOrder == null && hasMustFoods && tableMode && quickPayOn && !cardRequired
                    && !peopleRequired && payRequest != null) {
                this.appendMustSelectFoods(order);
                order.setAddMustSelectFood(true);
                this.orderController.updateMustFood(order);
                this.appContext.getMainView()
                        .showToast("购物车已加入必选菜，请重新结账");
                return;
            }
            // Pay requests coming from pay skip all prompts when must-select dishes are already on
            // the order, or when a snack shop needs neither card nor people.
            if (order.isAddMustSelectFood() && fromPay && payRequest != null
                    || fromPay && payRequest != null && tableMode && !cardRequired && !peopleRequired) {
                new ReverseSweepController(this.appContext, this, order, this.orderSource, this.savedOrder,
                        this.currentOrder, this.foodList, printKitchen, this.keyListener).show();
            } else if (tableMode && cardRequired && peopleRequired && needsInfo && !continued
                    && (!order.isAddMustSelectFood() || !quickPayOn)) {
                // Card and people both required, information missing on a new order, and
                // must-select not already added under quick pay: ask for both.
                this.showTableInfoDialog(order, printKitchen, cardRequired, peopleRequired, payRequest, fromPay);
            } else if (tableMode && cardRequired && peopleRequired && continued) {
                // A continued order with both required reuses the values from the last dialog.
                // Since tableMode holds in this branch, must-select foods are filled only when
                // quick pay is off.
                order.setCardId(this.cardId);
                order.setPeople(this.peopleCount);
                if (!quickPayOn || !tableMode) {
                    this.fillMustSelectFoods(order);
                }
                this.appContext.getPageController().push(new OrderFoodTask2(order, this.orderSource,
                        this.savedOrder, this.currentOrder, this.foodList, printKitchen, payRequest));
            } else if (tableMode && cardRequired && !peopleRequired && needsInfo && !continued
                    && (!order.isAddMustSelectFood() || !quickPayOn)) {
                // Card required alone and missing on a new order: a card-number dialog with its
                // own number pad.
                ViewFactory factory = this.appContext.getHost();
                PanelBuilder content = factory.newFrame();
                this.addEnterKeyListener();
                PanelBuilder inputRow = factory.newFrame();
                inputRow.setBackground(-1250066);
                final InputField cardInput = factory.createInput("", "请输入牌号");
                LayoutParams inputParams = new LayoutParams(-1, -2);
                inputParams.setGravity(16);
                inputParams.setMarginsFrom(factory, 20, 0, 20, 0);
                inputRow.addChild(cardInput, inputParams);
                cardInput.setSingleLine(true);
                cardInput.setInputType(8194);
                cardInput.setTextStyle(factory.textStyle(24));
                AlphaNumericFilter cardRule = new AlphaNumericFilter(true, false, false);
                cardRule.setMaxLength(10);
                cardInput.setValidator(cardRule);
                NumpadPanel numberPad = new NumpadPanel(factory);
                ModeView form = factory.newVerticalLineLayout();
                inputRow.finishLayout();
                LayoutParams rowParams = new LayoutParams(-1, factory.dimen(70));
                rowParams.setGravity(1);
                form.addChild(inputRow, rowParams);
                LayoutParams padParams = new LayoutParams(-1, -2);
                padParams.setGravity(1);
                padParams.setMarginsFrom(factory, 0, 2, 0, 0);
                form.addView(numberPad.getIView(), padParams);
                // Pad keys go to the input and pass through the same 10-character rule.
                numberPad.setListener(cardInput);
                numberPad.setCallback(cardRule);
                LayoutParams formParams = new LayoutParams(-1, -2);
                formParams.setGravity(17);
                formParams.setMarginsFrom(factory, 30, 0, 30, 0);
                content.addChild(form, formParams);
                // Only removeObserver logs a metric; addObserver does nothing.
                cardInput.setFocusListener(new ObserverRegistry() {
                    @Override
                    public void removeObserver(View2 view) {
                        ProtocolCodes.cardInputFocus.log();
                    }

                    @Override
                    public void addObserver(View2 view) {}
                });
                // Unlike showTableInfoDialog, this confirm always appends must-select foods and
                // sets the flag, whatever the snack or people settings. The same before-and-after
                // count check can stop the flow with a toast.
                ClickCallback confirmListener = new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean confirmed) {
                        if (confirmed) {
                            ProtocolCodes.cardConfirm.log();
                            QuickPayMethod currentQuickPay = FoodSelectView.this.appContext.getPay().getPayState();
                            boolean recordStart = currentQuickPay != null && currentQuickPay.getState()
                                    && FoodSelectView.this.appContext.getSet().getShopConfig().getSnack();
                            FoodSelectView.this.startTime = recordStart ? Clock.now() : 0L;
                            FoodSelectView.this.cardId = cardInput.getText();
                            order.setCardId(FoodSelectView.this.cardId);
                            boolean payPending = payRequest == null && fromPay;
                            QuickPayMethod latestQuickPay = FoodSelectView.this.appContext.getPay().getPayState();
                            boolean mustFoodsEnabled = latestQuickPay != null && latestQuickPay.getState();
                            int foodsBefore = FoodSelectView.this.countFoods(order.getFoods());
                            int combosBefore = FoodSelectView.this.countCombos(order.getComboFoods());
                            FoodSelectView.this.appendMustSelectFoods(order);
                            order.setAddMustSelectFood(true);
                            FoodSelectView.this.orderController.updateMustFood(order);
                            int foodsAfter = FoodSelectView.this.countFoods(order.getFoods());
                            int combosAfter = FoodSelectView.this.countCombos(order.getComboFoods());
                            if ((foodsBefore != foodsAfter || combosBefore != combosAfter) && !payPending
                                    && mustFoodsEnabled) {
                                FoodSelectView.this.removeEnterKeyListener();
                                FoodSelectView.this.appContext.getMainView()
                                        .showToast("购物车已加入必选菜，请重新结账");
                                return true;
                            }
                            if (fromPay && payRequest != null) {
                                new ReverseSweepController(FoodSelectView.this.appContext, FoodSelectView.this, order,
                                        FoodSelectView.this.orderSource, FoodSelectView.this.savedOrder,
                                        FoodSelectView.this.currentOrder, FoodSelectView.this.foodList,
                                        printKitchen, FoodSelectView.this.keyListener).show();
                            } else {
                                FoodSelectView.this.appContext.getPageController()
                                        .push(new OrderFoodTask2(order, FoodSelectView.this.orderSource,
                                                FoodSelectView.this.savedOrder, FoodSelectView.this.currentOrder,
                                                FoodSelectView.this.foodList, printKitchen, payRequest));
                            }
                        }
                        FoodSelectView.this.removeEnterKeyListener();
                        return true;
                    }
                };
                ProtocolCodes.cardDialogOpen.log();
                // close is overridden to log a metric after the normal close.
                FormDialog dialog = new FormDialog(this.appContext.getMainView(), "牌 号", content) {
                    @Override
                    public void close() {
                        super.close();
                        ProtocolCodes.cardDialogClose.log();
                    }
                };
                dialog.setCanceledOnTouchOutside(false);
                dialog.show(610, confirmListener);
                cardInput.requestFocus();
            } else if (tableMode && cardRequired && !peopleRequired && !needsInfo && !continued
                    && (!order.isAddMustSelectFood() || !quickPayOn)) {
                // Card present on a new order: send it directly, through the pay controller when
                // called from pay with a request.
                if (fromPay && payRequest != null) {
                    new ReverseSweepController(this.appContext, this, order, this.orderSource, this.savedOrder,
                            this.currentOrder, this.foodList, printKitchen, this.keyListener).show();
                } else {
                    this.appContext.getPageController().push(new OrderFoodTask2(order, this.orderSource,
                            this.savedOrder, this.currentOrder, this.foodList, printKitchen, payRequest));
                }
            } else if (tableMode && cardRequired && !peopleRequired && needsInfo && continued) {
                // A continued order in a card-only shop with no card on it takes the stored cardId
                // and gets must-select foods appended.
                order.setCardId(this.cardId);
                this.appendMustSelectFoods(order);
                this.appContext.getPageController().push(new OrderFoodTask2(order, this.orderSource,
                        this.savedOrder, this.currentOrder, this.foodList, printKitchen, payRequest));
            } else if (tableMode && !cardRequired && peopleRequired && needsInfo && !continued
                    && (!quickPayOn || !order.isAddMustSelectFood())) {
                // People required alone and missing on a new order: the table-info dialog with
                // only the people row.
                this.showTableInfoDialog(order, printKitchen, false, peopleRequired, payRequest, fromPay);
            } else if (tableMode && !cardRequired && peopleRequired && !needsInfo && !continued
                    && (!quickPayOn || !order.isAddMustSelectFood())) {
                if (fromPay && payRequest != null) {
                    new ReverseSweepController(this.appContext, this, order, this.orderSource, this.savedOrder,
                            this.currentOrder, this.foodList, printKitchen, this.keyListener).show();
                } else {
                    this.appContext.getPageController().push(new OrderFoodTask2(order, this.orderSource,
                            this.savedOrder, this.currentOrder, this.foodList, printKitchen, payRequest));
                }
            } else if (tableMode && !cardRequired && peopleRequired && needsInfo && continued) {
                // A continued people-only order takes the stored peopleCount, and must-select
                // foods are filled with people raised to at least 1.
                order.setPeople(this.peopleCount);
                this.fillMustSelectFoods(order);
                this.appContext.getPageController().push(new OrderFoodTask2(order, this.orderSource,
                        this.savedOrder, this.currentOrder, this.foodList, printKitchen, payRequest));
            } else if (tableMode && !peopleRequired && !cardRequired && !order.isAddMustSelectFood()) {
                // Snack shops needing neither card nor people get must-select foods appended once,
                // then the order is sent.
                this.appendMustSelectFoods(order);
                this.appContext.getPageController().push(new OrderFoodTask2(order, this.orderSource,
                        this.savedOrder, this.currentOrder, this.foodList, printKitchen, payRequest));
            } else if (fromPay && tableMode && cardRequired && peopleRequired && !needsInfo && !continued
                    && (!order.isAddMustSelectFood() || !quickPayOn) && payRequest != null) {
                // From pay with both values present on a new order: go straight to the pay
                // controller.
                new ReverseSweepController(this.appContext, this, order, this.orderSource, this.savedOrder,
                        this.currentOrder, this.foodList, printKitchen, this.keyListener).show();
            } else {
                // Non-snack shops and every combination not matched above send the order as built.
                this.appContext.getPageController().push(new OrderFoodTask2(order, this.orderSource,
                        this.savedOrder, this.currentOrder, this.foodList, printKitchen, payRequest));
            }
            this.billId = order.getBillId();
        }
    }

    /**
     * Through this path placeOrder gets a null pay request and fromPay false, so its
     * ReverseSweepController branches and the early must-select return are never taken.
     */
    public void submitOrder(int option, boolean printKitchen) {
        this.placeOrder(option, printKitchen, null, false);
    }

    public final void addFormRow(ViewFactory factory, String title, View2 field, ModeView form, int width,
            int height, int topMargin) {
        LayoutParams titleParams = new LayoutParams();
        titleParams.setGravity(16);
        this.addLabeledRow(factory, title, field, form, width, height, titleParams, topMargin);
    }

    /**
     * Compact screens get a fixed dimen(315) row width, while others fill the form width; the
     * field is always width wide and starts 20 after the title.
     */
    public final void addLabeledRow(ViewFactory factory, String title, View2 field, ModeView form, int width,
            int height, LayoutParams titleParams, int topMargin) {
        PanelBuilder row = factory.newContainer();
        row.addChild(factory.createLabel(title, factory.textStyle(18)), titleParams);
        LayoutParams fieldParams = new LayoutParams(width, -1);
        fieldParams.setMarginsFrom(factory, 20, 0, 0, 0);
        row.addChild(field, fieldParams);
        if (!this.appContext.getHost().isCompactScreen()) {
            LayoutParams rowParams = new LayoutParams(-1, height);
            rowParams.setMarginsFrom(factory, 0, topMargin, 0, 0);
            form.addChild(row, rowParams);
        } else {
            LayoutParams rowParams = new LayoutParams(factory.dimen(315), height);
            rowParams.setMarginsFrom(factory, 0, topMargin, 0, 0);
            form.addChild(row, rowParams);
        }
    }

    /**
     * The filter is reset first so the new mode starts unfiltered; the list type and the category
     * strip then both follow the mode.
     */
    public void switchMode(int mode) {
        this.foodList.resetFilter();
        this.foodList.setType(mode);
        this.cartPanel.onSourceChanged(mode);
    }

    public ServerOrder buildOrder() {
        return this.orderSource.buildOrder(false);
    }

    /**
     * Needs orderController to be non-null; returns null when it has no presenter.
     */
    public TableOrderInfo getTableInfo() {
        if (this.orderController.getOrderPresenter() == null) {
            return null;
        }
        return OrderListView2.getTableInfo(this.orderController.getOrderPresenter());
    }

    public Border findFood(String code, boolean exact) {
        return this.foodList.getFood(code, exact);
    }

    /**
     * Cuts the text like syncSearchText. A non-empty result other than "order All" is searched,
     * the field is cleared, and the matches are added as a search food or, when addSearchFood
     * returns false, shown as the list. Empty text just clears the field; "order All" clears it
     * and shows every dish. The check runs on the cut text, so "order All&&&x" also shows all.
     */
    public final void applySearch(boolean refocus) {
        String text = this.searchField.getText();
        AppLog.debugFormat("FoodSelectView", "searchText=%s", new Object[]{text});
        int cut = text.indexOf("&&&");
        if (cut < 0) {
            cut = text.indexOf("...");
        }
        if (cut >= 0) {
            text = text.substring(0, cut);
        }
        if (TextUtils2.isNotEmpty(text) && !text.equals("order All")) {
            List<Border> result = this.foodList.searchFoods(text);
            this.searchField.setText("");
            if (result != null && !this.foodList.addSearchFood(result)) {
                this.foodList.setFoodList(result);
            }
        } else {
            this.clearSearch();
            if (text.equals("order All")) {
                this.foodList.showAll();
            }
        }
        if (refocus) {
            this.requestSearchFocus();
        }
    }

    public FoodPageView getFoodList() {
        return this.foodList;
    }

    public ModeView getBodyPanel() {
        return this.bodyPanel;
    }

    /**
     * Reports no change only when the table group still exists in the table data, both sides have
     * a non-zero, equal number of open ids, and the ids match position by position. For example,
     * [A,B] against [A,B] is unchanged, while [A,B] against [B,A] or [A] is changed. A null group
     * or a missing latest entry counts as changed.
     */
    public final boolean isSelectionChanged() {
        ProductInfo2 group = this.orderSource.getTableData();
        if (group != null) {
            ProductInfo2 latest = this.appContext.getTable().getItemById(group.getId());
            if (latest != null) {
                String[] tableIds = group.getOpenIds();
                String[] latestIds = latest.getOpenIds();
                int count = ArrayUtils3.sizeOfObjects(tableIds);
                int latestCount = ArrayUtils3.sizeOfObjects(latestIds);
                if (count > 0 && latestCount > 0 && count == latestCount) {
                    int matched = 0;
                    for (int i = 0; i < latestIds.length; i++) {
                        if (TextUtils2.equalsNullSafe(latestIds[i], tableIds[i])) {
                            matched++;
                        }
                    }
                    if (count == matched) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setFoods(List<Border> foods, int index) {
        this.foodList.setFoodList(foods);
        this.foodList.getPageView().setScrollPosition(index);
    }

    public SwitchOption getPrintKitchenSwitch() {
        return this.printKitchenSwitch;
    }

    /**
     * Same steps as appendMustSelectFoods, but people below 1 count as 1. With that floor,
     * computeFoodCount gives at least 1 for any dish, so no positive-count check is made.
     */
    public void fillMustSelectFoods(ServerOrder order) {
        if (order != null && !order.isAddMustSelectFood()) {
            Dish[] dishes = this.appContext.getFood().getExtraItems();
            if (dishes != null && dishes.length > 0) {
                ArrayList foods = new ArrayList<>();
                // The older ArrayTool.toList gave an empty list for a null array.
                if (order.getFoods() != null) {
                    foods.addAll(ArrayUtils3.toNonNullList(order.getFoods()));
                }
                int people = order.getPeople() >= 1 ? order.getPeople() : 1;
                for (Dish dish : dishes) {
                    TaskItem stock = new TaskItem(this.appContext, dish, this.orderSource);
                    DishCartItem builder = new DishCartItem(stock);
                    builder.setOptionGroups(dish.getFallbackPractices());
                    int count = computeFoodCount(dish, people);
                    if (!(stock.isSoldOut() && stock.getRemainingCount() < count * 100 || !FoodRules.isSellable(dish))) {
                        builder.setQuantity(count * 10000);
                        builder.loadItems(foods, null, false);
                    }
                }
                order.setFoods((OrderDetail2[]) foods.toArray(new OrderDetail2[foods.size()]));
            }
        }
    }

    /**
     * Reads the presenter field of orderController directly, so orderController must be set.
     */
    public String getOrderLabel(boolean cashPay) {
        return this.orderController.orderPresenter.getDisplayTotal(cashPay);
    }

    /**
     * Returns 16, the takeout option value, when there is no order controller or its option is 11,
     * and 0 for any other option.
     */
    public int getTakeoutFlag() {
        OrderFoodMainView controller = this.orderController;
        if (controller != null && controller.getOption() != 11) {
            return 0;
        }
        return 16;
    }

    /**
     * The multiplier is 1 for type-two dishes and the people count otherwise, times the dish's
     * must-food number raised to at least 1. For example, 4 people and number 2 give 8, a type-two
     * dish with number 0 gives 1, and a null dish gives 0.
     */
    public static int computeFoodCount(Dish dish, int people) {
        return dish == null ? 0
                : (dish
                        .isMustFoodTypeTwo() ? 1 : people)
                        * (dish
                                .getMustFoodNum() >= 1 ? dish.getMustFoodNum() : 1);
    }

    public OrderFoodMainView getOrderController() {
        return this.orderController;
    }
}
