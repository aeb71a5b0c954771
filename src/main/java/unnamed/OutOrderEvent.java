package unnamed;

/**
 * The tracking events of the take-out order list, named after their fields (as EcoRegistry's):
 * VIEW_DETAIL a click on an order's detail button, REPRINT_BILL a click on its reprint button
 * (both sent with the order id, outOrderId, as their parameter); the list page's clicks (query,
 * help icons, date ranges, filters, the rule dialog's buttons) and views (the page, the rule).
 */
public final class OutOrderEvent {

    public static final TrackingEvent VIEW_DETAIL = new TrackingEvent("VIEW_DETAIL", "eco_out_order", "MC");
    public static final TrackingEvent REPRINT_BILL = new TrackingEvent("REPRINT_BILL", "eco_out_order", "MC");
    public static final TrackingEvent CLICK_RECEIVABLE = new TrackingEvent("CLICK_RECEIVABLE", "eco_out_order", "MC");
    public static final TrackingEvent CLICK_ORDER_STATUS = new TrackingEvent("CLICK_ORDER_STATUS", "eco_out_order", "MC");
    public static final TrackingEvent CLICK_QUERY = new TrackingEvent("CLICK_QUERY", "eco_out_order", "MC");
    public static final TrackingEvent RANGE_TODAY = new TrackingEvent("RANGE_TODAY", "eco_out_order", "MC");
    public static final TrackingEvent RANGE_7 = new TrackingEvent("RANGE_7", "eco_out_order", "MC");
    public static final TrackingEvent RANGE_15 = new TrackingEvent("RANGE_15", "eco_out_order", "MC");
    public static final TrackingEvent RANGE_30 = new TrackingEvent("RANGE_30", "eco_out_order", "MC");
    public static final TrackingEvent DATE_RANGE = new TrackingEvent("DATE_RANGE", "eco_out_order", "MC");
    public static final TrackingEvent SELECT_PLATFORM = new TrackingEvent("SELECT_PLATFORM", "eco_out_order", "MC");
    public static final TrackingEvent SELECT_PAYMENT = new TrackingEvent("SELECT_PAYMENT", "eco_out_order", "MC");
    public static final TrackingEvent SELECT_STATUS = new TrackingEvent("SELECT_STATUS", "eco_out_order", "MC");
    public static final TrackingEvent ON_CANCEL = new TrackingEvent("ON_CANCEL", "eco_out_order", "MC");
    public static final TrackingEvent ON_DISMISS = new TrackingEvent("ON_DISMISS", "eco_out_order", "MC");
    public static final TrackingEvent CONFIRM = new TrackingEvent("CONFIRM", "eco_out_order", "MC");
    public static final TrackingEvent SHOW_OUT_ORDER = new TrackingEvent("SHOW_OUT_ORDER", "eco_out_order", "MV");
    public static final TrackingEvent SHOW_RULE = new TrackingEvent("SHOW_RULE", "eco_out_order", "MV");

    private OutOrderEvent() {
    }
}
