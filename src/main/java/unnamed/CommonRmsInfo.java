/*
 * Collects device and app identity from a DeviceInfoSource into public fields and exports them as
 * a map with snake_case keys. The constructor copies each value once. toMap and toString read the
 * fields as they are when called, and checkAvailable reports whether the required ones are set.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class CommonRmsInfo extends BaseRmsInfo {
    public String sdkVersion = "1.0.0";
    public String brand;
    public String model;
    public String sn;
    public String poiId;
    public int accountId;
    /**
     * A value of -1 marks appCode and bizLine as unset, and checkAvailable rejects it.
     */
    public int appCode = -1;
    public int bizLine = -1;
    public String appVersion;
    public String deviceId;
    public String unionId;
    public String systemName;
    public String systemVersion;
    public String merchantNo;

    public CommonRmsInfo(DeviceInfoSource source) {
        // With a null source every field keeps its default, so checkAvailable returns false
        // because appCode stays -1.
        if (source != null) {
            this.brand = source.getBrand();
            this.model = source.getModel();
            this.sn = source.getSn();
            // The poi id is stored as text from String.valueOf, so the map holds it as a string.
            this.poiId = String.valueOf(source.getPoiId());
            this.merchantNo = source.getMerchantNo();
            this.accountId = source.getAccountId();
            this.appCode = source.getAppCode();
            this.bizLine = source.getBizLine();
            this.appVersion = source.getAppVersion();
            this.deviceId = source.getDeviceId();
            this.unionId = source.getUnionId();
            this.systemName = source.getSystemName();
            this.systemVersion = source.getSystemVersion();
        }
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("sdk_version", sdkVersion);
        map.put("brand", brand);
        map.put("model", model);
        map.put("sn", sn);
        map.put("poi_id", poiId);
        // A merchant number that StringHelper.isEmpty reports as empty is sent as "0" instead.
        map.put("merchant_no", StringHelper.isEmpty(merchantNo) ? "0" : merchantNo);
        // Numeric fields go into the map boxed as Integer, not as text.
        map.put("account_id", accountId);
        map.put("app_code", appCode);
        map.put("biz_line", bizLine);
        map.put("app_version", appVersion);
        map.put("device_id", deviceId);
        map.put("union_id", unionId);
        map.put("sys_name", systemName);
        map.put("sys_version", systemVersion);
        return map;
    }

    @Override
    public String toString() {
        // Embeds the full toMap output and the checkAvailable result, so each call builds a new
        // map.
        return "CommonRmsInfo{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", sn='" + sn + '\'' +
                ", systemName='" + systemName + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", poiId='" + poiId + '\'' +
                ", meChartNo='" + merchantNo + '\'' +
                ", accountId=" + accountId +
                ", appCode=" + appCode +
                ", businessLine=" + bizLine +
                ", appVersion='" + appVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", unionId='" + unionId + '\'' +
                ", toMap=" + toMap() +
                ", checkAvailable=" + checkAvailable() +
                '}';
    }

    /**
     * All four conditions must hold: for example model "X1", appVersion "2.3", appCode 5 and
     * bizLine -1 still give false.
     */
    public boolean checkAvailable() {
        return !StringHelper.isEmpty(model)
                && !StringHelper.isEmpty(appVersion)
                && appCode != -1
                && bizLine != -1;
    }
}
