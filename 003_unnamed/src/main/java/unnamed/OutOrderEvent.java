package unnamed;

/**
 * The tracking events of the take-out order list, named after their fields (as EcoRegistry's):
 * VIEW_DETAIL a click on an order's detail button, REPRINT_BILL a click on its reprint button.
 * Both are sent with the order id (outOrderId) as their parameter.
 */
public final class OutOrderEvent {

    public static final TrackingEvent VIEW_DETAIL = new TrackingEvent("VIEW_DETAIL", "eco_out_order", "MC");
    public static final TrackingEvent REPRINT_BILL = new TrackingEvent("REPRINT_BILL", "eco_out_order", "MC");

    private OutOrderEvent() {
    }
}
