package unnamed;

/**
 * The member info edit dialog's events (MemberInfoEditView: fields filled, gender changed, confirm
 * and cancel), named after their fields as the other screens' events added in this version are.
 */
public final class UiEvent {
    public static final TrackingEvent BIRTHDAY_FILLED = new TrackingEvent("BIRTHDAY_FILLED", "eco_vip_modify_info", "MC");
    public static final TrackingEvent DIALOG_CANCEL = new TrackingEvent("DIALOG_CANCEL", "eco_vip_modify_info", "MC");
    public static final TrackingEvent DIALOG_CLICK = new TrackingEvent("DIALOG_CLICK", "eco_vip_modify_info", "MC");
    public static final TrackingEvent DIALOG_CONFIRM = new TrackingEvent("DIALOG_CONFIRM", "eco_vip_modify_info", "MC");
    public static final TrackingEvent GENDER_CHANGE = new TrackingEvent("GENDER_CHANGE", "eco_vip_modify_info", "MC");
    public static final TrackingEvent NAME_FILLED = new TrackingEvent("NAME_FILLED", "eco_vip_modify_info", "MC");
    public static final TrackingEvent PHONE_FILLED = new TrackingEvent("PHONE_FILLED", "eco_vip_modify_info", "MC");
    public static final TrackingEvent REMARK_FILLED = new TrackingEvent("REMARK_FILLED", "eco_vip_modify_info", "MC");
}
