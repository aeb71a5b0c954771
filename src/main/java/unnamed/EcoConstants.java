/*
 * Defines tracking events as public static final TrackingEvent constants, grouped by field name
 * into sets A to E. Within a set every constant passes the same second constructor argument, and
 * the third argument is always PV, PD, MV or MC. Each set's PV and PD constants pass null as the
 * first argument, as do SET_B_MC_E, SET_C_MC_V_F and SET_C_MC_V_S; the rest pass an element id
 * there.
 */
package unnamed;

/**
 * The class holds only these constants and no methods, so every value is fixed once the class is
 * initialized.
 */
public final class EcoConstants {

    /**
     * Set A has no MC constant, and only its MV entry names an element.
     */
    public static final TrackingEvent SET_A_PV = new TrackingEvent(null, "c_eco_8dqcpx3a", "PV");
    public static final TrackingEvent SET_A_PD = new TrackingEvent(null, "c_eco_8dqcpx3a", "PD");
    public static final TrackingEvent SET_A_MV = new TrackingEvent("b_eco_urboimyv_mv", "c_eco_8dqcpx3a", "MV");

    /**
     * Set B's PV, PD and MV follow set A's pattern, and its MC constants below share this second
     * argument.
     */
    public static final TrackingEvent SET_B_PV = new TrackingEvent(null, "c_eco_r633qq90", "PV");
    public static final TrackingEvent SET_B_PD = new TrackingEvent(null, "c_eco_r633qq90", "PD");
    public static final TrackingEvent SET_B_MV = new TrackingEvent("b_eco_pzt8vh3c_mv", "c_eco_r633qq90", "MV");

    static {
        // created without being kept in a field
        new TrackingEvent("b_eco_1culby4g_mc", "c_eco_r633qq90", "MC");
    }

    /** The groupon selection's confirm; no element id of its own. */
    public static final TrackingEvent SET_B_MC_E = new TrackingEvent(null, "c_eco_r633qq90", "MC");
    public static final TrackingEvent SET_B_MC_G = new TrackingEvent("b_eco_9eiftnhn_mc", "c_eco_r633qq90", "MC");
    public static final TrackingEvent SET_B_MC_H = new TrackingEvent("b_1d5uy7lr", "c_eco_r633qq90", "MC");
    public static final TrackingEvent SET_B_MC_I = new TrackingEvent("b_pvu0jmke", "c_eco_r633qq90", "MC");
    public static final TrackingEvent SET_B_MC_J = new TrackingEvent("b_6dqdlrgk", "c_eco_r633qq90", "MC");

    static {
        // created without being kept in a field
        new TrackingEvent("b_vsnjskpp", "c_eco_r633qq90", "MC");
    }

    /**
     * Java runs static blocks and field initializers in textual order, so the unkept event in the
     * block above is constructed after SET_B_MC_J and before this field.
     */
    public static final TrackingEvent SET_B_MC_K = new TrackingEvent("b_yvd7951b", "c_eco_r633qq90", "MC");

    /**
     * Set C holds the most constants; its MV entries T and U sit among the MC entries, each with
     * its own element id.
     */
    public static final TrackingEvent SET_C_PV = new TrackingEvent(null, "c_eco_vaymqotr", "PV");
    public static final TrackingEvent SET_C_PD = new TrackingEvent(null, "c_eco_vaymqotr", "PD");
    public static final TrackingEvent SET_C_MC_N = new TrackingEvent("b_eco_zh2gyajl_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent SET_C_MC_O = new TrackingEvent("b_eco_gdcxg5bc_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent SET_C_MC_P = new TrackingEvent("b_eco_2en4425n_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent SET_C_MC_Q = new TrackingEvent("b_eco_etekeuae_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent SET_C_MC_R = new TrackingEvent("b_eco_0efqyl84_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent SET_C_MC_S = new TrackingEvent("b_eco_hs01a25l_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent SET_C_MV_T = new TrackingEvent("b_eco_p8i6ko3u_mv", "c_eco_vaymqotr", "MV");
    public static final TrackingEvent SET_C_MV_U = new TrackingEvent("b_eco_k9mjbgvj_mv", "c_eco_vaymqotr", "MV");
    public static final TrackingEvent SET_C_MC_V = new TrackingEvent("b_eco_wg8gf9cm_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent SET_C_MC_W = new TrackingEvent("b_eco_k9vd93yh_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent SET_C_MC_X = new TrackingEvent("b_eco_fvjqpqjn_mc", "c_eco_vaymqotr", "MC");
    public static final TrackingEvent SET_C_MC_Y = new TrackingEvent("b_eco_54wn79he_mc", "c_eco_vaymqotr", "MC");
    /** The coupon consumption (SET_C_MC_V's confirm) failed or succeeded; no element id of their own. */
    public static final TrackingEvent SET_C_MC_V_F = new TrackingEvent(null, "c_eco_vaymqotr", "MC");
    /**
     * Its three constructor arguments equal those of SET_C_MC_V_F, so the two outcomes are told
     * apart only by which field is used.
     */
    public static final TrackingEvent SET_C_MC_V_S = new TrackingEvent(null, "c_eco_vaymqotr", "MC");

    /**
     * Sets D and E repeat the PV and PD pattern, with two and one element-named MC constants.
     */
    public static final TrackingEvent SET_D_PV = new TrackingEvent(null, "c_eco_n7ri5ir5", "PV");
    public static final TrackingEvent SET_D_PD = new TrackingEvent(null, "c_eco_n7ri5ir5", "PD");
    public static final TrackingEvent SET_D_MC_B = new TrackingEvent("b_eco_r7e05a5b_mc", "c_eco_n7ri5ir5", "MC");
    public static final TrackingEvent SET_D_MC_C = new TrackingEvent("b_eco_cdr3y8vm_mc", "c_eco_n7ri5ir5", "MC");

    public static final TrackingEvent SET_E_PV = new TrackingEvent(null, "c_eco_x1fhhan1", "PV");
    public static final TrackingEvent SET_E_PD = new TrackingEvent(null, "c_eco_x1fhhan1", "PD");
    public static final TrackingEvent SET_E_MC_F = new TrackingEvent("b_eco_5qxvcys9_mc", "c_eco_x1fhhan1", "MC");

}
