package unnamed;

/**
 * The points-exchange screen's feedback events (VipScoreExchangeView: confirm, error, cancel,
 * close), named after their fields as the other screens' events added in this version are.
 */
public final class UiFeedback {
    public static final TrackingEvent CANCEL = new TrackingEvent("CANCEL", "eco_vip_score_exchange", "MC");
    public static final TrackingEvent CLOSE = new TrackingEvent("CLOSE", "eco_vip_score_exchange", "MC");
    public static final TrackingEvent CONFIRM = new TrackingEvent("CONFIRM", "eco_vip_score_exchange", "MC");
    public static final TrackingEvent ERROR = new TrackingEvent("ERROR", "eco_vip_score_exchange", "MC");
}
