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
}
