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
}
