package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON object on org.json. Nested objects and arrays are handed out as views of the same
 * underlying data, so an edit made through a view is seen in the whole document. Lookups of a
 * missing key give "", false or null instead of throwing.
 */
public class CustomJsonData {
    public final JSONObject json;

    public CustomJsonData() {
        this(new JSONObject());
    }

    public CustomJsonData(String text) throws JSONException {
        this(new JSONObject(text));
    }

    public CustomJsonData(Map<?, ?> map) {
        this(new JSONObject(map));
    }

    public CustomJsonData(JSONObject json) {
        this.json = json;
    }

    public int size() {
        return json.length();
    }

    public int length() {
        return json.length();
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public String getString(String key) {
        return json.optString(key);
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    /**
     * Null when the key is absent or holds null.
     */
    public Boolean getBooleanObject(String key) {
        return json.isNull(key) ? null : json.optBoolean(key);
    }

    public CustomJsonData get(String key) {
        return getJSONObject(key);
    }

    public CustomJsonData getJSONObject(String key) {
        JSONObject value = json.optJSONObject(key);
        return value == null ? null : new CustomJsonData(value);
    }

    public CustomJsonArray getJSONArray(String key) {
        JSONArray value = json.optJSONArray(key);
        return value == null ? null : new CustomJsonArray(value);
    }

    /**
     * A CustomJsonData or CustomJsonArray value is stored as the data it views.
     */
    public CustomJsonData put(String key, Object value) throws JSONException {
        if (value instanceof CustomJsonData) {
            value = ((CustomJsonData) value).json;
        } else if (value instanceof CustomJsonArray) {
            value = ((CustomJsonArray) value).array;
        }
        json.put(key, value);
        return this;
    }

    public CustomJsonData putBoolean(String key, boolean value) throws JSONException {
        json.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
