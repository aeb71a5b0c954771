package unnamed;

/**
 * Marks a coupon record.
 */
public interface CallbackExtendsDouble {
}
