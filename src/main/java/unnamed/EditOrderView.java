/*
 * Builds and drives a modal editor for one ordered dish, covering count or weight, price,
 * commission salesperson, discount or gift percentage with its reason, notes and flavors,
 * specification, practices and add-ons. The constructor copies the item's current choices into
 * fields, builds the whole view tree in initView, then fills the option lists in
 * initDiscountOptions and sets the price labels. Tab changes arrive at onSelectChange, which swaps
 * what contentLayout holds. Edits flow through validator callbacks that update fields such as
 * quantity, isDiscount and the reasons, then refresh the price and total labels. On confirm,
 * doTask checks free-text reason and note against the dictionaries and either hands mismatches to
 * the app or posts SubmitDishRunnable, which reads state through the static accessors; for
 * scale-equipped weighed dishes a background thread polls the scale until stopped is set.
 */
package unnamed;

import com.px.print.view.model.ScrollControlView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passed as `this` to several widgets, so its interface methods are their callbacks: onClick for
 * the clear-notes button, onSelectChange for the tab bar, onClicked for the dialog buttons, the
 * percent and flavor cells built in initDiscountOptions, and onPass/doTask once registered with
 * the client task.
 */
public class EditOrderView implements ClickListener3, OptionSource<NameValuePair>, Counter, SelectChangeListener,
        ClickCallback, PassListener, TaskHandler {
    private static final String TAG = "EditOrderView";

    /**
     * Count shown in the weight field when no scale is in use, in portions (item units divided by
     * 10000); initWeightRow sets it and the clear-all button writes it back.
     */
    public double rate;
    public WrapperView noteField;
    public ScrollControlView scrollView;
    public NameValuePair selectedReason;
    public CategorySpinner salesmanField;
    public TextStyle font;
    public Runnable onDone;
    public Comparator<MethodCategory> categoryComparator;
    public ScaleSettings weighData;
    public LayoutParams reasonListParams;
    public ControllerView unitPriceLabel;
    public PanelBuilder contentLayout;
    public DataListView discountGroup;
    public ModeView noteLayout;
    public GridRenderer practiceStyle;
    public SelectButton2 discountButton;
    public DataSession listView;
    public SelectButtonGroup tabBar;
    public LayoutContainer refreshView;
    public InputField discountInput;
    public ConfirmDialogView2 dialog;
    public GridRenderer gridStyle;
    public boolean inputOther;// 是不是输入其它原因
    public WrapperView otherInput;
    public Comparator<ProductCategory> groupComparator;
    /**
     * Add-on cells keyed by addition name, filled by createAddonGroup; stays null until showAddons
     * first runs, and checkAddonStock skips every add-on while it is null.
     */
    public HashMap<String, ExtraFoodItem> itemViews;
    public List<ViewData> currentOptions;
    public LayoutParams noteLayoutParams;
    public ControllerView memberPriceLabel;
    public PanelBuilder reasonLayout;
    public DataListView reasonGroup;
    public GridRenderer addonStyle;
    public SelectButton2 specButton;
    public WrapperView numInput;
    public LayoutParams bottomParams;
    public ControllerView reasonLabel;
    public PanelBuilder totalRow;
    public DataListView noteGroup;
    public SelectButton2 practiceButton;
    public WrapperView extraInput;
    /**
     * Formatted starting price for extraInput, kept so the clear-all button can put it back for
     * real-time dishes.
     */
    public String priceText;
    public ControllerView totalLabel;
    public PanelBuilder noteLayoutRow;
    public DataListView specGroup;
    public SelectButton2 extraButton;
    public WrapperView weightInput;
    public PanelBuilder priceRow;
    public SelectButton2 mainButton;
    public PanelBuilder weightRow;
    public PanelBuilder commissionRow;
    public PanelBuilder bottomLayout;
    public PanelBuilder bottomInner;
    /**
     * Product SoldOutFood objects whose counts are being edited. initAddons and the addon cells
     * fill it, and getSelectedAddons reads it.
     */
    public final List<SoldOutFood> originalAddons = new ArrayList<>();
    /**
     * Each DataListView made by createPracticeGroup is appended here so clear-all can refresh them
     * after the practice selection is reset.
     */
    public final ArrayList<DataListView> optionGroups = new ArrayList<>();
    /**
     * Filled by createAddonGroup; refreshAddonGroups walks it whenever the count changes or the
     * add-ons are cleared.
     */
    public final ArrayList<DataListView> addonGroups = new ArrayList<>();
    // 已选中的做法，按做法分组编号
    public final HashMap<Long, ArrayList<Integer>> selectedItemIds = new HashMap<>();
    /**
     * Read by the scale thread on every 200 ms pass and set through setStopped; volatile so the
     * thread sees a change made on another thread.
     */
    public volatile boolean stopped;
    /**
     * Holds the value typed into extraInput, parsed as a float; updatePrices uses it as both
     * prices for real-time dishes, and calcWeightPrice and getWeightText read it. Stays 0 until
     * that field is edited.
     */
    public float weightValue;
    /**
     * True until the first updatePrices call; for real-time dishes that first call prices add-ons
     * from originalAddonsArr instead of the edited list.
     */
    public boolean firstLoad;
    public OperationLogEntry pendingState;
    public CallbackHost printerTask;
    public final Canvas2 cart;
    public final boolean useCartQty;
    public final DishCartItem orderItem;
    public final String promoter;
    public final BaseFoodItem orderContext;
    public final ModuleRegistry2 app;
    public final Dish product;
    public final ViewFactory uiFactory;
    public final ArrayList<NameValuePair> selectedReasons;
    public final MethodCategory[] categories;
    public final MarkupOption[] selectedProducts;
    /**
     * Add-ons as the item held them when the dialog opened; initAddons copies their counts onto
     * the product's add-on objects, and cancelling in onClicked puts this array back on the item.
     */
    public final SoldOutFood[] originalAddonsArr;
    public final ProductCategory[] groups;
    public boolean isDiscount;// 是折扣还是赠送
    public final NameValuePair[] discountReasons;
    public final NameValuePair[] giftReasons;
    public final NameValuePair[] flavors;
    public final PriceOption[] specs;
    public PriceOption selectedSpec;
    /**
     * Percentage from discountInput: 100 means full price and 0 goes with gift mode. Seeded from
     * orderItem.getProportion().
     */
    public int quantity;
    public String discountReason;
    public String giftReason;
    public final boolean hasCommission;
    /**
     * Bit set from calcViewFlags: 8 weighed, 0x10 real-time price, 0x20 commission. Zero means the
     * dialog has no main tab.
     */
    public final int viewFlags;
    public final LayoutHolder outerLayout;

    /**
     * isGift picks the starting mode. useCartQty decides whether counts are multiplied by the
     * cart's table count and whether the item's promoter is preselected as salesperson.
     */
    public EditOrderView(DishCartItem orderItem, boolean isGift, Canvas2 orderCart, boolean useCartQty) {
        stopped = false;
        weightValue = 0.0F;
        firstLoad = true;
        pendingState = new OperationLogEntry();
        printerTask = null;
        cart = orderCart;
        this.useCartQty = useCartQty;
        this.orderItem = orderItem;
        // The item's commission text, used as the salesperson code to preselect when useCartQty is
        // set.
        this.promoter = orderItem.getCommissionText();
        this.orderContext = orderItem.getOrderInfo();
        this.app = orderContext.getContext();
        this.product = orderContext.getDish();
        this.uiFactory = app.getHost();
        this.selectedReasons = new ArrayList<NameValuePair>();
        this.categories = product.getSellGroups();
        this.selectedProducts = orderItem.getOptionGroups();
        this.originalAddonsArr = orderItem.getIngredients();
        this.groups = product.getOptionGroups();
        this.isDiscount = !isGift;

        // Dictionary types 9, 6 and 4 feed the discount reasons, gift reasons and flavors; doTask
        // and buildReasonOptions use the same numbers to tell these lists apart.
        DutyDataService dutyData = app.getDic();
        this.discountReasons = dutyData.getReasons(9);
        this.giftReasons = dutyData.getReasons(6);
        this.flavors = dutyData.getReasons(4);

        this.specs = product.getSpecifications();
        this.selectedSpec = orderItem.getSpec();
        ArrayList<NameValuePair> itemReasons = orderItem.getExtraItems();
        if (itemReasons != null) {
            selectedReasons.addAll(itemReasons);
        }
        // The note below seeds only the reason for the starting mode; the other reason stays null
        // until buildReasonOptions or the inputs set it.
        this.quantity = orderItem.getProportion();
        if (this.isDiscount) {
            this.discountReason = orderItem.getNote();
        } else {
            this.giftReason = orderItem.getNote();
        }
        // Commission applies only when the item carries a commodity detail and the shop is not
        // configured as snack.
        this.hasCommission = (orderContext.getCommodityDetail() != null
                && !app.getSettings().getShopConfig().getSnack());
        // Must run after hasCommission is set, because it ORs in 0x20 from it, and before
        // initView, which reads viewFlags for every layout choice.
        this.viewFlags = calcViewFlags();
        this.outerLayout = uiFactory.createPanel();
        // initView has to come first: initDiscountOptions fills discountGroup, reasonGroup and
        // noteGroup, which initView creates, and updatePrices writes to labels made there.
        initView();
        initDiscountOptions();
        // weightInput exists only when initWeightRow ran for weighed dishes; otherwise the item
        // count is converted from units, for example 25000 units gives 2.5 portions.
        float count = weightInput != null ? NumericUtils.parseLeadingFloat(weightInput.getText()) : orderItem.getCount() / 10000.0F;
        updatePrices(count);
        syncWeightTotal();
    }

    /**
     * Creates every widget once: the header with unit price, member price and count, the tab bar,
     * the scrolling content area, the bottom bar with clear-all and paging, the
     * discount/reason/note section, and for flagged dishes the price, weight, total and commission
     * rows. Whether the main rows or the reason section first fill contentLayout depends on
     * viewFlags.
     */
    public final void initView() {
        // Multi-table, non-weighed items are shown as whole portions multiplied across tables
        // rather than as the item's own two-decimal count.
        boolean isNew = cart != null && cart.isMultiTable() && !orderItem.getOrderInfo().isWeight();

        PanelBuilder mContentLayout = uiFactory.createColumn();
        TextStyle font16 = uiFactory.font(16);
        TextStyle font14 = uiFactory.font(14);
        font = uiFactory.styledFont(1, 14);

        PanelBuilder temp = uiFactory.createPanel();
        PanelBuilder priceContainer = uiFactory.createRow();
        LayoutParams headerParams = new LayoutParams(-1, -2, 16);
        headerParams.setMarginsFrom(uiFactory, 10, 0, 10, 0);
        temp.addChild(priceContainer, headerParams);

        PanelBuilder unitPriceLayout = uiFactory.createRow();
        unitPriceLayout.add(uiFactory.createLabel("单价：¥ ", font14));
        unitPriceLabel = uiFactory.createLabel(NumericUtils.formatCentsTrimmed(orderItem.getUnitPrice()), font14);
        unitPriceLayout.addChild(unitPriceLabel, new LayoutParams(-1, -2));

        LayoutParams jo5 = new LayoutParams(0, -2);
        jo5.setWeight(2);
        jo5.setMarginsFrom(uiFactory, 0, 3, 0, 0);
        priceContainer.addChild(unitPriceLayout, jo5);

        PanelBuilder memberPriceLayout = uiFactory.createRow();
        memberPriceLayout.add(uiFactory.createLabel("会员价：¥ ", font14));
        memberPriceLabel = uiFactory.createLabel(NumericUtils.formatCentsTrimmed(orderItem.computeMinCount()), font14);
        memberPriceLayout.addChild(memberPriceLabel, new LayoutParams(-1, -2));

        LayoutParams jo4 = new LayoutParams(0, -2);
        jo4.setWeight(2);
        jo4.setMarginsFrom(uiFactory, 0, 3, 0, 0);
        priceContainer.addChild(memberPriceLayout, jo4);

        PanelBuilder unitContainer = uiFactory.createRow();

        // Only non-weighed dishes get a count field; weighed dishes use the weight row from
        // initWeightRow instead.
        if (!orderContext.isWeight()) {// 非称重
            ControllerView tag = uiFactory.createLabel("份数  ", font14);
            LayoutParams tagParams = new LayoutParams();
            tagParams.setMarginsFrom(uiFactory, 0, 3, 0, 0);
            unitContainer.addChild(tag, tagParams);

            InputField countEditor = WrapperView.create(uiFactory, font16);
            numInput = new WrapperView(uiFactory, font16, 10, countEditor);
            // Ordinary items show their own count with two decimals, for example 15000 units as
            // the two-decimal text of 1.5.
            if (!orderItem.getOrderInfo().isCombo() && !isNew) {
                double count = orderItem.getCount();
                numInput.setText(NumericUtils.formatDoubleTwoDecimals(count / 10000.0));
            } else if (!useCartQty) {
                if (cart != null) {
                    int size = ArrayUtils3.sizeOfObjects(cart.getTableOrders());
                    // Example: 20000 units across 3 table orders gives 60000 / 10000 = "6"; with
                    // no table orders the size is treated as 1.
                    numInput.setText(String.valueOf(orderItem.getCount() * (size <= 0 ? 1 : size) / 10000));
                } else {
                    numInput.setText(String.valueOf(orderItem.getCount() / 10000));
                }
            } else {
                numInput.setText(String.valueOf(orderItem.getCount() / 10000));
            }

            View2 numInputView = numInput.getView();
            unitContainer.addChild(numInputView, new LayoutParams(uiFactory.scale(120), uiFactory.scale(30)));
            numInput.getEditor().setFocusListener(new ObserverRegistry() {

                // The focus listener's removeObserver callback sends COUNT_INPUT_FOCUS and selects
                // the whole text, so typing replaces the old count.
                @Override
                public void removeObserver(View2 editText) {
                    IdRegistry.COUNT_INPUT_FOCUS.send();
                    numInput.selectAll();
                }

                @Override
                public void addObserver(View2 editText) {
                }
            });
            // Decimal places allowed in the count match how it was first shown: two for ordinary
            // items, none for combos and multi-table items.
            int decimals = !orderItem.getOrderInfo().isCombo() && !isNew ? 2 : 0;
            // The upper bound is at least RangeValidator.MAX_VALUE_SMALL but grows to the item's
            // own count so an existing large value is not rejected.
            double max = Math.max(RangeValidator.MAX_VALUE_SMALL, orderItem.getCount());
            numInput.setNumberFilter(new RangeValidator(decimals, 0.0, max) {
                public final boolean isAcceptable(String oldText, String newText) {
                    // Unchanged text is always accepted, so re-setting the same value never fails
                    // the checks below.
                    if (!oldText.equals(newText)) {
                        double maxnumber = NumericUtils.parseLeadingDouble(newText);
                        if (orderItem.getOrderInfo().isWeight()) {
                            // Hard caps beyond the range check: weighed items stop at 9999.99 and
                            // others at 9999.
                            if (maxnumber > 9999.99) {
                                return false;
                            }
                        } else {
                            if (maxnumber > 9999.0) {
                                return false;
                            }
                        }

                        if (!NumericUtils.isNumericWithDecimals(newText, getCode())) {
                            return false;
                        }

                        double count = NumericUtils.parseLeadingDouble(newText);
                        // Rejects a count the chosen add-ons cannot cover; checkAddonStock shows
                        // its own toast, so the field simply refuses the edit.
                        if (!checkAddonStock(NumericUtils.parseLeadingDouble(oldText), count)) {
                            return false;
                        }
                        // The 1e-05 tolerance lets boundary values through despite float error;
                        // for example 0 with a minimum of 0 passes because 0 - 0 > -1e-05.
                        if (!((count - getMinValue() > -1e-05) && (count - getMaxValue() < 1e-05))) {
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public boolean checkChange(String s, String text) {
                    boolean result = isAcceptable(s, text);
                    if (result) {
                        // The refresh is posted to the UI thread instead of being run inside the
                        // validator, and only for accepted text.
                        uiFactory.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                refreshAddonGroups();
                            }
                        });
                    }
                    return result;
                }
            });
        }
        LayoutParams countParams = new LayoutParams(0, -2);
        countParams.setWeight(3);
        priceContainer.addChild(unitContainer, countParams);
        temp.setBackgroundColor(new Color(440878425, true));
        temp.update();
        mContentLayout.addChild(temp, new LayoutParams(-1, uiFactory.scale(50)));

        temp = uiFactory.createRow();

        LayoutParams tabParams = new LayoutParams(uiFactory, 85, 30);
        tabParams.setMarginsFrom(uiFactory, 0, 0, 8, 0);
        this.tabBar = new SelectButtonGroup();
        this.tabBar.setSelectChangeListener(this);
        SelectButton2 rb;

        // The main tab exists only for weighed, real-time or commission dishes; its button value
        // is viewFlags itself, so it stays clear of the values 0 to 3.
        if (this.viewFlags > 0) {
            mainButton = rb = createTabButton(flagTitle(viewFlags), viewFlags);
            temp.add(rb.getView(), tabParams);
        }
        // The discount tab is always present; the spec, practice and add-on tabs appear only when
        // the product has those options.
        discountButton = rb = createTabButton("折扣", 0);
        temp.add(rb.getView(), tabParams);

        if (product.hasSpecifications()) {
            specButton = rb = createTabButton("规格", 1);
            temp.add(rb.getView(), tabParams);
        }

        if (product.hasPractices()) {
            practiceButton = rb = createTabButton("做法", 2);
            temp.add(rb.getView(), tabParams);
        }

        if (product.hasOptionStocks()) {
            extraButton = rb = createTabButton("加料", 3);
            temp.add(rb.getView(), tabParams);
        }
        LayoutParams jo13 = new LayoutParams();
        jo13.setMarginsFrom(uiFactory, 0, 10, 0, 0);
        mContentLayout.addChild(temp, jo13);

        Separator divider = uiFactory.createDivider(uiFactory.lineSize(1), 0, Color.DIVIDER);
        LayoutParams jo2 = new LayoutParams(-1, 1);
        jo2.setMarginsFrom(uiFactory, 0, 10, 0, 0);
        mContentLayout.add(divider, jo2);

        contentLayout = uiFactory.createColumn();

        // Must follow the creation of contentLayout, because addScrollArea wraps that column in
        // the scroll pane.
        addScrollArea(mContentLayout);

        bottomLayout = uiFactory.createRow();
        bottomInner = uiFactory.createPanel();
        ControllerView clearAllBtn = uiFactory.createLabel("一键清除", font14);
        clearAllBtn.setBackgroundColor(new Color(-2171161));
        clearAllBtn.setGravity(0);
        clearAllBtn.setCornerRadius(12);
        // Resets only what belongs to the tab that is selected at click time, then reprices; the
        // other tabs keep their edits.
        clearAllBtn.setClickListener(new ClickListener3() {

            @Override
            public void onClick(View2 control) {
                IdRegistry.CLEAR_ALL_CLICK.send();
                AppLog.info(TAG, "点击 一键清除");
                if (mainButton != null && mainButton.isSelected()) {
                    if (weightInput != null) {
                        // With a scale, the field goes back to zero at the scale's precision;
                        // without one, to the count saved in rate.
                        weightInput.setText(weighData != null && weighData.isEnabled()
                                ? weighData.isThreeDecimals() ? "0.000" : "0.00" : NumericUtils.formatDoubleTwoDecimals(rate));
                    }
                    if (orderContext.isRealTime() && extraInput != null) {
                        extraInput.setText(priceText);
                    }
                    // Goes back to the operator whose name matches the logged-in user name, or to
                    // the item's promoter when useCartQty is set and a promoter exists.
                    if (hasCommission && salesmanField != null) {
                        // 重置提成人为当前操作员
                        User[] operatorArr = app.getOperators().getAll();
                        String key = app.getSettings().getUserName();
                        for (User operator : operatorArr) {
                            if (key.equals(operator.getName())) {
                                String operatorId = "" + operator.getNumberId();
                                CategorySpinner spinner = salesmanField;
                                if (useCartQty && StringUtils.isNotEmpty(promoter)) {
                                    operatorId = promoter;
                                }
                                spinner.selectByCode(operatorId);
                            }
                        }
                    }
                    clearNotes();
                }
                // Returns to a 100 percent discount with no reason; updateReasons then finds both
                // reasons empty and reselects the first discount reason as the default.
                if (discountButton != null && discountButton.isSelected()) {
                    isDiscount = true;
                    discountReason = "";
                    giftReason = "";
                    selectedReason = null;
                    if (otherInput != null) {
                        otherInput.setText("");
                    }
                    if (discountInput != null) {
                        discountInput.setText("100");
                    }
                    reasonLabel.setText("折扣原因");
                    if (reasonGroup != null) {
                        updateReasons();
                    }
                    clearNotes();
                }
                if (specButton != null && specButton.isSelected() && specGroup != null) {
                    selectedSpec = product.getDefaultSpecification();
                    specGroup.refresh();
                }
                // Clearing and then calling initSelectedPractices restores the practices the item
                // came with, not an empty selection.
                if (practiceButton != null && practiceButton.isSelected() && optionGroups != null) {
                    selectedItemIds.clear();
                    initSelectedPractices();
                    for (DataListView group : optionGroups) {
                        if (group != null) {
                            group.refresh();
                        }
                    }
                }
                // Unlike practices, add-ons are cleared to none: every count goes to zero and the
                // tracked list is emptied.
                if (extraButton != null && extraButton.isSelected() && addonGroups != null) {
                    if (originalAddons != null) {
                        for (SoldOutFood st : originalAddons) {
                            if (st != null) {
                                st.setNum(0);
                            }
                        }
                        originalAddons.clear();
                    }
                    refreshAddonGroups();
                }
                refreshPrices();
            }
        });
        temp = uiFactory.createPanel();
        LayoutParams jo6 = new LayoutParams(uiFactory, 80, 30);
        jo6.setGravity(16);
        temp.addChild(clearAllBtn, jo6);
        bottomInner.addChild(temp);

        // listView is set only on the non-Android branch of addScrollArea, so the paging control
        // exists only there.
        if (listView != null) {
            temp = uiFactory.createPanel();
            this.scrollView = new ScrollControlView(uiFactory, listView,
                    uiFactory.scale(50), uiFactory.scale(30), true, 20) {
                @Override
                public void onClick(View2 view) {
                    super.onClick(view);
                    // After the scroll control moves a page, updateScrollControlView refreshes the
                    // state of its page buttons.
                    updateScrollControlView();
                }
            };
            temp.add(scrollView.getView(), new LayoutParams(16));
            LayoutParams jo = new LayoutParams(-2, -1);
            jo.setGravity(5);
            bottomInner.addChild(temp, jo);
        }
        // Kept in bottomParams so updateBottomView can re-add bottomInner with a different left
        // margin.
        LayoutParams jo = new LayoutParams(0, -1);
        jo.setMarginsFrom(uiFactory, 50, 0, 0, 0);
        jo.setWeight(1);
        bottomParams = jo;
        bottomLayout.addChild(bottomInner, jo);

        jo6 = new LayoutParams(uiFactory, -1, 30);
        jo6.setMarginsFrom(uiFactory, 0, 15, 0, 0);
        mContentLayout.addChild(bottomLayout, jo6);

        this.gridStyle = new GridRenderer(uiFactory, 145, 50, 14) {
            @Override
            public BaseItemView newView() {
                BaseItemView view = super.newView();
                // Cells made by this renderer are marked to clear their old content when reused.
                view.setClearOld(true);
                return view;
            }
        };
        ((GridRenderer) this.gridStyle).setScaleMargin(5, 5);
        this.discountGroup = createGroupView();

        ControllerView tl = uiFactory.createLabel("折扣", font14);
        this.reasonLabel = uiFactory.createLabel(isDiscount ? "折扣原因" : "赠菜原因", font14);
        reasonLayout = uiFactory.createColumn();
        LayoutParams jo1 = new LayoutParams();
        jo1.setMarginsFrom(uiFactory, 0, 10, 0, 10);
        reasonLayout.addChild(tl, jo1);
        // Height 170 fits three rows: seven percentages (100 down to 40), the gift cell and the
        // custom input make nine cells, three to a row, and 3 * 50 + 2 * 10 = 170.
        LayoutParams discountParams = new LayoutParams(uiFactory, -1, 170);
        discountParams.setMarginsFrom(uiFactory, 50, 0, 0, 0);
        reasonLayout.addList(discountGroup.getPanel(), discountParams);
        ControllerView reasonTitle = uiFactory.createLabel(isDiscount ? "折扣原因" : "赠菜原因", font14);
        LayoutParams titleParams = new LayoutParams();
        titleParams.setMarginsFrom(uiFactory, 0, 10, 0, 10);
        reasonLayout.addChild(reasonTitle, titleParams);
        this.reasonGroup = createGroupView();

        // Sized from reasonRows; updateReasons changes the height on this same object when the
        // mode flips.
        reasonListParams = new LayoutParams(uiFactory, -1, rowsToHeight(reasonRows()));
        reasonListParams.setMarginsFrom(uiFactory, 50, 0, 0, 10);
        reasonLayout.addList(reasonGroup.getPanel(), reasonListParams);
        // Combo dishes get neither flavor cells nor the free-text note row.
        if (!orderItem.getOrderInfo().isCombo()) {
            // 有口味备注才显示
            if (ArrayUtils3.sizeOfObjects(flavors) > 0) {
                this.noteLayoutRow = uiFactory.createColumn();
                PanelBuilder fl_note = this.noteLayoutRow;
                ControllerView tl_note = uiFactory.createLabel("备注", font14);
                LayoutParams jo72 = new LayoutParams();
                jo72.setMarginsFrom(uiFactory, 0, 0, 0, 10);
                fl_note.addChild(tl_note, jo72);
                noteGroup = new DataListView<>(uiFactory, "",
                        gridStyle, true, uiFactory.scale(14), new LayoutParams(-1, 0), false, false, true);
                // Three flavors to a row, rounded up: seven flavors give 3 rows and a height of
                // 170.
                LayoutParams noteListParams = new LayoutParams(uiFactory, -1,
                        rowsToHeight(flavors.length % 3 != 0 ? flavors.length / 3 + 1 : flavors.length / 3));
                noteListParams.setMarginsFrom(uiFactory, 50, 0, 0, 10);
                fl_note.addList(noteGroup.getPanel(), noteListParams);
                reasonLayout.addChild(noteLayoutRow, new LayoutParams(-1, -2));
            }

            noteLayout = uiFactory.createRow();
            ControllerView cancelNotesBtn = uiFactory.createLabel("清空备注", font14);
            cancelNotesBtn.setBackgroundColor(new Color(-2171161));
            cancelNotesBtn.setGravity(0);
            cancelNotesBtn.setCornerRadius(12);
            noteLayout.add(cancelNotesBtn, new LayoutParams(uiFactory, 145, -1));
            cancelNotesBtn.setClickListener(this);

            // Prefilled with the item's note, the same text the constructor used to seed the
            // discount or gift reason.
            InputField et = uiFactory.createTextInput(orderItem.getNote(), "输入其他备注");
            noteField = new WrapperView(uiFactory, font16, 10, et);
            noteField.setTextFilter(new MaxLengthValidator(64));
            et.setSingleLine(true);
            et.setFont(uiFactory.font(14));
            et.setFocusListener(new ObserverRegistry() {

                @Override
                public void removeObserver(View2 view) {
                    IdRegistry.NOTE_INPUT_FOCUS.send();
                }

                @Override
                public void addObserver(View2 view) {
                }
            });
            LayoutParams noteInputParams = new LayoutParams(0, -1);
            noteInputParams.setWeight(1);
            noteInputParams.setMarginsFrom(uiFactory, 5, 0, 0, 0);
            noteLayout.add(noteField.getView(), noteInputParams);
            LayoutParams noteRowParams = new LayoutParams(-1, uiFactory.scale(50));
            noteRowParams.setMarginsFrom(uiFactory, 50, 0, 0, 20);
            reasonLayout.add(noteLayout, noteRowParams);
        }
        jo = new LayoutParams(-1, -1);
        jo.setMarginsFrom(uiFactory, 40, 0, 40, 0);
        outerLayout.addChild(mContentLayout, jo);

        // With no flags, the reason section fills the content area directly, and the spec tab (or
        // the practice tab when there are no specs) is marked selected.
        if (this.viewFlags <= 0) {
            contentLayout.addChild(reasonLayout, new LayoutParams(-1, -2));

            if (specButton != null) {
                specButton.setSelected(true);
            } else if (practiceButton != null) {
                practiceButton.setSelected(true);
            }
        } else {
            // A price row is built for every flag mix except commission alone (32).
            if (viewFlags != 32) {
                // 改价输入框
                InputField ei2 = WrapperView.create(uiFactory, font16);
                extraInput = new WrapperView(uiFactory, font16, 10, ei2);
                extraInput.setNumberFilter(new RangeValidator(2, 0.0, RangeValidator.MAX_VALUE_BIG) {

                    @Override
                    public boolean checkChange(String text, String s) {
                        boolean result = super.checkChange(text, s);
                        if (result) {
                            // Updates the total from the new price text, stores it in weightValue,
                            // then reprices the unit and member labels.
                            updateTotal(null, s);
                            weightValue = NumericUtils.parseLeadingFloat(s);
                            refreshPrices();
                        }
                        return result;
                    }
                });
                // Only real-time dishes may edit the price; for others the field just shows it.
                if (!orderContext.isRealTime()) {
                    extraInput.setEditable(false);
                }
                // 优先取子规格的吊牌价
                priceText = NumericUtils.formatCentsTrimmed(StringUtils.isNotEmpty(orderItem.getWeightText())
                        ? NumericUtils.parseCents(orderItem.getWeightText()) : orderItem.getUnitPrice());
                extraInput.setText(priceText);
                priceRow = uiFactory.createRow();
                ControllerView priceTitle = uiFactory.createLabel("价格　 ", font14);
                LayoutParams priceTitleParams = new LayoutParams();
                priceTitleParams.setMarginsFrom(uiFactory, 0, 0, 3, 0);
                priceRow.addChild(priceTitle, priceTitleParams);
                LayoutParams lpp = new LayoutParams(0, -1);
                lpp.setWeight(1);
                priceRow.addChild(extraInput.getView(), lpp);
                LayoutParams priceRowParams = new LayoutParams(uiFactory, -1, 44);
                priceRowParams.setMarginsFrom(uiFactory, 0, 10, 0, 10);
                contentLayout.addChild(priceRow, priceRowParams);
            }
            // 称重菜显示总价
            if ((viewFlags & 8) > 0) {
                initWeightRow();
                totalRow = uiFactory.createRow();

                PanelBuilder ju2FI = uiFactory.createPanel();
                ju2FI.addChild(uiFactory.createLabel("总价   ", font14), new LayoutParams(16));
                totalRow.addChild(ju2FI, new LayoutParams(-2, -1));

                PanelBuilder ju4FI = uiFactory.createPanel();
                // The starting total is the product's state value (formatted from cents) times the
                // weight text just set by initWeightRow.
                totalLabel = uiFactory.createLabel(NumericUtils.formatDoubleTwoDecimals(NumericUtils.parseLeadingFloat(NumericUtils.formatCentsTrimmed(product.getCommodityStateValue()))
                        * NumericUtils.parseLeadingFloat(weightInput.getText())), uiFactory.font(18));
                totalLabel.setForeground(new Color(-1013484));
                ju4FI.addChild(totalLabel, new LayoutParams(-1, -1, 16));
                totalRow.addChild(ju4FI);

                // Rebuilds the bottom bar with the total on the left and the clear-all and paging
                // group narrowed by a smaller margin.
                bottomLayout.clearChildren();
                LayoutParams lpp = new LayoutParams(0, -1);
                lpp.setWeight(1);
                bottomLayout.addChild(totalRow, lpp);
                bottomParams.setMarginsFrom(uiFactory, uiFactory.scale(40), 0, 0, 0);
                bottomLayout.addChild(bottomInner, bottomParams);
            }

            if (hasCommission) {
                // 提成人
                this.salesmanField = new CategorySpinner(app);
                if (this.useCartQty && StringUtils.isNotEmpty(this.promoter)) {
                    this.salesmanField.selectByCode(this.promoter);
                }
                commissionRow = uiFactory.createRow();
                ControllerView commissionTitle = uiFactory.createLabel("提成人 ", font14);
                LayoutParams commissionTitleParams = new LayoutParams();
                commissionTitleParams.setMarginsFrom(uiFactory, 0, 0, 3, 0);
                commissionRow.addChild(commissionTitle, commissionTitleParams);
                LayoutParams jo16 = new LayoutParams(0, -1);
                jo16.setWeight(1);
                commissionRow.addChild(salesmanField.getView(), jo16);
                LayoutParams commissionRowParams = new LayoutParams(uiFactory, -1, 44);
                commissionRowParams.setMarginsFrom(uiFactory, 0, 10, 0, 10);
                contentLayout.addChild(commissionRow, commissionRowParams);
            }

            // 备注栏
            if (noteLayoutRow != null) {
                contentLayout.addChild(noteLayoutRow, new LayoutParams(-1, -2));
            }

            LayoutParams noteParams = new LayoutParams(-1, uiFactory.scale(50));
            noteParams.setMarginsFrom(uiFactory, 50, 0, 0, 20);
            noteLayoutParams = noteParams;
            contentLayout.add(noteLayout, noteParams);
        }
    }

    @Override
    public void doTask(ElementFactory context) {
        String reasonText = getReasonText();
        List<AuditClientRequest> errors = new ArrayList<AuditClientRequest>();
        if (StringUtils.isNotBlank(reasonText)) {
            boolean found = false;
            if (isDiscount) {
                for (NameValuePair reason : discountReasons) {
                    if (reasonText.equals(reason.getValue())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    AuditClientRequest.AuditClientRequestBuilder errorfield = AuditClientRequest.builder();
                    errorfield.fieldName("discountReasons");
                    errorfield.value(reasonText);
                    errorfield.dicType(Integer.valueOf(9));
                    errors.add(errorfield.build());
                }
            } else {
                for (NameValuePair reason : giftReasons) {
                    if (reasonText.equals(reason.getValue())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    AuditClientRequest.AuditClientRequestBuilder errorfield = AuditClientRequest.builder();
                    errorfield.fieldName("giftReasons");
                    errorfield.value(reasonText);
                    errorfield.dicType(Integer.valueOf(6));
                    errors.add(errorfield.build());
                }
            }
        }
        String flavor = getNote();
        if (StringUtils.isNotBlank(flavor)) {
            boolean found = false;
            for (NameValuePair reason : flavors) {
                if (flavor.equals(reason.getValue())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                AuditClientRequest.AuditClientRequestBuilder errorfield = AuditClientRequest.builder();
                errorfield.fieldName("flavors");
                errorfield.value(flavor);
                errorfield.dicType(Integer.valueOf(4));
                errors.add(errorfield.build());
            }
        }
        if (ArrayUtils3.isNotEmptyCollection(errors)) {
            // With mismatches onPass is not called here; the handler receives this view as its
            // listener along with onDone.
            app.getPorsche().dispatchAll(this, onDone, errors);
        } else {
            IoUtils2.runSafely(onDone);
            onPass();
        }
    }

    /**
     * 切换到折扣/赠菜窗口
     */
    public final void showDiscount() {
        // discountInput is reset from quantity because the field may have been left with text the
        // user never confirmed; updateReasons relabels and rebuilds the list for the current mode.
        contentLayout.clearChildren();
        // discountInput is created in initDiscountOptions, so this works only after the constructor
        // has run.
        discountInput.setText(Integer.toString(quantity));
        contentLayout.addChild(reasonLayout, new LayoutParams(-1, -2));
        updateReasons();
    }

    /**
     * 切换到加料窗口
     */
    public final void showAddons() {
        // The comparator doubles as a flag, so the groups array is sorted by getIndex only on the
        // first visit.
        if (itemViews == null) {
            itemViews = new HashMap<String, ExtraFoodItem>();
        }
        if (groupComparator == null) {
            groupComparator = new Comparator<ProductCategory>() {

                @Override
                public int compare(ProductCategory group1, ProductCategory group2) {
                    return group1.getIndex()
                            - group2.getIndex();
                }
            };
            Arrays.sort(groups, groupComparator);
        }

        // Every visit builds fresh group views; createAddonGroup also re-registers each cell in
        // itemViews under its addition name.
        contentLayout.clearChildren();
        for (int index = 0; index < ArrayUtils3.sizeOfObjects(groups); index++) {
            contentLayout.add(createAddonGroup(groups[index]), new LayoutParams(-1, -2));
        }
        contentLayout.layout();
        contentLayout.repaint();
    }

    /**
     * 切换到做法窗口
     */
    public final void showPractices() {
        // Like showAddons, categories are sorted by getIndex once, then a group view is rebuilt
        // for each category on every visit.
        if (categoryComparator == null) {
            categoryComparator = new Comparator<MethodCategory>() {

                @Override
                public int compare(MethodCategory c1, MethodCategory c2) {
                    return c1.getIndex()
                            - c2.getIndex();
                }
            };
            Arrays.sort(categories, categoryComparator);
        }

        contentLayout.clearChildren();
        for (int index = 0; index < ArrayUtils3.sizeOfObjects(categories); index++) {
            contentLayout.add(createPracticeGroup(categories[index]), new LayoutParams(-1, -2));
        }
        contentLayout.layout();
        contentLayout.repaint();
    }

    /**
     * 切换到改价/称重窗口
     */
    public final void showMain() {
        // Rebuilds the main panel from the rows initView created: price unless commission-only,
        // weight when bit 8 is set, commission when bit 0x20 is set, then flavors and note.
        LayoutParams jo7 = new LayoutParams(uiFactory, -1, 44);
        jo7.setMarginsFrom(uiFactory, 0, 10, 0, 10);
        contentLayout.clearChildren();
        if (viewFlags != 32) {
            contentLayout.addChild(priceRow, jo7);
        }
        if ((viewFlags & 8) > 0) {
            contentLayout.addChild(weightRow, jo7);
        }
        if ((viewFlags & 0x20) > 0) {
            contentLayout.addChild(commissionRow, jo7);
        }
        if (noteLayoutRow != null) {
            contentLayout.addChild(noteLayoutRow, new LayoutParams(-1, -2));
        }
        contentLayout.add(noteLayout, noteLayoutParams);
        contentLayout.layout();
        contentLayout.repaint();
        // Puts the total back in the bottom bar, then recomputes it from the current weight.
        updateBottomView(true);
        syncWeightTotal();
    }

    /**
     * 切换到规格窗口
     */
    public final void showSpecs() {
        contentLayout.clearChildren();
        // The shared reasonLabel serves as the section title here; updateReasons and switchToGift
        // set it back to a reason title.
        reasonLabel.setText("规格");
        // The spec list is built once and kept; later visits only re-add it.
        if (specGroup == null) {
            specGroup = createGroupView();
            ArrayList datas = new ArrayList<>();

            for (final PriceOption spec : specs) {
                if (spec == null) {
                    continue;
                }
                datas.add(new BaseItem() {

                    @Override
                    public String getContent() {
                        return spec.getName();
                    }

                    @Override
                    public boolean isSelected() {
                        // Before any choice, the product's default spec is shown selected;
                        // afterwards cells match by id.
                        return selectedSpec == null ? spec.isDefault() : selectedSpec.getId() == spec.getId();
                    }

                    @Override
                    public void onClicked(DataView<ViewData> callback) {
                        IdRegistry.SPEC_CLICK.send();
                        selectedSpec = spec;
                        specGroup.refresh();
                        refreshPrices();
                    }
                });
            }
            specGroup.setItems(datas);
        }
        LayoutParams labelParams = new LayoutParams();
        labelParams.setMarginsFrom(uiFactory, 0, 10, 0, 0);
        contentLayout.addChild(reasonLabel, labelParams);
        // Three specs to a row, rounded up: four specs give 2 rows, 2 * 50 + 10 = 110.
        LayoutParams listParams = new LayoutParams(uiFactory, -1,
                rowsToHeight(specs.length % 3 != 0 ? specs.length / 3 + 1 : specs.length / 3));
        listParams.setMarginsFrom(uiFactory, 50, 10, 0, 0);
        contentLayout.addList(specGroup.getPanel(), listParams);
        contentLayout.layout();
        contentLayout.repaint();
    }

    /**
     * Does nothing unless the add-on tab is showing, so count edits on other tabs cost no refresh.
     */
    public final void refreshAddonGroups() {
        if (extraButton == null || !extraButton.isSelected()) {
            return;
        }
        if (addonGroups != null && !addonGroups.isEmpty()) {
            for (DataListView group : addonGroups) {
                if (group == null) {
                    continue;
                }
                group.refresh();
            }
        }
    }

    public final void refreshGroups() {
        refreshGroup(noteGroup);
        refreshGroup(discountGroup);
        refreshGroup(reasonGroup);
        refreshGroup(specGroup);
    }

    @Override
    public void onClick(View2 control) {
        AppLog.info(TAG, "点击 清空备注");
        clearNotes();
    }

    @Override
    public boolean isSingleSelect() {
        return false;
    }

    @Override
    public String getLabel(NameValuePair item) {
        return item.getValue();
    }

    @Override
    public boolean onClicked(boolean confirmed) {
        if (confirmed) {
            onDone = app.getPorsche().takeTask();
            app.getClientTask().addListener(this);
            return false;
        }
        orderItem.setIngredients(this.originalAddonsArr);
        return true;
    }

    @Override
    public void onPass() {
        app.getHost().runOnUi(new SubmitDishRunnable(this));
    }

    @Override
    public void onSelectChange(int oldIndex, int newIndex) {
        if (newIndex >= 0 && newIndex <= 3) {
            switch (newIndex) {
                case 0:
                    IdRegistry.DISCOUNT_TAB.send();
                    showDiscount();
                    break;
                case 1:
                    IdRegistry.SPEC_TAB.send();
                    showSpecs();
                    break;
                case 2:
                    IdRegistry.PRACTICE_TAB.send();
                    showPractices();
                    break;
                case 3:
                    IdRegistry.ADDON_TAB.send();
                    showAddons();
                    break;
                default:
                    break;
            }
            // Every non-main tab hides the total and restores the wider margin; updateView then
            // scrolls back to the top.
            updateBottomView(false);
        } else {
            showMain();
        }
        updateView();
    }

    /**
     * Count comes from the weight field when it exists, otherwise from the item in portions, for
     * example 30000 units as 3.0.
     */
    public void refreshPrices() {
        float count;
        if (weightInput != null) {
            count = NumericUtils.parseLeadingFloat(weightInput.getText());
        } else {
            double units = orderItem.getCount();
            count = (float) (units / 10000.0);
        }
        updatePrices(count);
    }

    /**
     * Rebuilds the reason list for the current mode and resizes it. The cast relies on
     * reasonLayout's third child being reasonTitle, after the discount label and list that
     * initView adds first.
     */
    public final void updateReasons() {
        ControllerView title = (ControllerView) reasonLayout.getChildren().get(2);
        title.setText((specButton != null && specButton.isSelected()) ? "规格" : isDiscount ? "折扣原因" : "赠菜原因");
        int rows = reasonRows();
        reasonListParams.height = uiFactory.scale(rowsToHeight(rows));
        // buildReasonOptions must run before selectCurrentReason: it creates the otherInput that
        // clicks and typed reasons write to.
        currentOptions = buildReasonOptions(isDiscount ? 9 : 6);
        reasonGroup.setItemsArray(currentOptions.toArray(), true);
        selectCurrentReason(currentOptions);
        reasonGroup.refresh();
        contentLayout.layout();
    }

    /**
     * 更新翻页按钮的可用状态
     */
    public void refreshScrollButtons() {
        if (listView != null) {
            scrollView.getPrePage().setEnable(listView.getYOff() < 0);
            scrollView.getNextPage().setEnable(
                    (listView.getYOff() + listView.getViewHeight()) > listView.getHeight());
        }
    }

    /**
     * Only weighed dishes with a weight field have a total to recompute from weight.
     */
    public final void syncWeightTotal() {
        if (orderContext.isWeight() && weightInput != null) {
            updateTotal(weightInput.getText(), null);
        }
    }

    public final void updateView() {
        if (this.listView != null) {
            // Going back to offset 0 means every tab switch starts at the top of the content.
            this.listView.setYOff(0);
            this.listView.layout();
            refreshScrollButtons();
        } else {
            this.refreshView.refresh();
        }
    }

    /**
     * Only weighed dishes have a total row, so other dishes return at once. showTotal puts the
     * total on the left with a 40 margin; otherwise only bottomInner is added with a 50 margin.
     */
    public final void updateBottomView(boolean showTotal) {
        if ((viewFlags & 8) == 0) {
            return;
        }
        if (bottomLayout != null) {
            bottomLayout.clearChildren();
        }
        if (bottomLayout == null) {
            AppLog.error(TAG, "updateBottomView bottomLayout is null!");
            throw new NullPointerException("updateBottomView bottomLayout is null!");
        }

        if (showTotal && totalRow != null) {
            LayoutParams jo10 = new LayoutParams(0, -1);
            jo10.setWeight(1);
            bottomLayout.addChild(totalRow, jo10);
            bottomParams.setMarginsFrom(uiFactory, uiFactory.scale(40), 0, 0, 0);
            bottomLayout.addChild(bottomInner, bottomParams);
        } else {
            bottomParams.setMarginsFrom(uiFactory, 50, 0, 0, 0);
            bottomLayout.addChild(bottomInner, bottomParams);
        }
        outerLayout.layout();
        outerLayout.repaint();
    }

    public final void refreshGroup(DataListView view) {
        if (view != null) {
            view.refresh();
        }
    }

    /**
     * Examples: 8 gives "称重菜", 0x10 gives "时价菜", 0x18 gives "时价称重菜", 0x28 gives "称重菜", exactly 32
     * gives "提成菜", and 0 gives an empty title.
     */
    public final String flagTitle(int flag) {
        if (flag == 32) {
            return "提成菜";
        }
        StringBuilder builder = null;
        if ((flag & 0x10) > 0) {
            builder = new StringBuilder("时价");
        }
        if ((flag & 8) > 0) {
            if (builder == null) {
                builder = new StringBuilder("称重菜");
            } else {
                builder.append("称重菜");
            }
        } else if (builder != null) {
            builder.append("菜");
        }
        return builder == null ? "" : builder.toString();
    }

    /**
     * 称重菜按重量刷新总价
     */
    public final boolean updateWeightTotal(float count) {
        // Returns false for non-weighed dishes so updateTotal can fall back to the unit-price
        // total.
        if (!orderContext.isWeight()) {
            return false;
        }
        int price;
        // The price in cents comes from the editable price field for real-time dishes, otherwise
        // from the chosen spec or the dish price.
        if (orderContext.isRealTime() && extraInput != null) {
            price = (int) MoneyUtils.toCents(NumericUtils.parseLeadingDouble(extraInput.getText()));
        } else {
            price = selectedSpec == null ? orderContext.getPrice() : selectedSpec.getPrice();
        }
        // The count is multiplied across table orders for multi-table carts and stays 1 otherwise.
        float currentTotal = OrderDetail2.calcFloatWithLong(getSelectedPractices(), price, true, count,
                cart != null && cart.isMultiTable() ? ArrayUtils3.sizeOfObjects(cart.getTableOrders()) : 1, getSelectedAddons(), price);
        totalLabel.setText(NumericUtils.formatDoubleTwoDecimals(MoneyUtils.roundPrice(currentTotal)));
        totalRow.layout();
        return true;
    }

    /**
     * Clicks the option whose text equals the current reason and pages to it. The loop stops one
     * short because the last option is always the free-text input from buildReasonOptions. A
     * reason matching no option is put into that input instead.
     */
    public void selectCurrentReason(List<ViewData> items) {
        String memo = currentReason();
        boolean exist = false;
        for (int i = 0; i < items.size() - 1; i++) {
            if (TextUtils2.equalsNullSafe(items.get(i).getContent(), memo)) {
                items.get(i).onClicked(null);
                // 跳到选中项所在页
                scrollToItem(reasonGroup, i);
                exist = true;
                break;
            }
        }

        if (!exist && StringUtils.isNotEmpty(memo)) {
            otherInput.setText(memo);
            scrollToItem(reasonGroup, isDiscount ? items.size() - 1 : items.size() - 1);
        }
    }

    /**
     * Example: index 10 with 8 cells on a page notifies cell 8, the first of its page. A page size
     * of 0 is treated as 8 so the division never fails.
     */
    public final void scrollToItem(DataListView reason, int idx) {
        DataListView2 list = reason.getListView().getPrimaryView();
        if (list == null) {
            return;
        }
        int pageSize = list.getItemCount();
        if (pageSize == 0) {
            pageSize = 8;
        }
        list.notifyItemChanged(idx / pageSize * pageSize);
        reason.refresh();
    }

    /**
     * Type 9 lists discount reasons and 6 gift reasons; any other type yields just the free-text
     * option. While the current reason is empty, the first non-null reason becomes the selected
     * default.
     */
    public final List<ViewData> buildReasonOptions(int type) {
        ArrayList<ViewData> options = new ArrayList<ViewData>();
        NameValuePair[] reasons = null;
        switch (type) {
            case 9:
                reasons = discountReasons;
                break;
            case 6:
                reasons = giftReasons;
                break;
            default:
                break;
        }

        List<String> contents = new ArrayList<String>();
        if (reasons != null) {
            for (NameValuePair reason : reasons) {
                if (reason == null) {
                    continue;
                }
                contents.add(reason.getValue());
                // 未选原因时默认选第一个
                if (isDiscount) {
                    if (TextUtils2.isNullOrEmpty(discountReason)) {
                        selectedReason = reason;
                        discountReason = reason.getValue();
                    }
                } else {
                    if (TextUtils2.isNullOrEmpty(giftReason)) {
                        selectedReason = reason;
                        giftReason = reason.getValue();
                    }
                }

                options.add(createReasonOption(reason));
            }
        }
        String memo = currentReason();
        // inputOther becomes true only when a non-empty reason is not among the listed values, so
        // createOtherInput prefills it.
        inputOther = !TextUtils2.isNullOrEmpty(memo)
                && !contents.contains(memo);

        // Appended last on every path; selectCurrentReason and reasonRows count on that extra
        // slot.
        options.add(createViewOption(createOtherInput()));
        return options;
    }

    public final String currentReason() {
        return isDiscount ? discountReason : giftReason;
    }

    public final ViewData createReasonOption(final NameValuePair reason) {
        return new BaseItem() {
            @Override
            public String getContent() {
                return reason == null ? "" : reason.getValue();
            }

            @Override
            public boolean isSelected() {
                // Compares by identity: a cell is selected only when it holds the same NameValuePair
                // object.
                return selectedReason == reason;
            }

            @Override
            public void onClicked(DataView<ViewData> callback) {
                IdRegistry.REASON_CLICK.send();
                // Clearing the free text runs its filter first; inputOther is reset afterwards, so
                // the filter may still write the empty text into the reason before the click sets
                // the chosen value.
                otherInput.setText("");
                inputOther = false;
                // Clicking the already-selected reason changes nothing; a null reason keeps the
                // previous selection but still rewrites the mode's reason from it.
                if (selectedReason != reason) {
                    if (reason != null) {
                        selectedReason = reason;
                    }
                    if (isDiscount) {
                        discountReason = selectedReason.getValue();
                    } else {
                        giftReason = selectedReason.getValue();
                    }
                    reasonGroup.refresh();
                }
            }
        };
    }

    public final ViewData createViewOption(final View2 view) {
        return new BaseItem() {
            @Override
            public View2 getView() {
                return view;
            }

            @Override
            public void onClicked(DataView<ViewData> callback) {
                // Tapping the free-text cell only moves focus into the input; it selects nothing.
                otherInput.getEditor().requestFocus();
            }

            @Override
            public String getContent() {
                return "";
            }

            @Override
            public boolean isSelected() {
                return false;
            }
        };
    }

    @Override
    public int getCount() {
        return quantity;
    }

    @Override
    public void setCount(int count) {
        if (count != quantity) {
            if (inputOther) {
                if (isDiscount) {
                    discountReason = otherInput.getText();
                } else {
                    giftReason = otherInput.getText();
                }
            }
            isDiscount = true;
            discountInput.setText(String.valueOf(count));
        }
    }

    public LayoutHolder getLayout() {
        return outerLayout;
    }

    @Override
    public void refreshList() {
        noteGroup.refresh();
    }

    public WrapperView getCountInput() {
        return numInput;
    }

    /**
     * Each tab button joins tabBar with its value, so the tab bar reports that value to
     * onSelectChange.
     */
    public final SelectButton2 createTabButton(String title, int value) {
        SelectButton2 option = new SelectButton2(uiFactory, new Color(-1209085),
                title, value, -1, uiFactory.textColor(),
                -1209085, font);
        tabBar.addButton(option);
        return option;
    }

    public final DataListView createGroupView() {
        return new DataListView<>(uiFactory, "", gridStyle, true,
                uiFactory.scale(14), new LayoutParams(-1, 0), false, false, true);
    }

    /**
     * Each call makes a new input and points otherInput at it, so the field always refers to the
     * input in the latest reason list.
     */
    public final View2 createOtherInput() {
        PanelBuilder container = uiFactory.createPanel();
        String hint = isDiscount ? "输入其它折扣原因" : "输入其它赠菜原因";
        String value = inputOther ? currentReason() : null;
        InputField editText = uiFactory.createTextInput(value, hint);
        editText.setSingleLine(true);
        editText.setFont(uiFactory.font(14));
        editText.setFocusListener(new ObserverRegistry() {

            @Override
            public void removeObserver(View2 selected) {
                IdRegistry.OTHER_REASON_FOCUS.send();
            }

            @Override
            public void addObserver(View2 view) {
            }
        });
        otherInput = new WrapperView(uiFactory, uiFactory.font(14), 10, editText);
        otherInput.setTextFilter(new MaxLengthValidator(64) {
            @Override
            public boolean checkChange(String text, String accum) {
                if (!super.checkChange(text, accum)) {
                    return false;
                }

                // Typing the first character moves the selection from listed reasons to free text
                // by clearing selectedReason and redrawing.
                if (StringUtils.isNotEmpty(accum) && !inputOther) {
                    inputOther = true;
                    selectedReason = null;
                    reasonGroup.refresh();
                }

                // While in free-text mode, every accepted change becomes the reason for the
                // current mode.
                if (inputOther) {
                    if (isDiscount) {
                        discountReason = accum;
                    } else {
                        giftReason = accum;
                    }
                }
                return true;
            }
        });
        container.addChild(otherInput.getView(), new LayoutParams(-1, -1));
        return container;
    }

    /**
     * 构建折扣百分比选项和口味备注选项
     */
    public final void initDiscountOptions() {
        // Builds the percentage cells, the gift cell and the custom-percent input into
        // discountGroup, selects a reason, fills the flavor cells, then loads the item's practices
        // and add-ons. Called once from the constructor after initView.
        ArrayList options = new ArrayList<>();
        // Seven cells from 100 down to 40 in steps of 10.
        for (int percent = 100; percent >= 40; percent -= 10) {
            options.add(new PercentItem(percent, this) {
                @Override
                public void onClicked(DataView<ViewData> callback) {
                    IdRegistry.PERCENT_CLICK.send();
                    boolean wasDiscount = isDiscount;
                    super.onClicked(callback);
                    // The reason list is rebuilt only when the click came from gift mode; a click
                    // from discount mode keeps the same list.
                    if (!wasDiscount) {
                        updateReasons();
                    }
                }
            });
        }

        options.add(new PercentItem(0, this) {
            @Override
            public boolean isSelected() {
                // Selected whenever gift mode is on, or when the discount sits at 0 percent.
                return !isDiscount ||
                        (isDiscount && quantity == 0);
            }

            @Override
            public void onClicked(DataView<ViewData> callback) {
                // Clicking gift while already in gift mode does nothing.
                if (!isDiscount) {
                    return;
                }
                switchToGift();
            }

            @Override
            public String getContent() {
                return "赠菜";
            }
        });
        // 自定义百分比输入
        PanelBuilder temp = uiFactory.createPanel();
        temp.setBackgroundImage("/img/input+.png");
        temp.setOpaque(false);
        this.discountInput = uiFactory.createNumberInput("");
        LayoutParams inputParams = new LayoutParams(uiFactory.scale(80), -1);
        inputParams.setGravity(17);
        inputParams.setMarginsFrom(uiFactory, 0, 5, 0, 5);
        temp.addChild(this.discountInput, inputParams);
        temp.setBackground(UiColor.INPUT_BACKGROUND.getRgb());
        temp.update();
        options.add(new PercentItem(0, this, temp));

        discountInput.setFont(uiFactory.styledFont(1, 16));
        discountInput.setGravity(0);
        discountInput.setSingleLine(true);
        discountInput.setText(String.valueOf(quantity));
        discountInput.setFocusListener(new ObserverRegistry() {

            @Override
            public void removeObserver(View2 editText) {
                IdRegistry.PERCENT_INPUT_FOCUS.send();
            }

            @Override
            public void addObserver(View2 editText) {
            }
        });
        // Whole numbers from 0 to 100 only. An accepted change stores the percentage and sets the
        // mode from it: any non-zero value is a discount, 0 is a gift.
        discountInput.setValidator(new RangeValidator(0, 0.0, 100.0) {
            @Override
            public boolean checkChange(String text, String accum) {
                boolean result = super.checkChange(text, accum);
                if (result) {
                    // Mode before the edit comes from the old text. Example: "80" to "0" flips
                    // from discount to gift, saves typed free text as the discount reason,
                    // relabels and rebuilds the list.
                    boolean wasDiscount = NumericUtils.parseLeadingInt(text) != 0;
                    int percent = NumericUtils.parseLeadingInt(accum);
                    quantity = percent;
                    isDiscount = percent != 0;

                    if (discountGroup != null) {
                        discountGroup.refresh();
                    }

                    // 切换模式：折扣->赠送、赠送->折扣
                    if (isDiscount ^ wasDiscount) {
                        reasonLabel.setText(isDiscount ? "折扣原因" : "赠菜原因");

                        // 保存切换前输入的其它原因
                        if (inputOther) {
                            if (wasDiscount) {
                                discountReason = otherInput.getText();
                            } else {
                                giftReason = otherInput.getText();
                            }
                        }

                        if (reasonGroup != null) {
                            updateReasons();
                        }
                    }
                }
                return result;
            }
        });

        if (discountGroup != null) {
            discountGroup.setItems(options);
        }
        if (reasonGroup != null) {
            updateReasons();
        }
        options.clear();
        if (flavors != null) {
            for (NameValuePair flavor : flavors) {
                options.add(new SelectableItem3<NameValuePair>(flavor, this));
            }
        }
        if (noteGroup != null) {
            noteGroup.setItems(options);
        }

        // Both run after the lists are set so the first price calculation in the constructor sees
        // the item's practices and add-ons.
        initSelectedPractices();
        initAddons();
    }

    /**
     * Cells are the reasons plus the free-text input, three to a row, rounded up. Example: 5
     * reasons make 6 cells and 2 rows; 6 reasons make 7 cells and 3 rows. A null list gives 1 row.
     */
    public final int reasonRows() {
        int rows = 1;
        NameValuePair[] reasons;
        if (isDiscount && (reasons = discountReasons) != null) {
            rows = (reasons.length + 1) / 3;
            if ((reasons.length + 1) % 3 == 0) {
                return rows;
            }
        } else {
            if (isDiscount) {
                return rows;
            }
            reasons = giftReasons;
            if (reasons == null) {
                return rows;
            }
            rows = (reasons.length + 1) / 3;
            if ((reasons.length + 1) % 3 == 0) {
                return rows;
            }
        }
        rows++;
        return rows;
    }

    /**
     * @param rows 多少行
     * @return 行数转像素
     */
    public final int rowsToHeight(int rows) {
        return rows * 50 + (rows - 1) * 10; // 行间隔为10
    }

    /**
     * Maps each practice the item already has to its category, storing the ids per category id
     * without duplicates. An id found in no category is skipped.
     */
    public final void initSelectedPractices() {
        if (selectedProducts != null && categories != null) {
            for (MarkupOption fd : selectedProducts) {
                for (MethodCategory category : categories) {
                    if (category == null) {
                        continue;
                    }
                    PracticeMarkup[] items = category.getMethodList();
                    for (int x = 0; x < ArrayUtils3.sizeOfObjects(items); x++) {
                        PracticeMarkup item = items[x];
                        int id = fd.getId();
                        if (item == null || item.getId() != id) {
                            continue;
                        }
                        Long categoryId = category.getId();
                        if (selectedItemIds.containsKey(categoryId)) {
                            ArrayList<Integer> itemIds = selectedItemIds.get(categoryId);
                            if (!itemIds.contains(id)) {
                                itemIds.add(Integer.valueOf(id));
                            }
                        } else {
                            ArrayList<Integer> itemIds = new ArrayList<Integer>();
                            itemIds.add(Integer.valueOf(id));
                            selectedItemIds.put(categoryId, itemIds);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a titled grid for one practice category, marked single or multiple choice, with one
     * cell per practice. Each cell shares selectedItemIds, so selections land where
     * getSelectedPractices reads them.
     */
    public final PanelBuilder createPracticeGroup(MethodCategory group) {
        PanelBuilder container = uiFactory.createColumn();
        if (practiceStyle == null) {
            practiceStyle = new ItemViewFactory6(uiFactory).setScaleDefaultSize(145, 50).setScaleMargin(5, 5)
                    .setScaleFontSize(14);
        }

        DataListView groupView = new DataListView<>(uiFactory, "", practiceStyle, true,
                uiFactory.scale(14), new LayoutParams(-1, 0), false, false, true);
        optionGroups.add(groupView);

        String title = group.getCategoryName() + "（"
                + (group.isMultiSelect() ? "多" : "单") + "选）";
        LayoutParams jo = new LayoutParams();
        jo.setMarginsFrom(uiFactory, 0, 10, 0, 10);
        container.addChild(uiFactory.createLabel(title, uiFactory.font(14)), jo);
        PracticeMarkup[] items = group.getMethodList();
        ArrayList datas = new ArrayList<>();

        for (PracticeMarkup item : items) {
            DataViewHolder panel = groupView.getListView();
            datas.add(new OptionListItem(this, panel, findPractice((long) item.getId()), selectedItemIds));
        }
        groupView.setItems(datas);

        ModeView panel = groupView.getPanel();
        // Three cells to a row, rounded up; a null list gives 0 rows.
        int count = items == null ? 0
                : (items.length % 3 == 0) ? items.length / 3 : items.length / 3 + 1;
        LayoutParams jo16 = new LayoutParams(uiFactory, -1, rowsToHeight(count));
        jo16.setMarginsFrom(uiFactory, 50, 0, 0, 0);
        container.addList(panel, jo16);
        return container;
    }

    /**
     * Builds a titled grid for one add-on category. Each cell shares the originalAddons list, and
     * the group is registered in addonGroups so count changes can refresh it.
     */
    public final PanelBuilder createAddonGroup(ProductCategory group) {
        PanelBuilder container = uiFactory.createColumn();
        if (addonStyle == null) {
            addonStyle = new GridRenderer(uiFactory, 145, 50, 14) {
                @Override
                public BaseItemView newView() {
                    return new OrderItemView2(EditOrderView.this.uiFactory, btFont, normalColor, selectedColor, xMargin);
                }
            }.setScaleMargin(5, 5);
        }

        DataListView groupView = new DataListView<>(uiFactory, "", addonStyle, true,
                uiFactory.scale(14), new LayoutParams(-1, 0), false, false, true);
        addonGroups.add(groupView);

        LayoutParams jo7 = new LayoutParams();
        jo7.setMarginsFrom(uiFactory, 0, 10, 0, 10);
        container.add(uiFactory.createLabel(group.getCategoryName(), uiFactory.font(14)), jo7);
        SoldOutFood[] items = group.getAdditions();
        ArrayList options = new ArrayList<>();
        for (SoldOutFood item : items) {
            DataViewHolder panel = groupView.getListView();
            ExtraFoodItem view = new ExtraFoodItem(this, panel, item, originalAddons);
            options.add(view);
            // Keyed by addition name, so an add-on with the same name in another group replaces
            // the earlier cell.
            itemViews.put(item.getAdditionName(), view);
        }
        groupView.setItems(options);

        ModeView panel = groupView.getPanel();
        int page = items == null ? 0 : (items.length % 3 == 0) ? items.length / 3 : items.length / 3 + 1;
        LayoutParams jo16 = new LayoutParams(uiFactory, -1, rowsToHeight(page));
        jo16.setMarginsFrom(uiFactory, 50, 0, 0, 0);
        container.addList(panel, jo16);
        return container;
    }

    /**
     * 重置全部加料数量，再按原有加料恢复数量
     */
    public final void initAddons() {
        if (this.groups == null) {
            return;
        }

        List<SoldOutFood> optionItems = new ArrayList<SoldOutFood>();
        for (ProductCategory group : groups) {
            if (group == null) {
                continue;
            }
            SoldOutFood[] items = group.getAdditions();
            if (ArrayUtils3.sizeOfObjects(items) == 0) {
                continue;
            }

            for (SoldOutFood item : items) {
                if (item == null) {
                    continue;
                }
                item.setNum(0);
                optionItems.add(item);
            }
        }
        if (originalAddonsArr != null && !optionItems.isEmpty()) {
            for (SoldOutFood originalAddon : originalAddonsArr) {
                if (originalAddon == null) {
                    continue;
                }
                for (SoldOutFood optionItem : optionItems) {
                    if (optionItem == null) {
                        continue;
                    }
                    if (optionItem.getCategoryId() == originalAddon.getCategoryId()
                            && optionItem.getId() == originalAddon.getId()) {
                        optionItem.setNum(originalAddon.getNum());
                        originalAddons.add(optionItem);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps typed free text as the discount reason, then sets gift mode at 0 percent and rebuilds
     * the list with gift reasons.
     */
    public final void switchToGift() {
        if (isDiscount && inputOther) {
            discountReason = otherInput.getText();
        }
        isDiscount = false;
        quantity = 0;
        discountInput.setText(Integer.toString(0));
        reasonLabel.setText("赠菜原因");
        updateReasons();
    }

    public void show() {
        // Sent with the open event: 1 when the product has no specs, practices or add-ons,
        // otherwise 2.
        int tabIndex = !product.hasSpecifications() && !product.hasPractices() && !product.hasOptionStocks() ? 1 : 2;
        JsonObject2 params = new JsonObject2();
        params.putInt("tabIndex", tabIndex);
        params.putBoolean("isRealTime", orderContext.isRealTime());
        params.putBoolean("isWeight", orderContext.isWeight());
        params.putBoolean("isCombo", orderContext.isCombo());
        params.putBoolean("isHaveMultySpecification", orderContext.getDish().hasMultipleSpecifications());
        params.putBoolean("isHaveMultyPractice", orderContext.getDish().hasMultiplePractices());
        params.putBoolean("isHaveAddition", orderContext.getDish().hasOptionStocks());
        IdRegistry.EDIT_DIALOG_OPEN.sendWithParams(params);
        contentLayout.layout();
        refreshGroups();
        refreshScrollButtons();
        WrapperView input = getCountInput();
        if (input != null) {
            input.getFocusView().requestFocus();
        }
        this.dialog = new ConfirmDialogView2(orderContext.getContext().getMainView(),
                orderContext.getName() + (orderContext.getCommodityDetail() != null ? "（提成菜）" : ""), getLayout()) {
            @Override
            public void close() {
                super.close();
                IdRegistry.EDIT_DIALOG_CLOSE.send();
            }
        };
        LayoutParams contentParams = new LayoutParams(17);
        contentParams.setMarginsFrom(uiFactory, 0, 20, 0, 0);
        contentParams.setSize(uiFactory.scale(500), 0);
        contentParams.setWeight(1);
        dialog.setContentParams(contentParams);
        dialog.setModal(true);
        dialog.setButtonTexts("取  消", "确  认");
        LayoutParams buttonParams = new LayoutParams(uiFactory, -1, 60);
        buttonParams.setMarginsFrom(uiFactory, 50, 15, 50, 20);
        dialog.setButtonParams(buttonParams);
        dialog.setShowTitle(false);
        // Combo dishes get a shorter dialog, 600 against 660.
        dialog.show(600, orderContext.isCombo() ? 600 : 660, this, new Runnable() {
            @Override
            public void run() {
                // Setting stopped ends the scale thread on its next pass; the canvas then
                // refreshes.
                setStopped(true);
                orderContext.getCanvas().scheduleRefresh();
            }
        });
    }

    /**
     * 构建重量栏，启用电子秤时开启读数线程
     */
    public final void initWeightRow() {
        // Builds the weight row and, when the scale is enabled, a read-only weight field with a
        // checkbox that, while checked, pauses scale reading and allows manual entry. A background
        // thread then feeds readings into the field every 200 ms.
        double count;
        // Counts under 0.009 units fall back to 1.0 unit before scaling.
        if (orderItem != null && orderItem.getCount() >= 0.009) {
            count = orderItem.getCount();
        } else {
            count = 1.0;
        }
        // As in the count field, a multi-table cart multiplies the count by its table orders
        // unless useCartQty is set.
        if (!useCartQty) {
            if (cart != null && cart.isMultiTable()) {
                int size = ArrayUtils3.sizeOfObjects(cart.getTableOrders());
                count *= size > 0 ? size : 1.0;
            }
        }
        weighData = app.getDevice().getSortSpec();
        boolean scaleEnabled = weighData.isEnabled();
        TextStyle font20 = uiFactory.font(20);
        weightInput = new WrapperView(uiFactory, font20, 10, WrapperView.create(uiFactory, font20));
        weightInput.setText(scaleEnabled ? weighData.isThreeDecimals() ? "0.000" : "0.00"
                : NumericUtils.formatDoubleTwoDecimals(this.rate = count / 10000.0));
        final String unitName = app.getFood().mapValue(product.getUnit());
        weightInput.setUnit(unitName);
        weightInput.setTextColor(uiFactory.textColor());
        weightInput.setNumberFilter(new RangeValidator(scaleEnabled && weighData.isThreeDecimals() ? 3 : 2, 0.0,
                RangeValidator.MAX_VALUE_SMALL) {
            @Override
            public boolean checkChange(String text, String s) {
                boolean result = super.checkChange(text, s);
                if (result) {
                    // An accepted weight recomputes the total and both price labels from the new
                    // weight.
                    updateTotal(s, null);
                    updatePrices(NumericUtils.parseLeadingFloat(s));
                }
                return result;
            }
        });
        View2 weightView;
        CashierScreen stopButton;
        if (scaleEnabled) {
            ModeView row = uiFactory.createRow();
            weightView = row;
            weightInput.setEditable(false);
            LayoutParams inputParams = new LayoutParams(0, -1);
            inputParams.setWeight(1);
            row.add(weightInput.getView(), inputParams);
            stopButton = uiFactory.createCheckBox(uiFactory.scale(24));
            stopButton.setText("停止读取");
            stopButton.setFont(font20);
            stopButton.setTextColor(uiFactory.textColor());
            LayoutParams buttonParams = new LayoutParams(16);
            buttonParams.setMarginsFrom(uiFactory, 10, 0, 0, 0);
            row.add(stopButton, buttonParams);
            final CashierScreen toggle = stopButton;
            stopButton.setSelectChangeListener(new SelectChangeListener() {
                @Override
                public void onSelectChange(int oldIndex, int newIndex) {
                    // Checking the box makes the field editable; the thread skips reading while it
                    // is checked.
                    weightInput.setEditable(toggle.isSelected());
                }
            });
        } else {
            stopButton = null;
            weightView = weightInput.getView();
        }
        weightRow = uiFactory.createRow();
        ControllerView weightTitle = uiFactory.createLabel("重量　 ", uiFactory.font(14));
        LayoutParams titleParams = new LayoutParams();
        titleParams.setMarginsFrom(uiFactory, 0, 0, 3, 0);
        weightRow.addChild(weightTitle, titleParams);
        LayoutParams valueParams = new LayoutParams(0, -1);
        valueParams.setWeight(1);
        weightRow.addChild(weightView, valueParams);
        LayoutParams rowParams = new LayoutParams(uiFactory, -1, 44);
        rowParams.setMarginsFrom(uiFactory, 0, 10, 0, 10);
        contentLayout.addChild(weightRow, rowParams);
        if (scaleEnabled) {
            final CashierScreen toggle = stopButton;
            app.getRuntime().newThread(new BaseRunTask() {
                @Override
                public void execute() {
                    StringBuilder builder = new StringBuilder();
                    // 每200毫秒读取一次电子秤，直到窗口关闭
                    while (!EditOrderView.this.stopped && !stopped) {
                        if (!toggle.isSelected()) {
                            builder.setLength(0);
                            boolean threeDecimals = weighData.isThreeDecimals();
                            // The flag passed asks for two decimals unless the scale is set to
                            // three; an empty or failed reading is skipped.
                            if (orderContext.getContext().getDevice().appendTo(builder, !weighData.isThreeDecimals())) {
                                String text = builder.toString();
                                if (StringUtils.isNotEmpty(text)) {
                                    double value = NumericUtils.parseLeadingDouble(text);
                                    // The reading is converted by the product's unit name, cut to
                                    // four places or rounded to two, and posted as a ValueEvent so
                                    // the editor updates on the UI side.
                                    double converted = WeightConverter.convertToKilogram(unitName, value);
                                    builder.setLength(0);
                                    builder.append(converted);
                                    if (threeDecimals) {
                                        WeightConverter.truncateFourDecimals(builder);
                                    } else {
                                        WeightConverter.roundToTwoDecimals(builder);
                                    }
                                    String result = builder.toString();
                                    orderContext.getContext().getViewFactory()
                                            .post(new ValueEvent(weightInput.getEditor(), result));
                                }
                            }
                        }
                        IoUtils.sleepQuietly(200L);
                    }
                    AppLog.info(TAG, "end read num");
                }

                @Override
                public String getTaskName() {
                    return "读取电子秤数据线程";
                }
            });
        }
    }

    /**
     * Either argument drives the total. With weight text, weighed dishes use updateWeightTotal,
     * otherwise the price field or the unit price in cents divided by 100. With a new price,
     * weighed dishes price by the current weight. Any other case shows only the add-on sum.
     */
    public final void updateTotal(String weightText, String newPrice) {
        if (totalLabel != null) {
            float total;
            if (weightText != null) {
                if (updateWeightTotal(NumericUtils.parseLeadingFloat(weightText))) {
                    return;
                }
                if (orderContext.isRealTime()) {
                    if (extraInput != null) {
                        total = NumericUtils.parseLeadingFloat(extraInput.getText());
                    } else {
                        total = calcUnitPrice() / 100.0F;
                    }
                } else {
                    total = calcUnitPrice() / 100.0F;
                }
            } else if (orderContext.isWeight()) {
                float price = NumericUtils.roundFloatTwo(NumericUtils.parseLeadingFloat(newPrice));
                MarkupOption[] practices = getSelectedPractices();
                float count;
                if (weightInput != null) {
                    count = NumericUtils.parseLeadingFloat(weightInput.getText());
                } else {
                    double units = orderItem.getCount();
                    count = (float) (units / 10000.0);
                }
                total = OrderDetail2.calcRateFloat(practices, price, true, count, getSelectedAddons());
            } else {
                total = 0.0F + OrderDetail2.calcAdditionsInt(getSelectedAddons(), 1.0F) / 100.0F;
            }
            totalLabel.setText(NumericUtils.formatDoubleTwoDecimals(total));
            totalRow.layout();
        }
    }

    /**
     * A reason is required whenever quantity is not 100. Example: discount at 80 with an empty
     * discount reason fails; gift mode at 0 needs a gift reason.
     */
    public boolean isReasonValid() {
        if (isDiscount && quantity != 100) {
            if (StringUtils.isEmpty(discountReason)) {
                return false;
            }
        } else if (!isDiscount && quantity != 100 && StringUtils.isEmpty(giftReason)) {
            return false;
        }
        return true;
    }

    public boolean isDiscountMode() {
        return this.isDiscount;
    }

    public String getWeightText() {
        return String.valueOf(weightValue);
    }

    /**
     * Prices by the typed value in weightValue at the current count, then returns cents from the
     * two-decimal text of the total rather than the raw float.
     */
    public int calcWeightPrice() {
        float weight = NumericUtils.roundFloatTwo(weightValue);
        MarkupOption[] practices = getSelectedPractices();
        boolean weighed = orderContext.isWeight();
        float count;
        if (weightInput != null) {
            count = NumericUtils.parseLeadingFloat(weightInput.getText());
        } else {
            double units = orderItem.getCount();
            count = (float) (units / 10000.0);
        }
        float total = OrderDetail2.calcRateFloat(practices, weight, weighed, count, getSelectedAddons());
        return NumericUtils.HUNDRED.multiply(new BigDecimal(NumericUtils.formatDoubleTwoDecimals(total))).intValue();
    }

    /**
     * Without the relevant field the result is 10000, one portion.
     */
    public int getCountUnits() {
        if (orderContext.isWeight()) {
            if (weightInput == null) {
                return 10000;
            }
            return MoneyUtils.toUnits(weightInput.getText());
        }
        if (numInput == null) {
            return 10000;
        }
        return MoneyUtils.toUnits(numInput.getText());
    }

    @Override
    public ArrayList<NameValuePair> getItems() {
        return selectedReasons;
    }

    public PriceOption getSelectedSpec() {
        return selectedSpec;
    }

    public DishCartItem getOrderItem() {
        return orderItem;
    }

    public SoldOutFood findAddon(String name) {
        if (StringUtils.isNotEmpty(name)) {
            return app.getFood().findEntry(name);
        }
        return null;
    }

    public Canvas2 getCart() {
        return cart;
    }

    public ModuleRegistry2 getApp() {
        return app;
    }

    /**
     * Weighed dishes, or a missing count field, report 1.0.
     */
    public double getCountValue() {
        if (!orderContext.isWeight() && numInput != null) {
            return NumericUtils.parseLeadingDouble(numInput.getText());
        }
        return 1.0;
    }

    /**
     * 检查加料剩余数量是否够新的份数
     */
    public final boolean checkAddonStock(double total, double count) {
        SoldOutFood[] items = getSelectedAddons();
        if (ArrayUtils3.sizeOfObjects(items) == 0) {
            return true;
        }

        for (SoldOutFood item : items) {
            if (item == null || item.getNum() == 0 || itemViews == null) {
                continue;
            }
            String itemName = item.getAdditionName();
            if (!itemViews.containsKey(itemName)) {
                continue;
            }
            ExtraFoodItem view = itemViews.get(itemName);
            if (view != null && !view.hasStockFor(count)) {
                int remain = view.remainingStock(total);
                app.getMainView().showToast(
                        "加料【" + itemName + "】"
                                + (remain <= 0 ? "已售完" : "剩余" + NumericUtils.formatCentsTrimmed(remain) + "份")
                                + "，\n菜品数量不能超过加料沽清数量");
                return false;
            }
        }

        return true;
    }

    /**
     * 刷新单价和会员价
     *
     * @param count 份数
     */
    public final void updatePrices(float count) {
        boolean marketPrice = orderContext.isRealTime();
        float price = marketPrice ? NumericUtils.roundFloatTwo(weightValue) : orderContext.getPrice();
        float memberPrice = marketPrice ? NumericUtils.roundFloatTwo(weightValue) : orderContext.getDisplayPrice();
        if (!marketPrice && selectedSpec != null) {
            price = selectedSpec.getPrice();
            memberPrice = selectedSpec.getVipPrice();
        }
        float label1 = OrderDetail2.calcRateFloat(getSelectedPractices(), price, orderContext.isWeight(),
                count, firstLoad && marketPrice ? this.originalAddonsArr : getSelectedAddons());
        float label2 = OrderDetail2.calcRateWithAdditions(getSelectedPractices(), memberPrice, orderContext.isWeight(),
                count, firstLoad && marketPrice ? this.originalAddonsArr : getSelectedAddons());
        if (firstLoad) {
            firstLoad = false;
        }
        unitPriceLabel.setText(NumericUtils.formatDoubleTwoDecimals(label1));
        memberPriceLabel.setText(NumericUtils.formatDoubleTwoDecimals(label2));
    }

    /**
     * Empties the free-text note and the selected flavors, then redraws the flavor cells.
     */
    public final void clearNotes() {
        if (noteField != null) {
            noteField.setText("");
        }
        selectedReasons.clear();
        if (noteGroup != null) {
            noteGroup.refresh();
        }
    }

    /**
     * True for a "root" operator in any case, and for a name that finds no operator. A known
     * operator with no groups gets false. Otherwise true if any group's discount limit is at most
     * amount + 0.001; for example a limit of 0.8 passes an amount of 0.8.
     */
    public static boolean canApprove(ModuleRegistry2 app, String operatorName, double amount) {
        if (!"root".equalsIgnoreCase(operatorName)) {
            User operator = app.getOperators().findByName(operatorName);
            if (operator != null) {
                long[] keyIds = operator.getGroups();
                if (keyIds != null) {
                    for (int index = 0; index < keyIds.length; index++) {
                        if (app.getUser().getAt(keyIds[index]).getDiscountLimit() <= 0.001 + amount) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }

    public final String getReasonText() {
        return isDiscount ? discountReason : giftReason;
    }

    /**
     * Unit price in cents for one portion, with practices, spec price and add-ons.
     */
    public final int calcUnitPrice() {
        MarkupOption[] practices = getSelectedPractices();
        return OrderDetail2.calcTotal(practices, selectedSpec == null ? orderContext.getPrice() : selectedSpec.getPrice(),
                orderContext.isWeight(), 1.0F, getSelectedAddons());
    }

    /**
     * Example: a weighed real-time commission dish gives 8 | 0x10 | 0x20 = 0x38; a plain dish
     * gives 0.
     */
    public final int calcViewFlags() {
        if (product == null) {
            return 0;
        }
        int flag = 0;
        if (orderContext.isWeight()) {
            flag = 8;
        }
        if (orderContext.isRealTime()) {
            flag |= 0x10;
        }
        return hasCommission ? flag | 0x20 : flag;
    }

    /**
     * Android wraps the content in a refresh scroll pane. Elsewhere the scroll pane is disabled
     * and swallows wheel events, so paging goes through the ScrollControlView built in initView.
     */
    public final void addScrollArea(PanelBuilder layout) {
        LayoutParams jo13 = new LayoutParams(uiFactory, -1, 0);
        jo13.setWeight(1);
        if (uiFactory.isAndroid()) {
            this.refreshView = uiFactory.createScrollPane(contentLayout, new LayoutParams(-1, -2));
            layout.add(this.refreshView, jo13);
        } else {
            this.listView = uiFactory.createScrollPane(null, null, contentLayout,
                    new LayoutParams(-1, -2));
            this.listView.setEnabled(false);
            this.listView.layout();
            this.listView.setMouseWheelListener(new MouseWheelHandler() {
                @Override
                public void mouseWheelMoved(WheelEvent event) {
                    event.consume();
                }
            });
            this.listView.layout();
            layout.addChild(this.listView, jo13);
        }
    }

    public String getNote() {
        return noteField == null ? "" : noteField.getText();
    }

    /**
     * Only add-ons whose count passes AddonEntry.HAS_COUNT are returned.
     */
    public SoldOutFood[] getSelectedAddons() {
        return originalAddons == null ? null
                : (SoldOutFood[]) ArrayUtils.filter(
                (Countable[]) originalAddons.toArray(new SoldOutFood[originalAddons.size()]), AddonEntry.HAS_COUNT);
    }

    /**
     * Searches the product's practices by id, returning null when the product or a match is
     * missing.
     */
    public final MarkupOption findPractice(long id) {
        if (product == null) {
            return null;
        }
        for (MarkupOption practice : product.getPractices()) {
            if (practice != null && practice.getId() == id) {
                return practice;
            }
        }
        return null;
    }

    /**
     * Returns null when nothing is chosen. Practices come out in the HashMap's iteration order of
     * category ids, then in selection order within each category.
     */
    public MarkupOption[] getSelectedPractices() {
        if (selectedItemIds != null && !selectedItemIds.isEmpty()) {
            List<MarkupOption> list = new ArrayList<>();
            for (Map.Entry<Long, ArrayList<Integer>> entry : selectedItemIds.entrySet()) {
                ArrayList<Integer> value = entry.getValue();
                if (value == null) {
                    continue;
                }
                for (Integer id : value) {
                    list.add(findPractice((long) id.intValue()));
                }
            }
            return list.toArray(new MarkupOption[list.size()]);
        }
        return null;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Total in count units (10000 a portion), as getCountUnits reads it from the weight or count
     * field.
     */
    public int computeTotalCount() {
        return getCountUnits();
    }

    public PriceOption getChosenSpec() {
        return selectedSpec;
    }

    public MarkupOption[] getSelectedProducts() {
        return getSelectedPractices();
    }

    // The dialog's state as the submit step (SubmitDishRunnable and its permission tasks) reads it.

    public static ModuleRegistry2 getPageContextOf(EditOrderView view) {
        return view.app;
    }

    public static Dish getProduct(EditOrderView view) {
        return view.product;
    }

    public static BaseFoodItem getOrderContextOf(EditOrderView view) {
        return view.orderContext;
    }

    public static CategorySpinner getSalesmanField(EditOrderView view) {
        return view.salesmanField;
    }

    public static DishCartItem getOrderItemOf(EditOrderView view) {
        return view.orderItem;
    }

    public static String getCurrentReasonOf(EditOrderView view) {
        return view.currentReason();
    }

    public static boolean isDiscount(EditOrderView view) {
        return view.isDiscount;
    }

    public static int getQuantityOf(EditOrderView view) {
        return view.quantity;
    }

    public static boolean isUseCartQty(EditOrderView view) {
        return view.useCartQty;
    }

    public static ConfirmDialogView2 getDialog(EditOrderView view) {
        return view.dialog;
    }
}
