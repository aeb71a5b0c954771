/*
 * Defines two shared TrackingEvent constants for the "MC" action under one page id; its static
 * blocks also construct five further TrackingEvent instances whose results are stored in no field.
 */
package unnamed;

public final class CloudAppConstants {
    static {
        new TrackingEvent(null, "c_eco_j8yrz81h", "PV");
        new TrackingEvent(null, "c_eco_j8yrz81h", "PD");
    }

    public static final TrackingEvent primaryMcApp = new TrackingEvent(
            "b_eco_s7f56rjs_mc", "c_eco_j8yrz81h", "MC");

    public static final TrackingEvent secondaryMcApp = new TrackingEvent(
            "b_eco_z2fvzqa0_mc", "c_eco_j8yrz81h", "MC");

    static {
        new TrackingEvent(
                "b_eco_y07r6167_mc", "c_eco_j8yrz81h", "MC");
        new TrackingEvent(
                "b_eco_qwpine0k_mc", "c_eco_j8yrz81h", "MC");
        new TrackingEvent(
                "b_eco_i21i0tws_mc", "c_eco_j8yrz81h", "MC");
    }
}
