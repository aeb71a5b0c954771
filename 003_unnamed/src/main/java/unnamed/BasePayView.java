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
}
