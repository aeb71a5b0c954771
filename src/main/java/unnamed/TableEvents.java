package unnamed;

/**
 * Tracking events of the table map (group 4's page, as in MetricKeys2) that the code names
 * without an element id.
 */
public final class TableEvents {
    /** The table search field lost its focus after an input. */
    public static final TrackingEvent searchInput = new TrackingEvent(null, "c_86c75pmi", "MC");

    private TableEvents() {
    }
}
