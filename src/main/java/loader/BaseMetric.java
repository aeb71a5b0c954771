package loader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One measurement to report: a named value, grouped by type, written as JSON.
 */
public abstract class BaseMetric {

    public abstract String getMetricName();

    public abstract double getValue();

    /**
     * The group the report limit counts the metric in; empty means "default".
     */
    public abstract String getType();

    public abstract void fillJson(JSONObject json) throws JSONException;

    /**
     * A metric without a name is not reported.
     */
    public boolean isValid() {
        String name = getMetricName();
        return name != null && name.length() > 0;
    }
}
