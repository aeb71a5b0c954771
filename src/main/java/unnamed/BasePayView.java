package unnamed;

/**
 * The base of the member-card pay dialogs of the pay screen (the older BaseCouponSelect): they
 * open on the pay panel (session), read its order, used coupons and busy state, and write their
 * amounts back to it; the coupons' allocation over the order's foods as last made (channelGroup,
 * channels, allocatedMoney).
 */
public abstract class BasePayView {
    public final PayInputView session;
    /** The allocation of the checked coupons over the order's foods (the older grouponCalc). */
    public GrouponCalculator channelGroup;
    /** The foods as it last allocated them (calcFoods). */
    public CalcFood[] channels;
    /** The amount they take up, in the calculator's units (usedMoney). */
    public long allocatedMoney;

    protected BasePayView(PayInputView session) {
        this.session = session;
    }

    /** The amount the checked coupons take up, as last allocated (allocatedMoney; the older version has the same name). */
    public long getUsedMoney() {
        return allocatedMoney;
    }

    /**
     * The amount paid with the pay method of this id, as last allocated, in yuan; 0 for none (the
     * older getPayment).
     */
    public double calcUseMoney(String payMethodId) {
        long money = 0L;
        if (payMethodId != null && channels != null) {
            for (int i = channels.length - 1; i >= 0; --i) {
                if (channels[i] != null) {
                    for (GrouponUseData use : channels[i].getGrouponUses()) {
                        if (payMethodId.equals(MoneyAllocator.payMethodId(use.getGroupon()))) {
                            money += use.getUseMoney();
                        }
                    }
                }
            }
        }
        return MoneyUtil.unitsToDouble(money);
    }
}
