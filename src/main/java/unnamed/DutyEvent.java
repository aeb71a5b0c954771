package unnamed;

/**
 * Tracking events of the shift hand-over page, named after their fields (as MetricKeys' report
 * events): MC a click, the others a hand-over's outcome.
 */
public final class DutyEvent {
    /** 交班并退出 clicked. */
    public static final TrackingEvent SUBMIT = new TrackingEvent("SUBMIT", "eco_duty", "MC");
    /** 开钱箱 clicked. */
    public static final TrackingEvent OPEN_CASH_BOX = new TrackingEvent("OPEN_CASH_BOX", "eco_duty", "MC");
    /** The hand-over went through. */
    public static final TrackingEvent SUCCESS = new TrackingEvent("SUCCESS", "eco_duty", "MC");
    /** The hand-over found no open shift (10094) and the start-shift form was offered. */
    public static final TrackingEvent REPEAT = new TrackingEvent("REPEAT", "eco_duty", "MC");
    /** The hand-over failed; its params carry failedReason, the error code. */
    public static final TrackingEvent FAILED = new TrackingEvent("FAILED", "eco_duty", "MC");

    private DutyEvent() {
    }
}
