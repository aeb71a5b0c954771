/*
 * Declares a single callback that receives a result as three strings plus a map of extra values.
 */
package unnamed;

import java.util.Map;

public interface ResultCallback3 {

    public void onResult(String key, String aKey, String type, Map<String, Object> extra);
}
