package unnamed;

/**
 * The base of the pay screen's coupon and groupon selection panels (the older BaseCouponSelect,
 * as the member-card dialogs' BasePayView): the pay panel they open on (session) and the
 * allocation of their checked coupons over the order's foods (channelGroup, channels,
 * allocatedMoney), which MoneyAllocator builds.
 */
public abstract class UseMoneyCalc extends BasePayView {

    protected UseMoneyCalc(PayInputView session) {
        super(session);
    }

    /** The amount the checked coupons take up, as last allocated (NumericSource; getUsedMoney). */
    public long timestamp() {
        return getUsedMoney();
    }

    /** The amount paid with the pay method of this id, as last allocated (NumericSource; calcUseMoney). */
    public double rateFor(String payMethodId) {
        return calcUseMoney(payMethodId);
    }

    /** The groupon calculation the checked coupons are allocated with (NumericSource; channelGroup). */
    public GrouponCalculator getSettings() {
        return channelGroup;
    }
}
