package unnamed;

/**
 * The tracking events of the login, device binding and certificate screens, one field a point.
 * Each event is named after its field, grouped by its screen prefix (o, qw, xp, xx), with the
 * action its suffix gives: MC a click, MV a view, PV a page shown, PD a page left.
 */
public final class EcoRegistry {

    public static final TrackingEvent oMc01 = new TrackingEvent("oMc01", "eco_o", "MC");
    public static final TrackingEvent oMc02 = new TrackingEvent("oMc02", "eco_o", "MC");
    public static final TrackingEvent oMv03 = new TrackingEvent("oMv03", "eco_o", "MV");
    public static final TrackingEvent oPdRoot = new TrackingEvent("oPdRoot", "eco_o", "PD");
    public static final TrackingEvent oPvRoot = new TrackingEvent("oPvRoot", "eco_o", "PV");
    public static final TrackingEvent qwMc01 = new TrackingEvent("qwMc01", "eco_qw", "MC");
    public static final TrackingEvent qwMc02 = new TrackingEvent("qwMc02", "eco_qw", "MC");
    public static final TrackingEvent qwMc03 = new TrackingEvent("qwMc03", "eco_qw", "MC");
    public static final TrackingEvent qwMc04 = new TrackingEvent("qwMc04", "eco_qw", "MC");
    public static final TrackingEvent qwMc05 = new TrackingEvent("qwMc05", "eco_qw", "MC");
    public static final TrackingEvent qwMc06 = new TrackingEvent("qwMc06", "eco_qw", "MC");
    public static final TrackingEvent qwMc07 = new TrackingEvent("qwMc07", "eco_qw", "MC");
    public static final TrackingEvent qwMc08 = new TrackingEvent("qwMc08", "eco_qw", "MC");
    public static final TrackingEvent qwMc09 = new TrackingEvent("qwMc09", "eco_qw", "MC");
    public static final TrackingEvent qwMv01 = new TrackingEvent("qwMv01", "eco_qw", "MV");
    public static final TrackingEvent qwMv02 = new TrackingEvent("qwMv02", "eco_qw", "MV");
    public static final TrackingEvent qwPdRoot = new TrackingEvent("qwPdRoot", "eco_qw", "PD");
    public static final TrackingEvent qwPvRoot = new TrackingEvent("qwPvRoot", "eco_qw", "PV");
    public static final TrackingEvent xpMc01 = new TrackingEvent("xpMc01", "eco_xp", "MC");
    public static final TrackingEvent xpMc02 = new TrackingEvent("xpMc02", "eco_xp", "MC");
    public static final TrackingEvent xpMc03 = new TrackingEvent("xpMc03", "eco_xp", "MC");
    public static final TrackingEvent xpMc04 = new TrackingEvent("xpMc04", "eco_xp", "MC");
    public static final TrackingEvent xpMc05 = new TrackingEvent("xpMc05", "eco_xp", "MC");
    public static final TrackingEvent xpMc06 = new TrackingEvent("xpMc06", "eco_xp", "MC");
    public static final TrackingEvent xpMc07 = new TrackingEvent("xpMc07", "eco_xp", "MC");
    public static final TrackingEvent xpMc08 = new TrackingEvent("xpMc08", "eco_xp", "MC");
    public static final TrackingEvent xpMc09 = new TrackingEvent("xpMc09", "eco_xp", "MC");
    public static final TrackingEvent xpMc11 = new TrackingEvent("xpMc11", "eco_xp", "MC");
    public static final TrackingEvent xpMc12 = new TrackingEvent("xpMc12", "eco_xp", "MC");
    public static final TrackingEvent xpMcForgetPassword = new TrackingEvent("xpMcForgetPassword", "eco_xp", "MC");
    public static final TrackingEvent xpMv01 = new TrackingEvent("xpMv01", "eco_xp", "MV");
    public static final TrackingEvent xpMv02 = new TrackingEvent("xpMv02", "eco_xp", "MV");
    public static final TrackingEvent xpMv03 = new TrackingEvent("xpMv03", "eco_xp", "MV");
    public static final TrackingEvent xpMv04 = new TrackingEvent("xpMv04", "eco_xp", "MV");
    public static final TrackingEvent xpMv05 = new TrackingEvent("xpMv05", "eco_xp", "MV");
    public static final TrackingEvent xpMv06 = new TrackingEvent("xpMv06", "eco_xp", "MV");
    public static final TrackingEvent xpPdRoot = new TrackingEvent("xpPdRoot", "eco_xp", "PD");
    public static final TrackingEvent xpPvRoot = new TrackingEvent("xpPvRoot", "eco_xp", "PV");
    public static final TrackingEvent xxMc01 = new TrackingEvent("xxMc01", "eco_xx", "MC");
    public static final TrackingEvent xxMc02 = new TrackingEvent("xxMc02", "eco_xx", "MC");
    public static final TrackingEvent xxMc03 = new TrackingEvent("xxMc03", "eco_xx", "MC");
    public static final TrackingEvent xxMc04 = new TrackingEvent("xxMc04", "eco_xx", "MC");
    public static final TrackingEvent xxPdRoot = new TrackingEvent("xxPdRoot", "eco_xx", "PD");
    public static final TrackingEvent xxPvRoot = new TrackingEvent("xxPvRoot", "eco_xx", "PV");

    private EcoRegistry() {
    }
}
