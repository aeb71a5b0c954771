/*
 * Fixed TrackingEvent constants that all share the same second argument: two have a null first
 * argument and the kinds "PV" and "PD", and eleven have the kind "MC", each with a distinct first
 * argument.
 */
package unnamed;

public final class EcoChannels {

    /**
     * The first argument is null here, unlike every MC constant.
     */
    public static final TrackingEvent pvNoChannel = new TrackingEvent(null, "c_eco_m4yhmu56", "PV");
    public static final TrackingEvent pdNoChannel = new TrackingEvent(null, "c_eco_m4yhmu56", "PD");
    /**
     * The MC constants differ only in their first argument, so a new one needs a new field with
     * its own value.
     */
    public static final TrackingEvent mcChannel1 = new TrackingEvent("b_eco_vvg964sb_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel2 = new TrackingEvent("b_eco_egzs6oj9_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel3 = new TrackingEvent("b_eco_zdunctje_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel4 = new TrackingEvent("b_eco_pi69ou4u_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel5 = new TrackingEvent("b_eco_yx2zn9qp_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel6 = new TrackingEvent("b_eco_azlpxvd1_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel7 = new TrackingEvent("b_eco_s9y5brx8_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel8 = new TrackingEvent("b_eco_es32a7xw_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel9 = new TrackingEvent("b_eco_podry2ug_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel10 = new TrackingEvent("b_eco_pmoixzv2_mc", "c_eco_m4yhmu56", "MC");
    public static final TrackingEvent mcChannel11 = new TrackingEvent("b_eco_v19we4sw_mc", "c_eco_m4yhmu56", "MC");

}
