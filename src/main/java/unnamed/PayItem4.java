package unnamed;

/**
 * A coupon offered as a pay item of the pay screen (CouponData): the coupon's own pay record's
 * state and dishes, the pay method it pays with and the member-coupon mode it is offered in.
 */
public interface PayItem4 {

    /** Whether the coupon's pay record can be used now. */
    boolean isAvailable();

    /** The identifiers of the member coupon, as the member's coupon query gave them. */
    String getCouponIdentifies();

    /** Whether more than one can be taken at once. */
    boolean isMulti();

    /** Whether it is offered in the member-coupon (CRM) mode of a member view. */
    boolean isCrmVipEnabled();

    /** The dish it pays for, as shown: its specification and practice when it has them. */
    String getDisplayFoodId();

    /** The id of the pay method it pays with. */
    String getPayMethodCode();

    /** The ids of the dishes it pays for. */
    String[] getFoodIds();

    /** Until when it is valid. */
    long getValidTime();
}
