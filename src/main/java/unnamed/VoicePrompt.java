package unnamed;

/**
 * The member pay screen's input prompts (VipUseMoneyView2: stored value, points, member pay),
 * named after their fields as the other screens' events added in this version are.
 */
public final class VoicePrompt {
    public static final TrackingEvent POINTS_INPUT = new TrackingEvent("POINTS_INPUT", "eco_vip_use_money", "MC");
    public static final TrackingEvent STORED_VALUE_INPUT = new TrackingEvent("STORED_VALUE_INPUT", "eco_vip_use_money", "MC");
    public static final TrackingEvent VIP_PAY = new TrackingEvent("VIP_PAY", "eco_vip_use_money", "MC");
}
