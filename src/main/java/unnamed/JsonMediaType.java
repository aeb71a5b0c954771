/*
 * Holds the JSON media type with UTF-8 charset, shared for OkHttp request bodies.
 */
package unnamed;

import okhttp3.MediaType;

public class JsonMediaType {
    public static final MediaType jsonMediaType =MediaType.parse("application/json;charset=UTF-8");
}
