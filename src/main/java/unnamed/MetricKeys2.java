/*
 * Holds fixed tracking event constants in six groups. Within a group every constant shares the
 * same second argument, and each group starts with a PV and a PD event whose first argument is
 * null, followed by MC or MV events that carry their own first argument. The constants are built
 * once when the class loads and are shared by all users, so only the constructor arguments, not
 * the field names, decide what each event is.
 */
package unnamed;

/**
 * Tracking events, grouped by page id.
 */
public final class MetricKeys2 {

    public static final TrackingEvent group1Pv = new TrackingEvent(null, "c_1t4g9c69", "PV");
    public static final TrackingEvent group1Pd = new TrackingEvent(null, "c_1t4g9c69", "PD");
    /**
     * Group 1's eight MC constants are numbered 1 to 8; the number is only part of the field name
     * and is not passed to TrackingEvent.
     */
    public static final TrackingEvent group1Mc1 = new TrackingEvent("b_7cpv39xr", "c_1t4g9c69", "MC");
    public static final TrackingEvent group1Mc2 = new TrackingEvent("b_hy61kfcm", "c_1t4g9c69", "MC");
    public static final TrackingEvent group1Mc3 = new TrackingEvent("b_ua48rm3l", "c_1t4g9c69", "MC");
    public static final TrackingEvent group1Mc4 = new TrackingEvent("b_wslx84om", "c_1t4g9c69", "MC");
    public static final TrackingEvent group1Mc5 = new TrackingEvent("b_bgdvwedc", "c_1t4g9c69", "MC");
    public static final TrackingEvent group1Mc6 = new TrackingEvent("b_a6h9ar12", "c_1t4g9c69", "MC");
    public static final TrackingEvent group1Mc7 = new TrackingEvent("b_0mg56ixg", "c_1t4g9c69", "MC");
    public static final TrackingEvent group1Mc8 = new TrackingEvent("b_8p4x32g4", "c_1t4g9c69", "MC");

    /**
     * Group 2 numbers its five MC constants from 0, unlike groups 1 and 4, so group2Mc0 is the
     * first of them.
     */
    public static final TrackingEvent group2Pv = new TrackingEvent(null, "c_59ydcijz", "PV");
    public static final TrackingEvent group2Pd = new TrackingEvent(null, "c_59ydcijz", "PD");
    public static final TrackingEvent group2Mc0 = new TrackingEvent("b_np4wsm4l", "c_59ydcijz", "MC");
    public static final TrackingEvent group2Mc1 = new TrackingEvent("b_4xvnp6fm", "c_59ydcijz", "MC");
    public static final TrackingEvent group2Mc2 = new TrackingEvent("b_vcdrhwcq", "c_59ydcijz", "MC");
    public static final TrackingEvent group2Mc3 = new TrackingEvent("b_3xkxzg36", "c_59ydcijz", "MC");
    public static final TrackingEvent group2Mc4 = new TrackingEvent("b_i2lmuew4", "c_59ydcijz", "MC");

    /**
     * Group 3 has the same shape as group 2: PV, PD and five MC constants numbered 0 to 4, all
     * sharing one second argument.
     */
    public static final TrackingEvent group3Pv = new TrackingEvent(null, "c_zmtigsaw", "PV");
    public static final TrackingEvent group3Pd = new TrackingEvent(null, "c_zmtigsaw", "PD");
    public static final TrackingEvent group3Mc0 = new TrackingEvent("b_s30es0v3", "c_zmtigsaw", "MC");
    public static final TrackingEvent group3Mc1 = new TrackingEvent("b_f3ecv5es", "c_zmtigsaw", "MC");
    public static final TrackingEvent group3Mc2 = new TrackingEvent("b_izfqbakw", "c_zmtigsaw", "MC");
    public static final TrackingEvent group3Mc3 = new TrackingEvent("b_g83nwo4q", "c_zmtigsaw", "MC");
    public static final TrackingEvent group3Mc4 = new TrackingEvent("b_5f875t7o", "c_zmtigsaw", "MC");

    /**
     * Group 4 is the largest: besides PV and PD it has twenty-four numbered MC constants, plus one
     * more MC below whose first argument is null.
     */
    public static final TrackingEvent group4Pv = new TrackingEvent(null, "c_86c75pmi", "PV");
    public static final TrackingEvent group4Pd = new TrackingEvent(null, "c_86c75pmi", "PD");
    public static final TrackingEvent group4Mc1 = new TrackingEvent("b_qso5lzta", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc2 = new TrackingEvent("b_l7bakxo0", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc3 = new TrackingEvent("b_jcjkte26", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc4 = new TrackingEvent("b_iz4notm1", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc5 = new TrackingEvent("b_73gm98gg", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc6 = new TrackingEvent("b_yuez113x", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc7 = new TrackingEvent("b_q2wmv53s", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc8 = new TrackingEvent("b_0rhg4tgd", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc9 = new TrackingEvent("b_oyqrhy9s", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc10 = new TrackingEvent("b_d68bxtu4", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc11 = new TrackingEvent("b_dlb1hpyr", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc12 = new TrackingEvent("b_og1bcgbj", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc13 = new TrackingEvent("b_nktdxavv", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc14 = new TrackingEvent("b_pdkbut4n", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc15 = new TrackingEvent("b_xm0ppyka", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc16 = new TrackingEvent("b_0kbi1meo", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc17 = new TrackingEvent("b_8mu538jn", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc18 = new TrackingEvent("b_mn4hvo46", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc19 = new TrackingEvent("b_bihyq023", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc20 = new TrackingEvent("b_em75dqi0", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc21 = new TrackingEvent("b_dyg5nmve", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc22 = new TrackingEvent("b_7rhe8nfh", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc23 = new TrackingEvent("b_d5bqkzp6", "c_86c75pmi", "MC");
    public static final TrackingEvent group4Mc24 = new TrackingEvent("b_gb7mc4qa", "c_86c75pmi", "MC");
    /**
     * The table map's "ordered" filter tab (state 2): a click of group 4's page whose element id
     * the code does not give, so it carries none.
     */
    public static final TrackingEvent group4McState2 = new TrackingEvent(null, "c_86c75pmi", "MC");

    /**
     * Groups 5 and 6 use MV instead of MC as the third kind, and each has exactly one MV constant
     * after its PV and PD.
     */
    public static final TrackingEvent group5Pv = new TrackingEvent(null, "c_eco_2kos795p", "PV");
    public static final TrackingEvent group5Pd = new TrackingEvent(null, "c_eco_2kos795p", "PD");
    public static final TrackingEvent group5Mv = new TrackingEvent("b_eco_b89a95ox_mv", "c_eco_2kos795p", "MV");

    public static final TrackingEvent group6Pv = new TrackingEvent(null, "c_eco_jpxwh6vd", "PV");
    public static final TrackingEvent group6Pd = new TrackingEvent(null, "c_eco_jpxwh6vd", "PD");
    public static final TrackingEvent group6Mv = new TrackingEvent("b_eco_rbfwc9kl_mv", "c_eco_jpxwh6vd", "MV");

}
