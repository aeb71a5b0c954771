/*
 * Builds JSON event objects with type, value, tags and ts keys; buildEventWithDetails adds a
 * details key to buildEvent's result.
 */
package loader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEventBuilder {

    public static JSONObject buildEvent(String type, Object value, JSONObject tags, long ts) throws JSONException {
        JSONObject event = new JSONObject();
        event.put("type", type);
        // With org.json, putting a null value or null tags removes the key instead of storing JSON
        // null.
        event.put("value", value);
        event.put("tags", tags);
        event.put("ts", ts);

        return event;
    }

    public static JSONObject buildEventWithDetails(String type, Object value, JSONObject type2DetailList, JSONObject tags, long ts) throws JSONException {
        JSONObject event = buildEvent(type, value, tags, ts);
        event.put("details", type2DetailList);

        return event;
    }
}
