package unnamed;

/**
 * The tracking events of the remote-assistance tool dialogs (ThirdPartyView), one field a point,
 * named after its field as EcoRegistry's are, with the action its name gives: MC a click, PV a
 * dialog shown. The two passed as a dialog's close callback run when it closes.
 */
public final class RemoteToolEvents {

    public static final TrackingEvent xpMc27 = new TrackingEvent("xpMc27", "eco_xp", "MC");
    public static final TrackingEvent xpMc28 = new TrackingEvent("xpMc28", "eco_xp", "MC");
    public static final TrackingEvent xpMc31 = new TrackingEvent("xpMc31", "eco_xp", "MC");
    public static final TrackingEvent xpPv5 = new TrackingEvent("xpPv5", "eco_xp", "PV");
    public static final TrackingEvent xpPv38 = new TrackingEvent("xpPv38", "eco_xp", "PV");
    public static final TrackingEvent retryDialogEvent = new TrackingEvent("retryDialogEvent", "eco_xp", "MC");

    private RemoteToolEvents() {
    }
}
