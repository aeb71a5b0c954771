/*
 * Cash entry row of the payment form that keeps its amount in step with the cash the pay list
 * still expects. needCheck makes the automatic refill on a discount change happen once per
 * positive wipe, and it is re-armed by reset or by applyPayments with checkable set.
 */
package unnamed;

public class CashInputItem extends PayMethodItem {
    public boolean needCheck = true;

    @Override
    public void initItem(ViewFactory factory, PayInputView view, int row, String id, boolean enabled) {
        super.initItem(factory, view, row, id, enabled);
    }

    @Override
    public void reset() {
        super.reset();
        needCheck = true;
    }

    @Override
    public double getAmountValue() {
        return super.getAmountValue();
    }

    @Override
    public boolean isCardPay() {
        return super.isCardPay();
    }

    public final boolean updatePayAmount() {
        // Negative remaining cash counts as 0. If nothing is payable or no cash is due, the amount
        // is set and no change is reported; otherwise the return tells whether
        // MoneyUtils.isPositive accepts the absolute difference, e.g. 30 due against 25 entered is
        // reported and the amount becomes 30.
        final double theoMoney = Math.max(0, getPayList().calcCashMoney(this));
        if (getPayList().calcPayable(this) <= 0 || theoMoney <= 0) {
            setMoney(theoMoney);
            return false;
        }
        final double currentMoney = getMoney();
        final boolean updated = MoneyUtils.isPositive(Math.abs(theoMoney - currentMoney));
        if (updated) AppLog.debugFormat("CashInputItemView", "need=%f cashPay=%f", theoMoney, currentMoney);
        setMoney(theoMoney);
        return updated;
    }

    @Override
    public void writeTo(OrderBuilder builder) {
        super.writeTo(builder);
    }

    @Override
    public boolean onDiscountChanged(BillCalcResult discount) {
        // 现金框取出保存的数据
        final double savedNumber = getPayList().getSavedNumber();
        final String savedPayMethod = getPayList().getSavedPayMethod();
        boolean payListChanged = false;
        final double wipeMoney = discount.getWipe();
        // The check is spent even when the list is locked, so a locked list gets no refill for
        // this wipe and none later until needCheck is re-armed; the saved values read above are
        // handed to restore on every path.
        if (wipeMoney > 0 && needCheck) {
            needCheck = false;
            payListChanged = !getPayList().isLocked() && updatePayAmount();
        }
        // 还原数据
        getPayList().restore(savedNumber, savedPayMethod);
        return payListChanged;
    }

    @Override
    public void applyPayments(OrderParams usingOrder, boolean checkable) {
        final PayOrderItem[] layers = usingOrder.getPays();
        if (checkable) needCheck = true;
        if (layers != null) {
            // The first pay whose method the repository knows and whose type this row accepts sets
            // the amount, negatives clamped to 0, and the chosen method; with no match the row is
            // cleared.
            final PayRepository repository = this.getBillModel().getPayRepository();
            for (PayOrderItem pay : layers) {
                if (pay == null) continue;
                final PayItem2 payMethod = repository.getPayMethodByName(pay.getPayMethodId());
                if (payMethod != null && matchesPayType(payMethod)) {
                    setMoney(Math.max(0, pay.getMoney()));
                    this.chosenName = payMethod.getId();
                    return;
                }

            }
        }
        setMoney(0);
        this.chosenName = null;
    }

    @Override
    public boolean applyMoney(double money) {
        boolean applied = false;
        // Money is accepted only while the pay list still expects cash; otherwise the row is
        // zeroed and false returned without refreshing the list.
        if (getPayList().calcCashMoney(this) > 0) {
            applied = true;
            setMoney(money);
            getPayList().refresh();
        } else {
            setMoney(0);
        }
        return applied;
    }
}
