/*
 * Logs in to a fixed CM server using this device's uuid and version, registers the device
 * configuration there, then hands the connection to a JobRunner. startListener keeps looping until
 * one session logs in and gets past the device-info step, sleeping between attempts. stop() can
 * end the loop between steps through the volatile stopped flag. devInfoSent records that
 * registration succeeded, and reportStatus checks it. login makes a single attempt with the last
 * connect argument set to true and returns null rather than retrying.
 */
package unnamed;

import java.net.InetAddress;

public class CmPosConnector {

    public final HotelInfo2 config;

    public final JobRunner handler = new JobRunner();

    /**
     * Volatile so that a stop() from another thread is seen by the loop in startListener.
     */
    public volatile boolean stopped = false;
    public boolean devInfoSent = false;

    public CmPosConnector(HotelInfo2 config) {
        this.config = config;
    }

    public HotelInfo2 getConfig() {
        return config;
    }

    public void stop() {
        stopped = true;
        handler.cancel();
    }

    public CmClient login(String appId) {
        CmClient client = new CmClient();
        String version = config.getVersion();
        String[] wifiList = client.connect("cmserver.example",
                9303,
                config.getUuid(),
                "connUser",
                "CM_CLIENT_PASSWORD",
                appId,
                version,
                true);
        // A nonzero client count or a null or empty list counts as failure; the client is closed
        // before null is returned.
        if (client.getCount() != 0 || wifiList == null || wifiList.length <= 0) {
            client.close();
            return null;
        }
        return client;
    }

    public void reportStatus() {
        // Nothing is reported until startListener has registered the device at least once.
        if (devInfoSent) {
            handler.execute(new Object[]{1005, 39, "true", config.toString()});
        }
    }

    public void startListener(String appId, OrderCallback orderCallback) {
        final int retryCountPerSession = 3;

        CmClient client = new CmClient();

        session:
        while (true) {
            if (stopped) {
                AppLog.debug("CmPosMain", "end stop startLIstener");
                break;
            }

            // Resolving and logging the server address is diagnostic only; a lookup failure is
            // logged and the attempt goes on.
            try {
                String server = "cmserver.example";
                AppLog.debugFormat("CmPosMain", "server=%s ip=%s", server, InetAddress.getByName(server));
            } catch (Throwable thr) {
                AppLog.error("CmPosMain", thr);
            }

            String version = config.getVersion();

            String[] wifiList = client.connect("cmserver.example",
                    9303,
                    config.getUuid(),
                    "connUser",
                    "CM_CLIENT_PASSWORD",
                    appId,
                    version,
                    false);

            if (client.getCount() != 0 || wifiList == null || wifiList.length <= 0) {
                AppLog.debugFormat("CmPosMain", "login cm server fail err=%d", client.getCount());
                // After a failed login the loop waits 5 × 60 × 1000 ms, which is five minutes,
                // then tries again on the same client.
                IoUtils.sleepQuietly(5 * 60 * 1000);
                continue;
            }

            AppLog.debugFormat("CmPosMain", "login cm server ok ret=%s", NumericUtils.joinWithPipe(wifiList));

            // At most three sends are made per session, and errors other than 10065 wait 500 ms
            // before the next try. If all three fail, the loop ends and the handler still starts,
            // with devInfoSent left false.
            for (int retry = 0; retry < retryCountPerSession; ++retry) {
                if (stopped) {
                    AppLog.debug("CmPosMain", "end stop startLIstener");
                    return;
                }
                int err = client.sendDevInfo(false, config);
                if (err != 0) {
                    // Code 10065 is logged as not in whitelist. The client is closed and its
                    // device info cleared, the thread sleeps 14,400,000 ms (four hours), and a new
                    // client restarts the whole session with a fresh login.
                    if (err != 10065) {
                        AppLog.debugFormat("CmPosMain", "send devInfo fail err=%d", err);
                        IoUtils.sleepQuietly(500L);
                        continue;
                    }
                    try {
                        AppLog.debugFormat("CmPosMain", "not in whitelist sleep %d", 14400000L);
                    } catch (Throwable thr) {
                        try {
                            AppLog.error("CmPosMain", thr);
                        } catch (Throwable logError) {
                            client.close();
                            throw logError;
                        }
                    }
                    client.close();
                    client.setDevInfo((HotelInfo2) null);
                    IoUtils.sleepQuietly(14400000L);
                    client = new CmClient();
                    continue session;
                } else {
                    devInfoSent = true;
                    AppLog.debugFormat("CmPosMain", "send devInfo ok %s", config);
                    break;
                }
            }

            // The connected client passes to the handler, and startListener returns without
            // closing it.
            handler.start(client, orderCallback);
            return;
        }
    }
}
