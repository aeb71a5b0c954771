package loader;

/**
 * The logs of one day that StatisticsManager.addLogs queues to send.
 */
public class LogEntry {
    /**
     * The day's start, in epoch milliseconds as text.
     */
    public String date;
    public String tag;
    public boolean encrypt;
    public int ordinal;
    public int version;
}
