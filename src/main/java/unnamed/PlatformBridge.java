/*
 * Implements DataStore3 by handing work to app helpers: AppLog for logging, HttpTool and IoUtils
 * for transfers, Clock for time, JsonObject2 for parsing and NumericUtils for leading-number
 * parsing. The mutable state is the config, a shared default map and a ratio read and written
 * through getAmount and setAmount.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PlatformBridge implements DataStore3 {
    public AppRequest config;
    public final Map<String, String> defaultHeaders = new HashMap();
    public double ratio = 0.0D;

    public void setConfig(AppRequest cfg) {
        this.config = cfg;
    }

    @Override
    public void logError(String a_Tag, Throwable e) {
        AppLog.error(a_Tag, e);
    }

    @Override
    public void log(String aTag, String aFormat, Object... aArgs) {
        // General messages are also written at error level.
        AppLog.error(aTag, aFormat, aArgs);
    }

    @Override
    public byte[] putBytes(String url, byte[] data) {
        return HttpTool.postBytesSafe(url, data, 0, null,
                "application/x-www-form-urlencoded;charset=utf-8");
    }

    @Override
    public byte[] getBytes(String a_Url) {
        return IoUtils.downloadUrl(a_Url);
    }

    @Override
    public long getTimestamp() {
        return Clock.now();
    }

    @Override
    public Map<String, Object> getMap(String value) {
        JsonObject2 json = JsonObject2.parse(value);
        // Text that JsonObject2.parse cannot turn into an object gives null rather than an empty
        // map.
        return json != null ? json.toMap() : null;
    }

    @Override
    public int getCount(String a_Name) {
        return NumericUtils.parseLeadingInt(a_Name);
    }

    @Override
    public double getAmountByKey(String key) {
        return NumericUtils.parseLeadingDouble(key);
    }

    @Override
    public Map<String, String> getMapByType(int type) {
        // Returns the argument map of the first check entry whose type matches. A null config, a
        // null array, only null entries or no match all return the shared defaultHeaders instance,
        // which starts empty.
        if (config != null) {
            CheckParams[] policies = config.getCheckArgs();
            if (policies != null) {
                for (int i = 0; i < policies.length; ++i) {
                    CheckParams policy = policies[i];
                    if (policy != null && policy.getCheckType() == type) {
                        return policy.toArgMap();
                    }
                }
            }
        }

        return defaultHeaders;
    }

    @Override
    public double getAmount() {
        return this.ratio;
    }

    @Override
    public void setAmount(double amount) {
        this.ratio = amount;
    }
}
