package unnamed;

/**
 * Marks a coupon record; a coupon takes a deposit like the other pay records.
 */
public interface CallbackExtendsDouble extends DepositCallback {
}
