/*
 * Gathers the common fields attached to reports. Most getters forward to a BaseAppInfo provider
 * and return an empty string when there is none, while the device model and OS name come from the
 * platform at construction. Extra properties sit in a map, and any ValueSupplier value in it is
 * evaluated only when toPropertyBag builds the JSON.
 */
package unnamed;

import android.content.Context;

public class ReportCommonInfo {
    public BaseAppInfo infoProvider;

    public java.util.Map<String, Object> extras = new java.util.HashMap<String, Object>();

    public java.lang.String deviceId;

    public java.lang.String tag;

    public java.lang.String sdkVersion;

    public java.lang.String deviceModel;

    /**
     * Lets an extras entry be computed anew each time toPropertyBag runs instead of being stored
     * once.
     */
    public interface ValueSupplier<T> {
        T get();
    }

    public ReportCommonInfo(Context context, BaseAppInfo infoProvider) {
        this.infoProvider = infoProvider;
        PlatformUtils2.getOsName();
        sdkVersion = PlatformUtils2.getOsName();
        tag = "";
        deviceModel = android.os.Build.MODEL;
    }

    public java.lang.String getAppId() {
        return (infoProvider != null) ? infoProvider.getPrefixedKey() : "";
    }

    public java.lang.String getDeviceId() {
        // An empty id, or one already equal to the placeholder, is replaced by the placeholder and
        // stored. So the first call with no id set makes deviceId DeviceId0.
        if (android.text.TextUtils.isEmpty(deviceId) || android.text.TextUtils.equals(deviceId, placeholderDeviceId())) {
            return deviceId = placeholderDeviceId();
        }
        return deviceId;
    }

    public java.lang.String getChannel() {
        return (infoProvider != null) ? infoProvider.getWinposKeyName() : "";
    }

    /** The app that reports (the provider's channel); "" without a provider. */
    public java.lang.String getVendor() {
        return (infoProvider != null) ? infoProvider.getChannel() : "";
    }

    /** The reporting device's id from the provider; "" without a provider. */
    public java.lang.String getUuid() {
        return (infoProvider != null) ? infoProvider.getDeviceId() : "";
    }

    public java.lang.String getCarrier() {
        return (infoProvider != null) ? infoProvider.getAppVersion() : "";
    }

    public java.lang.String getModel() {
        return (infoProvider != null) ? infoProvider.getModel() : "";
    }

    public java.lang.String getRegion() {
        return (infoProvider != null) ? infoProvider.getOsVersion() : "";
    }

    public java.lang.String getSecret() {
        return (infoProvider != null) ? infoProvider.getKey() : "";
    }

    public JsonObject2 toPropertyBag() {
        JsonObject2 properties = new JsonObject2();
        // HashMap order is not kept. An entry whose supplier or put throws is dropped while the
        // remaining entries are still added.
        for (java.util.Map.Entry<String, Object> entry : extras.entrySet()) {
            try {
                if (entry.getValue() instanceof ReportCommonInfo.ValueSupplier) {
                    properties.put(entry.getKey(), ((ReportCommonInfo.ValueSupplier) entry.getValue()).get());
                } else {
                    properties.put(entry.getKey(), entry.getValue());
                }
            } catch (java.lang.Throwable ignored) {
            }
        }
        return properties;
    }

    /**
     * Unlike the other getters this has no null check, so it requires a provider.
     */
    public final java.lang.String resolveUserId() {
        return infoProvider.getUserId();
    }

    public final java.lang.String unknownValue() {
        return "unknown";
    }

    public final java.lang.String placeholderDeviceId() {
        return "DeviceId0";
    }

    public long getTimeOffset() {
        return -1L;
    }
}
