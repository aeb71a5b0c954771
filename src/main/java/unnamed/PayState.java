package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the pay screen knows about the bill being paid: the server order, the last calculation and
 * the amounts taken from it (consumed, discounted, due), the difference to what is paid, and the
 * flags of the pay run (first calculation, manual reset, manual wipe, refresh pending).
 */
public class PayState {
    public final boolean depositEnabled;
    public final boolean checkoutMode;
    public final long tradeTimeMillis = Clock.now();
    public int roundingOption;
    public boolean wipeOnlyCash;
    public ServerOrder serverOrder;
    public BillCalcResult billResult;
    public double consumeMoney;
    public double discountMoney;
    public double realMoney;
    public double payableMoney;
    public double diffMoney;
    public double serviceChargeMoney;
    public double discountEndMoney;
    public double giftMoney;
    public double itemsMoney;
    public double itemDiscountMoney;
    public double vipOriginPrice;
    public boolean initialState = true;
    public boolean needsInitialCalc = true;
    public boolean refreshPending;
    public boolean manualWipeChanged;
    public boolean manualReset;
    public boolean cancelDialogShown;
    public boolean creditFlag;
    public boolean[] payFlags;
    public PayMethodInfo3 payMethodInfo;
    public List<OrderItem2> orderItemList = new ArrayList<>();
    public List<CouponItem> couponItems = new ArrayList<>();
    public BillDiscount[] discountRecords;

    public PayState(boolean depositEnabled, boolean checkoutMode) {
        this.depositEnabled = depositEnabled;
        this.checkoutMode = checkoutMode;
    }

    /**
     * Takes a new calculation. Consumption is need plus time discount plus service charge, the due
     * amount the wiped total (0 on a free bill), the discount the rest. The first result only seeds
     * the values; later ones return true when the due amount, the net discount (discount - gift +
     * service charge) or the member price moved. Example: need 100, time discount 5, service 10,
     * wipe 90: consumed 115, discount 25, due 90.
     */
    public boolean updateResult(BillCalcResult result, double vipOriginPrice, boolean isFree) {
        double timeDiscount = result.getTimeDiscountMoney();
        this.billResult = result;
        this.consumeMoney = result.getNeed() + timeDiscount + result.getServiceCharge();
        this.itemsMoney = result.getNeed() + timeDiscount;
        this.itemDiscountMoney = isFree ? result.getSingleDiscount() : result.getSingleDiscount() + timeDiscount + result.getGift();
        this.itemDiscountMoney -= result.getCouponSingleDiscount();
        this.discountMoney = isFree ? this.consumeMoney : this.consumeMoney - result.getWipe();
        if (this.discountMoney < 0.0 && this.discountMoney > -0.0001) {
            this.discountMoney = 0.0;
        }
        double newRealMoney = isFree ? 0.0 : result.getWipe();
        boolean changed = false;
        if (this.initialState) {
            this.initialState = false;
        } else {
            changed = MoneyUtils.isNonZero(this.realMoney - newRealMoney)
                    || MoneyUtils.isNonZero(this.discountEndMoney - this.giftMoney + this.serviceChargeMoney
                    - (result.getDiscount() - result.getGift() + result.getServiceCharge()))
                    || MoneyUtils.isNonZero(this.vipOriginPrice - vipOriginPrice);
        }
        this.realMoney = newRealMoney;
        this.payableMoney = newRealMoney;
        this.serviceChargeMoney = result.getServiceCharge();
        this.discountEndMoney = result.getDiscount();
        this.giftMoney = result.getGift();
        this.vipOriginPrice = vipOriginPrice;
        return changed;
    }

    /**
     * Back to a fresh pay run: the next result seeds the values again.
     */
    public void reset() {
        this.billResult = null;
        this.consumeMoney = 0.0;
        this.discountMoney = 0.0;
        this.realMoney = 0.0;
        this.payableMoney = 0.0;
        this.diffMoney = 0.0;
        this.serviceChargeMoney = 0.0;
        this.discountEndMoney = 0.0;
        this.giftMoney = 0.0;
        this.itemsMoney = 0.0;
        this.itemDiscountMoney = 0.0;
        this.initialState = true;
        this.refreshPending = false;
        this.manualWipeChanged = false;
        this.manualReset = false;
        this.cancelDialogShown = false;
        this.creditFlag = false;
        this.orderItemList.clear();
        this.couponItems.clear();
    }

    public void setRoundingOption(int roundingOption) {
        this.roundingOption = roundingOption;
    }

    /** The shop wipes cash payments only (抹零只对现金). */
    public void setWipeOnlyCash(boolean wipeOnlyCash) {
        this.wipeOnlyCash = wipeOnlyCash;
    }

    /**
     * A wipe method (any but 0, 不抹零) that applies to cash only: cash pays the wiped amount, other
     * pays the amount before the wipe.
     */
    public boolean isRoundOffMode() {
        return this.roundingOption != 0 && this.wipeOnlyCash;
    }

    public ServerOrder getServerOrder() {
        return this.serverOrder;
    }

    public void setServerOrder(ServerOrder serverOrder) {
        this.serverOrder = serverOrder;
    }

    public BillCalcResult getBillResult() {
        return this.billResult;
    }

    public double getConsumeMoney() {
        return this.consumeMoney;
    }

    public double getDiscountMoney() {
        return this.discountMoney;
    }

    public double getRealMoney() {
        return this.realMoney;
    }

    public double getPayableMoney() {
        return this.payableMoney;
    }

    public double getDiffMoney() {
        return this.diffMoney;
    }

    public void setDiffMoney(double diffMoney) {
        this.diffMoney = diffMoney;
    }

    /**
     * Consumption without service charge, as the dish list shows it.
     */
    public double getItemsMoney() {
        return this.itemsMoney;
    }

    /**
     * Dish discounts without their coupon part, as the dish list shows them.
     */
    public double getItemDiscountMoney() {
        return this.itemDiscountMoney;
    }

    /**
     * What the order's prepays already paid.
     */
    public double getExtraPayMoney() {
        double sum = 0.0;
        PayOrder3[] prePays = this.serverOrder == null ? null : this.serverOrder.getPrePays();
        if (prePays != null) {
            for (PayOrder3 prePay : prePays) {
                if (prePay != null) {
                    sum += prePay.getMoney();
                }
            }
        }
        return sum;
    }

    /**
     * What the bill asks to be paid: the due amount after the wipe of the last result.
     */
    public double getLimitMoney() {
        return this.billResult == null ? 0.0 : this.billResult.getWipe();
    }

    public double getDiscountRounded() {
        return this.billResult == null ? 0.0 : this.billResult.getRoundedWipe();
    }

    public double getCouponAmountValue() {
        BillCalcResult result = this.billResult;
        if (result == null) {
            return 0.0;
        }
        return result.getCouponVipDiscount() + result.getCouponPartDiscount() + result.getCouponFullDiscount()
                + result.getCouponSingleDiscount() + result.getCouponServiceCharge();
    }

    /**
     * The due amount in cents.
     */
    public long getCashPayValue() {
        return MoneyUtils.toCents(this.realMoney);
    }

    public String getRemark() {
        return this.serverOrder == null ? "" : this.serverOrder.getMemo();
    }

    public String getBillText() {
        return this.serverOrder == null ? "" : this.serverOrder.getBillId();
    }

    public long getTradeTimeMillis() {
        return this.tradeTimeMillis;
    }

    /**
     * Prepays still waiting for the pay platform's answer.
     */
    public int getPayingCount() {
        int count = 0;
        PayOrder3[] prePays = this.serverOrder == null ? null : this.serverOrder.getPrePays();
        if (prePays != null) {
            for (PayOrder3 prePay : prePays) {
                if (prePay != null && prePay.hasPendingPayInfo()) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean hasPrePayOpen() {
        return this.getPayingCount() > 0;
    }

    public boolean isNoPayYet() {
        return this.getExtraPayMoney() <= 0.0;
    }

    public boolean isDepositEnabled() {
        return this.depositEnabled;
    }

    /**
     * Deposits are taken on table bills only.
     */
    public boolean isDepositOn() {
        return this.depositEnabled && !this.checkoutMode;
    }

    public boolean isInitialState() {
        return this.initialState;
    }

    public boolean needsInitialCalc() {
        return this.needsInitialCalc;
    }

    public void setNeedsInitialCalc(boolean needsInitialCalc) {
        this.needsInitialCalc = needsInitialCalc;
    }

    public boolean isRefreshPending() {
        return this.refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public boolean isManualWipeChanged() {
        return this.manualWipeChanged;
    }

    public void setManualWipeChanged(boolean manualWipeChanged) {
        this.manualWipeChanged = manualWipeChanged;
    }

    public void setManualReset(boolean manualReset) {
        this.manualReset = manualReset;
    }

    /**
     * After the cashier resets the amounts, the next result fills cash with what is due once
     * (applyAutoWipe clears the flag).
     */
    public boolean isManualReset() {
        return this.manualReset;
    }

    public boolean isCancelDialogShown() {
        return this.cancelDialogShown;
    }

    public void setCancelDialogShown(boolean cancelDialogShown) {
        this.cancelDialogShown = cancelDialogShown;
    }

    public void setCreditFlag(boolean creditFlag) {
        this.creditFlag = creditFlag;
    }

    public boolean isFlagOn() {
        return this.creditFlag;
    }

    public void setPayFlags(boolean[] payFlags) {
        this.payFlags = payFlags;
    }

    /**
     * True when the item asks for no permission, so no permission check needs to run first.
     */
    public boolean checkNotInUse(int[] flags) {
        return flags == null || flags.length == 0;
    }

    public PayMethodInfo3 getPayMethodInfo() {
        return this.payMethodInfo;
    }

    public void setPayMethodInfo(PayMethodInfo3 payMethodInfo) {
        this.payMethodInfo = payMethodInfo;
    }

    public List<OrderItem2> getOrderItemList() {
        return this.orderItemList;
    }

    public void setOrderItemList(List<OrderItem2> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public List<CouponItem> getCouponItems() {
        return this.couponItems;
    }

    public void setCouponItems(List<CouponItem> couponItems) {
        this.couponItems = couponItems;
    }

    public BillDiscount[] getDiscountRecords() {
        return this.discountRecords;
    }

    public void setDiscountRecords(BillDiscount[] discountRecords) {
        this.discountRecords = discountRecords;
    }
}
