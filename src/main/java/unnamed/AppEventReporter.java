package unnamed;

/**
 * The client update module's events: progress, failures, and each finished download (a common
 * metrics report). They go to the event log through ReportHub, as the tracking events do, under
 * the main category "ClientUpdate".
 */
public enum AppEventReporter {
    UPDATE_PROGRESS("update_progress"),
    ABNORMAL("update_abnormal"),
    COMMON_MR("update_common_mr");

    public final String eventName;

    AppEventReporter(String eventName) {
        this.eventName = eventName;
    }

    public void report() {
        report(new JsonObject2());
    }

    public void report(JsonObject2 data) {
        ReportHub.report("ClientUpdate", eventName, "MR", data);
    }
}
