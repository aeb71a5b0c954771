/*
 * Declares TrackingEvent constants, each built from a first id (null for the PV and PD ones), a
 * second id shared by a group, and a type code such as PV, PD, MC or ME. The static blocks build
 * more TrackingEvent objects without keeping them, so those have effect only through their
 * constructor. Static blocks and field initialisers run in the order written, when the class is
 * first initialised.
 */
package unnamed;

public final class PaymentTypes {
    static {
        new TrackingEvent(null, "c_6sqlm80g", "PV");
        new TrackingEvent(null, "c_6sqlm80g", "PD");
        new TrackingEvent("b_jdjrxwky", "c_6sqlm80g", "MC");
    }

    /**
     * These two share their second id with the MC constants below and differ from them in type
     * code and in having a null first id.
     */
    public static final TrackingEvent PV_CONFIG_A = new TrackingEvent(null, "c_9vza1r4e", "PV");
    public static final TrackingEvent PD_CONFIG_B = new TrackingEvent(null, "c_9vza1r4e", "PD");

    static {
        new TrackingEvent("b_eco_eam6s3j0_mc", "c_9vza1r4e", "MC");
        new TrackingEvent("b_eco_rvprptjb_mc", "c_9vza1r4e", "MC");
        new TrackingEvent("b_eco_rayfx1ih_mc", "c_9vza1r4e", "MC");
        new TrackingEvent("b_eco_rayfx1ih_me", "c_9vza1r4e", "ME");
    }

    /**
     * Twelve constants on the same second id, each with its own first id and type MC.
     */
    public static final TrackingEvent MC_CONFIG_C = new TrackingEvent("b_c58kof3d", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_D = new TrackingEvent("b_0tbbbm03", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_E = new TrackingEvent("b_b3yd2mnw", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_F = new TrackingEvent("b_kd4r2v9x", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_G = new TrackingEvent("b_gcenq6a8", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_H = new TrackingEvent("b_sid64hct", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_I = new TrackingEvent("b_4aag19kg", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_J = new TrackingEvent("b_ib8lr241", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_K = new TrackingEvent("b_3q71a09t", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_L = new TrackingEvent("b_cq74hxo7", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_M = new TrackingEvent("b_rwh1k15p", "c_9vza1r4e", "MC");
    public static final TrackingEvent MC_CONFIG_N = new TrackingEvent("b_8td74v1s", "c_9vza1r4e", "MC");

    /** A sold-out dish clicked on the ordering screen (FoodLabelView), named after its field. */
    public static final TrackingEvent SOLD_OUT_FOOD_CLICK = new TrackingEvent("SOLD_OUT_FOOD_CLICK", "eco_food_select", "MC");
}
