package loader;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * A value sampled over a page's time on screen, written as JSON events.
 */
public abstract class Metric {
    /**
     * Two decimals, e.g. 12.345 gives "12.35".
     */
    public final DecimalFormat formatter = new DecimalFormat("0.00");
    /**
     * When the metric was started.
     */
    public final long timestamp = System.currentTimeMillis();

    public abstract String getMetricName();

    public abstract double getAverage();

    public abstract String getPageName();

    public abstract void toJson(JSONObject jsonObject) throws JSONException;
}
