/*
 * Pairs two strings, either of which may be null, and compares them by both key and value;
 * toString shows only the value.
 */
package unnamed;

public class NameValuePair {

    public final String key;
    public final String value;

    public NameValuePair(String k, String v) {
        key = k;
        value = v;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof NameValuePair) {
            NameValuePair ih = (NameValuePair) obj;
            return safeEquals(key, ih.key)
                    && safeEquals(value, ih.value);
        }
        return result;
    }

    /**
     * Two nulls are equal; a null and a non-null string are not.
     */
    public final boolean safeEquals(String o1, String o2) {
        if (o1 == null) {
            return (o2 == null);
        }
        return o1.equals(o2);
    }

    @Override
    public int hashCode() {
        // Combines the hashes of the same two fields that equals compares, using the multiplier
        // 97.
        int result = 7 * 97 + ObjectUtils.hashOf(key);
        result = (result * 97) + ObjectUtils.hashOf(value);
        return result;
    }

    @Override
    public String toString() {
        return value;
    }
}
