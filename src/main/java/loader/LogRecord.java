package loader;

/**
 * A log that StatisticsManager queues: one line to write to the log (WRITE), or the logs of a day
 * to send (SEND).
 */
public class LogRecord {
    public Type type;
    /**
     * The day's logs to send, for SEND.
     */
    public LogEntry sendEntry;
    /**
     * The line to write, for WRITE.
     */
    public WriteLogEntry writeEntry;

    public enum Type {
        SEND, WRITE
    }
}
