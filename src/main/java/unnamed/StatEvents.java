package unnamed;

/**
 * The member-add screen's events (VipAddView: with a card or without, each field filled, code,
 * gender, enter and leave, open only or open and recharge), named after their fields as the other
 * screens' events added in this version are.
 */
public final class StatEvents {
    public static final TrackingEvent CARD_BIRTHDAY_FILLED = new TrackingEvent("CARD_BIRTHDAY_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_CANCEL = new TrackingEvent("CARD_CANCEL", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_CHECK = new TrackingEvent("CARD_CHECK", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_CODE_FILLED = new TrackingEvent("CARD_CODE_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_CONFIRM_FILLED = new TrackingEvent("CARD_CONFIRM_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_ENTER = new TrackingEvent("CARD_ENTER", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_GENDER = new TrackingEvent("CARD_GENDER", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_GET_CODE = new TrackingEvent("CARD_GET_CODE", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_LEAVE = new TrackingEvent("CARD_LEAVE", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_LEVEL_FILLED = new TrackingEvent("CARD_LEVEL_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_NAME_FILLED = new TrackingEvent("CARD_NAME_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_NO_FILLED = new TrackingEvent("CARD_NO_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_OPEN_ONLY = new TrackingEvent("CARD_OPEN_ONLY", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_OPEN_RECHARGE = new TrackingEvent("CARD_OPEN_RECHARGE", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_PASSWORD_FILLED = new TrackingEvent("CARD_PASSWORD_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_PHONE_FILLED = new TrackingEvent("CARD_PHONE_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent CARD_REMARK_FILLED = new TrackingEvent("CARD_REMARK_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_BIRTHDAY_FILLED = new TrackingEvent("NO_CARD_BIRTHDAY_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_CANCEL = new TrackingEvent("NO_CARD_CANCEL", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_CODE_FILLED = new TrackingEvent("NO_CARD_CODE_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_CONFIRM_FILLED = new TrackingEvent("NO_CARD_CONFIRM_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_ENTER = new TrackingEvent("NO_CARD_ENTER", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_GENDER = new TrackingEvent("NO_CARD_GENDER", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_GET_CODE = new TrackingEvent("NO_CARD_GET_CODE", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_LEAVE = new TrackingEvent("NO_CARD_LEAVE", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_LEVEL_FILLED = new TrackingEvent("NO_CARD_LEVEL_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_NAME_FILLED = new TrackingEvent("NO_CARD_NAME_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_OPEN_ONLY = new TrackingEvent("NO_CARD_OPEN_ONLY", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_OPEN_RECHARGE = new TrackingEvent("NO_CARD_OPEN_RECHARGE", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_PASSWORD_FILLED = new TrackingEvent("NO_CARD_PASSWORD_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_PHONE_FILLED = new TrackingEvent("NO_CARD_PHONE_FILLED", "eco_vip_add", "MC");
    public static final TrackingEvent NO_CARD_REMARK_FILLED = new TrackingEvent("NO_CARD_REMARK_FILLED", "eco_vip_add", "MC");
}
