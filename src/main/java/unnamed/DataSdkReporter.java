/*
 * Turns result callbacks into analytics events and hands them to RmsReporter. withPrefix must run
 * first, because its prefix becomes the event channel. Until then eventPrefix is null.
 */
package unnamed;

import java.util.Map;

public class DataSdkReporter implements ResultCallback3 {
    public String eventPrefix;
    public String channel = "MC";

    public ResultCallback3 withPrefix(String prefix) {
        eventPrefix = "data_sdk_" + prefix;
        return this;
    }

    /**
     * Builds the extra JSON object from two sources, skipping empty keys. The caller's map goes in
     * first and the client config params second, so a config param with the same key is put after
     * the caller's entry. A timeStamp of zero or less leaves the event's timestamp unset.
     */
    public void reportEvent(String businessType, String bid, String cid, String nm, Map<String, Object> extra, long timeStamp) {
        Event event = Event.create();
        event.setBid(bid);
        event.setCid(cid);
        event.setBusinessType(businessType);
        event.setNm(nm);
        event.setChanel(eventPrefix);
        if (timeStamp > 0) {
            event.setTimeStamp(timeStamp);
        }
        JsonObject2 expand = new JsonObject2();
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                String key = entry.getKey();
                if (TextUtils2.isNotEmpty(key)) {
                    expand.putObject(key, JsonObject2.fromObject(entry.getValue()));
                }
            }
        }
        ClientConfig config = ClientManager.getInstance().getConfig();
        // The config and its params are both optional, and either being null just skips the merge.
        if (!(config == null || config.getParams() == null)) {
            for (Map.Entry<String, Object> entry : config.getParams().entrySet()) {
                String key = entry.getKey();
                if (TextUtils2.isNotEmpty(key)) {
                    expand.putObject(key, JsonObject2.fromObject(entry.getValue()));
                }
            }
        }
        event.setExtra(expand);
        RmsReporter.report(event);
    }

    @Override
    public void onResult(String nm, String bid, String cid, Map<String, Object> extra) {
        // The callback's nm is passed as the businessType, and the fixed channel value is passed
        // as the nm field. Passing a timeStamp of zero means no timestamp is set.
        reportEvent(nm, bid, cid, this.channel, extra, 0);
    }

}
