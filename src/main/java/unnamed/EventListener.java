package unnamed;

/**
 * Receives the exception reports that ExceptionReporterHolder hands on (ExceptionReportModule
 * uploads them).
 */
public interface EventListener {
    void onEvent(ExceptionReport report);
}
