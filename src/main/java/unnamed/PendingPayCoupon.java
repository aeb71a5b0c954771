/*
 * A pay option whose amount is the money still unpaid, derived from the pay list's paid total.
 */
package unnamed;

public class PendingPayCoupon extends PayOptionItem {

    public PendingPayCoupon(PayInputView view) {
        super.initItem(view.getModuleRegistry().getHost(), view, 17, "待支付", true);
    }

    @Override
    public double getMoney() {
        // A paid total of -12.5 gives 12.5, and any positive total gives 0.
        return Math.max(0, -getPayList().getPaidTotal());
    }

    @Override
    public boolean applyMoney(double money) {
        return true;
    }

}
