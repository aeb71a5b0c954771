package unnamed;

/**
 * A counted item that applies to a dish: a coupon, a group-buy voucher or a pay line, with its
 * count and the id of the dish it is for.
 */
public interface Countable2 {

    int getCount();

    String getFoodId();

    /** What the calculation attached to this item (a pay line's own tag), matched by reference. */
    Object getTag();

    /** Value of one, in money units (the pay line's amount, or a coupon's face value). */
    long getPrice();

    /** Ids of the foods this item may not pay for, or null. */
    String[] getCodes();

    String getGrouponName();

    /** True when it pays a dish's net price only: no additions, no share of the service charge. */
    boolean isNetPrice();

    /** True when it pays for one food (getFoodKey / getFoodId) only. */
    boolean isFoodVoucher();

    /** Used after the others of its kind (a groupon, as against a coupon). */
    boolean isLowPriority();

    /** The food group it is for: the food id with its specification and practices. */
    String getFoodKey();
}
