package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * One RMS monitor report: the business info's own fields (CommonBusinessInfo.toMap) together with
 * the device and shop facts of the provider, under the same snake_case style of keys.
 */
public class ReportWrapper {
    public final Map<String, Object> payload;

    public ReportWrapper(DeviceInfoSource provider, CommonBusinessInfo info) {
        this.payload = new HashMap<>(info.toMap());
        payload.put("union_id", provider.getUnionId());
        payload.put("poi_id", provider.getHotelId());
        payload.put("platform", provider.getPlatform());
        payload.put("os_version", provider.getOsVersion());
        payload.put("brand", provider.getBrand());
        payload.put("model", provider.getModel());
        payload.put("host_name", provider.getHostName());
    }

    public Map<String, Object> getPayload() {
        return payload;
    }
}
