package unnamed;

/**
 * Tracking events of the pay screen (PayInputView and its pay items) and the customer display,
 * named after their fields as IdRegistry's and EcoRegistry's are.
 */
public final class EventTracker {
    public static final TrackingEvent DEFAULT = new TrackingEvent("DEFAULT", "eco_default", "MC");
    public static final TrackingEvent PAY_TIME = new TrackingEvent("PAY_TIME", "eco_pay", "MC");
    public static final TrackingEvent PAY_TIME_COST = new TrackingEvent("PAY_TIME_COST", "eco_pay", "MV");
    public static final TrackingEvent RESET_CLICK = new TrackingEvent("RESET_CLICK", "eco_pay", "MC");
    public static final TrackingEvent DEPOSIT_CLICK = new TrackingEvent("DEPOSIT_CLICK", "eco_pay", "MC");
    public static final TrackingEvent PRE_PRINT_CLICK = new TrackingEvent("PRE_PRINT_CLICK", "eco_pay", "MC");
    public static final TrackingEvent CLEAR_AMOUNT = new TrackingEvent("CLEAR_AMOUNT", "eco_pay", "MC");
    public static final TrackingEvent CHECKOUT_CLICK = new TrackingEvent("CHECKOUT_CLICK", "eco_pay", "MC");
    public static final TrackingEvent WECHAT_INPUT = new TrackingEvent("WECHAT_INPUT", "eco_pay", "MC");
    public static final TrackingEvent ALIPAY_INPUT = new TrackingEvent("ALIPAY_INPUT", "eco_pay", "MC");
    public static final TrackingEvent PRINT_BILL_TOGGLE = new TrackingEvent("PRINT_BILL_TOGGLE", "eco_pay", "MC");
    public static final TrackingEvent INVOICE_TOGGLE = new TrackingEvent("INVOICE_TOGGLE", "eco_pay", "MC");
    public static final TrackingEvent GROUP_COUPON_PAID = new TrackingEvent("GROUP_COUPON_PAID", "eco_pay", "MC");
    public static final TrackingEvent VIP_COUPON_PAID = new TrackingEvent("VIP_COUPON_PAID", "eco_pay", "MC");
    public static final TrackingEvent CARD_NUMBER_SHOW = new TrackingEvent("CARD_NUMBER_SHOW", "eco_pay_card_number", "MV");
    public static final TrackingEvent CARD_NUMBER_INPUT = new TrackingEvent("CARD_NUMBER_INPUT", "eco_pay_card_number", "MC");
    public static final TrackingEvent CARD_NUMBER_CONFIRM = new TrackingEvent("CARD_NUMBER_CONFIRM", "eco_pay_card_number", "MC");
    public static final TrackingEvent CARD_NUMBER_CLOSE = new TrackingEvent("CARD_NUMBER_CLOSE", "eco_pay_card_number", "MC");

    private EventTracker() {
    }
}
