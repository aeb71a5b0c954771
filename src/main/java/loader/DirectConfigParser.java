/*
 * Reads a JSON config string and copies four settings from its "direct" object into static fields
 * of LogProcessor and KiteflyDebugStats. It also fills a DirectConfig holder, and the constructor
 * ignores its arguments.
 */
package loader;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class DirectConfigParser {
    public DirectConfigParser(Context context, LogProcessor logProcessor) {
    }

    public void applyConfig(String config) {
        try {
            // Null or empty input leaves every static field unchanged.
            if (TextUtils.isEmpty(config)) {
                return;
            }

            JSONObject object = new JSONObject(config);
            // A missing "direct" object gives null here, so the next line throws and the catch
            // below skips every assignment.
            JSONObject direct = object.optJSONObject("direct");
            DirectConfig directConfig = new DirectConfig();
            // A missing key gives 0 from optInt and false from optBoolean, and these values are
            // still written to the statics.
            directConfig.reportThreshold = direct.optInt("report_threshold");
            LogProcessor.batchSize = directConfig.reportThreshold;
            directConfig.reportGap = direct.optInt("report_gap");
            LogProcessor.clearIntervalSeconds = directConfig.reportGap;
            directConfig.calculateIndex = direct.optBoolean("calculate_index");
            LogProcessor.timeTrackingEnabled = directConfig.calculateIndex;
            directConfig.calculateLoss = direct.optBoolean("calculate_loss");
            KiteflyDebugStats.enabled = directConfig.calculateLoss;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public static class DirectConfig {
        public int reportThreshold;
        public int reportGap;
        public boolean calculateIndex;
        public boolean calculateLoss;
    }
}
