package unnamed;

/**
 * A dialog choosing several pay items (pay methods, coupons) for the pay panel it belongs to;
 * updateTotal refreshes the total it shows after an item changed.
 */
public interface PaymentCallback {
    PayInputView getPayInput();

    void updateTotal();
}
