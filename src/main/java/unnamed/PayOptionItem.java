/*
 * A payment-method tile in the pay panel. It holds the amount entered for one pay type, shows that
 * amount under the name, and draws a frame around the tile while the amount is significant. Tiles
 * come from createItem, which picks a subclass by type through create and then calls initItem to
 * build the views and set the money to zero; other methods rely on those views and on payPanel
 * being set first. Every money change goes through setMoney, which notifies the discount listener,
 * stores the value and updates the label on the host's main thread. A click triggers the
 * IdRegistry event for the pay name, hands the tile to the panel and runs checkAndPay. checkAndPay
 * either calls onReset at once or first runs a reusable UpgradePreCheckTask. Subclasses fill in
 * the empty hooks such as onReset, getFlags, writeTo and getMinMoney.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.List;

public class PayOptionItem implements ClickListener3, ChildPainter {
    /**
     * The order matters: onClick maps each index to its own IdRegistry event, and initItem passes
     * this whole array to the panel.
     */
    public static final String[] PAY_NAMES = new String[]{"现金", "微信", "支付宝", "扫码枪支付", "会员卡", "优惠券", "团购券", "挂账", "银行卡", "第三方支付", "方案折扣", "全单折扣", "服务费", "抹零"};
    public static final Color PAY_COLOR_CARD = new Color(-1977013701, true);
    public static final Color PAY_COLOR_TEXT = new Color(-1013484);
    public String payName;
    public PayInputView payPanel;
    /**
     * The last value given to setMoney, which may be negative. The label shows values within 0.009
     * of zero as zero.
     */
    public double money;
    /**
     * Receives plot(old, new) when the money changes by a significant amount; setDiscountListener
     * closes the previous listener before storing a new one.
     */
    public PointSink discountListener;
    public LayoutHolder itemView;
    public ControllerView nameLabel;
    public ControllerView moneyLabel;
    /**
     * The task is created on the first check and reused afterwards. taskDone becomes true once it
     * has run, and from then on clicks call onReset directly. reset() clears both.
     */
    public UpgradePreCheckTask task = null;
    public boolean taskDone = false;
    /**
     * The type given at creation. It selects the subclass in create and the rtype mapping in
     * matchesPayType and getPayTypeCode.
     */
    public int payType;
    public BitmapHolder payIcon;
    public int iconSize;

    public View2 getView() {
        // Packs the frame on every call before returning it.
        itemView.pack();
        return itemView;
    }

    @Override
    public final void onClick(View2 clicked) {
        AppLog.debugFormat("InputItemView", "点击支付 %s", new Object[]{getPayNameValue()});
        // The panel is told of the click only when the pay name is non-empty. The chain below
        // compares payName with equalsNullSafe, so a name outside PAY_NAMES triggers no event.
        if (!TextUtils2.isNullOrEmpty(getPayNameValue())) {
            this.payPanel.setPayClicked(this);
        }

        if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[0])) {
            IdRegistry.CLICK_CASH.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[1])) {
            IdRegistry.CLICK_WECHAT.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[2])) {
            IdRegistry.CLICK_ALIPAY.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[3])) {
            IdRegistry.CLICK_SCANNER_PAY.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[4])) {
            IdRegistry.CLICK_MEMBER_CARD.trigger();
            // The member-card entry also stamps the current time as the panel's trade time when a
            // panel is present.
            if (this.getPayList() != null) {
                this.getPayList().setTradeTime(Clock.now());
            }
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[5])) {
            IdRegistry.CLICK_COUPON.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[6])) {
            IdRegistry.CLICK_GROUP_BUY.trigger();
            // The group-buy entry also sends EcoConstants.SET_B_PD after its event.
            EcoConstants.SET_B_PD.send();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[7])) {
            IdRegistry.CLICK_ON_ACCOUNT.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[8])) {
            IdRegistry.CLICK_BANK_CARD.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[9])) {
            IdRegistry.CLICK_THIRD_PARTY.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[10])) {
            IdRegistry.CLICK_PLAN_DISCOUNT.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[11])) {
            IdRegistry.CLICK_ORDER_DISCOUNT.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[12])) {
            IdRegistry.CLICK_SERVICE_FEE.trigger();
        } else if (TextUtils2.equalsNullSafe(this.payName, PAY_NAMES[13])) {
            IdRegistry.CLICK_ROUND_OFF.trigger();
        }
        // Editing is turned off on the panel for every name, before the check runs.
        this.getPayList().setEditing(false);

        this.checkAndPay();
    }

    @Override
    public void paintChildren(CanvasPainter painter, int width, int height) {
        // selection frame with the tick icon in the top right corner
        if (width > 0 && height > 0 && this.isCardPay()) {
            painter.setColor(PAY_COLOR_TEXT);
            int border = Math.max(1, height / 14);
            painter.fillRect(0, 0, width, border);
            int inner = height - border;
            painter.fillRect(0, inner, width, border);
            // Side strips span height - 2*border starting at border, so they fill exactly the gap
            // between the top and bottom strips.
            inner -= border;
            painter.fillRect(0, border, border, inner);
            painter.fillRect(width - border, border, border, inner);
            if (this.payIcon != null) {
                // The icon loaded in initItem is drawn flush with the top right corner.
                painter.drawImage(this.payIcon, width - this.iconSize, 0, null);
            }

        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{" + this.payName + "}";
    }

    public static PayOptionItem createItem(ViewFactory factory, PayInputView panel, int type, String name) {
        PayOptionItem item = create(type);
        // Items made from a bare type and name are always visible.
        item.initItem(factory, panel, type, name, true);
        return item;
    }

    public static PayOptionItem createItem(ViewFactory factory, PayInputView panel, PayMethodInfo2 info) {
        PayOptionItem item = create(info.getId());
        // The method id is both the subclass selector and the stored payType, and isShow decides
        // whether the tile starts hidden.
        item.initItem(factory, panel, info.getId(), info.getPayMethodName(), info.isShow());
        return item;
    }

    public static PayOptionItem create(int type) {
        PayOptionItem item;
        // Types 1 and 2 share one subclass, as do 11 and 12. Any other value, including 0 or a
        // negative number, gets a plain PayOptionItem.
        switch (type) {
            case 1:
            case 2:
                item = new DiscountSelectItem();
                break;
            case 3:
                item = new WipeInputItemView();
                break;
            case 4:
                item = new ServiceChargeItemView();
                break;
            case 5:
                item = new CouponPaymentHandler();
                break;
            case 6:
                item = new CashInputItem();
                break;
            case 7:
                item = new PayMethodItem();
                break;
            case 8:
                item = new VipInputItemView();
                break;
            case 9:
                item = new ActionItem();
                break;
            case 10:
                item = new RedPacketCheckout();
                break;
            case 11:
            case 12:
                item = new BillPayView();
                break;
            case 13:
                item = new PaidAmountPanel();
                break;
            case 14:
                item = new CreditSelectPage();
                break;
            case 15:
                item = new PaymentPanel();
                break;
            case 16:
                item = new PayQrPanel();
                break;
            default:
                item = new PayOptionItem();
        }

        return item;
    }

    public final void setMoney(double amount) {
        // A negative amount is only logged; it is still stored and shown.
        if (amount < 0.0D) {
            AppLog.error("InputItemView", "%s setMoney money < 0 money=%f", new Object[]{this, amount});
        }

        // The listener is given the old money, so notifyChange must run before the field is
        // overwritten.
        this.notifyChange(this.money, amount);
        this.money = amount;
        this.setMoneyInternal(amount);
    }

    public final void setMoneyInternal(final double amount) {
        // amounts within a cent of zero are shown as zero
        final double shown = amount <= 0.009D && amount >= -0.009D ? 0.0D : amount;
        // On the main thread the label updates at once. Otherwise the update is posted through
        // updateMoneyOf and happens later.
        if (this.getBillModel().getHost().isMainThread()) {
            this.updateMoneyView(shown);
        } else {
            this.getBillModel().getHost().executeOnMain(new Runnable() {
                public void run() {
                    PayOptionItem.updateMoneyOf(PayOptionItem.this, shown);
                }
            });
        }

    }

    public void onAttach() {
    }

    public void onRefresh() {
    }

    public void checkAndPay() {
        int[] flags = this.getFlags();
        // If the task has already completed, or the pay state's checkNotInUse(flags) is true,
        // onReset runs immediately. Otherwise onReset runs only when the check task finishes.
        if (this.taskDone || this.getPayList().getPayState().checkNotInUse(flags)) {
            this.onReset();
        } else {
            this.runCheckTask(flags);
        }

    }

    public void onReset() {
    }

    private void runCheckTask(int[] flags) {
        // Only the first check creates the task; later checks call reset() on the same task before
        // running it again.
        if (this.task == null) {
            this.task = new UpgradePreCheckTask(this.getBillModel(), flags) {
                public void run() {
                    // The base check runs first. Then the item is marked done, so later clicks
                    // skip the task, and onReset is called.
                    super.run();
                    PayOptionItem.this.taskDone = true;
                    PayOptionItem.this.onReset();
                }
            };
        } else {
            this.task.reset();
        }

        this.task.doTask();
    }

    public int[] getFlags() {
        // The base item passes null flags to the check; subclasses return their own.
        return null;
    }

    public String getPayNameValue() {
        return this.payName;
    }

    public int getPayType() {
        return this.payType;
    }

    public boolean hasMoney() {
        return this.getMoney() > 0.0D;
    }

    public void applyPayments(OrderParams params, boolean skip) {
        PayOrderItem[] pays = params.getPays();
        double total = 0.0D;
        // With skip set or no pays, total stays 0 and the money is set to zero.
        if (pays != null && !skip) {
            PayRepository repository = this.getBillModel().getPayRepository();

            for(int i = 0; i < pays.length; ++i) {
                PayOrderItem pay = pays[i];
                if (pay != null) {
                    // Pays are looked up by their method id and summed only when the method
                    // matches this item's type; e.g. two matching cash pays of 10 and 5.5 give
                    // 15.5.
                    PayItem2 item = repository.getPayMethodByName(pay.getPayMethodId());
                    if (item != null && this.matchesPayType(item)) {
                        total += pay.getMoney();
                    }
                }
            }
        }

        this.setMoney(total);
    }

    public final boolean matchesPayType(PayItem2 item) {
        boolean enabled = item.isActive();
        boolean matches = false;
        // An inactive method never matches. Otherwise payType 6 to 15 map to rtypes 0, 1, 4, 3, 2,
        // 6, 7, none, 5 and 8. Type 13, 16 and any other type never match.
        if (!enabled) {
            matches = false;
        } else {
            int rtype = item.getRtype();
            switch (this.payType) {
                case 6:
                    matches = rtype == 0;
                    break;
                case 7:
                    matches = rtype == 1;
                    break;
                case 8:
                    matches = rtype == 4;
                    break;
                case 9:
                    matches = rtype == 3;
                    break;
                case 10:
                    matches = rtype == 2;
                    break;
                case 11:
                    matches = rtype == 6;
                    break;
                case 12:
                    matches = rtype == 7;
                    break;
                case 13:
                default:
                    return matches;
                case 14:
                    matches = rtype == 5;
                    break;
                case 15:
                    matches = rtype == 8;
            }
        }

        return matches;
    }

    public boolean applyMoney(double amount) {
        // The amount is capped at the panel's calcChange result and then raised to getMinMoney.
        // The minimum is applied last, so it wins when it exceeds the cap; e.g. cap 30 turns 50
        // into 30.
        double max = this.payPanel.calcChange(this);
        if (amount > max) {
            amount = max;
        }

        double min = this.getMinMoney();
        if (amount < min) {
            amount = min;
        }

        this.setMoney(amount);
        // After the amount is stored, the panel adjusts its cash item and refreshes its labels.
        // The method always returns true.
        this.payPanel.adjustCashMoney(this);
        this.payPanel.refreshMoneyLabels();
        return true;
    }

    public double getMinMoney() {
        return 0.0D;
    }

    /** The item's own pay name, by which the keypad is put back on it (PayInputView.applyPayName). */
    public String getPayName() {
        return this.payName;
    }

    public void writeTo(OrderBuilder builder) {
    }

    public void reset() {
        // Zeroing the money goes through notifyChange while the old listener is still attached, so
        // the listener sees the drop to zero before it is closed.
        this.setMoney(0.0D);
        this.task = null;
        this.taskDone = false;
        this.setDiscountListener(null);
    }

    public String getItemName() {
        return this.payName;
    }

    public boolean isPaidInUse() {
        // Looks up the type-5 item, which create builds as a CouponPaymentHandler. The result is
        // false when there is no such item.
        CouponPaymentHandler coupon = (CouponPaymentHandler)this.getPayList().findPayItem(5);
        return coupon != null && coupon.isPaidInUse();
    }

    public boolean checkNotInUse() {
        // Returns false and shows the message when the panel's isPayAllowed(this) is true;
        // otherwise returns true.
        if (this.getPayList().isPayAllowed(this)) {
            this.getBillModel().getMainView().showMessage("支付金额已足够，不用再支付了！");
            return false;
        } else {
            return true;
        }
    }

    public boolean checkNoOtherDiscount() {
        return this.checkSpaceNotUsed("不能再进行其他优惠！");
    }

    public boolean checkEditable() {
        if (this.isPaidInUse()) {
            this.getBillModel().getMainView().showMessage("免单后不能修改该项！");
            return false;
        } else {
            return true;
        }
    }

    public boolean checkSpaceNotUsed(String reason) {
        // Blocked whenever the panel has a pay QR ready; the caller's reason is appended to the
        // message shown.
        if (this.getPayList().hasPayQrReady()) {
            this.getBillModel().getMainView().showMessage("您已使用空间付款，" + reason);
            return false;
        } else {
            return true;
        }
    }

    public boolean onDiscountChanged(BillCalcResult result) {
        return false;
    }

    public UpgradePreCheckTask getTask() {
        return this.task;
    }

    public void setMoneyValue(double amount) {
        this.setMoney(amount);
    }

    public void setDiscountListener(PointSink listener) {
        if (this.discountListener != null) {
            this.discountListener.close();
        }

        this.discountListener = listener;
    }

    public void notifyChange(double oldMoney, double newMoney) {
        // Only differences that NumericUtils.isSignificant accepts reach plot, so tiny rounding
        // changes are not reported.
        if (this.discountListener != null && NumericUtils.isSignificant(oldMoney - newMoney)) {
            this.discountListener.plot(oldMoney, newMoney);
        }

    }

    public void initItem(ViewFactory factory, PayInputView panel, int type, String name, boolean visible) {
        this.payType = type;
        this.payPanel = panel;
        this.payName = name;
        // Every item passes the same PAY_NAMES array to the panel.
        this.payPanel.setPayNames(PAY_NAMES);
        this.itemView = factory.createFrame();
        Color background = new Color(-855638017, true);
        this.itemView.setBackgroundColor(new Color(background.getArgb(), true));
        this.itemView.setRadius(12);
        this.itemView.setChildPainter(this);
        this.nameLabel = factory.createLabel(name, factory.createTextStyle(14));
        this.nameLabel.setColor(new Color(-12500391, true));
        // Runs after nameLabel exists and before moneyLabel is added, so subclasses can override
        // it to place the name in their own way.
        this.layoutChild(factory);
        this.moneyLabel = factory.createLabel("", factory.createTextStyle(14));
        this.moneyLabel.setColor(PAY_COLOR_CARD);
        this.moneyLabel.setGravity(0);
        LayoutParams params = new LayoutParams(-1, -2);
        params.setGravity(80);
        params.setScaledMargins(factory, 0, 0, 0, 6);
        this.itemView.addChild(this.moneyLabel, params);
        this.itemView.setClickListener(this);
        // Runs after moneyLabel is created, because updateMoneyView writes to it; the listener is
        // still null, so nothing is notified.
        this.setMoney(0.0D);
        this.iconSize = factory.dimen(30);
        // A square icon of iconSize, drawn by paintChildren while the tile is framed.
        this.payIcon = factory.loadBitmap("/img/bill/payselect.png", this.iconSize, this.iconSize);
        // Hidden items get visibility 8 but are otherwise built in full.
        if (!visible) {
            this.itemView.setVisibility(8);
        }

    }

    public void layoutChild(ViewFactory factory) {
        LayoutParams params = new LayoutParams(1);
        // The base layout adds the name with a scaled top margin of 10.
        params.setScaledMargins(factory, 0, 10, 0, 0);
        this.itemView.addChild(this.nameLabel, params);
    }

    public PayInputView getPayList() {
        return this.payPanel;
    }

    /**
     * The amount offered for this item when a payment starts (GetPayUrlTask reads it): its money;
     * items that hold more (the member card, coupons) override it.
     */
    public double getDefaultMoney() {
        return getMoney();
    }

    public double getMoney() {
        return this.money;
    }

    /** What the item pays of the bill: its money, where a discount or a charge pays nothing. */
    public double getPaidMoney() {
        return this.getMoney();
    }

    public ModuleRegistry2 getBillModel() {
        return this.payPanel.getModuleRegistry();
    }

    public ServerOrder getPayController() {
        return this.payPanel.getServerOrder();
    }

    public String formatMoney(double amount) {
        return NumericUtils.formatTwoDecimalsNoNegZero(amount);
    }

    public static void updateMoneyOf(PayOptionItem item, double amount) {
        item.updateMoneyView(amount);
    }

    public final void updateMoneyView(double amount) {
        this.moneyLabel.setText(this.formatMoney(amount));
        // compareTo ignores scale, so only an exact zero, which includes amounts already rounded
        // by setMoneyInternal, gets visibility 4; any other amount gets 0.
        int visibility = BigDecimal.valueOf(0.0D).compareTo(BigDecimal.valueOf(amount)) != 0 ? 0 : 4;
        this.moneyLabel.setVisibility(visibility);
        this.itemView.refreshLayout();
        this.itemView.repaint();
    }

    public ControllerView getMoneyLabel() {
        return this.moneyLabel;
    }

    public double getMaxMoney() {
        // The upper bound offered for this item; subclasses can override it.
        return 9.99999999E8D;
    }

    public double getDiscountAmount() {
        return 0.0D;
    }

    /** Whether this item holds a discount of its own (the older isHaveDiscount); discount items say so. */
    public boolean isDiscountActive() {
        return false;
    }

    /** Drops this item's own discount when another discount is chosen; discount items override it. */
    public void clearDiscount() {
    }

    public boolean isDisabled() {
        return false;
    }

    public int getPayTypeCode() {
        // Uses the same mapping as matchesPayType, except that 16 also gives 8. Type 13 and
        // unknown types give -1.
        switch (this.getPayType()) {
            case 6:
                return 0;
            case 7:
                return 1;
            case 8:
                return 4;
            case 9:
                return 3;
            case 10:
                return 2;
            case 11:
                return 6;
            case 12:
                return 7;
            case 13:
            default:
                return -1;
            case 14:
                return 5;
            case 15:
            case 16:
                return 8;
        }
    }

    public boolean isCardPay() {
        // Type 9 reads the number at the start of the label text, e.g. "12.50" gives 12.5. If
        // parsing throws, the stored money is used instead.
        if (this.payType == 9) {
            try {
                return NumericUtils.isSignificant(NumericUtils.parseLeadingFloat(this.moneyLabel.getText()));
            } catch (Throwable e) {
                return NumericUtils.isSignificant(this.money);
            }
        } else {
            return NumericUtils.isSignificant(this.money);
        }
    }

    public PayItem2 findPayItem() {
        // Returns the first active item for this type's code, or null when the list is null or has
        // no active item.
        List list = this.getBillModel().getPayRepository().queryPayItems(this.getPayTypeCode(), null);
        if (list != null) {
            for(int i = 0; i < list.size(); ++i) {
                if (((PayItem2)list.get(i)).isActive()) {
                    return (PayItem2)list.get(i);
                }
            }
        }

        return null;
    }
}
