/*
 * Declares fixed TrackingEvent constants that share one second argument. Two have no first
 * argument and are tagged PV and PD; six are tagged MC.
 */
package unnamed;

public final class PayChannels2 {

    public static final TrackingEvent pvChannel = new TrackingEvent(null, "c_eco_n2st4928", "PV");
    public static final TrackingEvent pdChannel = new TrackingEvent(null, "c_eco_n2st4928", "PD");

    /**
     * The six MC constants differ only in their first argument; the second and third arguments are
     * the same for all of them.
     */
    public static final TrackingEvent mcChannel1 = new TrackingEvent("b_eco_8xlbav1l_mc", "c_eco_n2st4928", "MC");
    public static final TrackingEvent mcChannel2 = new TrackingEvent("b_eco_e3sabvpm_mc", "c_eco_n2st4928", "MC");
    public static final TrackingEvent mcChannel3 = new TrackingEvent("b_eco_pj9hyov7_mc", "c_eco_n2st4928", "MC");
    public static final TrackingEvent mcChannel4 = new TrackingEvent("b_eco_ffwuacd4_mc", "c_eco_n2st4928", "MC");
    public static final TrackingEvent mcChannel5 = new TrackingEvent("b_eco_ivwsxirt_mc", "c_eco_n2st4928", "MC");
    public static final TrackingEvent mcChannel6 = new TrackingEvent("b_eco_g3x3ekb0_mc", "c_eco_n2st4928", "MC");


}
