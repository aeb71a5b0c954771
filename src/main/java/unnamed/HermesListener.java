/*
 * Runs a reconnecting task that keeps one push-message connection per hotel. execute checks the
 * device status, fetches a session token, logs in for a server configuration, and then starts
 * either a HermesReadTask or a HermesEventBusClient on a new runtime thread, chosen by the
 * NEW_HEART A/B switch. Both clients receive this instance, and sendControl decodes each payload
 * and dispatches it as an H5Message to the cloud event module. reLogin rotates the port and server
 * index before scheduling execute again. A static counter makes every older instance's execute
 * return early once a newer one exists.
 */
package unnamed;

import com.chen.util.NetTool;
import com.px.cloud.hermes.HermesABSwitch;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HermesListener extends BaseRunTask implements SerialTransport {
    /**
     * Incremented by each constructor, so the newest instance holds the highest value; execute
     * compares its own flag against the current count.
     */
    public static final AtomicInteger instanceCounter = new AtomicInteger(0);
    public final Long hotelId;
    public final ModuleRegistry context;
    public HermesEventBusClient hermesClient;
    /**
     * Set only when the NEW_HEART switch is on; otherwise hermesClient is used, and both are
     * released at the start of every execute run.
     */
    public HermesReadTask hermesClient2;
    /**
     * Set by close and checked first in execute, so any run already scheduled on another thread
     * exits without reconnecting.
     */
    public AtomicBoolean stopped2 = new AtomicBoolean(false);
    public String token;
    /**
     * Advanced by reLogin and wrapped to 0 after 100; pickServer also resets it when it exceeds
     * the address list.
     */
    public int serverIndex = 0;
    public long connectTime = 0;
    public boolean connected = false;

    /**
     * Mutated in place by switchPort; the address used for connecting comes from pickServer
     * instead.
     */
    public final HermesServerInfo serverAddress;
    public final CloudMqEventListener messageFilter;
    public final String clientVersion;
    public final int flag;

    public HermesListener(Long hotelId, String clientVersion, ModuleRegistry context, CloudMqManager mqManager, HermesServerInfo address) {
        this.hotelId = hotelId;
        this.context = context;
        this.serverAddress = address;
        this.clientVersion = clientVersion;
        this.messageFilter = new CloudMqEventListener(context, mqManager);
        this.flag = instanceCounter.incrementAndGet();
    }

    public ModuleRegistry getContext() {
        return context;
    }

    public long getConnectTime() {
        // Reports -1 while disconnected, so callers can tell a stale timestamp from a live
        // connection.
        return connected ? connectTime : -1;
    }

    public void close() {
        stop();
        stopped2.set(true);
        if (hermesClient != null) hermesClient.close();
        if (hermesClient2 != null) hermesClient2.close();
    }

    /**
     * A null parse result is dropped silently, and any Throwable is logged rather than thrown, so
     * one malformed message cannot break the caller's read loop.
     */
    public final void dispatchMessage(String content) {
        try {
            JsonObject2 jsonObject = JsonObject2.parse(content);
            if (jsonObject != null) {
                H5Message item = new H5Message();
                item.read(jsonObject);
                context.getCloudEventModule().dispatch(item);
            }
        } catch (Throwable e) {
            AppLog.error("EventBusMain", e);
        }
    }

    /**
     * Blocks the calling thread until a token exists, taking the first session name and sleeping
     * 30 seconds between failed attempts; the service is handed back through setSelected after
     * every attempt.
     */
    @Override
    public void reset() {
        token = null;
        while (token == null) {
            CardService service = null;
            try {
                service = getContext().getCloudModule().getSelected();
                if (service != null) {
                    String sessions[] = getContext().getCloudModule().listNames(service);
                    if (sessions != null && sessions.length > 0) {
                        token = sessions[0];
                    } else {
                        AppLog.error("EventBusMain", "hermes getCurrentSessionid login cloud failed:%s", ErrorMessages.getErrorMessageWithCode(service.getErrorCode()));
                    }
                }
            } catch (Exception err) {
                AppLog.error("EventBusMain", err);
            } finally {
                if (service != null)
                    getContext().getCloudModule().setSelected(service);
            }
            if (token == null) {
                AppLog.debug("EventBusMain", "hermes get irs sessionid is null,sleep and try .....");
                IoUtils.sleepQuietly(30000);
            }
        }
        AppLog.infoFormat("EventBusMain", "hermes got current sessionid:%s", token);
    }

    /**
     * Lazily fills the token through reset, so this call can block indefinitely when no session is
     * available.
     */
    @Override
    public String getDescription() {
        if (token == null) {
            reset();
        }
        return token;
    }

    /**
     * For hotel 42 on thread 7 this yields "Hermes-42-process7-7-" followed by the current
     * milliseconds; the thread id appears twice.
     */
    public final String createClientTag() {
        String thName = "process" + Thread.currentThread().getId();
        String clientTag = new StringBuilder(32).append("Hermes-").append(hotelId).append("-").append(thName).append("-")
                .append(Thread.currentThread().getId()).append("-").append(System.currentTimeMillis()).toString();
        return clientTag;
    }

    /**
     * Port 8391 is left unchanged; otherwise 9090 becomes 80 and any other port becomes 9090, so
     * repeated calls alternate between 9090 and 80.
     */
    public final void switchPort() {
        if (serverAddress.getPort() == 8391) {
            return;
        }
        if (serverAddress.getPort() != 9090) {
            serverAddress.setPort(9090);
        } else {
            serverAddress.setPort(80);
        }
    }

    /**
     * With serverIndex at 100, the next call gives 101, which is reset to 0.
     */
    public final void advanceServerIndex() {
        serverIndex = serverIndex + 1;
        if (serverIndex > 100) {
            serverIndex = 0;
        }
    }

    /**
     * Nulls both references after closing them, so execute starts with no client and close cannot
     * reach a stale one.
     */
    public final void releaseClients() {
        if (hermesClient != null) {
            hermesClient.close();
        }
        if (hermesClient2 != null) {
            hermesClient2.close();
        }
        hermesClient2 = null;
        hermesClient = null;
    }

    /**
     * Besides clearing the flag, this triggers a network check through PingUtil.
     */
    public void markDisconnected() {
        connected = false;
        PingUtil.checkNetState();
    }

    public void markConnected() {
        connected = true;
    }

    public void refreshConnectTime() {
        connectTime = Clock.elapsedMillis();
    }

    /**
     * Schedules a fresh execute on a new thread; that run passes the newest-instance guard only if
     * no newer listener was constructed meanwhile.
     */
    public void reLogin() {
        AppLog.debugFormat("EventBusMain", "EventBusMain reLogin mqEventListener,flag:%d,singleton flag:%d", this.flag, instanceCounter.get());
        // 切换服务器前端口
        switchPort();
        advanceServerIndex();
        context.getRuntimeModule().newThread(HermesListener.this);
    }

    /**
     * Does nothing without runtime settings; otherwise it stores state 3 with the current time,
     * publishes the settings and reports state 3 to the upload module.
     */
    public final void goOffline() {
        CloudNetInfo settings = context.getRuntimeModule().getSettings();
        if (settings == null) {
            return;
        }
        long now = Clock.now();
        settings.setState(3);
        settings.setLastConnTime(now);
        context.getEventModule().setFeature(settings);
        context.getCloudUploadModule().reportState(3, "hermes");
    }

    /**
     * Makes at most three login attempts and stops early when no service is selected or a config
     * is returned. Trace of three failures: after attempt 1 there is no sleep, after attempt 2 it
     * waits 20000 ms, and after attempt 3 it waits 30000 ms before the loop ends. It returns null
     * when every attempt fails.
     */
    public final ServerConfig requestLogin(String clientTag) {
        CardService service = null;
        ServerConfig config = null;
        int retryCount = 0;
        try {
            while (++retryCount <= 3) {
                try {
                    service = getContext().getCloudModule().getSelected();
                    if (service == null) {
                        break;
                    }
                    try {
                        LoginRequest request = new LoginRequest();
                        request.setHotelId(hotelId);
                        request.setClientId(clientTag);
                        // May block inside reset until a session token is obtained.
                        request.setToken(getDescription());
                        request.setClientVersion(clientVersion);
                        request.setClientProtocolVersion(20190516);
                        // Matches checkDeviceStatus, which sends the host name when the runtime is
                        // enabled and MAC addresses otherwise.
                        request.setClientType(getContext().getRuntimeModule().isEnabled() ? "AndroidPos" : "WindowsPos");
                        config = service.getLoginService().login(request);
                        if (config != null) {
                            break;
                        }
                        AppLog.error("EventBusMain", "hermes cloud login failed:%s", ErrorMessages.getErrorMessageWithCode(service.getErrorCode()));
                    } finally {
                        getContext().getCloudModule().setSelected(service);
                    }
                } catch (Exception err) {
                    AppLog.error("EventBusMain", err);
                }
                AppLog.debugFormat("EventBusMain", "hermes cloud login sleep and retry ..... %d", retryCount);
                if (retryCount > 1)
                    IoUtils.sleepQuietly(10000 * retryCount);

            }
        } finally {
            // 返回前关闭最后取得的服务
            if (service != null) {
                service.close();
            }
        }
        return config;
    }

    /**
     * Returns early when stopped or superseded. Otherwise it releases old clients, returns after
     * going offline when the device status is 2, and on a failed login sleeps 30 seconds and
     * reschedules itself.
     */
    @Override
    public void execute() {
        AppLog.debugFormat("EventBusMain", "flag value %d,singleton flag value:%d,%d astoped value:%s", this.flag, instanceCounter.get(), stopped2.hashCode(), String.valueOf(stopped2.get()));
        if (stopped2.get()) {
            AppLog.debug("EventBusMain", "stop retry and exit ....,status:"
                    + stopped2.get());
            return;
        }
        // 只让最新创建的实例继续运行
        if (this.flag != instanceCounter.get()) {
            AppLog.debug("EventBusMain", "[need care] new instance created ,old stop retry and exit ....,status:"
                    + stopped2.get());
            return;
        }

        try {
            releaseClients();
            String clientTag = createClientTag();
            int status = checkDeviceStatus();
            if (status == 2) {
                AppLog.debug("EventBusMain", "current equipment is offline close hermes");
                goOffline();
                context.getEventModule().onItemUpdated(321, new Entity());
                return;
            }
            // The token must be ready before requestLogin, which places it in the login request.
            reset();
            ServerConfig conf = requestLogin(clientTag);
            if (conf == null) {
                AppLog.error("EventBusMain", "start EventBusListener fail,hermes server hermesClientParams is null. retry after 30s.");
                // This sleep blocks the current runtime thread; an interruption here lands in the
                // Throwable catch below and is logged without rescheduling.
                Thread.sleep(30000);
                context.getRuntimeModule().newThread(this);
                return;
            }
            // The switches must be loaded from this config before checkOn, or the client choice
            // would not reflect the server's settings.
            HermesABSwitch.initOpenedABSwitches(conf.getAbSwitches());
            if (HermesABSwitch.checkOn(HermesABSwitch.NEW_HEART)) {
                AppLog.info("EventBusMain", "use EventBusClient2 to conn with hermes.");
                hermesClient2 = new HermesReadTask(conf, clientTag, hotelId, clientVersion, this);
                context.getRuntimeModule().newThread(hermesClient2);
            } else {
                HermesServerInfo dist = pickServer(conf.getServerAddresses());
                AppLog.info("EventBusMain", "use EventBusClient to conn with hermes.");
                if (dist != null) {
                    hermesClient = new HermesEventBusClient(hotelId, clientVersion, dist, this);
                    context.getRuntimeModule().newThread(hermesClient);
                } else {
                    AppLog.error("EventBusMain", "start EventBusListener fail,hermes server info null");
                }
            }
        } catch (Throwable e) {
            AppLog.error("EventBusMain", e);
        }

    }

    /**
     * Copies host and port into a new object, leaving serverAddress untouched. For example, index
     * 5 with three addresses is reset to 0 and the first address is used.
     */
    public final HermesServerInfo pickServer(ServerAddress[] serverAddresses) {
        if (serverAddresses == null || serverAddresses.length == 0) {
            return null;
        }
        if (serverIndex >= serverAddresses.length) {
            serverIndex = 0;
        }
        ServerAddress address = serverAddresses[serverIndex];
        HermesServerInfo dist = new HermesServerInfo();
        dist.setHost(address.getHost());
        dist.setPort(address.getPort());
        return dist;
    }

    /**
     * Format 2 payloads go straight to dispatch; any other format is first offered to
     * handleTimeMessage and is dispatched only when that returns false.
     */
    @Override
    public void sendControl(int version, int format, byte[] data) {
        try {
            String content = new String(data, "utf-8");
            AppLog.debugFormat("EventBusMain", "    hermes processMessage type:%d,source:%d,content:%s", version, format, content);
            if (format == 2) {
                dispatchMessage(content);
            } else if (!messageFilter.handleTimeMessage(version, content)) {
                dispatchMessage(content);
            }
        } catch (Throwable e) {
            AppLog.error("EventBusMain", e);
        }
    }

    /**
     * Returns -1 when no service is selected; otherwise it returns the order service's verdict on
     * a device description. That description carries the host name (type 2) or the MAC list (type
     * 1), the runtime token, OS name and version, and the account's user when one is found.
     */
    public final int checkDeviceStatus() {
        CardService service = getContext().getCloudModule().getSelected();
        try {
            if (service == null) {
                return -1;
            }
            Entity body = new Entity();
            AppModule runtime = context.getRuntimeModule();
            int type;
            if (runtime.isEnabled()) {
                String hostName = NetTool.getLocalHostName();
                body.setHostName(hostName);
                type = 2;
            } else {
                String[] macs = NetTool.getMacs();
                body.setMacs(macs);
                String uuid = null;
                // A payment UUID is sent only when no MAC address was found, giving the server
                // another way to identify the machine.
                if (ArrayUtils3.sizeOfObjects(body.getMacs()) == 0) {
                    uuid = context.getSetModule().getPayment().getUuid();
                }
                body.setUuid(uuid);
                type = 1;
            }
            body.setClientType((byte) type);
            body.setToken(runtime.getToken());

            Properties props = System.getProperties();
            body.setOsName(props.getProperty("os.name"));
            body.setOsVersion(props.getProperty("os.version"));

            CloudAccount account = context.getSetModule().getPayment();
            if (account != null) {
                // The user is looked up by id first and by name second; if neither finds one, the
                // user fields stay unset.
                User user = context.getEventFilter().findItem(account.getUser());
                if (user == null) {
                    user = context.getEventFilter().getItemByName(account.getUser());
                }
                if (user != null) {
                    body.setUserId(user.getId());
                    body.setUserName(user.getName());
                }
            }
            return service.getOrderService().resolveEntity(body, false);
        } finally {
            // Runs even on the early -1 return, so setSelected may receive null.
            getContext().getCloudModule().setSelected(service);
        }
    }

    @Override
    public String getTaskName() {
        return "hermes 启动线程";
    }
}
