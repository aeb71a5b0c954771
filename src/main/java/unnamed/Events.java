package unnamed;

/**
 * Tracking events of the pay screen's coupon selection that the code names without an element id.
 */
public final class Events {
    /** A coupon of the selection was clicked to check or uncheck it. */
    public static final TrackingEvent NOTIFY_ALL_COUPON = new TrackingEvent("notifyAllCoupon", "eco_pay_coupon", "MC");

    private Events() {
    }
}
