package loader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The memory (PSS, in bytes) that one page used while it was shown: average and maximum of the
 * samples.
 */
public class MemoryMetric extends BaseMetric {
    public final String pageName;
    public final long timestamp = System.currentTimeMillis();
    public double average;
    public long maxValue;
    public int sampleCount;

    public MemoryMetric(String pageName) {
        this.pageName = pageName;
    }

    public void addSample(long value) {
        average = (average * sampleCount + value) / (sampleCount + 1);
        if (maxValue < value) {
            maxValue = value;
        }
        sampleCount++;
    }

    @Override
    public String getMetricName() {
        return "mobile.memory.avg";
    }

    @Override
    public double getValue() {
        return average;
    }

    @Override
    public String getType() {
        return pageName;
    }

    /**
     * A page left before any sample is not reported.
     */
    @Override
    public boolean isValid() {
        return sampleCount > 0;
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("pageName", pageName);
        JSONArray events = new JSONArray();
        events.put(JsonEventBuilder.buildEvent("mobile.memory.avg", (long) average, data, timestamp));
        events.put(JsonEventBuilder.buildEvent("mobile.memory.max", maxValue, data, timestamp));
        json.put("metrics", events);
    }
}
