/*
 * Accumulates CPU samples for one page as a running average and a maximum. It writes both as two
 * metric events under the "metrics" key.
 */
package loader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuMetric extends Metric {

    public double average;
    public double maxValue;
    public int sampleCount;
    public final String pageName;

    public CpuMetric(String name) {
        this.pageName = name;
    }

    @Override
    public String getMetricName() {
        return "mobile.cpu.avg";
    }

    public void addSample(double value) {
        // Incremental mean without storing samples: an average of 10 over 2 samples plus 16 gives
        // (20 + 16) / 3 = 12.
        this.average = (this.average * (double) this.sampleCount + value) / (double) (this.sampleCount + 1);
        // maxValue starts at 0, so it stays 0 while every sample is negative.
        if (maxValue < value) {
            maxValue = value;
        }
        ++this.sampleCount;
    }

    @Override
    public double getAverage() {
        return this.average;
    }

    @Override
    public void toJson(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject data = new JSONObject();
        data.put("pageName", this.pageName);
        jsonArray.put(JsonEventBuilder.buildEvent("mobile.cpu.avg", formatter.format(this.average), data, timestamp));
        jsonArray.put(JsonEventBuilder.buildEvent("mobile.cpu.max", formatter.format(this.maxValue), data, timestamp));
        jsonObject.put("metrics", jsonArray);

    }

    @Override
    public String getPageName() {
        return this.pageName;
    }

}
