package unnamed;

/**
 * Tracking events of the hand-over page's help layer, named after their fields (as MetricKeys'
 * report events).
 */
public final class ClearOrders {
    /** The reconciliation guide (交班对账引导及常见问题) opened. */
    public static final TrackingEvent GUIDE = new TrackingEvent("GUIDE", "eco_duty_guide", "MC");

    private ClearOrders() {
    }
}
