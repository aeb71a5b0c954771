package unnamed;

/**
 * The screen a coupon payment runs in: its pay input view and the refresh of its items and total.
 */
public interface CouponPayHost {
    PayInputView getPayInputView();

    void refreshItems();

    void refreshTotal();
}
