/*
 * Holds constant tracking events for two pages, each named by a fixed page key. Each page gets a
 * PV and a PD event with a null first argument, plus MV events each tied to its own element key
 * and typed MV.
 */
package unnamed;

/**
 * Tracking event definitions for two pages.
 */
public final class MetricKeys3 {
    public static final TrackingEvent MV_ONE;
    public static final TrackingEvent MV_TWO;
    public static final TrackingEvent MV_THREE;
    public static final TrackingEvent MV_FOUR;
    public static final TrackingEvent MV_FIVE;
    public static final TrackingEvent MV_SIX;

    public static final TrackingEvent PV_FIRST;
    public static final TrackingEvent PD_FIRST;
    public static final TrackingEvent PV_SECOND;
    public static final TrackingEvent PD_SECOND;

    static {
        PV_FIRST = new TrackingEvent(null, "c_eco_5mqnxlpq", "PV");
        PD_FIRST = new TrackingEvent(null, "c_eco_5mqnxlpq", "PD");
        new TrackingEvent("b_eco_n9abdfwh_mv", "c_eco_5mqnxlpq", "MV");
        // MV_ONE to MV_THREE belong to the first page key, and MV_FOUR to MV_SIX to the second.
        MV_ONE = new TrackingEvent("b_eco_5ukpumy3_mv", "c_eco_5mqnxlpq", "MV");
        MV_TWO = new TrackingEvent("b_eco_h3ej2gm3_mv", "c_eco_5mqnxlpq", "MV");
        MV_THREE = new TrackingEvent("b_eco_cy5qnqjt_mv", "c_eco_5mqnxlpq", "MV");
        // The second page's events follow the same pattern as the first page's.
        PV_SECOND = new TrackingEvent(null, "c_eco_b4fp0pcu", "PV");
        PD_SECOND = new TrackingEvent(null, "c_eco_b4fp0pcu", "PD");
        new TrackingEvent("b_eco_gmtoxd42_mv", "c_eco_b4fp0pcu", "MV");
        MV_FOUR = new TrackingEvent("b_eco_2183lyag_mv", "c_eco_b4fp0pcu", "MV");
        MV_FIVE = new TrackingEvent("b_eco_ubt1lrt5_mv", "c_eco_b4fp0pcu", "MV");
        MV_SIX = new TrackingEvent("b_eco_f48gqn4q_mv", "c_eco_b4fp0pcu", "MV");
    }
}
