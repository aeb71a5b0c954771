package unnamed;

/**
 * Tracking events of the groupon use dialog (UseGrouponView, the page of EcoConstants' set C) that
 * the code names without an element id: the confirm, and the count stepper's plus and minus.
 */
public final class UiEvents {
    public static final TrackingEvent CONFIRM_USE = new TrackingEvent(null, "c_eco_vaymqotr", "MC");
    public static final TrackingEvent STEPPER_ON = new TrackingEvent(null, "c_eco_vaymqotr", "MC");
    public static final TrackingEvent STEPPER_OFF = new TrackingEvent(null, "c_eco_vaymqotr", "MC");

    private UiEvents() {
    }
}
