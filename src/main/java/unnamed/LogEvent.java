package unnamed;

/**
 * A log call kept as an object, so that it can be queued (QueueLogger puts NoOpLogger events in
 * the queue) and later handed whole to a logger that has a log(LogEvent) method
 * (DelegatingLogger.log).
 */
public interface LogEvent {
}
