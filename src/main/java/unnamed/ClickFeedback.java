package unnamed;

/**
 * The tracking event of a click on an ordered dish in the bill's dish list (OrderItemData's
 * onItemClick), named after its class as the other screens' events are named after their fields.
 */
public final class ClickFeedback {
    public static final TrackingEvent instance = new TrackingEvent("ClickFeedback", "eco_bill_order", "MC");

    private ClickFeedback() {
    }
}
