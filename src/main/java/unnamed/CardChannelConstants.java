/*
 * Holds static TrackingEvent constants in three groups, and each group shares one second
 * constructor argument. Each group has one PV entry, whose first argument is null, followed by MV,
 * MC or ME entries that each carry their own non-null first argument. The class has no methods, so
 * callers read the fields directly.
 */
package unnamed;

public final class CardChannelConstants {

    /**
     * Nine entries share this second argument: one PV, two MV and six MC. The MV first arguments
     * end in "_mv", while the MC ones have no suffix.
     */
    public static final TrackingEvent CS_LOFX_PV = new TrackingEvent(null, "c_24cslofx", "PV");
    public static final TrackingEvent CS_LOFX_MV_1 = new TrackingEvent("b_eco_xupa9z7d_mv", "c_24cslofx", "MV");
    public static final TrackingEvent CS_LOFX_MV_2 = new TrackingEvent("b_eco_l5wgmq3x_mv", "c_24cslofx", "MV");
    public static final TrackingEvent CS_LOFX_MC_1 = new TrackingEvent("b_zgx4su2v", "c_24cslofx", "MC");
    public static final TrackingEvent CS_LOFX_MC_2 = new TrackingEvent("b_b5u5n11w", "c_24cslofx", "MC");
    public static final TrackingEvent CS_LOFX_MC_3 = new TrackingEvent("b_xexsvbp4", "c_24cslofx", "MC");
    public static final TrackingEvent CS_LOFX_MC_4 = new TrackingEvent("b_4isnxhw7", "c_24cslofx", "MC");
    public static final TrackingEvent CS_LOFX_MC_5 = new TrackingEvent("b_cckbssuz", "c_24cslofx", "MC");
    public static final TrackingEvent CS_LOFX_MC_6 = new TrackingEvent("b_dqqclyag", "c_24cslofx", "MC");

    /**
     * This group has four entries, one PV and three MC, and no MV entry.
     */
    public static final TrackingEvent WUWP_PV = new TrackingEvent(null, "c_wuwp8vog", "PV");
    public static final TrackingEvent WUWP_MC_1 = new TrackingEvent("b_7k810yh8", "c_wuwp8vog", "MC");
    public static final TrackingEvent WUWP_MC_2 = new TrackingEvent("b_os01hsnn", "c_wuwp8vog", "MC");
    public static final TrackingEvent WUWP_MC_3 = new TrackingEvent("b_n05b3mdq", "c_wuwp8vog", "MC");

    /**
     * This group has seven entries. Unlike the first group, each non-PV first argument ends with
     * its last constructor argument in lower case.
     */
    public static final TrackingEvent ECO_PV = new TrackingEvent(null, "c_eco_0pejvnyk", "PV");
    public static final TrackingEvent ECO_MV_1 = new TrackingEvent("b_eco_ispqyyi1_mv", "c_eco_0pejvnyk", "MV");
    public static final TrackingEvent ECO_MV_2 = new TrackingEvent("b_eco_6wgt2tls_mv", "c_eco_0pejvnyk", "MV");
    public static final TrackingEvent ECO_MC_1 = new TrackingEvent("b_eco_szdtm3qx_mc", "c_eco_0pejvnyk", "MC");
    public static final TrackingEvent ECO_MC_2 = new TrackingEvent("b_eco_w86s90c5_mc", "c_eco_0pejvnyk", "MC");
    public static final TrackingEvent ECO_ME = new TrackingEvent("b_eco_q8370ta4_me", "c_eco_0pejvnyk", "ME");
    public static final TrackingEvent ECO_MC_3 = new TrackingEvent("b_eco_hcvweeok_mc", "c_eco_0pejvnyk", "MC");

}
