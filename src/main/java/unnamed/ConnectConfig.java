/*
 * Holds the settings a connection is set up with: device, channel, app name, id and version, plus
 * a Logger4 context. Lombok generates getters, equality and chaining setters that return this. The
 * with* methods simply forward to those setters, so they return the same object.
 */
package unnamed;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@EqualsAndHashCode
@Setter
@Accessors(chain = true)
public class ConnectConfig {
    /**
     * 设备信息
     */
    public Device device;

    /**
     * 渠道信息
     */
    public String channel;

    public String appName;

    public String appId;

    public String appVersion;

    public Logger4 context;

    // 不支持链式调用
    public void setContext(Logger4 context) {
        this.context = context;
    }

    /**
     * Returns the same field as the generated getContext, which toString uses.
     */
    public Logger4 context() {
        return context;
    }

    /** Sets the device info; the reporters build the config through these with* forms. */
    public ConnectConfig withDevice(Device device) {
        return setDevice(device);
    }

    public ConnectConfig withChannel(String channel) {
        return setChannel(channel);
    }

    public ConnectConfig withAppName(String appName) {
        return setAppName(appName);
    }

    public ConnectConfig withAppId(String appId) {
        return setAppId(appId);
    }

    public ConnectConfig withAppVersion(String appVersion) {
        return setAppVersion(appVersion);
    }

    /**
     * Lists every field, context included, through the generated getters; the text starts with
     * Config rather than the class name.
     */
    @Override
    public String toString() {
        return "Config(device=" + getDevice() + ", channel=" + getChannel() + ", appName=" + getAppName()
                + ", appId=" + getAppId() + ", appVersion=" + getAppVersion() + ", context=" + getContext() + ")";
    }

}
