package unnamed;

/**
 * The member card screens' key feedback events (VipCardPresenter's write-card dialog,
 * VipUseMoneyView2's pages, keys and recharge), named after their fields as the other screens'
 * events added in this version are.
 */
public final class SoundEffect {
    public static final TrackingEvent CANCEL = new TrackingEvent("CANCEL", "eco_vip_feedback", "MC");
    public static final TrackingEvent CLICK = new TrackingEvent("CLICK", "eco_vip_feedback", "MC");
    public static final TrackingEvent CONFIRM = new TrackingEvent("CONFIRM", "eco_vip_feedback", "MC");
    public static final TrackingEvent KEY_PRESS = new TrackingEvent("KEY_PRESS", "eco_vip_feedback", "MC");
    public static final TrackingEvent PAGE_TURN = new TrackingEvent("PAGE_TURN", "eco_vip_feedback", "MC");
    public static final TrackingEvent RECHARGE = new TrackingEvent("RECHARGE", "eco_vip_feedback", "MC");
}
