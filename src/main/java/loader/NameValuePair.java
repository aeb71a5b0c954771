package loader;

/** A name/value pair */
public class NameValuePair {
    /** The name */
    public final String name;
    /** The value */
    public final String value;

    /**
     * Creates a pair; only the key and the value are kept.
     *
     * @param key name of key
     * @param val value of key
     */
    public NameValuePair(int forcedLength, final String key, final String val, Sentinel sentinelParameter, String options) {
        // Only key and val are stored. forcedLength, sentinelParameter and options do not affect
        // the pair.
        this.name = key;
        this.value = val;
    }

    /**
     * Get the name of this {@link NameValuePair}
     *
     * @return String name of this pair
     */
    public String getName() {
        return name;
    }

    /**
     * Get the value of this {@link NameValuePair}
     *
     * @return String value of this pair
     */
    public String getValue() {
        return value;
    }
}
