package unnamed;

/**
 * The quick pay scan dialog's events (ReverseSweepController): the downgrade to paying by the
 * payer's own code, the pay action shown, hidden and prompted, per channel, and the pay result.
 */
public final class TrackPoints {
    public static final TrackingEvent wechatPayDowngrade = new TrackingEvent("wechatPayDowngrade", "eco_quick_pay", "MV");
    public static final TrackingEvent aliPayDowngrade = new TrackingEvent("aliPayDowngrade", "eco_quick_pay", "MV");
    public static final TrackingEvent wechatActionShown = new TrackingEvent("wechatActionShown", "eco_quick_pay", "MV");
    public static final TrackingEvent aliPayActionShown = new TrackingEvent("aliPayActionShown", "eco_quick_pay", "MV");
    public static final TrackingEvent wechatActionHidden = new TrackingEvent("wechatActionHidden", "eco_quick_pay", "MV");
    public static final TrackingEvent aliPayActionHidden = new TrackingEvent("aliPayActionHidden", "eco_quick_pay", "MV");
    public static final TrackingEvent wechatActionPrompt = new TrackingEvent("wechatActionPrompt", "eco_quick_pay", "MV");
    public static final TrackingEvent aliPayActionPrompt = new TrackingEvent("aliPayActionPrompt", "eco_quick_pay", "MV");
    public static final TrackingEvent quickPayResult = new TrackingEvent("quickPayResult", "eco_quick_pay", "MV");

    private TrackPoints() {
    }
}
