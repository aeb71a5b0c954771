package unnamed;

/**
 * The refund dialog's events (CancelPayController): the refund list shown and closed, the refund
 * amount dialog shown, confirmed and cancelled. record sends the event and gives its name.
 */
public enum EventPoints {
    CANCEL_PAY_SHOW("MV"),
    CANCEL_PAY_CLOSE("MC"),
    REFUND_INPUT_DIALOG("MV"),
    REFUND_INPUT_SHOW("MV"),
    REFUND_INPUT_CANCEL("MC"),
    REFUND_INPUT_CONFIRM("MC");

    public final TrackingEvent event;

    EventPoints(String action) {
        this.event = new TrackingEvent(name(), "eco_refund", action);
    }

    public String record() {
        this.event.record();
        return name();
    }
}
