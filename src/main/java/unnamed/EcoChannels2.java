/*
 * Defines constant TrackingEvent descriptors, each built from an optional first identifier, a
 * group identifier shared by related events, and a two-letter kind (MV, MC, PV or PD). The events
 * fall into three groups by their second argument: one holding an MV and an MC event, one holding
 * PV, PD and fourteen MC events, and one holding PV, PD and a single MC event.
 */
package unnamed;

/**
 * Holds only static final fields, so every caller shares the same TrackingEvent instances.
 */
public final class EcoChannels2 {

    public static final TrackingEvent ecoMvPrimary = new TrackingEvent("b_eco_lqygkjjy_mv"
            , "c_eco_177gmy5l", "MV");

    public static final TrackingEvent ecoMcPrimary = new TrackingEvent("b_eco_t13cdbob_mc"
            , "c_eco_177gmy5l", "MC");

    /**
     * PV and PD events pass null as the first argument, while every MV and MC event carries an
     * identifier whose suffix repeats its kind.
     */
    public static final TrackingEvent ecoPvJw = new TrackingEvent(null, "c_eco_jw5rfbcj", "PV");

    public static final TrackingEvent ecoPdJw = new TrackingEvent(null, "c_eco_jw5rfbcj", "PD");

    /**
     * The fourteen MC events in this group share group and kind and differ only in their first
     * identifier.
     */
    public static final TrackingEvent ecoMcJw1 = new TrackingEvent("b_eco_fhdx6j3p_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw2 = new TrackingEvent("b_eco_6cjvx7d1_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw3 = new TrackingEvent("b_eco_mede0twy_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw4 = new TrackingEvent("b_eco_ss9uho8z_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw5 = new TrackingEvent("b_eco_k42ch2ha_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw6 = new TrackingEvent("b_eco_9gdrc7nu_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw7 = new TrackingEvent("b_eco_0ltfzlm4_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw8 = new TrackingEvent("b_eco_kw1irot1_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw9 = new TrackingEvent("b_eco_9i7zmatv_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw10 = new TrackingEvent("b_eco_d7fmwjld_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw11 = new TrackingEvent("b_eco_1gi13sy9_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw12 = new TrackingEvent("b_eco_mx01my68_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw13 = new TrackingEvent("b_eco_ss2uvcnp_mc"
            , "c_eco_jw5rfbcj", "MC");
    public static final TrackingEvent ecoMcJw14 = new TrackingEvent("b_eco_eotkg2ju_mc"
            , "c_eco_jw5rfbcj", "MC");

    /**
     * The last group repeats the PV, PD, MC pattern of the previous group with one MC event.
     */
    public static final TrackingEvent ecoPvIih = new TrackingEvent(null, "c_eco_iih97v3p", "PV");

    public static final TrackingEvent ecoPdIih = new TrackingEvent(null, "c_eco_iih97v3p", "PD");

    public static final TrackingEvent ecoMcIih = new TrackingEvent("b_eco_bkt695wu_mc"
            , "c_eco_iih97v3p", "MC");
}
