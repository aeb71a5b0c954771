package unnamed;

/**
 * The bill entry's tracking events, named after their fields as the other screens' events are:
 * undoScan, sent when the left menu opens the bill list.
 */
public final class BillPoints {
    public static final TrackingEvent undoScan = new TrackingEvent("undoScan", "eco_bill", "MC");

    private BillPoints() {
    }
}
