package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array on org.json; its objects are handed out as CustomJsonData views of the same data.
 */
public class CustomJsonArray {
    public final JSONArray array;

    public CustomJsonArray(String text) throws JSONException {
        this(new JSONArray(text));
    }

    public CustomJsonArray(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public CustomJsonData getJSONObject(int index) throws JSONException {
        return new CustomJsonData(array.getJSONObject(index));
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
