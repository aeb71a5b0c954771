/*
 * Shows a member-card payment dialog where the amount due is split among a card's stored value,
 * its points and any coupons, with paging when several cards are offered. show() builds a header
 * holding the input rows and a total/difference summary, plus a footer with the card details, a
 * page bar and a recharge button, then binds the first card. Each accepted edit in an input row
 * runs updateTotals, which refreshes the summary labels and, when an entry exceeds what the card
 * or bill allows, posts a UI-thread task that rewrites the field. Keypad text reaches whichever
 * editor last reported itself through removeObserver. pay() validates the entries, hands them to
 * payHost.setCardPayment and unregisters the event-160 listener that the constructor registered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * All state sits in public mutable fields, which the anonymous validator, page-bar and task
 * classes below read and write directly.
 */
public class VipUseMoneyView2 extends BasePayView implements TextHandler, DataChangeListener, ClickListener3, ClickCallback, ObserverRegistry {
    /**
     * Bill model taken from payHost; supplies the event bus, host, client tasks and shop settings.
     */
    public final ModuleRegistry2 context;
    /**
     * The caller's list, changed in place by bindCurrentCard, dataChanged and replaceCard; it must
     * be non-empty, since getCurrentCard indexes it with currentIndex.
     */
    public final List<MemberCard4> cards;
    public PanelBuilder contentLayout;
    public volatile PanelBuilder bottomLayout;
    public final CardInfoView cardView;
    /**
     * Passed to setCardPayment and to the sale-card query on recharge, and handed on when recharge
     * opens a fresh dialog.
     */
    public final String payRemark;
    /**
     * Holds the constructor's cardInfo argument, used as the last argument of queryCardArray and
     * handed on to a new dialog after recharge.
     */
    public final String payTitle;
    public ViewFactory viewFactory;
    public TextStyle style;
    /**
     * Null when rebuildInputs hides the stored-value row; updateTotals, refreshState and pay check
     * for null before reading it.
     */
    public WrapperView storedValueInput;
    /**
     * Null when the current card has no usable points setup; onClick case 2 and
     * computeAndApplyPoints read it without a null check.
     */
    public WrapperView pointsInput;
    public final VipInputItemView payHost;
    /**
     * Added to the stored value used when the remaining shortfall is within it, then reset to zero
     * so it is applied once.
     */
    public double carryMoney;
    /**
     * Set when show() runs; onClicked ignores confirm or cancel within 200 ms of it.
     */
    public long lastClickTime;
    public PanelBuilder headerLayout;
    public PanelBuilder summaryLayout;
    public ControllerView totalLabel;
    public ControllerView diffLabel;
    /**
     * Zero-based index into cards; the page bar displays it plus one.
     */
    public int currentIndex = 0;
    /**
     * Editor that receives keypad text in handleText; set by removeObserver and cleared by
     * addObserver for the same view.
     */
    public InputField attachedView = null;
    /**
     * Keeps the insufficient-balance message to at most one showing per dialog instance.
     */
    public boolean notEnoughShown = false;
    /**
     * Turned on when points are typed or filled by onClick case 2; updateTotals counts points as
     * money only while it is true.
     */
    public volatile boolean pointsEnabled = false;
    /**
     * Last points count from computeAndApplyPoints, always a whole multiple of the card's
     * scoreBase.
     */
    public volatile long pointsUsed = 0;
    /**
     * Cleared when points are typed and set again after updateTotals clamps the points field.
     */
    public boolean couponEnabled;
    /**
     * Every item's getCouponValue counts towards the total, but updateTotals caps the coupon share
     * at the amount due.
     */
    public List<CouponItem> coupons = new ArrayList<>();

    /**
     * Builds no layout; show() must run before anything touches headerLayout, the labels or the
     * inputs. The initialCoupons argument is not stored.
     */
    public VipUseMoneyView2(VipInputItemView payHost, List<MemberCard4> cards, Coupon[] initialCoupons, String cardInfo, String payRemark) {
        super(payHost.getPayList());
        this.context = payHost.getBillModel();
        ViewFactory factory = this.context.getHost();
        this.cardView = new CardInfoView(factory, false);
        this.cards = cards;
        this.payHost = payHost;
        this.payTitle = cardInfo;
        this.payRemark = payRemark;
        // The task class is registered for event 160 before the instance itself; pay() unregisters
        // the instance from the same event.
        this.context.getEvent().registerTaskClass(160, VipUseMoneyView2.class);
        this.context.getEvent().register(160, this);
    }

    /**
     * Needs headerLayout from buildHeader, so it can only run after show() has started. A card
     * counts as points-capable when scoreBase, scoreRate and score are all positive; e.g. remain 0
     * and 500 points with base 100 and rate 100 gives only the points row, while remain 50 with no
     * points gives only the stored-value row.
     */
    public final void rebuildInputs() {
        this.headerLayout.refresh4();
        ViewFactory factory = this.payHost.getBillModel().getViewFactory();
        ModeView outerLayout = factory.createVerticalLayout();
        TextStyle style = factory.getTextStyle(16);
        MemberCard4 card = getCurrentCard();
        boolean isCoupon = card.getScoreBase() > 0 && card.getScoreRate() > 0 && card.getScore() > 0;
        // The stored-value row is skipped only for a points-capable card whose balance is at most
        // 0.009, treating less than a cent as empty.
        if (!isCoupon || card.getRemain() > 0.009d) {
            this.storedValueInput = buildInputRow(factory, outerLayout, style, "使用储值", "请输入储值金额", 60, "元", this.storedValueInput);
            // Overrides the plain observer set in buildInputRow, so the stored-value voice prompt
            // plays whenever this editor becomes the keypad target.
            this.storedValueInput.getEditor().setObserver(new ObserverRegistry() {
                @Override
                public void removeObserver(View2 view) {
                    VoicePrompt.STORED_VALUE_INPUT.play();
                    VipUseMoneyView2.this.removeObserver(view);
                }

                @Override
                public void addObserver(View2 view) {
                    VipUseMoneyView2.this.addObserver(view);
                }
            });
            WrapperView input = this.storedValueInput;
            // Unchanged text is accepted with no recalculation; an accepted change passes the new
            // string to updateTotals as a hint, because the field may still hold the old text
            // during the check.
            input.setValidator(new RangeValidator(2, 0.0d, RangeValidator.MAX_VALUE_BIG) {
                @Override
                public boolean checkChange(String oldStr, String newStr) {
                    if (oldStr.equals(newStr)) {
                        return true;
                    }
                    boolean pass = super.checkChange(oldStr, newStr);
                    if (pass) {
                        VipUseMoneyView2.this.updateTotals(newStr, null);
                    }
                    return pass;
                }
            });
        } else {
            this.storedValueInput = null;
        }
        if (isCoupon) {
            // Same rebuild for points, with the row's field reused from the last build so its
            // editor object persists.
            this.pointsInput = buildInputRow(factory, outerLayout, style, "使用积分", "请输入积分抵现个数", 0, "个", this.pointsInput);
            this.pointsInput.getEditor().setObserver(new ObserverRegistry() {
                @Override
                public void removeObserver(View2 view) {
                    VoicePrompt.POINTS_INPUT.play();
                    VipUseMoneyView2.this.removeObserver(view);
                }

                @Override
                public void addObserver(View2 view) {
                    VipUseMoneyView2.this.addObserver(view);
                }
            });
            WrapperView input2 = this.pointsInput;
            // Points entries are checked against the card's score before totals are recalculated.
            input2.setValidator(new RangeValidator(0, 0.0d, 2.147483647E9d) {
                @Override
                public boolean checkChange(String oldStr, String newStr) {
                    if (oldStr.equals(newStr)) {
                        return true;
                    }
                    boolean pass = super.checkChange(oldStr, newStr);
                    if (pass) {
                        MemberCard4 card2 = VipUseMoneyView2.this.getCurrentCard();
                        long n = NumericUtils.parseLeadingLong(newStr);
                        // Example: with 300 points, typing 350 is rejected and a UI task sets the
                        // field to "300"; with zero points the entry is only rejected.
                        if (n > card2.getScore()) {
                            if (card2.getScore() > 0) {
                                VipUseMoneyView2.this.context.getHost().runOnUiThread(new StringCallTask(VipUseMoneyView2.this.pointsInput.getEditor(), String.valueOf(card2.getScore())));
                            }
                            return false;
                        }
                        VipUseMoneyView2.this.updateTotals(null, newStr);
                        // Any points text marks points as in use, which also disables the coupon
                        // flag.
                        if (StringUtils.isNotEmpty(VipUseMoneyView2.this.pointsInput.getText()) || StringUtils.isNotEmpty(newStr)) {
                            VipUseMoneyView2.this.pointsEnabled = true;
                            VipUseMoneyView2.this.couponEnabled = false;
                        }
                    }
                    return pass;
                }
            });
        } else {
            this.pointsInput = null;
        }
        // The new rows replace whatever refresh4 left in the header, and the frame is laid out and
        // repainted at once.
        this.headerLayout.addView(outerLayout, new LayoutParams(-1, -2));
        this.headerLayout.relayout();
        this.headerLayout.repaint();
    }

    /**
     * Creates headerLayout, summaryLayout, totalLabel and diffLabel, which rebuildInputs and
     * updateTotals rely on. The header frame takes the weighted space and the summary row sits
     * beneath it with a fixed margin.
     */
    public final PanelBuilder buildHeader(final ViewFactory factory, TextStyle style) {
        PanelBuilder outerLayout = factory.createVerticalLayout();
        this.headerLayout = factory.createFrameLayout();
        LayoutParams headerParams = new LayoutParams(-1, 0);
        headerParams.setWeight(1);
        outerLayout.addView(this.headerLayout, headerParams);
        this.summaryLayout = factory.createHorizontalLayout();
        // Starts at a zero total; diffLabel stays empty until updateTotals finds a shortfall.
        this.totalLabel = factory.createLabel("合计： 0.00元", style);
        this.totalLabel.setTextColor(Color.NORMAL);
        this.diffLabel = factory.createLabel("", style);
        this.diffLabel.setTextColor(Color.ALERT);
        this.summaryLayout.addView(this.totalLabel);
        this.summaryLayout.addView(this.diffLabel);
        LayoutParams summaryParams = new LayoutParams(-1, -2);
        summaryParams.setMargins(factory, 10, 10, 0, 0);
        outerLayout.addView(this.summaryLayout, summaryParams);
        return outerLayout;
    }

    /**
     * Card details take the weighted space, then a paging bar appears for two or more cards, then
     * the recharge button; onClick handles its clicks by view id.
     */
    public final PanelBuilder buildFooter(ViewFactory factory, TextStyle style) {
        PanelBuilder container = factory.createVerticalLayout();
        LayoutParams cardParams = new LayoutParams(-1, 0);
        cardParams.setWeight(1);
        container.addView(this.cardView.getView(), cardParams);
        PanelBuilder bar = factory.createHorizontalLayout();
        if (this.cards.size() > 1) {
            // Reads currentIndex and cards live, so the page numbers follow every card switch; a
            // turn at either end returns false and plays no sound.
            PageInfoView pageBar = new PageInfoView(factory, null, false, true, null) {
                @Override
                public int getCurrentPage() {
                    return VipUseMoneyView2.this.currentIndex + 1;
                }

                @Override
                public int getPageCount() {
                    return VipUseMoneyView2.this.cards.size();
                }

                @Override
                public void nextPage() {
                    if (VipUseMoneyView2.this.nextCard()) {
                        SoundEffect.PAGE_TURN.play();
                        onInfoChange();
                    }
                }

                @Override
                public void prePage() {
                    if (VipUseMoneyView2.this.tryPrevCard()) {
                        SoundEffect.PAGE_TURN.play();
                        onInfoChange();
                    }
                }
            };
            bar.addView(pageBar.getView(), new LayoutParams(16));
            // Draws the initial page numbers once the bar is attached.
            pageBar.onInfoChange();
        }
        LayoutParams barParams = new LayoutParams(factory, -2, 40);
        barParams.setGravity(5);
        barParams.setMargins(factory, 10, 10, 0, 10);
        container.addView(bar, barParams);
        Color normalTextColor = Color.NORMAL;
        Color disabledTextColor = new Color(-10066330);
        Color pressedTextColor = new Color(-357375);
        ColorPanel chargeButton = new ColorPanel(factory, "充值", style, disabledTextColor, pressedTextColor, normalTextColor, normalTextColor);
        chargeButton.setClickListener(this);
        View2 chargeView = chargeButton.getViewAt(1);
        LayoutParams chargeParams = new LayoutParams(factory, 120, 34);
        chargeParams.setGravity(1);
        container.addView(chargeView, chargeParams);
        return container;
    }

    /**
     * Stops at index 0; on success the new card is bound, which rebuilds the inputs and resets the
     * pending payment.
     */
    public final boolean tryPrevCard() {
        int index = this.currentIndex;
        if (index > 0) {
            this.currentIndex = index - 1;
            bindCurrentCard();
            return true;
        }
        return false;
    }

    /**
     * Stops at the last card, e.g. with 3 cards index 2 cannot advance.
     */
    public final boolean nextCard() {
        int index = this.currentIndex;
        if (this.cards.size() > index + 1) {
            this.currentIndex = index + 1;
            bindCurrentCard();
            return true;
        }
        return false;
    }

    /**
     * Shows the card, rebuilds the input rows for it, and resets payHost to this card with zero
     * stored value, points and amounts, so a card switch drops the previous card's figures.
     */
    public final void bindCurrentCard() {
        MemberCard4 card = getCurrentCard();
        this.cardView.bindViewData(card);
        this.cards.set(this.currentIndex, card);
        rebuildInputs();
        this.payHost.setCardPayment(getCurrentCard(), this.payRemark, 0.0d, 0L, 0.0d, 0.0d, false);
    }

    /**
     * Clears the keypad target only when the reporting view is the current one, so a late call
     * from another editor cannot detach the active field.
     */
    @Override
    public void addObserver(View2 view) {
        if (this.attachedView == view) {
            this.attachedView = null;
        }
    }

    @Override
    public void dataChanged(int eventType, int requestCode, int resultCode, Saveable2<? extends Saveable2<?>> newData) {
        if (newData == null) {
            return;
        }
        MemberCard4 newCard = (MemberCard4) newData;
        long key = newCard.getPid();
        for (int i = 0; i < this.cards.size(); i++) {
            if (this.cards.get(i).getPid() == key) {
                this.cards.set(i, newCard);
                break;
            }
        }
        if (key == this.cardView.createData().getPid()) {
            this.payHost.getBillModel().getViewFactory().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VipUseMoneyView2.this.cardView.bindViewData(newCard);
                    VipUseMoneyView2.this.rebuildInputs();
                    VipUseMoneyView2.this.refreshState(false);
                }
            });
        }
    }

    /**
     * Prefills inputs and may show the balance message, then recomputes totals from the fields'
     * own text.
     */
    public void refresh() {
        refreshState(true);
        updateTotals((String) null, (String) null);
    }

    /**
     * Id 1 starts a recharge for type 2 cards and otherwise only shows a toast; id 2 turns on
     * points and fills the field with a rounded count.
     */
    @Override
    public void onClick(View2 view) {
        MemberCard4 card = getCurrentCard();
        switch (view.getId()) {
        case 1:
            SoundEffect.KEY_PRESS.play();
            SoundEffect.RECHARGE.play();
            AppLog.info("VipUseMoneyView", "点击 充值");
            if (card.getType() == 2) {
                RechargeView dlg = new RechargeView(this.payHost.getBillModel(), card, new Runnable() {
                    @Override
                    public void run() {
                        // Chain shops re-query the card by number after recharge and rebind the
                        // first result whose card number matches, refreshing inputs without the
                        // balance message.
                        if (VipUseMoneyView2.this.payHost.getBillModel().getSet().getShopConfig().getChain()) {
                            VipUseMoneyView2.this.payHost.getBillModel().getTaskRunner().execute(new TaskHandler() {
                                @Override
                                public void doTask(ElementFactory ec) {
                                    // Filter option 7 with the card number, one result from offset
                                    // 0; the first setFilter(null) is overwritten at once.
                                    CardQueryRequest query = new CardQueryRequest();
                                    query.setFilterOption(7);
                                    query.setFilter(null);
                                    query.setFilter(card.getCardNum());
                                    query.setCardTypeId(-1L);
                                    query.setSize(1);
                                    query.setStart(0);
                                    VipListResult data = ec.getVipRemoteClient().queryCards(query);
                                    if (data.isSuccess()) {
                                        MemberCard4[] cards = data.getVips();
                                        if (cards != null && cards.length > 0) {
                                            for (MemberCard4 nc : cards) {
                                                if (nc.getCardNo().equals(card.getCardNo())) {
                                                    VipUseMoneyView2.this.payHost.getBillModel().getViewFactory().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            VipUseMoneyView2.this.cardView.bindViewData(nc);
                                                            VipUseMoneyView2.this.replaceCard(nc);
                                                            VipUseMoneyView2.this.rebuildInputs();
                                                            VipUseMoneyView2.this.refreshState(false);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // Independently, reloads the member and its sale cards, and opens a fresh
                        // dialog listing the recharged card first.
                        VipUseMoneyView2.this.context.getClientTask().execute(new TaskHandler() {
                            @Override
                            public void doTask(ElementFactory ec) {
                                MemberCard2 s = ec.getVipRemoteClient().queryMemberCard(card.getCardNum(), card.getPwd(), VipUseMoneyView2.this.context.getSet().getShopConfig().getHotelId());
                                if (ec.isSupportedCode(ec.getCount())) {
                                    return;
                                }
                                Coupon[] coupons = new Coupon[0];
                                MemberCard4[] cards = null;
                                // No member found leaves cards null, so nothing further happens.
                                if (s == null) {
                                    cards = null;
                                } else {
                                    MemberCard[] saleCards = ec.getVipRemoteClient().queryCardArray("", "", VipUseMoneyView2.this.payRemark, true, VipUseMoneyView2.this.payTitle).getDishes();
                                    if (saleCards != null && saleCards.length > 0) {
                                        cards = VipIdInputView.convertCards(ec, saleCards);
                                    }
                                }
                                if (cards != null) {
                                    final List<MemberCard4> ncList = new ArrayList<>();
                                    MemberCard4 allFull = null;
                                    int i = 0;
                                    // Finds the first card with the same number and state 0; only
                                    // that card gets coupons loaded.
                                    while (true) {
                                        if (i >= cards.length) {
                                            break;
                                        }
                                        if (!(cards[i].getCardNo().equals(card.getCardNo()) && cards[i].getState() == 0)) {
                                            i++;
                                        } else {
                                            allFull = cards[i];
                                            break;
                                        }
                                    }
                                    if (allFull != null) {
                                        ncList.add(allFull);
                                        // Coupons are fetched for that card's member and this
                                        // bill, then built with the shop's hotel id and the
                                        // member's mobile.
                                        CloudGetCouponResult2 cid = ec.getServiceDataSource().loadDetail(String.valueOf(allFull.getMemberId()), VipUseMoneyView2.this.payHost.getPayController().getBillId(), String.valueOf(allFull.getMemberId()), "3");
                                        if (cid != null) {
                                            long organId = VipUseMoneyView2.this.payHost.getBillModel().getSet().getShopConfig().getHotelId();
                                            CloudCouponInfo pay = new CloudCouponInfo(cid.getCoupons(), organId, s.getMobile());
                                            coupons = pay.getCoupons();
                                        }
                                    }
                                    // Other state-0 cards follow in query order, after the
                                    // recharged one.
                                    for (MemberCard4 other : cards) {
                                        if (!other.getCardNo().equals(card.getCardNo()) && other.getState() == 0) {
                                            ncList.add(other);
                                        }
                                    }
                                    // Nothing usable means no new dialog.
                                    if (ncList.isEmpty()) {
                                        return;
                                    }
                                    final Coupon[] foundCoupons = coupons;
                                    VipUseMoneyView2.this.context.getHost().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new VipUseMoneyView2(VipUseMoneyView2.this.payHost, ncList, foundCoupons, VipUseMoneyView2.this.payTitle, VipUseMoneyView2.this.payRemark).show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                dlg.show();
                return;
            }
            // Non-type-2 cards cannot be recharged; the toast is the only effect.
            this.payHost.getBillModel().getNotifier().showToast("非储值卡不能充值");
            return;
        case 2:
            // The points row must exist here; the count written back is rounded down to a multiple
            // of scoreBase by computeAndApplyPoints.
            this.pointsEnabled = true;
            this.pointsInput.setText(String.valueOf(computeAndApplyPoints(card)));
            return;
        default:
            return;
        }
    }

    @Override
    public boolean onClicked(boolean useCard) {
        if (useCard) {
            SoundEffect.CONFIRM.play();
        } else {
            SoundEffect.CANCEL.play();
        }
        if (useCard && this.session.isBusy()) {
            return false;
        }
        if (Clock.nowMillis() - this.lastClickTime < 200) {
            return false;
        }
        return pay(useCard);
    }

    /**
     * Order matters: header and footer are built before bindCurrentCard, since binding rebuilds
     * rows inside headerLayout and fills cardView. Header and footer share the row by weights 3
     * and 2.
     */
    public void show() {
        VoicePrompt.VIP_PAY.play();
        ViewFactory factory = this.payHost.getBillModel().getViewFactory();
        this.viewFactory = factory;
        TextStyle style = factory.getTextStyle(18);
        this.style = style;
        this.lastClickTime = Clock.nowMillis();
        PanelBuilder root = factory.createHorizontalLayout();
        this.contentLayout = root;
        PanelBuilder header = buildHeader(factory, style);
        this.bottomLayout = buildFooter(factory, style);
        LayoutParams headerParams = new LayoutParams(0, -1);
        headerParams.setWeight(3);
        this.contentLayout.addView(header, headerParams);
        bindCurrentCard();
        LayoutParams footerParams = new LayoutParams(0, -1);
        footerParams.setWeight(2);
        footerParams.setMargins(factory, 10, 0, 0, 0);
        this.contentLayout.addView(this.bottomLayout, footerParams);
        PanelBuilder root2 = factory.createFrameLayout();
        LayoutParams rootParams = new LayoutParams(-1, -1);
        rootParams.setGravity(1);
        rootParams.setMargins(factory, 0, 0, 0, 20);
        root2.addView(this.contentLayout, rootParams);
        String title = this.payHost.getPayName();
        // A first card of kind code 2 replaces the pay name in the title.
        if (this.cards != null && this.cards.size() > 0 && this.cards.get(0).getKindCode() == 2) {
            title = "匿名卡";
        }
        this.payHost.getPayList().showDialogPanel(this, root2, title, buildFooterText());
        // From here the pay list's keypad text flows into handleText and coupon changes reach this
        // view.
        this.payHost.getPayList().setTextHandler(this);
        this.payHost.setCouponListener(this);
    }

    /**
     * Non-null hints override the fields' text. Example: due 100, coupons 30, stored 50, points on
     * with 500 points, base 100, rate 100 gives scoreMoney 500*100/100/100 = 5, total 85 and a
     * shown difference of 15.
     */
    public void updateTotals(String storedValueHint, String pointsHint) {
        final MemberCard4 card = getCurrentCard();
        AppLog.debugFormat("VipUseMoneyView", "vip %s", card);
        double needMoney = getBalance();
        double couponMoney = 0.0d;
        double paidTotal = 0.0d;
        if (this.coupons != null) {
            for (CouponItem item : this.coupons) {
                paidTotal += item.getCouponValue();
            }
            couponMoney = paidTotal;
            // coupons count at most for the amount due
            if (paidTotal > needMoney) {
                paidTotal = needMoney;
            }
        }
        double storedValueUsed = 0.0d;
        if (this.storedValueInput != null) {
            String input = storedValueHint == null ? this.storedValueInput.getText() : storedValueHint;
            storedValueUsed = NumericUtils.parseLeadingDouble(input);
            paidTotal += storedValueUsed;
        }
        double scoreMoney = 0.0d;
        long pointsAmount = 0;
        // Points add money only when enabled and scoreBase is positive.
        if (this.pointsInput != null && this.pointsEnabled && card.getScoreBase() > 0) {
            String input2 = pointsHint == null ? this.pointsInput.getText() : pointsHint;
            pointsAmount = NumericUtils.parseLeadingLong(input2);
            if (pointsAmount > 0) {
                scoreMoney = (card.getScoreRate() * pointsAmount) / card.getScoreBase() / 100.0d;
                paidTotal += scoreMoney;
            }
        }
        // While points are off, the field is still rewritten on the UI thread to min(entered,
        // score).
        if (!this.pointsEnabled && this.pointsInput != null) {
            String input3 = pointsHint == null ? this.pointsInput.getText() : pointsHint;
            pointsAmount = NumericUtils.parseLeadingLong(input3);
            final long forPay = Math.min(pointsAmount, card.getScore());
            this.payHost.getBillModel().getViewFactory().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VipUseMoneyView2.this.pointsInput.setText(String.valueOf(forPay));
                }
            });
        }
        // vipNeedPay is what stored value may still cover after points and coupons; scoreNeedPay
        // is what points may cover after coupons.
        double vipNeedPay = needMoney - scoreMoney - couponMoney;
        double scoreNeedPay = needMoney - couponMoney;
        AppLog.debugFormat("VipUseMoneyView", "needMoney=%s scoreMoney=%s vipNeedPay=%s scoreNeedPay=%s couponMoney=%s", Double.valueOf(needMoney), Double.valueOf(scoreMoney), Double.valueOf(vipNeedPay), Double.valueOf(scoreNeedPay), Double.valueOf(couponMoney));
        long pointsHaved = 0L;
        // The cast truncates, so the loop steps up until the value covers the due; e.g. due 10.05,
        // base 100, rate 100: an estimate of 1004 rises to 1005, worth exactly 10.05.
        if (card.getScoreBase() > 0 && card.getScoreRate() > 0 && this.pointsEnabled) {
            pointsHaved = (long) (card.getScoreBase() * needMoney * 100.0d / card.getScoreRate());
            // smallest point count whose value covers the amount due
            while ((card.getScoreRate() * pointsHaved) / card.getScoreBase() / 100.0d < needMoney) {
                pointsHaved++;
            }
        }
        // The needed count is capped by the points the card holds.
        long pointsHaved2 = Math.min(pointsHaved, card.getScore());
        // Too many points, or coupons already covering the due, clamps the field: e.g. 1500
        // entered, cap 1005, base 100 gives 1000; coverage by coupons gives 0.
        if (pointsAmount > 0 && (pointsAmount > pointsHaved2 || scoreNeedPay <= 0.0d) && this.pointsEnabled) {
            long fenPay = (Math.max(0L, Math.min(pointsAmount, pointsHaved2)) / card.getScoreBase()) * card.getScoreBase();
            final long forPay2 = scoreNeedPay <= 0.0d ? 0L : fenPay;
            this.payHost.getBillModel().getViewFactory().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VipUseMoneyView2.this.pointsInput.setText(String.valueOf(forPay2));
                    VipUseMoneyView2.this.computeAndApplyPoints(card);
                    VipUseMoneyView2.this.couponEnabled = true;
                }
            });
        }
        // Shortfall left after coupons, stored value and points.
        double ds = needMoney - paidTotal;
        // Carry applies only when positive, when the shortfall is within it plus 0.001, and while
        // stored value used is below the card balance.
        boolean useCarry = ds - this.carryMoney < 0.001d && this.carryMoney > 0.0d && storedValueUsed < card.getRemain();
        if (useCarry) {
            storedValueUsed += this.carryMoney;
            this.carryMoney = 0.0d;
        }
        // Summary path: taken when no stored value is used, or when no carry applied, the total
        // does not exceed the due and stored value is within the balance plus 0.001.
        if (!useCarry && !(paidTotal > needMoney) && !(storedValueUsed > card.getRemain() + 0.001d) || !(storedValueUsed > 0.0d)) {
            this.totalLabel.setText("合计： " + NumericUtils.formatTwoDecimalsNoNegZero(paidTotal) + "元");
            // The difference shows only when short by more than 0.009.
            if (paidTotal - needMoney < -0.009d) {
                this.diffLabel.setText("　差额：" + NumericUtils.formatTwoDecimalsNoNegZero(ds) + "元");
            } else {
                this.diffLabel.setText("");
            }
            this.summaryLayout.relayout();
            return;
        }
        // stored value over the limit: cap it to the card balance and the remaining amount
        final double forPay4 = Math.max(0.0d, Math.min(Math.min(storedValueUsed, card.getRemain()), vipNeedPay));
        // Example: balance 40, 60 typed, vipNeedPay 50 gives 40; a negative vipNeedPay gives 0.
        this.payHost.getBillModel().getViewFactory().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VipUseMoneyView2.this.storedValueInput.setText(NumericUtils.formatTwoDecimalsNoNegZero(forPay4));
            }
        });
    }

    public double getBalance() {
        // Amount still due, as the pay list computes it for this pay host.
        return this.payHost.getPayList().calcChange(this.payHost);
    }

    /**
     * Reads the points field, rounds down to a multiple of scoreBase (1050 with base 100 becomes
     * 1000), recomputes totals with that count and returns it without writing the field. scoreBase
     * must be non-zero, since the long remainder by zero throws ArithmeticException.
     */
    public final long computeAndApplyPoints(final MemberCard4 card) {
        long points = NumericUtils.parseLeadingLong(this.pointsInput.getText());
        this.pointsUsed = points - (points % card.getScoreBase());
        updateTotals((String) null, String.valueOf(this.pointsUsed));
        return this.pointsUsed;
    }

    public MemberCard4 getCurrentCard() {
        // Throws IndexOutOfBoundsException on an empty list.
        return this.cards.get(this.currentIndex);
    }

    public final MemberCard4 replaceCard(MemberCard4 newCard) {
        // Returns the card that was replaced, as List.set does.
        return this.cards.set(this.currentIndex, newCard);
    }

    public final String buildFooterText() {
        // Footer text built from the current amount due, formatted to two decimals.
        return "(需支付：￥" + NumericUtils.formatTwoDecimalsNoNegZero(getBalance()) + ")";
    }

    /**
     * Prefills stored value with min(balance, amount due) floored at 0, clears points, and, only
     * when isCheck is true, the settings flag is on (default true) and the message has not shown,
     * warns once if both the balance and the points' cash value fall short by more than 0.009.
     */
    public final void refreshState(boolean isCheck) {
        String footerText = buildFooterText();
        this.payHost.getPayList().setAmountText(footerText);
        MemberCard4 vipCard = getCurrentCard();
        double balance = getBalance();
        if (this.storedValueInput != null) {
            this.storedValueInput.setText(NumericUtils.formatTwoDecimalsNoNegZero(Math.max(0.0d, Math.min(vipCard.getRemain(), balance))));
        }
        if (this.pointsInput != null) {
            this.pointsInput.setText("");
        }
        double canExchange = 0.0d;
        if (vipCard.getScoreBase() > 0) {
            // Example: 2000 points, rate 100, base 100 gives 20; with 100 due and balance 30 both
            // fall short and the message shows.
            canExchange = (vipCard.getScore() * vipCard.getScoreRate()) / vipCard.getScoreBase() / 100.0d;
        }
        if (isCheck && vipCard.getRemain() - balance < -0.009d && canExchange - balance < -0.009d && this.payHost.getBillModel().getSet().getSettingsStore().getBoolean("showVipMoneyNotEnoughDialog", true) && !this.notEnoughShown) {
            this.notEnoughShown = true;
            this.payHost.getBillModel().getNotifier().showMessage("会员余额不足！");
        }
    }

    /**
     * An existing field is reused with its text cleared, so the same WrapperView lasts across
     * rebuilds; a new one is made only on first use.
     */
    public final WrapperView buildInputRow(ViewFactory factory, PanelBuilder outerLayout, TextStyle style, String labelStr, String promptStr, int marginBottom, String unitStr, WrapperView input) {
        WrapperView out = input;
        if (input == null) {
            out = new WrapperView(factory, style, 10, WrapperView.createHint(factory, style, promptStr));
        } else {
            input.setText("");
        }
        // Each row is label, weighted editor and unit label, at a fixed height of 50 with the
        // caller's bottom margin.
        PanelBuilder row = factory.createHorizontalLayout();
        ControllerView label = factory.createLabel(labelStr, style);
        label.setTextColor(Color.NORMAL);
        row.addView(label, new LayoutParams(16));
        LayoutParams inputParams = new LayoutParams(0, -1);
        inputParams.setWeight(1);
        inputParams.setMargins(factory, 10, 0, 5, 0);
        row.addView(out.getView(), inputParams);
        ControllerView unit = factory.createLabel(unitStr, style);
        unit.setTextColor(Color.NORMAL);
        LayoutParams unitParams = new LayoutParams(16);
        unitParams.setMargins(factory, 0, 0, 20, 0);
        row.addView(unit, unitParams);
        LayoutParams rowParams = new LayoutParams(factory, -1, 50);
        rowParams.setMargins(factory, 0, 0, 0, marginBottom);
        outerLayout.addView(row, rowParams);
        // Routes the editor to this view for keypad targeting; callers may replace the observer
        // afterwards.
        out.getEditor().setObserver((ObserverRegistry) this);
        return out;
    }

    @Override
    public void removeObserver(View2 view) {
        this.attachedView = (InputField) view;
    }

    @Override
    public void handleText(String text) {
        InputField target = this.attachedView;
        if (target != null) {
            TextInputUtil.insertText(target, text);
        }
    }

    /**
     * On confirm, rejects stored value above balance plus 0.001, points above the card's score,
     * and stored plus points money above the due plus 0.01; each rejection returns false and
     * leaves the event registration in place.
     */
    public boolean pay(boolean useCard) {
        // Shop setting passed unchanged as the last argument of setCardPayment on both paths.
        boolean isFullCouponBack = this.context.getSet().getShopConfig().getVipCrm();
        if (useCard) {
            double paySum = getBalance();
            MemberCard4 info = getCurrentCard();
            ModuleRegistry2 cur = this.payHost.getBillModel();
            double totalStoredCash = 0.0d;
            if (this.storedValueInput != null) {
                totalStoredCash = NumericUtils.parseLeadingDouble(this.storedValueInput.getText());
                if (totalStoredCash > 0.0d && totalStoredCash > info.getRemain() + 0.001d) {
                    cur.getNotifier().showToast("使用储值金额不能大于会员余额！");
                    return false;
                }
            }
            long points = 0;
            double storedPay = 0.0d;
            if (this.pointsInput != null) {
                points = NumericUtils.parseLeadingLong(this.pointsInput.getText());
                if (points > 0 && points > info.getScore()) {
                    cur.getNotifier().showToast("使用积分个数不能大于会员积分余额！");
                    return false;
                }
                // Points money is worked out only for a positive scoreRate, otherwise it stays 0.
                if (info.getScoreRate() > 0) {
                    storedPay = ((info.getScoreRate() * points) / info.getScoreBase()) / 100.0d;
                }
            }
            // The total check runs only when some stored value is entered, so points alone skip
            // it.
            if (totalStoredCash > 0.0d && totalStoredCash + storedPay > this.payHost.getPayList().calcChange(this.payHost) + 0.01d) {
                cur.getNotifier().showToast("会员支付金额大于需要支付金额！");
                return false;
            }
            // Points money is capped to the due less stored value, floored at 0; e.g. due 100,
            // stored 95, points worth 10 sends 5.
            this.payHost.setCardPayment(info, this.payRemark, totalStoredCash, points, Math.max(0.0d, Math.min(storedPay, paySum - totalStoredCash)), 0.0d, isFullCouponBack);
        } else {
            // Cancel sends an empty card with all amounts zero.
            MemberCard4 tmp = new MemberCard4();
            this.payHost.setCardPayment(tmp, this.payRemark, 0.0d, 0L, Math.max(0.0d, Math.min(0.0d, 0.0d)), 0.0d, isFullCouponBack);
        }
        // Only successful paths reach here, detaching the coupon listener and the event-160
        // registration.
        this.payHost.setCouponListener((VipUseMoneyView2) null);
        this.payHost.getBillModel().getEvent().unregister(160, this);
        return true;
    }
}
