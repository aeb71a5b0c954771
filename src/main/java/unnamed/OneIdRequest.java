/*
 * Gathers app, identifier, environment and device values as plain strings and turns them into
 * nested JSON text. buildJson sorts the fields into sections: appInfo, idInfo, environmentInfo,
 * deviceInfo and communicationInfo, with deviceInfo holding keyDeviceInfo, secondaryDeviceInfo and
 * brandInfo. toString returns the same text. Fields are set directly or through the setters, which
 * cover only some of them. buildJson reads every field at the moment it is called, so it must run
 * after all wanted fields are set.
 */
package unnamed;

public class OneIdRequest {

    public String app;
    public String version;
    public String appName;
    public String sdkVersion;
    public String userId;
    public String downloadSource;

    /**
     * This uuid goes into idInfo under the key uuid, while uuid_secondary goes into
     * secondaryDeviceInfo under the same key, so the two sections can carry different values under
     * one key name.
     */
    public String uuid;
    public String localId;
    public String unionId;
    public String dpid;
    public String requiredId;

    public String platform;
    public String osName;
    public String osVersion;
    public String clientType;

    public String imei1;
    public String imei2;
    public String meid;
    public String androidId;
    public String advertisingId;

    public String serialNumber;
    public String bluetoothMac;
    public String wifiMac;
    public String simulateId;
    public String uuid_secondary;

    public String brand;
    public String deviceModel;

    /**
     * These three are written into communicationInfo with their field names as keys.
     */
    public String jntj;
    public String jddje;
    public String nop;



    @Override
    public String toString() {
        return buildJson();
    }

    /**
     * Being final, this method's layout cannot be replaced by a subclass, and toString relies on
     * it.
     */
    public final String buildJson() {
        JsonObject2 ret = new JsonObject2();
        JsonObject2 appInfo = new JsonObject2();
        JsonObject2 idInfo = new JsonObject2();
        JsonObject2 environmentInfo = new JsonObject2();
        JsonObject2 deviceInfo = new JsonObject2();
        JsonObject2 keyDeviceInfo = new JsonObject2();
        JsonObject2 secondaryDeviceInfo = new JsonObject2();
        JsonObject2 brandInfo = new JsonObject2();
        JsonObject2 communicationInfo = new JsonObject2();
        // If a put throws, the error is logged under DeviceInfo and the text of ret is still
        // returned; since sections are attached to ret only at the end, a failure while filling
        // them yields ret with no sections.
        try {
            appInfo.putString("app", app);
            appInfo.putString("version", version);
            appInfo.putString("appName", appName);
            appInfo.putString("sdkVersion", sdkVersion);
            appInfo.putString("userId", userId);
            appInfo.putString("downloadSource", downloadSource);

            idInfo.putString("localId", localId);
            idInfo.putString("unionId", unionId);
            idInfo.putString("uuid", uuid);
            idInfo.putString("dpid", dpid);
            idInfo.putString("requiredId", requiredId);


            environmentInfo.putString("platform", platform);
            environmentInfo.putString("osName", osName);
            environmentInfo.putString("osVersion", osVersion);
            environmentInfo.putString("clientType", clientType);

            keyDeviceInfo.putString("imei1", imei1);
            keyDeviceInfo.putString("imei2", imei2);
            keyDeviceInfo.putString("meid", meid);
            keyDeviceInfo.putString("androidId", androidId);
            keyDeviceInfo.putString("advertisingId", advertisingId);

            secondaryDeviceInfo.putString("serialNumber", serialNumber);
            secondaryDeviceInfo.putString("bluetoothMac", bluetoothMac);
            secondaryDeviceInfo.putString("wifiMac", wifiMac);
            secondaryDeviceInfo.putString("simulateId", simulateId);
            secondaryDeviceInfo.putString("uuid", uuid_secondary);
            brandInfo.putString("brand", brand);
            brandInfo.putString("deviceModel", deviceModel);
            communicationInfo.putString("jntj", jntj);
            communicationInfo.putString("jddje", jddje);
            communicationInfo.putString("nop", nop);


            // Sections are attached after they are filled; deviceInfo nests the three device
            // groups, while communicationInfo sits at the top level beside it.
            deviceInfo.putObject("keyDeviceInfo", keyDeviceInfo);
            deviceInfo.putObject("secondaryDeviceInfo", secondaryDeviceInfo);
            deviceInfo.putObject("brandInfo", brandInfo);

            ret.putObject("appInfo", appInfo);
            ret.putObject("idInfo", idInfo);
            ret.putObject("environmentInfo", environmentInfo);
            ret.putObject("deviceInfo", deviceInfo);
            ret.putObject("communicationInfo", communicationInfo);
        } catch (Exception e) {
            AppLog.error("DeviceInfo", e);
        }
        return ret.toString();
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setRequiredId(String requiredId) {
        this.requiredId = requiredId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }
}
