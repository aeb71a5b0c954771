/*
 * Keeps at most one Hermes listener for the cloud event bus. startListener closes any previous
 * listener, picks a server profile from the host name, registers the new listener in the cloud
 * event module's store and starts it on a runtime-module thread. closeConnection and
 * getConnectionId work on that same single field.
 */
package unnamed;

import com.px.cloud.hermes.util.HermesServerProfile;

public class CloudEventBusHandler {
    public HermesListener connection;

    public void startListener(Long shopId, ModuleRegistry registry, String accessToken, String host, CloudMqManager eventManager) {
        AppLog.debug("CloudEventBusProcess", "CloudEventBusProcess startListener");
        // Closing first means that repeated startListener calls leave only the newest listener in
        // connection.
        closeConnection();
        HermesServerInfo server = selectServer(host);
        this.connection = new HermesListener(shopId, accessToken, registry, eventManager, server);
        registry.getCloudEventModule().getStore().insert(this.connection);
        registry.getRuntimeModule().newThread(this.connection);
    }

    public final HermesServerInfo selectServer(String host) {
        if (host.equals("pre.irs.vendor.example")) {
            return HermesServerInfo.forProfile(HermesServerProfile.HERMES_SERVER_PREONLINE);
        }
        if (host.startsWith("172.16.10.")) {
            return HermesServerInfo.forProfile(HermesServerProfile.HERMES_SERVER_DEV);
        }
        if (host.startsWith("172.16.") || host.startsWith("192.168.") || host.startsWith("test.vendor.example") || host.startsWith("dev.partner.example")) {
            return HermesServerInfo.forProfile(HermesServerProfile.HERMES_SERVER_TEST);
        }
        if (host.startsWith("alitest.")) {
            return HermesServerInfo.forProfile(HermesServerProfile.HERMES_SERVER_ALITEST);
        }
        if (host.startsWith("alitest1.")) {
            return HermesServerInfo.forProfile(HermesServerProfile.HERMES_SERVER_ALITEST1);
        }
        if (host.startsWith("test2.")) {
            return HermesServerInfo.forProfile(HermesServerProfile.HERMES_SERVER_TEST2);
        }
        if (host.startsWith("assemble.")) {
            return HermesServerInfo.forProfile(HermesServerProfile.HERMES_SERVER_ASSEMBLE);
        }
        return HermesServerInfo.forProfile(HermesServerProfile.HERMES_SERVER_ONLINE);
    }

    public void closeConnection() {
        if (this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
    }

    public long getConnectionId() {
        if (this.connection == null) {
            // -1 means there is no listener; otherwise the value is the listener's connect time.
            return -1L;
        }
        return this.connection.getConnectTime();
    }
}
