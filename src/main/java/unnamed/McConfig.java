/*
 * Holds a single shared TrackingEvent constant labelled "MC".
 */
package unnamed;

public final class McConfig {

    public static final TrackingEvent MC_CONFIG = new TrackingEvent("b_eco_hpu6p7es_mc", "c_eco_t60hlzid",
            "MC");

}
