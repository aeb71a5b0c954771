package unnamed;

/**
 * The base of the member-card pay dialogs of the pay screen (the older BaseCouponSelect): they
 * open on the pay panel (session), read its order, used coupons and busy state, and write their
 * amounts back to it.
 */
public abstract class BasePayView {
    public final PayInputView session;

    protected BasePayView(PayInputView session) {
        this.session = session;
    }
}
