/*
 * Connects to a Hermes server and reads messages until the connection closes or a read throws, and
 * reports each state change to the HermesListener. execute first calls connectHermes, which walks
 * the configured addresses and retries failures. If a session ends or a connect fails while the
 * client is still open, execute shuts the client down, sleeps a random backoff between the
 * config's minimum and maximum reconnect intervals, and asks the listener to log in again. close
 * stops the task and shuts down the current client.
 */
package unnamed;

public class HermesReadTask extends BaseRunTask {

    public final String userName;
    public final long hotelId;
    /**
     * Addresses, TCP parameters and heartbeat parameters are copied from the config at
     * construction; config itself is kept for the reconnect interval bounds.
     */
    public final ServerAddress[] hosts;
    public final SocketConfig codec;
    public final HeartTimeoutConfig options;
    public final String password;
    public final HermesListener sessionHolder;
    /**
     * Replaced on each connection attempt, so it holds the most recent client.
     */
    public HermesClient2 hermesClient;
    public ServerConfig config;

    public HermesReadTask(ServerConfig config, String userName, long hotelId, String password, HermesListener sessionHolder) {
        this.config = config;
        this.hosts = config.getServerAddresses();
        this.codec = config.getTcpParams();
        this.options = config.getHeartbeatParams();
        this.userName = userName;
        this.hotelId = hotelId;
        this.sessionHolder = sessionHolder;
        this.password = password;
    }

    public void close() {
        stop();
        if (hermesClient != null) {
            hermesClient.shutdown();
        }
    }

    @Override
    public void execute() {
        boolean connected = false;
        try {
            // The thread tag is set only while connecting, so the connect logs carry it. The
            // finally block clears it even if connecting throws.
            ThreadTag.setDefaultTag();
            connected = connectHermes();
        } finally {
            ThreadTag.clearTag();
        }

        if (connected) {
            sessionHolder.markConnected();
            IoUtils.sleepQuietly(200L);
            while (hermesClient.isOpen()) {
                try {
                    hermesClient.readMessage();
                } catch (Throwable e) {
                    AppLog.error("EventBusClient2", "HermesClient.readAndHandle() Throwable: {}", e);
                    break;
                }
            }
            AppLog.info("EventBusClient2", "HermesClient read,stopped status:" + hermesClient.isOpen());
            sessionHolder.markDisconnected();
            if (hermesClient.isOpen()) {
                hermesClient.shutdown();
                long reconnectBackoff = RandomUtil.randomInRange(config.getMinReconnectInterval(),
                        config.getMaxReconnectInterval());
                AppLog.error("EventBusClient2", "HermesClient read exception,retry after %lld millseconds", reconnectBackoff);
                IoUtils.sleepQuietly(reconnectBackoff);
                sessionHolder.reLogin();
            }
        } else {
            sessionHolder.markDisconnected();
            if (hermesClient.isOpen()) {
                hermesClient.shutdown();
                long reconnectBackoff = RandomUtil.randomInRange(config.getMinReconnectInterval(),
                        config.getMaxReconnectInterval());
                AppLog.error("EventBusClient2", "conn hermes fail,try after %lld millseconds", reconnectBackoff);
                IoUtils.sleepQuietly(reconnectBackoff);
                sessionHolder.reLogin();
            } else {
                AppLog.info("EventBusClient2", "conn hermes fail,exit .....");
            }
        }

        stop();
    }

    public final boolean connectHermes() {
        // Requires at least one address; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        ServerAddress currentAddress = hosts[0];
        int retryCount = 0;
        int attemptIndex = 0;

        while (true) {
            hermesClient = new HermesClient2(currentAddress, codec, options, userName, hotelId,
                    0L, 0L, password, sessionHolder);
            int result = hermesClient.connect();

            switch (result) {
                case 0:
                    AppLog.infoFormat("EventBusClient2",
                            "[%s] hermes conn ok hotelId:%d, retryCount:%d",
                            ThreadTag.getTag(), hotelId, retryCount);
                    return true;

                // This code moves to the next address after a one-second pause and is not counted
                // in retryCount. With two addresses that both fail this way, the method returns
                // false after two attempts.
                case 10015:
                    AppLog.warnFormat("EventBusClient2",
                            "[%s] connect to %s failed",
                            ThreadTag.getTag(), currentAddress.toString());
                    attemptIndex++;
                    if (attemptIndex < hosts.length) {
                        currentAddress = hosts[attemptIndex];
                        IoUtils.sleepQuietly(1000L);
                        continue;
                    }
                    return false;

                // The log text says verification failed because the sessionId was wrong. The
                // listener is reset and the same address is tried again.
                case 10008:
                    AppLog.warnFormat("EventBusClient2",
                            "[%s] hermes 验证失败，原因是POS登录iface获取的sessionId不正确. sessionId, -> %s, retryCount:%d",
                            ThreadTag.getTag(), sessionHolder.getDescription() == null ? null : "***", retryCount);
                    sessionHolder.reset();
                    break;

                default:
                    AppLog.errorFormat("EventBusClient2",
                            "[%s] hermes exception, error code -> %d, retryCount:%d",
                            ThreadTag.getTag(), result, retryCount);
                    break;
            }

            // Codes other than 0 and 10015 share this budget: the fourth counted failure makes
            // retryCount 4 and returns false. That allows at most four such attempts, 5 seconds
            // apart.
            retryCount++;
            if (retryCount > 3) {
                return false;
            }
            IoUtils.sleepQuietly(5000L);
        }
    }

    @Override
    public String getTaskName() {
        return "Hermes 数据读取线程";
    }

}
