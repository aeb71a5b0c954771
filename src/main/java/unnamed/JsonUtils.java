/*
 * Serializes any object to JSON through one shared Gson that writes null fields and leaves HTML
 * characters unescaped.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonUtils {
    /**
     * Maps with complex keys are written as arrays of key-value pairs instead of using each key's
     * toString.
     */
    public static final Gson GSON = new GsonBuilder().serializeNulls().setLenient().enableComplexMapKeySerialization().disableHtmlEscaping().create();

    public static String toJson(Object obj) {
        try {
            return GSON.toJson(obj);
        } catch (Exception e) {
            // Any exception during serialization yields an empty string instead of propagating.
            return "";
        }
    }
}
