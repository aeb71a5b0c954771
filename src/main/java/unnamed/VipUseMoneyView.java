package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 会员卡使用弹出界面
 */
public class VipUseMoneyView extends BasePayView
        implements TextHandler, ClickCallback, ClickListener3,
        DataChangeListener, ObserverRegistry {

    /** 储值输入 */
    public WrapperView storedValueInput;
    /** 积分兑换按钮 */
    public ControllerView exchangeButton;
    /** 储值、积分输入面板 */
    public PanelBuilder buildCouponPanel;
    /** 积分兑换按钮所在行 */
    public PanelBuilder exchangeButtonRow;
    /** 优惠券列表 */
    public DataListView2<PayMethodView, Desk> couponPager;
    /** 有价券选取抵扣金额 */
    public double couponDeduction;
    /** 积分输入 */
    public WrapperView scoreInput;
    /**
     * Flat list of coupon items that toCouponItems builds from couponArray. allocChannels and
     * reAlloc work on this list, while couponPager shows the grouped list from groupCoupons.
     * loadCoupons replaces it on the UI thread.
     */
    public List<Desk> couponList;
    /**
     * Created in createTotalPanel. updateMoney writes the summed coupon, stored-value and point
     * money here, so updateMoney must not reach its label branch before show() has built the total
     * bar.
     */
    public ControllerView totalLabel;
    public PanelBuilder payPanel;
    /**
     * Set by show(). onClicked ignores confirm and cancel clicks that arrive within 200 ms of this
     * time.
     */
    public long openTimeMillis;
    /** 卡号输入 */
    public WrapperView cardNoInput;
    /**
     * Shows what is still left to pay after all entries. updateMoney prints 0 once the entries
     * come within 0.009 of the amount due.
     */
    public ControllerView remainingPayLabel;
    /**
     * Left column holding the card view and the input holder. initCardPanel creates it, and show()
     * runs that before refreshCurrentCard relays it out.
     */
    public volatile PanelBuilder payContainer;
    /** 密码输入 */
    public WrapperView passwordInput;
    /** 积分抵现金额提示 */
    public ControllerView tipLabel;
    /**
     * Right column holding the coupon pager and its paging bar. initCouponPanel builds it, and
     * loadCoupons repaints it after new coupons arrive.
     */
    public volatile PanelBuilder contentPanel;
    /**
     * Holder whose child loadCoupons swaps between the pager and a hint label when no coupons come
     * back.
     */
    public PanelBuilder couponContainer;
    /**
     * Returned by showCouponPanel in show() and null until then, so resetInputs and the card
     * switcher check it before calling relayout.
     */
    public PanelBuilder dialogPanel;
    /** 当前使用的卡的索引 */
    public int currentIndex = 0;
    /**
     * Field that handleText types into. removeObserver sets it and addObserver clears it for the
     * same view; createInputRow registers both as focus callbacks on each field's edit text.
     */
    public InputField focusedView = null;
    /** 是否已经警告，防止重复多次警告 */
    public boolean insufficientWarned = false;
    /**
     * Gates point money in this class: updateMoney counts and clamps points only while it is true.
     * The exchange button and any points edit set it, and refreshCurrentCard and a refused
     * exchange clear it.
     */
    public volatile boolean useStoredValue = false;
    /**
     * Points from the last exchangeScore run, rounded down to the card's score base unit, or 0
     * when the exchange was refused. submit uses it directly when useStoredValue is set and the
     * value is positive.
     */
    public long exchangedScore = 0L;
    /**
     * Snapshots of order lines that food coupons took out of cardData, each tagged with the coupon
     * id in its memo. cancelCurrentSelData puts matching snapshots back, and deductUsedFoods
     * empties this list and removedCombos.
     */
    public List<OrderDetail2> removedFoods = new ArrayList<>();
    /**
     * Holds the same kind of snapshots as removedFoods, but for combo lines.
     */
    public List<ComboFood> removedCombos = new ArrayList<>();
    /** 当前选择的有价券列表 */
    public List<CouponData> selectedCoupons = new ArrayList<>();
    /**
     * False after any points edit and true once an exchange has run. submit refuses a points entry
     * that is neither empty nor "0" while this is false.
     */
    public boolean scoreConfirmed = false;

    /**
     * Bill module registry taken from the host item. It supplies the UI factory, the shop config,
     * the event registration, background tasks and the main view that shows toasts.
     */
    public final ModuleRegistry2 context;

    /**
     * View factory taken from context.getHost(). Every panel, label and input here is created by
     * it, and its scale() is applied to most sizes.
     */
    public final ViewFactory uiFactory;
    /** 是否启用会员积分 */
    public final boolean scoreEnabled;
    /** 会员信息框 */
    public final MemberCardView cardView;
    /**
     * Cards the user can switch between. currentIndex points into this list and getCurrentCard
     * reads it, so the list must not be empty. dataChanged, refreshCard and refreshCurrentCard
     * replace entries in place.
     */
    public final List<MemberCard4> cardList;
    /** 缓存的优惠券清单 */
    public Coupon[] couponArray;
    /**
     * Card pay item that opened the dialog. It supplies the pay list, the bill model and the pay
     * controller, and it receives the result through setCardPayment, setPromotions and
     * setCouponListener.
     */
    public final VipInputItemView host;
    /**
     * cardNo and sessionTag are passed unchanged to setCardPayment and to the new dialog opened
     * after a recharge, and the recharge refresh also uses them to query cards.
     */
    public final String cardNo;
    public final String sessionTag;
    /** 存储值余额 */
    public double balance;
    /**
     * Working copy of the order from the pay controller. deductUsedFoods and the food-coupon
     * methods shrink or remove lines in its arrays, canUseCoupon checks coupons against what
     * remains, and resetInputs replaces it with a fresh copy.
     */
    public ServerOrder cardData;
    /**
     * Coupon items the session already holds. deductUsedFoods subtracts their quantities from the
     * lines in cardData.
     */
    public List<CouponItem> orderItems;
    /** 剩余余额 */
    public double remainingBalance;

    /**
     * Order matters in this constructor: cardData and orderItems must be set before
     * deductUsedFoods runs, and remainingBalance starts at the full amount due. The view registers
     * for event 160 here, and submit unregisters it.
     */
    public VipUseMoneyView(VipInputItemView arg, List<MemberCard4> cardList, Coupon[] couponArray,
            String cardNo, String sessionTag) {
        super(arg.getPayList());
        this.context = arg.getBillModel();
        this.uiFactory = context.getHost();
        // Shop-level points switch, read once. It decides whether exchangeScore checks the amount
        // due, whether reload re-copies the server order, and which dialog class the recharge path
        // opens.
        this.scoreEnabled = context.getSet().getShopConfig().getVipCrm();
        cardView = new MemberCardView(uiFactory, this);
        this.cardList = cardList;
        this.couponArray = couponArray;
        this.host = arg;
        this.cardNo = cardNo;
        this.sessionTag = sessionTag;
        // Starts from the pay list balance. adjustBalance moves it as coupons are taken or
        // returned, and loadCoupons resets it from the pay list.
        balance = arg.getPayList().getBalance();
        this.cardData = arg.getPayController().copy();
        this.orderItems = this.session.getCouponItems();
        deductUsedFoods();
        remainingBalance = getNeedMoney();
        context.getEvent().registerTaskClass(160, VipUseMoneyView.class);
        context.getEvent().register(160, this);
    }

    @Override
    public void dataChanged(int command, int index, int limit, Saveable2<? extends Saveable2<?>> settings) {
        // Only a non-null payload is handled, and it is cast to MemberCard4. The card with the
        // same pid is replaced in cardList, but the UI is rebuilt only when that pid is the card
        // on display. In that case resetInputs(false) refills the inputs without the low-balance
        // warning.
        if (settings != null) {
            MemberCard4 changedCard = (MemberCard4) settings;
            long cardId = changedCard.getPid();
            for (int i = 0; i < cardList.size(); i++) {
                if (cardList.get(i).getPid() == cardId) {
                    cardList.set(i, changedCard);
                    break;
                }
            }
            if (cardId == cardView.createData().getPid()) {
                Runnable runnable = () -> {
                    cardView.bindViewData(changedCard);
                    refreshInputPanel();
                    resetInputs(false);
                };
                host.getBillModel().getViewFactory().runOnUi(runnable);
            }
        }
    }

    @Override
    public boolean onClicked(boolean isModify) {
        // Both buttons are reported before any guard, so a click that a guard rejects is still
        // reported.
        if (isModify) {
            KeyDescriptors.confirmOk.report();
        } else {
            KeyDescriptors.confirmCancel.report();
        }

        // A busy session blocks only confirm; cancel still passes this check. Returning false
        // keeps the dialog open.
        if (isModify && session.isBusy()) {
            return false;
        }

        long current = Clock.now();
        // Clicks that come within 200 ms of show() are dropped. For example, a click 150 ms after
        // opening does nothing.
        if (current - openTimeMillis < 200L) {
            return false;
        }

        MemberCard4 currentCard = getCurrentCard();
        // A card with isCheck 2 and a non-empty password must pass showPasswordDialog first. The
        // dialog stays open for now; the callback submits later and clears the pay dialog itself,
        // but only when submit accepts.
        if (isModify && currentCard.getIsCheck() == 2 && !"".equals(currentCard.getPwd())) {
            Runnable callback = () -> {
                boolean checkResult = submit(true);
                if (!checkResult) {
                    KeyDescriptors.confirmPassed.report();
                    session.clearPayDialog();
                }
            };
            showPasswordDialog(callback);
            return false;
        } else {
            KeyDescriptors.confirmPassed.report();
            // submit returns true when validation fails, so the negation returns false and keeps
            // the dialog open. Cancel always goes through submit(false), which returns false, so
            // cancel closes the dialog.
            return !submit(isModify);
        }
    }

    public void show() {
        IdRegistry.useMoneyShown.report();
        openTimeMillis = Clock.now();
        // Build order matters here. initCardPanel creates payContainer and the input holder that
        // refreshCurrentCard fills, and initCouponPanel creates contentPanel and couponPager
        // before loadCoupons uses them.
        PanelBuilder rootPanel = uiFactory.createHorizontalPanel();
        initCardPanel();
        rootPanel.add(payContainer, new LayoutParams(getCardPanelWidth(), -1));
        refreshCurrentCard();
        initCouponPanel();
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(1);
        params.setMargins(20, 0, 0, 0);
        rootPanel.add(contentPanel, params);

        String title = host.getPayName();

        // When the first card's kind code is 2, the fixed literal replaces the pay name as the
        // dialog title.
        if (cardList != null && !cardList.isEmpty() && cardList.get(0).getKindCode() == 2) {
            title = "匿名卡";
        }

        // createTotalPanel runs inside this call, so totalLabel, remainingPayLabel and payPanel
        // exist only after it.
        dialogPanel = host.getPayList()
                .showCouponPanel(this, rootPanel, title, getNeedPayText(), createTotalPanel(), null, createCardSwitcher(), true);

        // Text from the pay list arrives in handleText and goes to whichever input is focused.
        host.getPayList().setTextHandler(this);

        host.setDiscountListener(this);
        // Coupons are fetched again for the current card even though couponArray came in through
        // the constructor; the fetched result replaces it.
        loadCoupons();
    }

    public final int getCardPanelWidth() {
        int screenWidth = uiFactory.getScreenWidth();
        // Known screen widths map to fixed scaled values, and 1024 returns 350 without scaling.
        // Other widths grow by 0.11 per pixel from 360: a width of 2560 gives (int)(1536 × 0.11) =
        // 168, plus 360, so scale(528). A width of 800 gives (int)(−24.64) = −24, so scale(336).
        switch (screenWidth) {
            case 1920:
                return uiFactory.scale(450);
            case 1680:
                return uiFactory.scale(410);
            case 1600:
                return uiFactory.scale(440);
            case 1440:
                return uiFactory.scale(380);
            case 1366:
                return uiFactory.scale(405);
            case 1280:
                return uiFactory.scale(380);
            case 1024:
                return 350;
            default:
                double ratio = 0.11;
                return uiFactory.scale((int) ((uiFactory.getScreenWidth() - 1024) * ratio) + 360);
        }
    }

    public final void initCardPanel() {
        payContainer = uiFactory.createVerticalPanel();
        buildCouponPanel = uiFactory.createVerticalPanel();
        LayoutParams cardParams = new LayoutParams(-1, -2);
        cardParams.setWeight(1);
        // The card view takes the spare height through weight 1. refreshInputPanel refills the
        // input holder below it on every card change.
        payContainer.add(cardView.getView(), cardParams);
        LayoutParams inputParams = new LayoutParams(-1, -2);
        inputParams.setScaledMargins(uiFactory, 0, 5, 0, 5);
        payContainer.add(buildCouponPanel, inputParams);
    }

    public final void initCouponPanel() {
        contentPanel = uiFactory.createVerticalPanel();
        contentPanel.setVisibility(8);
        ButtonStyleBuilder cd = new ButtonStyleBuilder(uiFactory, Color.BUTTON_TEXT, new Color(-12304302),
                new Color(-1209085));
        cd.setDefaultSize(180, 74);
        cd.setMargins(10, 4);
        cd.setBtFont(uiFactory.getFont(1, 16));
        couponPager = uiFactory.createListView(cd);
        // couponList is set even when empty, so reAlloc always has a list. The pager gets data,
        // and the channels get allocated, only when the constructor passed coupons.
        List<Desk> items = toCouponItems(couponArray);
        couponList = items;

        if (ArrayUtils3.sizeOfObjects(couponArray) > 0) {
            allocChannels(items);
            couponPager.setData(groupCoupons(items));
        }

        contentPanel.setVisibility(0);
        couponPager.refresh();
        couponContainer = uiFactory.createHorizontalPanel();
        couponContainer.add(couponPager, new LayoutParams(-1, -1));
        LayoutParams containerParams = new LayoutParams(-1, 0);
        containerParams.setWeight(1);
        containerParams.setGravity(1);
        contentPanel.add(couponContainer, containerParams);
        // The mouse wheel, the page label and the label's previous and next buttons all page the
        // same couponPager.
        couponPager.setMouseWheelListener(new WheelAdapter(couponPager));
        PanelBuilder operatePanel = uiFactory.createHorizontalPanel();
        PageInfoView informationLabel = new PageInfoView(uiFactory, couponPager, true, true, null);
        informationLabel.getInfo().setForeground(Color.BUTTON_TEXT);
        couponPager.setInfoListener(informationLabel);
        PanelBuilder numberPanel = uiFactory.createHorizontalPanel();
        LayoutParams infoParams = new LayoutParams(-2, -2);
        infoParams.setGravity(16);
        numberPanel.add(informationLabel.getInfo(), infoParams);
        PanelBuilder spacer = uiFactory.createHorizontalPanel();
        LayoutParams spacerParams = new LayoutParams();
        spacerParams.setWeight(1);
        numberPanel.add(spacer, spacerParams);
        int buttonWidth = uiFactory.scale(48);
        numberPanel.add(informationLabel.getPrePageButton(), new LayoutParams(buttonWidth, uiFactory.scale(28)));
        numberPanel.add(informationLabel.getNextPageButton(), new LayoutParams(buttonWidth, uiFactory.scale(28)));
        LayoutParams numberParams = new LayoutParams(-1, -2);
        numberParams.setScaledMargins(uiFactory, 0, 0, 0, 5);
        operatePanel.add(numberPanel, numberParams);
        contentPanel.add(operatePanel, new LayoutParams(-1, -2));
    }

    public final void refreshInputPanel() {
        // refresh4() runs on the holder before a new column is built. The existing
        // storedValueInput and scoreInput wrappers are reused by createInputRow, which clears
        // their text.
        buildCouponPanel.refresh4();

        PanelBuilder c = uiFactory.createVerticalPanel();

        MemberCard4 card = getCurrentCard();
        // This local shadows the shop-level field. Points are offered only when the card has a
        // positive base, rate and points balance; a card with 0 points gets a blank spacer instead
        // of the points row.
        boolean scoreEnabled =
                card.getScoreBase() > 0 && card.getScoreRate() > 0 && card.getScore() > 0L;
        addStoredValueInput(c, card, scoreEnabled);
        addScoreInput(c, scoreEnabled);
        buildCouponPanel.add(c, new LayoutParams(-1, -2));
        buildCouponPanel.relayout();
        buildCouponPanel.repaint();
    }

    /** 从订单菜品中扣除已使用的券对应的数量 */
    public final void deductUsedFoods() {
        // Both callers have just taken a fresh cardData, so snapshots from earlier coupon
        // carve-outs no longer match it.
        removedFoods.clear();
        removedCombos.clear();
        for (CouponItem couponItem : orderItems) {
            // foods is read again for each coupon item, because a removal below replaces the array
            // in cardData.
            OrderDetail2[] foods = cardData.getFoods();
            float couponNum = couponItem.getQuantity();
            if (foods != null && couponNum > 0.0F) {
                int index = 0;
                while (index < foods.length) {
                    OrderDetail2 food = foods[index];
                    if (!food.isGift()) {
                        if (TextUtils2.isEqual(food.getFoodId(), couponItem.getFoodId())) {
                            if (couponNum > 0.0F) {
                                // A line larger than the quantity still to cover is shrunk, and
                                // the search ends. A line that fits is removed whole. Example: a
                                // quantity of 3 against two lines of 2 removes the first line,
                                // leaving 1, then cuts the second line to 1.
                                if (food.getNum() > couponNum) {
                                    food.setNum(food.getNum() - couponNum);
                                    break;
                                } else {
                                    // Swap-remove: the last line moves into this slot and the
                                    // array shrinks by one. The continue then checks the same
                                    // index again without advancing. Line order in cardData
                                    // changes as a result.
                                    foods[index] = foods[foods.length - 1];
                                    foods = Arrays.copyOf(foods, foods.length - 1);
                                    cardData.setFoods(foods);
                                    couponNum -= food.getNum();
                                    continue;
                                }
                            }
                        }
                    }
                    index++;
                }
            }
            ComboFood[] comboFoods = cardData.getComboFoods();
            // Combo lines are searched only for quantity the plain food lines did not cover.
            if (comboFoods == null || couponNum <= 0.0F) {
                continue;
            }
            for (int idx = 0; idx < comboFoods.length; idx++) {
                ComboFood combo = comboFoods[idx];
                if (combo.isGift()) {
                    continue;
                }
                if (TextUtils2.isEqual(combo.getFoodId(), couponItem.getFoodId())) {
                    if (couponNum > 0.0F) {
                        if (combo.getNum() > couponNum) {
                            combo.setNum(combo.getNum() - couponNum);
                            break;
                        } else {
                            comboFoods[idx] = comboFoods[comboFoods.length - 1];
                            comboFoods = Arrays.copyOf(comboFoods, comboFoods.length - 1);
                            cardData.setComboFoods(comboFoods);
                            couponNum -= combo.getNum();
                            // idx-- cancels the loop increment, so the line swapped in from the
                            // end is checked next.
                            idx--;
                        }
                    }
                }
            }
        }
    }

    public final void refreshCurrentCard() {
        MemberCard4 card = getCurrentCard();
        cardView.bindViewData(card);
        // Switching cards drops any pending point exchange, so the new card's inputs start with no
        // points counted.
        useStoredValue = false;
        refreshInputPanel();
        cardList.set(currentIndex, card);
        // The host's card payment is reset to the current card with zero stored value, points,
        // point money and coupon money.
        host.setCardPayment(getCurrentCard(), sessionTag, 0.0, 0L, 0.0, 0.0, scoreEnabled);
        payContainer.relayout();
    }

    public final void reAlloc() {
        // The calculated channels are stored, and their used money is summed into allocatedMoney.
        // Each coupon item is then reset against the new allocation.
        CalcFood[] pbs = channelGroup.calculate();
        channels = pbs;
        long money = 0L;
        if (pbs != null) {
            for (int i = pbs.length - 1; i >= 0; i--) {
                money += pbs[i].getUsedMoney();
            }
        }
        allocatedMoney = money;
        if (couponList != null) {
            for (int i = 0; i < couponList.size(); i++) {
                couponList.get(i).reset();
            }
        }
        AppLog.debugFormat("CrmVipUseMoneyView", "reAlloc() money=%d", Long.valueOf(money));
    }

    /**
     * The pay item dropped its coupons: the chosen coupons go too, and the inputs start again from
     * the order.
     */
    public void clear() {
        selectedCoupons.clear();
        couponDeduction = 0.0;
        // Passing false keeps the low-balance warning from showing here.
        resetInputs(false);
    }

    public void reload() {
        // Only with shop-level points enabled is cardData taken from the session's server order
        // and the coupons reallocated. resetInputs(true) may then show the low-balance warning,
        // and updateMoney(null, null) reads the fields' current text.
        if (scoreEnabled) {
            cardData = session.getServerOrder().copy();
            allocChannels(couponList);
        }
        resetInputs(true);
        updateMoney(null, null);
    }

    public final PanelBuilder createCardSwitcher() {
        PanelBuilder label = uiFactory.createHorizontalPanel();

        if (cardList != null && !cardList.isEmpty()) {
            // The paging callbacks are redirected to card switching. Page n of m is currentIndex +
            // 1 of cardList.size(), and the page buttons call nextCard and prevCard, which refuse
            // at either end of the list.
            PageInfoView nameLabel = new PageInfoView(
                    uiFactory, null, true, true, null, uiFactory.scale(34),
                    uiFactory.scale(34), uiFactory.scale(8), true) {
                @Override
                public int getCurrentPage() {
                    return currentIndex + 1;
                }

                @Override
                public int getPageCount() {
                    return cardList.size();
                }

                @Override
                public void nextPage() {
                    if (nextCard()) {
                        KeyDescriptors.switchCard.report();
                        onInfoChange();
                    }
                }

                @Override
                public void prePage() {
                    if (prevCard()) {
                        KeyDescriptors.switchCard.report();
                        onInfoChange();
                    }
                }

                @Override
                public void updateInfo(String text) {
                    // The base class formats the page text, which is then wrapped in the
                    // switch-card caption. The dialog is relaid out when it already exists.
                    super.updateInfo("切换卡(" + text + ")");
                    if (dialogPanel != null) {
                        dialogPanel.relayout();
                    }
                }
            };
            nameLabel.getInfo().setTextColor(Color.HINT_TEXT);
            nameLabel.getInfo().setFont(uiFactory.getTextStyle(18));
            label.add(nameLabel.getView(), new LayoutParams(16));
            // Fills the caption for the starting card before any click.
            nameLabel.onInfoChange();
        }

        return label;
    }

    public void cancelCurrentSelData(CouponData orderItem) {
        Coupon coupon = orderItem.getSettings();
        // Only food coupons move order lines out of cardData. Their snapshots are found by the
        // coupon id written to memo and appended to the end of the arrays, not merged back into
        // the lines they were split from.
        if (coupon != null && TextUtils2.isEqual(coupon.getCouponType(), "food")) {
            String memo = coupon.getCouponId();
            OrderDetail2[] foods = cardData.getFoods();
            Iterator<OrderDetail2> foodIterator = removedFoods.iterator();
            while (foodIterator.hasNext()) {
                OrderDetail2 food = foodIterator.next();
                if (TextUtils2.isEqual(food.getMemo(), memo)) {
                    foods = Arrays.copyOf(foods, foods.length + 1);
                    foods[foods.length - 1] = food;
                    cardData.setFoods(foods);
                    foodIterator.remove();
                }
            }
            ComboFood[] combos = cardData.getComboFoods();
            Iterator<ComboFood> comboIterator = removedCombos.iterator();
            while (comboIterator.hasNext()) {
                ComboFood combo = comboIterator.next();
                if (TextUtils2.isEqual(combo.getMemo(), memo)) {
                    combos = Arrays.copyOf(combos, combos.length + 1);
                    combos[combos.length - 1] = combo;
                    cardData.setComboFoods(combos);
                    comboIterator.remove();
                }
            }
        }

        // Every selected entry with the same pay method code is removed, so several coupons of one
        // pay method leave the selection together.
        Iterator<CouponData> idIterator = selectedCoupons.iterator();
        while (idIterator.hasNext()) {
            CouponData selected = idIterator.next();
            if (TextUtils2.isEqual(selected.getPayMethodCode(), orderItem.getPayMethodCode())) {
                idIterator.remove();
            }
        }

        // The null check comes after the list edits, so a coupon without settings is already out
        // of the selection when the exception is thrown.
        if (coupon == null) {
            AppLog.debug("CrmVipUseMoneyView", "cancelCurrentSelData coupon is null!");
            throw new NullPointerException("cancelCurrentSelData coupon is null!");
        }

        // couponDeduction takes the cancelled coupon's pay method value. updateMoney may later
        // move it into the stored-value amount and set it back to 0.
        couponDeduction = coupon.getPayMethod() != null
                ? BigDecimal.valueOf(coupon.getPayMethod().getValue()).doubleValue() : 0.0;
    }

    /** 按券名称分组，并按优惠值从大到小排序 */
    public final List<Desk> groupCoupons(List<Desk> orderItems) {
        List<Desk> filteredList = new ArrayList<>();

        if (orderItems.isEmpty()) {
            return filteredList;
        }

        // Items with the same name share one SameCouponData, created from the first such item;
        // later items are added to its getOrderItems(). Anything that is not a CouponData is
        // dropped.
        Map<String, Desk> couponNameMap = new HashMap<>(16);

        for (Desk item : orderItems) {
            String couponName = item.getName();

            if (item instanceof CouponData) {
                if (!couponNameMap.containsKey(couponName)) {
                    couponNameMap.put(couponName, new SameCouponData(couponName, (CouponData) item, this));
                } else {
                    Desk dataItem = couponNameMap.get(couponName);
                    dataItem.getOrderItems().add((CouponData) item);
                    couponNameMap.put(couponName, dataItem);
                }
            }
        }

        filteredList.addAll(couponNameMap.values());

        // Sorts by getPrinter().getValue() in descending order, so values 5, 20 and 10 come out as
        // 20, 10, 5. Ties keep HashMap iteration order, not input order.
        Collections.sort(filteredList, new Comparator<Desk>() {
            @Override
            public int compare(Desk item1, Desk item2) {
                Float discount1 = item1.getPrinter().getValue();
                return Float.valueOf(item2.getPrinter().getValue()).compareTo(discount1);
            }
        });

        return filteredList;
    }

    public final PanelBuilder createTotalPanel() {
        Color textColor = new Color(-3617);
        PanelBuilder panel = uiFactory.createHorizontalPanel();

        panel.add(uiFactory.createLabel("合计：￥", textColor, 14),
                new LayoutParams(-2, -1));
        totalLabel = uiFactory.createValueLabel(" ", textColor, 14);
        panel.add(totalLabel, new LayoutParams(-2, -1));

        // This local is only the fixed caption. The field of the same name, assigned next, holds
        // the amount that updateMoney writes.
        ControllerView remainingPayLabel = uiFactory.createLabel("还需付：¥", textColor, 14);
        LayoutParams labelParams = new LayoutParams(-2, -1);
        labelParams.setMargins(20, 0, 0, 0);
        panel.add(remainingPayLabel, labelParams);

        this.remainingPayLabel = uiFactory.createValueLabel("", textColor, 22);
        panel.add(this.remainingPayLabel, new LayoutParams(-2, -1));

        payPanel = uiFactory.createHorizontalPanel();
        LayoutParams panelParams = new LayoutParams(-2, -1);
        panelParams.setMargins(0, 0, 10, 0);
        panelParams.setWeight(1);
        payPanel.add(panel, panelParams);

        return payPanel;
    }

    @Override
    public void removeObserver(View2 view) {
        // Ids 3 and 4 are the stored-value and points fields, as set in createInputRow and the add
        // methods. Their whole text is selected, so typing replaces it.
        if (view.getId() == 3) {
            storedValueInput.selectAll();
        }

        if (view.getId() == 4) {
            scoreInput.selectAll();
        }
        // Remembered for handleText. addObserver clears it when the same view reports back.
        focusedView = (InputField) view;
    }

    @Override
    public void addObserver(View2 view) {
        if (focusedView == view) {
            focusedView = null;
        }
    }

    @Override
    public void handleText(String text) {
        // Text is dropped when no field is focused.
        if (focusedView != null) {
            TextInputUtil.insertText(focusedView, text);
        }
    }

    public void updateMoney(String money, String pointsText) {
        MemberCard4 card = getCurrentCard();
        AppLog.debugFormat("CrmVipUseMoneyView", "vip %s", card);
        // money and pointsText, when non-null, are used instead of the fields' text, because the
        // validators pass new text before the field holds it. needMoney is the pay list's amount
        // due, and every comparison below uses it.
        double needMoney = getNeedMoney();
        double totalMoney;
        double couponMoney;
        // Coupon discounts are summed into couponMoney in full, but their share of totalMoney is
        // capped at needMoney. For example, coupons worth 120 on 100 due count as 100 in the
        // total.
        if (selectedCoupons != null) {
            totalMoney = 0.0;
            for (CouponData coupon : selectedCoupons) {
                totalMoney += coupon.getDiscount();
            }
            couponMoney = totalMoney;
            if (totalMoney > needMoney) {
                totalMoney = needMoney;
            }
        } else {
            totalMoney = 0.0;
            couponMoney = 0.0;
        }

        double vipMoney;
        // The stored-value amount is added without a cap; any overshoot is handled at the end of
        // this method.
        if (storedValueInput != null) {
            vipMoney = NumericUtils.parseLeadingDouble(money == null ?
                    storedValueInput.getText() : money);
            totalMoney += vipMoney;
        } else {
            vipMoney = 0.0;
        }

        long currentScore;
        double scoreMoney;
        // Points count as money only after an exchange or an edit has set useStoredValue. The
        // money is rate × points / base in long arithmetic, then divided by 100: 250 points at
        // base 100 and rate 100 give 250, so 2.5.
        if (scoreInput != null && useStoredValue && card.getScoreBase() > 0) {
            currentScore = NumericUtils.parseLeadingLong(pointsText == null ?
                    scoreInput.getText() : pointsText);
            if (currentScore > 0L) {
                scoreMoney = NumericUtils.divideLongs(card.getScoreRate() * currentScore / card.getScoreBase(), 100L);
                totalMoney += scoreMoney;
            } else {
                scoreMoney = 0.0;
            }
        } else {
            scoreMoney = 0.0;
            currentScore = 0L;
        }

        // Without an exchange, the points field is only clamped to the card's balance, and that
        // write is posted to the UI thread. For example, 800 typed against 500 points becomes 500.
        if (!useStoredValue && scoreInput != null) {
            currentScore = NumericUtils.parseLeadingLong(pointsText == null ?
                    scoreInput.getText() : pointsText);
            long allPointsExchaged = Math.min(currentScore, card.getScore());
            Runnable exchagedCallback = () -> {
                scoreInput.setText(String.valueOf(allPointsExchaged));
            };
            host.getBillModel().getViewFactory().runOnUi(exchagedCallback);
        }

        // vipNeedPay is what stored value may still cover after points and coupons. scoreNeedPay
        // is what points may cover after coupons.
        double vipNeedPay = needMoney - scoreMoney - couponMoney;
        double scoreNeedPay = needMoney - couponMoney;
        AppLog.debugFormat("CrmVipUseMoneyView", "needMoney=%s scoreMoney=%s vipNeedPay=%s scoreNeedPay=%s couponMoney=%s",
                needMoney,
                scoreMoney,
                vipNeedPay,
                scoreNeedPay,
                couponMoney);

        // 自动计算可兑换的全部积分
        long allPointsExchaged;
        // Counts the points needed for the whole amount. The floating estimate base × need × 100 /
        // rate is truncated, then raised one point at a time until its money reaches needMoney.
        // With base 10, rate 3 and 1.00 due, 333 points give 3 × 333 / 10 = 99, which is 0.99, so
        // the loop stops at 334.
        if (card.getScoreBase() > 0 && card.getScoreRate() > 0 && useStoredValue) {
            allPointsExchaged = (long) ((double) card.getScoreBase() * needMoney * 100.0 / card.getScoreRate());
            while (NumericUtils.divideLongs(card.getScoreRate() * allPointsExchaged / card.getScoreBase(), 100L) < needMoney) {
                allPointsExchaged++;
            }
        } else {
            allPointsExchaged = 0L;
        }
        // maxPoints is never more than the card's points balance.
        long maxPoints = Math.min(allPointsExchaged, card.getScore());

        // An entry above maxPoints, or any entry when coupons already cover the bill, is
        // rewritten. It is clamped and rounded down to whole base units, or set to 0 when nothing
        // is left to pay. With base 100, maxPoints 1234 and 2000 typed, it becomes 1200. The
        // posted task reruns exchangeScore and marks the points confirmed.
        if (currentScore > 0L && (currentScore > maxPoints || scoreNeedPay <= 0.0) && useStoredValue) {
            long units = Math.max(0L, Math.min(currentScore, maxPoints)) / card.getScoreBase();
            long points = card.getScoreBase() * units;
            long finalSetPoints = scoreNeedPay <= 0.0 ? 0L : points;
            host.getBillModel().getViewFactory().runOnUi(() -> {
                scoreInput.setText(String.valueOf(finalSetPoints));
                exchangeScore(card);
                scoreConfirmed = true;
            });
        }

        // A cancelled coupon's value moves into the stored-value amount when it covers what
        // remains, within 0.001, and the entry is still below the card's remaining value.
        // couponDeduction is then set to 0.
        double remaining = needMoney - totalMoney;
        double allScoreMoney = couponDeduction;
        boolean useDeduction = false;
        if (remaining - allScoreMoney < 0.001 && allScoreMoney > 0.0 && vipMoney < card.getRemain()) {
            useDeduction = true;
        }
        if (useDeduction) {
            vipMoney += couponDeduction;
            couponDeduction = 0.0;
        }

        // Operator precedence matters here. The left group (no deduction, total within the amount
        // due, entry within the card's remain plus 0.001), or a non-positive entry, leads to a
        // label refresh and return. Otherwise the entry is rewritten below.
        if (!useDeduction && !(totalMoney > needMoney) && !(vipMoney > card.getRemain() + 0.001)
                || !(vipMoney > 0.0)) {
            totalLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(totalMoney));
            ControllerView tipLabel = this.tipLabel;
            if (tipLabel != null) {
                tipLabel.setText("(等于" + scoreMoney + "元)");
            }
            // A gap that is negative by more than 0.009 is shown, and a smaller one shows as 0.
            // With 99.99 of 100 entered, the gap is −0.01 and 0.01 is shown; with 99.995 entered,
            // 0 is shown.
            if (totalMoney - needMoney < -0.009) {
                remainingPayLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(remaining));
            } else {
                remainingPayLabel.setText("0");
            }
            payPanel.relayout();
            return;
        }
        // Clamps the entry to the card's remain and to vipNeedPay, never below 0. With 100 due, 30
        // in coupons, 50 left on the card and 80 typed, vipNeedPay is 70, min(80, 50) = 50 and
        // min(50, 70) = 50.
        double finalVipMoney = Math.max(0.0, Math.min(Math.min(vipMoney, card.getRemain()), vipNeedPay));
        host.getBillModel().getViewFactory().runOnUi(() -> {
            storedValueInput.setText(NumericUtils.formatTwoDecimalsNoNegZero(finalVipMoney));
        });
    }

    public final List<Desk> toCouponItems(Coupon[] coupons) {
        ArrayList<Desk> list = new ArrayList<>();
        // Each coupon becomes one CouponData keyed by its coupon id. An empty array gives an empty
        // list and skips the couponsShown report.
        if (ArrayUtils3.sizeOfObjects(coupons) > 0) {
            KeyDescriptors.couponsShown.report();
            for (int i = 0; i < coupons.length; i++) {
                list.add(new CouponData(coupons[i], null, this, coupons[i].getCouponId()));
            }
        }
        return list;
    }

    public void loadCoupons() {
        context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory elementFactory, int category) {
                // The current card is read when the task runs, not when it is queued. If the user
                // switches again before the task starts, the newer card's coupons are fetched.
                MemberCard4 card = getCurrentCard();
                CloudGetCouponResult2 payInfo = elementFactory.getServiceDataSource()
                        .loadDetail(String.valueOf(card.getMemberId()),
                                host.getPayController().getBillId(),
                                String.valueOf(card.getMemberId()),
                                "3");

                // Clearing the selection, the coupon deduction and the balance is posted before
                // the error check. It therefore happens even when the task returns early with the
                // error code.
                context.getHost().runOnUi(() -> {
                    selectedCoupons.clear();
                    couponDeduction = 0.0;
                    balance = host.getPayList().getBalance();
                });
                int errorcode = elementFactory.getCount();
                if (elementFactory.isSupportedCode(errorcode)) {
                    return errorcode;
                }
                // A missing result becomes an empty array, so the hint label is shown instead of
                // the pager.
                final Coupon[] loaded;
                if (payInfo != null) {
                    long organId = host.getBillModel().getSet().getShopConfig().getHotelId();
                    CloudCouponInfo couponInfo = new CloudCouponInfo(
                            payInfo.getCoupons(), organId, card.getPhone());
                    loaded = couponInfo.getCoupons();
                } else {
                    loaded = new Coupon[0];
                }
                context.getHost().runOnUi(() -> {
                    couponArray = loaded;
                    couponContainer.refresh4();
                    if (ArrayUtils3.sizeOfObjects(couponArray) == 0) {
                        ControllerView info =
                                uiFactory.createLabel("无可用的优惠券",
                                        Color.HINT_TEXT,
                                        uiFactory.scale(14));
                        LayoutParams params = new LayoutParams(-2, -2);
                        params.setGravity(17);
                        couponContainer.add(info, params);
                    } else {
                        couponContainer.add(couponPager, new LayoutParams(-1, -1));
                    }
                    couponContainer.relayout();
                    // couponList, the channel allocation and the grouped pager data are all
                    // rebuilt from the new array on the UI thread.
                    List<Desk> items = toCouponItems(couponArray);
                    allocChannels(items);
                    couponList = items;

                    List<Desk> finalOrderItems = groupCoupons(items);
                    couponPager.setData(finalOrderItems);
                    couponPager.relayout();
                    contentPanel.repaint();
                });
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int code) {
            }
        });
    }

    public boolean hasRemaining() {
        // True while remainingBalance is positive according to MoneyUtils; adjustBalance lowers
        // remainingBalance as coupons are taken.
        return MoneyUtils.isPositive(remainingBalance);
    }

    @Override
    public void onClick(View2 view) {
        MemberCard4 card = getCurrentCard();
        switch (view.getId()) {
            case 1:// 充值
                KeyDescriptors.rechargeClick.report();
                KeyDescriptors.rechargeEntry.report();
                AppLog.info("CrmVipUseMoneyView", "点击 充值");
                // Only cards of type 2 can be recharged; any other card gets a toast instead.
                if (card.getType() == 2) {
                    showRecharge(card);
                } else {
                    host.getBillModel().getMainView().showToast("非储值卡不能充值");
                }
                break;
            case 2:// 兑换积分
                // Sets useStoredValue so that updateMoney counts points, then writes back the
                // rounded-down count from exchangeScore and marks the points confirmed. A refused
                // exchange writes 0, because exchangeScore clears useStoredValue and returns 0.
                useStoredValue = true;
                scoreInput.setText(String.valueOf(exchangeScore(card)));
                scoreConfirmed = true;
                break;
            default:
                break;
        }
    }

    public final long exchangeScore(MemberCard4 card) {
        long pointsExchange = NumericUtils.parseLeadingLong(scoreInput.getText());
        // With shop points enabled, exchange is blocked when the card's rate is above the amount
        // due in cents. For example, 0.50 due is 50 cents, so a rate of 100 is refused.
        if (pointsExchange > 0L && scoreEnabled) {
            double needMoney = getNeedMoney();
            if (card.getScoreRate() > MoneyUtils.toCents(needMoney)) {
                useStoredValue = false;
                exchangedScore = 0L;
                host.getBillModel().getMainView()
                        .showMessage("待付金额与积分抵现规则不符，不能兑换");
                return 0L;
            }
        }
        // 按兑换单位向下取整
        exchangedScore = pointsExchange - pointsExchange % card.getScoreBase();
        // updateMoney receives the rounded text directly, so the totals use it before the caller
        // rewrites the field.
        updateMoney(null, String.valueOf(exchangedScore));
        return exchangedScore;
    }

    public final void showRecharge(MemberCard4 card) {
        RechargeView rv = new RechargeView(host.getBillModel(),
                card, new Runnable() {
                    @Override
                    public void run() {
                        // After a recharge, chain shops also refresh the open dialog's card
                        // through refreshCard.
                        if (host.getBillModel().getSet().getShopConfig().getChain()) {
                            refreshCard(card);
                        }

                        context.getClientTask()
                                .execute(new TaskHandler() {
                                    @Override
                                    public void doTask(ElementFactory aThis) {
                                        // The card is queried again with its number and stored
                                        // password. The task stops when the call takes the
                                        // error-code path.
                                        MemberCard2 re =
                                                aThis.getVipRemoteClient().queryMemberCard(
                                                        card.getCardNum(),
                                                        card.getPwd(),
                                                        context.getSet().getShopConfig()
                                                                .getHotelId());
                                        if (aThis.isSupportedCode(aThis.getCount())) {
                                            return;
                                        }
                                        // Without a card result, cards stays null and no new
                                        // dialog opens.
                                        MemberCard4[] cards = null;
                                        if (re != null) {
                                            MemberCard[] cards_ = aThis.getVipRemoteClient()
                                                    .queryCardArray("",
                                                            "",
                                                            sessionTag, true, cardNo)
                                                    .getDishes();

                                            if (cards_ != null &&
                                                    cards_.length > 0) {
                                                cards = VipIdInputView.convertCards(
                                                        aThis,
                                                        cards_);
                                            }
                                        } else {
                                            cards = null;
                                        }
                                        if (cards != null) {
                                            Coupon[] coupons =
                                                    new Coupon[0];
                                            List<MemberCard4> currentCards =
                                                    new ArrayList<MemberCard4>();
                                            MemberCard4 currentCard = null;
                                            // The recharged card goes first if it is still in
                                            // state 0, with its coupons loaded. The other state-0
                                            // cards follow, so the new dialog opens on the
                                            // recharged card.
                                            for (int i = 0; i < cards.length; i++) {
                                                if (cards[i].getCardNum().equals(card.getCardNum()) &&
                                                        cards[i].getState() == 0) {
                                                    currentCard = cards[i];
                                                    break;
                                                }
                                            }
                                            if (currentCard != null) {
                                                currentCards.add(currentCard);
                                                CloudGetCouponResult2 payInfo =
                                                        aThis.getServiceDataSource().loadDetail(
                                                                String.valueOf(currentCard.getMemberId()),
                                                                host.getPayController().getBillId(),
                                                                String.valueOf(currentCard.getMemberId()),
                                                                "3");
                                                if (payInfo != null) {
                                                    long organId = host.getBillModel().getSet()
                                                            .getShopConfig().getHotelId();
                                                    CloudCouponInfo couponInfo = new CloudCouponInfo(
                                                            payInfo.getCoupons(),
                                                            organId,
                                                            re.getMobile());
                                                    coupons = couponInfo.getCoupons();
                                                }
                                            }
                                            for (int i = 0; i < cards.length; i++) {
                                                if (!cards[i].getCardNum()
                                                        .equals(card.getCardNum()) &&
                                                        cards[i].getState() == 0) {
                                                    currentCards.add(cards[i]);
                                                }
                                            }
                                            if (currentCards.isEmpty()) {
                                                return;
                                            }
                                            Coupon[] finalCoupons = coupons;
                                            context.getHost().runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The new dialog is this class when shop points are
                                                    // enabled and VipUseMoneyView2 otherwise, built from
                                                    // the fresh card list and coupons.
                                                    if (scoreEnabled) {
                                                        new VipUseMoneyView(
                                                                host,
                                                                currentCards,
                                                                finalCoupons,
                                                                cardNo,
                                                                sessionTag).show();
                                                    } else {
                                                        new VipUseMoneyView2(
                                                                host,
                                                                currentCards,
                                                                finalCoupons,
                                                                cardNo,
                                                                sessionTag).show();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                });
        rv.show();
    }

    /** @return true 表示校验未通过，界面不关闭 */
    public final boolean submit(boolean isok) {
        // The checks run in this order: unconfirmed points, stored value above the card's remain,
        // points above the balance, then overpayment. The coupon pay amounts and setPromotions
        // happen before the last two checks, so they stay applied if one of those checks rejects.
        if (isok) {
            MemberCard4 card = getCurrentCard();
            double needMoney = getNeedMoney();
            // A points entry other than empty or "0" must have gone through the exchange, which
            // sets scoreConfirmed, first.
            if (scoreInput != null &&
                    !scoreConfirmed &&
                    TextUtils2.isNotEmpty(scoreInput.getText()) &&
                    !"0".equals(scoreInput.getText())) {
                context.getMainView().showToast("积分没有被抵现！");
                return true;
            }

            double money;
            if (storedValueInput != null) {
                money = NumericUtils.parseLeadingDouble(storedValueInput.getText());
                // MoneyUtils.isPositive on the difference rejects stored value above the card's
                // remain. For example, 50.01 against 50.00 is refused.
                if (money > 0.0 &&
                        MoneyUtils.isPositive(money - card.getRemain())) {
                    context.getMainView()
                            .showToast("使用储值金额不能大于会员余额！");
                    return true;
                }
            } else {
                money = 0.0;
            }

            double couponMoney = 0.0;
            if (selectedCoupons != null) {
                for (CouponData co : selectedCoupons) {
                    // each coupon pays its share, which the card item reads back from the bill's
                    // coupons at each refresh (VipInputItemView.applyPayments)
                    co.getSettings().assignPayMoney(co.getDiscount());
                    couponMoney += co.getDiscount();
                }
            }

            long currentScore;
            double scoreMoney;
            if (scoreInput != null) {
                // After an exchange, the stored count is used as it stands.
                if (useStoredValue && exchangedScore > 0L) {
                    scoreMoney = NumericUtils.divideLongs(exchangedScore / card.getScoreBase() * card.getScoreRate(), 100L);
                    currentScore = exchangedScore;
                } else {
                    // exchangeScore runs first to round the entry and refresh the totals, and only
                    // then is the field text read. That text may still hold the unrounded count.
                    exchangeScore(card);
                    currentScore = NumericUtils.parseLeadingLong(scoreInput.getText());
                    if (currentScore > 0L &&
                            currentScore > card.getScore()) {
                        context.getMainView()
                                .showToast("使用积分个数不能大于会员积分余额！");
                        return true;
                    }
                    if (currentScore > 0L &&
                            card.getScoreRate() > 0) {
                        // Only whole base units count, because points / base is divided first in
                        // integer arithmetic. 1250 points at base 100 and rate 100 give 12 × 100 =
                        // 1200, so 12.00.
                        scoreMoney = NumericUtils.divideLongs(currentScore / card.getScoreBase() * card.getScoreRate(), 100L);
                    } else {
                        scoreMoney = 0.0;
                    }
                }
            } else {
                currentScore = 0L;
                scoreMoney = 0.0;
            }
            List<CouponData> coupons = selectedCoupons;
            if (coupons != null) {
                host.setPromotions(coupons);
            }
            // The overpayment check runs only when there is a stored-value amount. With 100 due,
            // 60 + 20 + 20.02 exceeds 100.01 and is refused, while 60 + 20 + 20.01 passes.
            if (money > 0.0 &&
                    money + scoreMoney +
                            couponMoney > host.getPayList().calcChange(host) + 0.01) {
                context.getMainView()
                        .showToast("会员支付金额大于需要支付金额！");
                return true;
            }
            // The point money passed on is capped by what stored value and coupons leave. With 100
            // due, 60 stored, 30 in coupons and 15 in points, 10 is passed.
            host.setCardPayment(card, sessionTag, money, currentScore,
                    Math.max(0.0, Math.min(scoreMoney, needMoney - money - couponMoney)),
                    couponMoney, scoreEnabled);
        } else {
            // Cancel registers a blank card with all amounts at zero.
            MemberCard4 card = new MemberCard4();
            host.setCardPayment(card, sessionTag, 0.0, 0L, Math.max(0.0, Math.min(0.0, 0.0)), 0.0, scoreEnabled);
        }
        // Both paths hand the selection to the pay list, detach the coupon listener and unregister
        // from event 160. Returning false lets the dialog close.
        host.getPayList()
                .setSelectedCoupons(selectedCoupons);
        host.setCouponListener((VipUseMoneyView2) null);
        host.getBillModel().getEvent()
                .unregister(160, this);
        return false;
    }

    public final void showPasswordDialog(Runnable onComplete) {
        PanelBuilder np = uiFactory.createDialogBody();
        PanelBuilder mp1 = uiFactory.createVerticalPanel();
        PanelBuilder mp2 = uiFactory.createVerticalPanel();
        final TextStyle style = uiFactory.getTextStyle(18);
        MemberCard4 card = getCurrentCard();
        String text = card != null ? card.getCardNum() : "";
        // The card number is shown read-only. The password field is limited by
        // MaxLengthValidator(16).
        InputField tf1 = uiFactory.createEditText(text);
        tf1.setSingleLine(true);
        tf1.setFont(style);
        tf1.setEditable(false);
        cardNoInput = new WrapperView(uiFactory, uiFactory.getTextStyle(14), 8, tf1);

        mp2.add(cardNoInput.getView(), new LayoutParams(uiFactory,
                360, 50));

        PasswordField tf2 = uiFactory.createPasswordField("", "请输入密码");
        tf2.setInputLimit(new MaxLengthValidator(16));
        tf2.setSingleLine(true);
        tf2.setFont(style);
        tf2.setPasswordInput();
        passwordInput = new WrapperView(uiFactory, style, 8, tf2);
        passwordInput.setPasswordMode();
        LayoutParams passwordParams = new LayoutParams(uiFactory, 360, 50);
        passwordParams.setScaledMargins(uiFactory, 0, 20, 0, 0);
        mp2.add(passwordInput.getView(), passwordParams);

        mp1.add(mp2, new LayoutParams(17));

        LayoutParams joParams = new LayoutParams(-1, -2);
        joParams.setGravity(17);
        joParams.setScaledMargins(uiFactory, 30, 0, 30, 0);
        np.add(mp1, joParams);
        ConfirmDialogView2 passwordDialog = new ConfirmDialogView2(context.getMainView(), "会员卡", np);
        passwordDialog.setPadding(40);
        passwordDialog.showWithHeight(340, new ClickCallback() {
            @Override
            public boolean onClicked(boolean isModify) {
                // Returning false keeps the password dialog open after an error. True closes it,
                // on cancel as well as on success.
                if (isModify) {
                    String cardNumber = cardNoInput.getText();
                    String pwdNumber = passwordInput.getText();
                    MemberCard4 currentCard = getCurrentCard();
                    if (TextUtils2.isEmpty(cardNumber)) {
                        cardNoInput.setError("会员卡号不能为空");
                        return false;
                    }
                    // The entry is compared with the current card's password. onComplete runs only
                    // when the entry also matches the card captured when the dialog opened.
                    if (!pwdNumber.equals(currentCard.getPwd())) {
                        context.getMainView().showToast("密码错误！");
                        return false;
                    }
                    if (card != null &&
                            pwdNumber.equals(card.getPwd())) {
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                }
                return true;
            }
        });
    }

    public final void addStoredValueInput(PanelBuilder panel, MemberCard4 card, boolean canUseScore) {
        // The stored-value row appears unless the card offers points and has no positive remain.
        // When the row is skipped, storedValueInput keeps its earlier reference.
        if (!canUseScore || MoneyUtils.isPositive(card.getRemain())) {
            storedValueInput = createInputRow(uiFactory, panel, "使用储值", "请输入储值金额", "元",
                    storedValueInput, false);
            storedValueInput.getView().setId(3);
            storedValueInput.setFilter(new RangeValidator(2, 0.0, RangeValidator.MAX_VALUE_BIG) {
                @Override
                public boolean checkChange(String oldText, String newText) {
                    // Identical text is accepted without calling updateMoney. Any other change is
                    // passed on only if the base validator accepts it, and the new text goes to
                    // updateMoney before the field holds it.
                    if (oldText.equals(newText)) {
                        return true;
                    }
                    boolean checkChange = super.checkChange(oldText, newText);
                    if (checkChange) {
                        updateMoney(newText, null);
                    }
                    return checkChange;
                }
            });
            storedValueInput.getFocusView().addFocusListener(new ObserverRegistry() {
                @Override
                public void removeObserver(View2 view) {
                    IdRegistry.storedValueFocus.report();
                }

                @Override
                public void addObserver(View2 view) {
                }
            });
        }
    }

    public final void addScoreInput(PanelBuilder panel, boolean canUseScore) {
        if (canUseScore) {
            scoreInput = createInputRow(uiFactory, panel, "使用积分", "请输入积分抵现个数",
                    "个", scoreInput, true);
            scoreInput.getView().setId(4);
            scoreInput.setFilter(new RangeValidator(0, 0.0, 2.147483647E9) {
                @Override
                public boolean checkChange(String oldText, String newText) {
                    if (oldText.equals(newText)) {
                        return true;
                    }
                    boolean checkChange = super.checkChange(oldText, newText);
                    if (checkChange) {
                        MemberCard4 card = getCurrentCard();
                        // Entries above the card's points are refused. When the card has points, a
                        // StringCallTask with that balance is posted for the editor.
                        if (NumericUtils.parseLeadingLong(newText) > card.getScore()) {
                            if (card.getScore() > 0L) {
                                context.getHost().runOnUi(
                                        new StringCallTask(scoreInput.getEditor(), String.valueOf(card.getScore())));
                            }
                            return false;
                        }
                        // Any edit makes points count again but leaves them unconfirmed, so submit
                        // will ask for the exchange.
                        if (TextUtils2.isNotEmpty(scoreInput.getText()) || TextUtils2.isNotEmpty(newText)) {
                            useStoredValue = true;
                            scoreConfirmed = false;
                        }
                        // The exchange row's background depends on whether both the new text and
                        // the field's current text read as non-zero.
                        boolean zero = !MoneyUtils.isNonZero(
                                BigDecimal.valueOf(NumericUtils.parseLeadingDouble(newText)).doubleValue());
                        context.getHost().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (!zero && MoneyUtils.isNonZero(BigDecimal.valueOf(
                                        NumericUtils.parseLeadingDouble(scoreInput.getText())).doubleValue())) {
                                    exchangeButtonRow.setBackground(Color.ROW_BG);
                                } else {
                                    exchangeButtonRow.setBackground(new Color(-1013484));
                                }
                                buildCouponPanel.relayout();
                                buildCouponPanel.repaint();
                            }
                        });
                    }
                    return checkChange;
                }
            });
            scoreInput.getFocusView().addFocusListener(new ObserverRegistry() {
                @Override
                public void removeObserver(View2 view) {
                    IdRegistry.scoreFocus.report();
                }

                @Override
                public void addObserver(View2 view) {
                }
            });
        } else {
            // Without points, a blank panel of scaled height 70 takes the row's place. scoreInput
            // is set to null, so updateMoney and submit skip points.
            panel.add(uiFactory.createHorizontalPanel(), new LayoutParams(-1, uiFactory.scale(70)));
            scoreInput = null;
        }
    }

    public final WrapperView createInputRow(ViewFactory factory, PanelBuilder p,
            String text, String hint, String text2,
            WrapperView input,
            boolean isScore) {
        final ViewFactory ufp = factory;
        WrapperView finput = input;
        Color labelColor = new Color(-3617);
        TextStyle style = factory.getTextStyle(14);
        // The first call creates the edit field, tags it 3 for stored value or 4 for points, and
        // adds the unit label. Later calls reuse the wrapper and clear its text.
        if (input == null) {
            InputField tf = WrapperView.createEditText(factory, style,
                    hint);
            if (isScore) {
                tf.setId(4);
            } else {
                tf.setId(3);
            }
            finput = new WrapperView(factory, style,
                    10, tf);
            View2 ld = ufp.createText(text2, ufp.getTextStyle(14));
            ld.setTextColor(Color.UNIT_TEXT);
            PanelBuilder pp = finput.getRightPanel();
            LayoutParams unitParams = new LayoutParams(-2, -1);
            unitParams.setGravity(16);
            unitParams.setScaledMargins(factory, 5, 5, 15, 5);
            pp.add(ld, unitParams);
        } else {
            input.setText("");
        }
        PanelBuilder pp = ufp.createVerticalPanel();
        View2 dl = ufp.createText(text, style);
        dl.setForeground(labelColor);

        // Points rows also get tipLabel, which updateMoney fills with the point money.
        if (isScore) {
            PanelBuilder dp = ufp.createHorizontalPanel();
            tipLabel = ufp.createText("",
                    ufp.getTextStyle(12));
            tipLabel.setTextColor(Color.HINT_TEXT);
            dp.add(dl, new LayoutParams(-2, -1));
            LayoutParams tipParams = new LayoutParams(-2, -1);
            tipParams.setGravity(80);
            tipParams.setWeight(1);
            dp.add(tipLabel, tipParams);
            pp.add(dp, new LayoutParams(-1, ufp.scale(30)));
        } else {
            pp.add(dl, new LayoutParams(-1, ufp.scale(30)));
        }

        PanelBuilder pv = ufp.createHorizontalPanel();
        LayoutParams inputParams = new LayoutParams(0, -1);
        inputParams.setWeight(1);
        pv.add(finput.getView(), inputParams);
        if (isScore) {
            // The exchange button is created once and reused, but a new exchangeButtonRow holds it
            // on every rebuild. Its id 2 routes clicks to the exchange case in onClick.
            if (exchangeButton == null) {
                exchangeButton = ufp.createText("兑", style);
            }
            if (exchangeButton != null) {
                exchangeButton.setId(2);
                exchangeButton.setTextSize(12);
                exchangeButton.setOnClickListener((ClickListener3) this);
                exchangeButton.setTextColor(Color.BUTTON_TEXT);
                exchangeButton.setBackground(Color.BUTTON_BG);
                exchangeButtonRow = ufp.createHorizontalPanel();
                LayoutParams buttonParams = new LayoutParams(-2, -1);
                buttonParams.setGravity(17);
                exchangeButtonRow.add(exchangeButton, buttonParams);
                exchangeButtonRow.setBackground(Color.ROW_BG);
                pv.add(exchangeButtonRow,
                        new LayoutParams(ufp.scale(40), -1));
            }
        }
        pp.add(pv, new LayoutParams(-1, ufp.scale(40)));
        LayoutParams lp = new LayoutParams(ufp, -1, -2);
        lp.setScaledMargins(ufp, 0, 0, 0, 0);
        p.add(pp, lp);
        // Focus callbacks on the edit text go to removeObserver and addObserver in this class,
        // which track focusedView.
        finput.getEditText().addFocusListener((ObserverRegistry) this);
        return finput;
    }

    /**
     * 获取当前卡的相关数据
     *
     * @return 当前卡
     */
    public MemberCard4 getCurrentCard() {
        // Throws IndexOutOfBoundsException, as List.get does, when currentIndex is outside
        // cardList, for example when the list is empty.
        return cardList.get(currentIndex);
    }

    public final void applyFoodCoupon(OrderDetail2[] foods, CouponData orderItem) {
        if (foods != null) {
            // Searches from the last line and uses the first line that is neither refunded nor a
            // gift and has the coupon's food id. At most one unit is taken.
            for (int i = foods.length - 1; i >= 0; i--) {
                OrderDetail2 current = foods[i];
                String memo = current.getFoodId();
                if (current.isRefund() ||
                        current.isGift() ||
                        !TextUtils2.isEqual(memo, orderItem.getFoodId())) {
                    continue;
                }
                Coupon coupon = orderItem.getSettings();
                float foodCount = current.getNum();
                // rawPrice, when non-zero, is treated as the line total and divided by the count
                // to four decimal places. With 2 units and 30.0, the unit price is 15.0000, or
                // 1500 after ×100. A real price of 1800 with no additions gives 300, stored as
                // 3.00 in the coupon item's printer value.
                float foodAmount = current.getRawPrice() != 0.0F ?
                        current.getRawPrice() :
                        current.getAmount();
                BigDecimal foodBigDecimal = new BigDecimal(
                        Float.toString(foodCount));
                BigDecimal foodTotalCountBigDecimal = new BigDecimal(
                        Float.toString(foodAmount));
                BigDecimal couponTotalPriceBigDecimal = foodTotalCountBigDecimal.divide(
                        foodBigDecimal, 4, RoundingMode.HALF_UP);
                int foodUnitPrice = current.getRealPrice()
                        - couponTotalPriceBigDecimal.multiply(BigDecimal.valueOf(100)).intValue()
                        - current.calcDiscountedAdditions(true);
                orderItem.getPrinter().setValue(new BigDecimal(
                        foodUnitPrice).multiply(
                                new BigDecimal("0.01")).floatValue());

                // cancelCurrentSelData later matches this coupon id in memo to find the snapshot.
                current.setMemo(coupon.getCouponId());
                // A multi-unit line is split. A one-unit snapshot at the unit price goes to
                // removedFoods, and the line keeps count − 1 units priced at unit price × (count −
                // 1). For 3 units at 45.0, the snapshot is 1 × 15.0 and the line becomes 2 units
                // at 30.0.
                if (foodCount > 1.0F) {
                    current.setNum(1.0F);
                    BigDecimal avgFoodUnitPriceBigDecimal = foodTotalCountBigDecimal.divide(
                            new BigDecimal(Float.toString(foodCount)), 4, RoundingMode.HALF_UP);
                    current.setRawPrice(avgFoodUnitPriceBigDecimal.floatValue());
                    removedFoods.add(current.copyWithRatio());

                    float foodCount3 = foodCount - 1.0F;
                    current.setNum(foodCount3);
                    current.setRawPrice(avgFoodUnitPriceBigDecimal.multiply(
                            new BigDecimal(Float.toString(foodCount3))).floatValue());
                    return;
                }
                // A single-unit line leaves the order through swap-remove, and the shorter array
                // is written back to cardData.
                removedFoods.add(current.copyWithRatio());
                foods[i] = foods[foods.length - 1];
                OrderDetail2[] remainingFoods = Arrays.copyOf(foods, foods.length - 1);
                cardData.setFoods(remainingFoods);
                return;
            }
        }
    }

    public final void applyComboCoupon(ComboFood[] comboFoods, CouponData orderItem) {
        if (comboFoods != null) {
            for (int i = comboFoods.length - 1; i >= 0; i--) {
                ComboFood current = comboFoods[i];
                if (current.isGift() ||
                        !TextUtils2.isEqual(current.getFoodId(), orderItem.getFoodId())) {
                    continue;
                }
                if (current.isRefund()) {
                    continue;
                }
                // Combo lines must also contain the coupon's norms in their display spec. When the
                // coupon names methods, the spec must contain them in braces, so methods X needs
                // "{X}". The split or removal then works as in applyFoodCoupon.
                String comboContent = current.getDisplaySpec();
                Coupon coupon = orderItem.getSettings();
                if (comboContent.contains(coupon.getNorms())) {
                    if (TextUtils2.isEmpty(coupon.getMethods()) ||
                            comboContent.contains("{" + coupon.getMethods() + "}")) {
                        float foodCount = current.getNum();
                        float foodAmount = current.getRawPrice() != 0.0F ?
                                current.getRawPrice() :
                                current.getAmount();
                        BigDecimal foodBigDecimal = new BigDecimal(
                                Float.toString(foodCount));
                        BigDecimal foodTotalCountBigDecimal = new BigDecimal(
                                Float.toString(foodAmount));
                        BigDecimal couponTotalPriceBigDecimal = foodTotalCountBigDecimal.divide(
                                foodBigDecimal, 4, RoundingMode.HALF_UP);
                        int foodUnitPrice = current.getRealPrice()
                                - couponTotalPriceBigDecimal.multiply(BigDecimal.valueOf(100)).intValue()
                                - current.calcDiscountedAdditions(true);
                        orderItem.getPrinter().setValue(new BigDecimal(
                                foodUnitPrice).multiply(
                                        new BigDecimal("0.01")).floatValue());

                        current.setMemo(coupon.getCouponId());
                        if (foodCount > 1.0F) {
                            current.setNum(1.0F);
                            BigDecimal avgFoodUnitPriceBigDecimal = foodTotalCountBigDecimal.divide(
                                    new BigDecimal(Float.toString(foodCount)), 4, RoundingMode.HALF_UP);
                            current.setRawPrice(avgFoodUnitPriceBigDecimal.floatValue());
                            removedCombos.add((ComboFood) current.copyWithRatio());

                            float foodCount3 = foodCount - 1.0F;
                            current.setNum(foodCount3);
                            current.setRawPrice(avgFoodUnitPriceBigDecimal.multiply(
                                    new BigDecimal(Float.toString(foodCount3))).floatValue());
                            return;
                        }
                        removedCombos.add((ComboFood) current.copyWithRatio());
                        comboFoods[i] = comboFoods[comboFoods.length - 1];
                        ComboFood[] remainingCombos = Arrays.copyOf(comboFoods, comboFoods.length - 1);
                        cardData.setComboFoods(remainingCombos);
                        return;
                    }
                }
            }
        }
    }

    public void selectCoupon(CouponData orderItem) {
        // A food coupon takes its unit from cardData before the coupon joins selectedCoupons. Each
        // apply call takes at most one unit from its own array.
        if (orderItem.getSettings() != null &&
                TextUtils2.isEqual(orderItem.getSettings().getCouponType(), "food")) {
            applyFoodCoupon(cardData.getFoods(), orderItem);
            applyComboCoupon(cardData.getComboFoods(), orderItem);
        }
        selectedCoupons.add(orderItem);
    }

    public boolean selectCoupons(Desk w) {
        // Only reports whether a coupon with the same pay method id as the item is already
        // selected; it does not change the selection.
        for (int i = 0; i < selectedCoupons.size(); i++) {
            if (TextUtils2.isEqual(selectedCoupons.get(i).getPayMethodCode(),
                    w.getSettings().getPayMethod().getId())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBalance(double money) {
        // Compared against balance, which adjustBalance lowers for each coupon taken.
        return balance >= money;
    }

    public boolean canUseCoupon(CouponData orderItem) {
        String memo = orderItem.getFoodId();
        // Coupons not tied to a food, with an empty id or "0", always apply.
        if (TextUtils2.isEmpty(memo) ||
                TextUtils2.isEqual("0", memo)) {
            return true;
        }
        Coupon coupon = orderItem.getSettings();
        // Otherwise the order needs a plain line with the food id, or a combo line that also
        // matches norms and methods as in applyComboCoupon. Refunded and gift lines never count.
        OrderDetail2[] foods = cardData.getFoods();
        if (foods != null) {
            for (int i = foods.length - 1; i >= 0; i--) {
                OrderDetail2 current = foods[i];
                String memoTemp = current.getFoodId();
                if (current.isGift() || current.isRefund()) {
                    continue;
                }
                if (TextUtils2.isEqual(memoTemp, memo)) {
                    return true;
                }
            }
        }
        ComboFood[] comboFoods = cardData.getComboFoods();
        if (comboFoods != null) {
            for (int i = comboFoods.length - 1; i >= 0; i--) {
                ComboFood current = comboFoods[i];
                if (current.isGift() || current.isRefund()) {
                    continue;
                }
                if (!TextUtils2.isEqual(current.getFoodId(), memo)) {
                    continue;
                }
                String comboContent = current.getDisplaySpec();
                if (comboContent.contains(coupon.getNorms())) {
                    if (TextUtils2.isEmpty(coupon.getMethods()) ||
                        comboContent.contains("{" + coupon.getMethods() + "}")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public List<CouponData> getSelectedCoupons() {
        return selectedCoupons;
    }

    public void allocChannels(List<Desk> couponList) {
        // Only Countable2 items take part in the allocation, and reAlloc then sums the resulting
        // channelGroup.
        List<Countable2> orderItems = new ArrayList<>();
        int size = couponList.size();
        for (int i = 0; i < size; i++) {
            Desk w = couponList.get(i);
            if (w instanceof Countable2) {
                orderItems.add((Countable2) w);
            }
        }
        channelGroup = MoneyAllocator.allocate(null, session,
                orderItems,
                false,
                false, true);
        reAlloc();
    }

    public void refreshAllocation() {
        reAlloc();
        if (couponPager != null) {
            couponPager.relayout();
            couponPager.repaint();
        }
    }

    public long sumChannelMoney() {
        // Computes the same sum as reAlloc, but returns it without storing the channels or
        // resetting the coupon items.
        CalcFood[] pbs = channelGroup.calculate();
        long money = 0L;
        if (pbs != null) {
            for (int i = pbs.length - 1; i >= 0; i--) {
                money += pbs[i].getUsedMoney();
            }
        }
        return money;
    }

    public final String getNeedPayText() {
        return "(需支付：￥" + NumericUtils.formatTwoDecimalsNoNegZero(getNeedMoney()) + ")";
    }

    public ModuleRegistry2 getContext() {
        return context;
    }

    public void adjustBalance(double needMoney, double needCouponMoney,
            boolean useCoupon) {
        // Taking a coupon (useCoupon true) lowers balance by needMoney and remainingBalance by
        // needCouponMoney. Returning it adds the same amounts back, so a take and a return with
        // equal arguments cancel out.
        if (useCoupon) {
            balance -= needMoney;
            remainingBalance -= needCouponMoney;
        } else {
            balance += needMoney;
            remainingBalance += needCouponMoney;
        }
    }

    public final void resetInputs(boolean refreshOrder) {
        String title = getNeedPayText();
        host.getPayList().setAmountText(title);
        if (dialogPanel != null) {
            dialogPanel.relayout();
        }
        MemberCard4 card = getCurrentCard();
        double needMoney = getNeedMoney();
        double couponExchange = 0.0;
        if (storedValueInput != null) {
            // The stored-value field is prefilled with what the card can cover. For example, 100
            // due with 60 remaining gives 60.00, and 40 due gives 40.00.
            storedValueInput.setText(NumericUtils.formatTwoDecimalsNoNegZero(Math.max(0.0, Math.min(card.getRemain(), needMoney))));
        }
        if (scoreInput != null) {
            scoreInput.setText("");
        }
        // A fresh cardData drops any coupon carve-outs. deductUsedFoods then reapplies the
        // session's coupon items and empties the carve-out lists.
        cardData = host.getPayController().copy();
        remainingBalance = getNeedMoney();
        deductUsedFoods();
        if (couponPager != null) {
            couponPager.relayout();
            couponPager.repaint();
        }
        // couponExchange is the money all of the card's points are worth. For example, 500 points
        // at rate 100 and base 100 give 5.00.
        if (card.getScoreBase() > 0) {
            couponExchange = NumericUtils.divideLongs(card.getScore() * card.getScoreRate() / card.getScoreBase(), 100L);
        }
        // The low-balance message shows at most once per view, only when refreshOrder is true. It
        // also needs neither the remain nor the points to cover the amount due, and the
        // showVipMoneyNotEnoughDialog setting, which defaults to true, must allow it.
        if (refreshOrder &&
                MoneyUtils.isPositive(needMoney - card.getRemain()) &&
                MoneyUtils.isPositive(needMoney - couponExchange) &&
                host.getBillModel().getSet().getSettingsStore().getBoolean("showVipMoneyNotEnoughDialog", true) &&
                !insufficientWarned) {
            insufficientWarned = true;
            host.getBillModel().getMainView()
                    .showMessage("会员余额不足！");
        }
    }

    public boolean isScoreEnabled() {
        return scoreEnabled;
    }

    public final boolean nextCard() {
        int size = cardList.size();
        if (size > currentIndex + 1) {
            currentIndex++;
        } else {
            return false;
        }
        // Coupons for the new card are fetched in the background, while the inputs are rebuilt
        // right away.
        loadCoupons();
        refreshCurrentCard();

        return true;
    }

    public final boolean prevCard() {
        int presentCardIndex = currentIndex;
        if (presentCardIndex > 0) {
            currentIndex--;
        } else {
            return false;
        }
        loadCoupons();
        refreshCurrentCard();
        return true;
    }

    public double getNeedMoney() {
        // The amount still due comes from the pay list's calcChange for the host item and is
        // recomputed on every call.
        return this.host.getPayList()
                .calcChange(this.host);
    }

    public final void refreshCard(MemberCard4 card) {
        ModuleRegistry2 appContext = this.host.getBillModel();
        appContext.getClientTask().execute(new TaskHandler() {

            @Override
            public void doTask(ElementFactory elementFactory) {
                // Queries one card by its number. A matching result is applied on the UI thread to
                // the slot at currentIndex as it stands when the runnable runs.
                CardQueryRequest qv = new CardQueryRequest();
                qv.setFilterOption(7);
                qv.setFilter(null);
                qv.setFilter(card.getCardNum());
                qv.setCardTypeId(-1L);
                qv.setSize(1);
                qv.setStart(0);
                VipListResult listResult =
                        elementFactory.getVipRemoteClient()
                                .queryCards(qv);
                if (listResult.isSuccess()) {
                    MemberCard4[] memberCards =
                            listResult.getVips();
                    if (memberCards != null &&
                            memberCards.length > 0) {
                        for (MemberCard4 card_ : memberCards) {
                            if (card_.getCardNum().equals(card.getCardNum())) {
                                host.getBillModel().getViewFactory()
                                        .runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                cardView.bindViewData(card_);
                                                replaceCurrentCard(card_);
                                                refreshInputPanel();
                                                resetInputs(false);
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        });
    }

    public final MemberCard4 replaceCurrentCard(MemberCard4 card) {
        // Returns the card that was previously in that slot, as List.set does.
        return cardList.set(currentIndex, card);
    }
}
