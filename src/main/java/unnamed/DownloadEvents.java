package unnamed;

/**
 * Tracking events of the remote assistance tool download (DownloadProcessView), named after their
 * fields as ProtocolCodes' temporary dish events are: the progress dialog shown and closed, its
 * cancel clicked, the download failed, and the retry dialog closed (RETRY is its close callback).
 */
public final class DownloadEvents {
    public static final TrackingEvent SHOW = new TrackingEvent("SHOW", "eco_tool_download", "MC");
    public static final TrackingEvent CLOSE = new TrackingEvent("CLOSE", "eco_tool_download", "MC");
    public static final TrackingEvent CANCEL_CLICK = new TrackingEvent("CANCEL_CLICK", "eco_tool_download", "MC");
    public static final TrackingEvent FAIL = new TrackingEvent("FAIL", "eco_tool_download", "MC");
    public static final TrackingEvent RETRY = new TrackingEvent("RETRY", "eco_tool_download", "MC");
}
