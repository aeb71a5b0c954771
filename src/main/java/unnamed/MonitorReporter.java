package unnamed;

/**
 * Marks a service that reports monitor data.
 */
public interface MonitorReporter {
}
