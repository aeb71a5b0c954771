/*
 * Represents a discount choice among the payment options. It keeps one selected discount code and
 * its reason, derives its amount from bill calculation results according to its pay type, and
 * writes both into an order. Choosing a new code while the pay list reports another discount in
 * use shows a confirmation. The code then waits in pendingDiscount and becomes selected only in
 * onClicked, which also clears the other discounts.
 */
package unnamed;

public class DiscountSelectItem extends PayOptionItem implements ClickCallback {
    public String discountReason = null;
    public String pendingDiscount = null;
    public String selectedDiscount = null;

    public int getDiscountType() {
        // Pay type 1 maps to discount type 0 and every other pay type to 1; applyPayments compares
        // promotion types against this value.
        return getPayType() == 1 ? 0 : 1;
    }

    /** A discount takes off the bill and pays none of it. */
    @Override
    public double getPaidMoney() {
        return 0.0;
    }

    @Override // unnamed.PayOptionItem
    public void reset() {
        super.reset();
        this.pendingDiscount = null;
        this.selectedDiscount = null;
    }

    @Override // unnamed.PayOptionItem
    public void onReset() {
        boolean z = getBillModel().getHost().isAndroid();
        // Builds a controller view on Android hosts and opens a reason dialog otherwise, passing
        // the same type and label to both.
        if (z) {
            new DiscountReasonController(this, getDiscountType(), getDiscountLabel()).buildView();
        } else {
            new DiscountReasonDialog(this, getDiscountType(), getDiscountLabel()).showReasonDialog();
        }
    }

    @Override // unnamed.PayOptionItem
    public void checkAndPay() {
        if (checkEditable() && checkNoOtherDiscount()) {
            super.checkAndPay();
        }
    }

    public String getSelectedDiscount() {
        return this.selectedDiscount;
    }

    @Override // unnamed.PayOptionItem
    public boolean isDisabled() {
        return this.selectedDiscount != null;
    }

    public String getDiscountReason() {
        return this.discountReason;
    }

    public void setDiscount(String code, String reason) {
        // Repeating the current code and reason is a no-op, so the same choice never prompts
        // twice.
        if (TextUtils2.equalsNullSafe(this.selectedDiscount, code) && TextUtils2.equalsNullSafe(this.discountReason, reason)) {
            return;
        }
        String usedDiscountLabel = getPayList().getActiveDiscountName(this);
        this.discountReason = reason;
        if (usedDiscountLabel != null) {
            this.pendingDiscount = code;
            // The prompt says the bill already uses the named discount and that the new choice
            // will invalidate it; this item is passed as the click callback.
            getBillModel().getMainView().showConfirm("提示", "当前账单已使用" + usedDiscountLabel + ",使用新选折扣方式将使已用折扣方式失效！\n是否使用新选折扣方式？", this);
            return;
        }
        this.selectedDiscount = code;
        getPayList().refreshAfterPay();
    }

    @Override // unnamed.ClickCallback
    public boolean onClicked(boolean isCheck) {
        // On confirm, the other discounts are cleared before the pending code is selected and the
        // list refreshed; declining keeps the old selection. Both paths return true.
        if (isCheck) {
            getPayList().clearOtherDiscounts(this);
            this.selectedDiscount = this.pendingDiscount;
            getPayList().refreshAfterPay();
            return true;
        }
        return true;
    }

    public final String getDiscountLabel() {
        return getPayType() == 1 ? "全单折" : "方案折";
    }

    @Override // unnamed.PayOptionItem
    public void onAttach() {
        this.selectedDiscount = null;
        this.discountReason = null;
    }

    @Override // unnamed.PayOptionItem
    public void writeTo(OrderBuilder order) {
        order.addDiscountCode(this.selectedDiscount);
        order.setDiscountReasonIfPresent(this.discountReason);
    }

    @Override
    public boolean onDiscountChanged(BillCalcResult billCalcResult) {
        // Type 1 takes the full-bill discount and type 2 the partial discount, each minus its
        // coupon share, e.g. 30 - 10 = 20; other types leave the money unchanged. Every path
        // returns false.
        switch (getPayType()) {
            case 1:
                setMoney(billCalcResult.getFullDiscount() - billCalcResult.getCouponFullDiscount());
                break;
            case 2:
                setMoney(billCalcResult.getPartDiscount() - billCalcResult.getCouponPartDiscount());
                break;
            default:
                return false;
        }
        return false;
    }

    @Override // unnamed.PayOptionItem
    public void applyPayments(OrderParams orderParams, boolean z) {
        this.selectedDiscount = null;
        this.discountReason = null;
        String[] discountIds = orderParams.getDiscountIds();
        if (discountIds != null && discountIds.length > 0) {
            PayRepository repository = getBillModel().getPayRepository();
            int discountType = getDiscountType();
            // The first id whose promotion exists and matches this item's discount type wins,
            // along with the order's reason; if none match, both fields stay null.
            for (int i = 0; i < discountIds.length; i++) {
                String discountId = discountIds[i];
                Promotion item = repository.getPayItemByName(discountId);
                if (item != null && item.getType() == discountType) {
                    this.selectedDiscount = discountId;
                    this.discountReason = orderParams.getDiscountReason();
                    return;
                }
            }
        }
    }

    @Override // unnamed.PayOptionItem
    public String formatMoney(double val) {
        // Wraps the formatted amount in parentheses behind a minus and a currency sign.
        return "(-￥" + NumericUtils.formatTwoDecimalsNoNegZero(val) + ")";
    }

    @Override // unnamed.PayOptionItem
    public int[] getFlags() {
        return new int[]{705};
    }
}
