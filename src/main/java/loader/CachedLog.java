package loader;

/**
 * A log as LogOptions keeps it until it is sent.
 */
public class CachedLog {
    public long id;
    /**
     * The log's options and text, as a JSON object.
     */
    public String tagsJson;
    public int status;
    /**
     * The log's value as a whole number, or "nil" for none.
     */
    public String value;
    public String type;
    /**
     * In seconds.
     */
    public long ts;
}
