package unnamed;

/**
 * Tracking events of the pad-order (点菜宝) commands, reported by PosCommandHandler.reportOrder.
 * The event keys are the command names, under one pad-order category.
 */
public final class OperationType {
    public static final TrackingEvent PLACE_ORDER = new TrackingEvent("PLACE_ORDER", "pad_order", "MC");
    public static final TrackingEvent PRINT_TABLE = new TrackingEvent("PRINT_TABLE", "pad_order", "MC");
    public static final TrackingEvent QUERY_BILL = new TrackingEvent("QUERY_BILL", "pad_order", "MC");
    public static final TrackingEvent LOGIN = new TrackingEvent("LOGIN", "pad_order", "MC");
    public static final TrackingEvent OPEN_TABLE = new TrackingEvent("OPEN_TABLE", "pad_order", "MC");
    public static final TrackingEvent CANCEL_TABLE = new TrackingEvent("CANCEL_TABLE", "pad_order", "MC");
    public static final TrackingEvent MODIFY_TABLE = new TrackingEvent("MODIFY_TABLE", "pad_order", "MC");
    public static final TrackingEvent SWITCH_TABLE = new TrackingEvent("SWITCH_TABLE", "pad_order", "MC");
    public static final TrackingEvent MERGE_TABLE = new TrackingEvent("MERGE_TABLE", "pad_order", "MC");
    public static final TrackingEvent ORDER_FOOD = new TrackingEvent("ORDER_FOOD", "pad_order", "MC");
    public static final TrackingEvent URGE_FOOD = new TrackingEvent("URGE_FOOD", "pad_order", "MC");
    public static final TrackingEvent URGE_CATEGORY = new TrackingEvent("URGE_CATEGORY", "pad_order", "MC");
    public static final TrackingEvent URGE_TABLE = new TrackingEvent("URGE_TABLE", "pad_order", "MC");
    public static final TrackingEvent MARK_FOOD = new TrackingEvent("MARK_FOOD", "pad_order", "MC");
    public static final TrackingEvent CHANGE_PASSWORD = new TrackingEvent("CHANGE_PASSWORD", "pad_order", "MC");
    public static final TrackingEvent CONFIRM_WEIGHT = new TrackingEvent("CONFIRM_WEIGHT", "pad_order", "MC");
    public static final TrackingEvent IDLE_TABLE_SUMMARY = new TrackingEvent("IDLE_TABLE_SUMMARY", "pad_order", "MC");
    public static final TrackingEvent FREE_TABLE_TYPE = new TrackingEvent("FREE_TABLE_TYPE", "pad_order", "MC");
    public static final TrackingEvent QUERY_IDLE_TABLE = new TrackingEvent("QUERY_IDLE_TABLE", "pad_order", "MC");
    public static final TrackingEvent PRE_ORDER_SUMMARY = new TrackingEvent("PRE_ORDER_SUMMARY", "pad_order", "MC");
    public static final TrackingEvent QUERY_PRE_ORDER = new TrackingEvent("QUERY_PRE_ORDER", "pad_order", "MC");
    public static final TrackingEvent RETURN_FOOD = new TrackingEvent("RETURN_FOOD", "pad_order", "MC");
    public static final TrackingEvent GIFT_FOOD = new TrackingEvent("GIFT_FOOD", "pad_order", "MC");
    public static final TrackingEvent MESSAGE = new TrackingEvent("MESSAGE", "pad_order", "MC");
    public static final TrackingEvent TEMP_FOOD = new TrackingEvent("TEMP_FOOD", "pad_order", "MC");
    public static final TrackingEvent PAY = new TrackingEvent("PAY", "pad_order", "MC");
    public static final TrackingEvent MODIFY_PRICE = new TrackingEvent("MODIFY_PRICE", "pad_order", "MC");
    public static final TrackingEvent SOLD_OUT_LIST = new TrackingEvent("SOLD_OUT_LIST", "pad_order", "MC");
}
