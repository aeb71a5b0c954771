/*
 * Runs the network side of the app: a listening ServerConnection bound by isReady, a
 * SessionManager for client sessions, a per-type handler registry and a request stats recorder.
 * init must run first, because it creates the session manager and fetches the IP filter, runtime
 * module and registry that later calls use. flush starts the listener on the thread pool together
 * with a watchdog that probes the local port and rebinds it through isReady when the probe gets no
 * reply. Incoming sockets enter through bindChannel, and addListener admits a session only if its
 * remote address passes the filter.
 */
package unnamed;

import java.nio.channels.SocketChannel;
import java.util.HashMap;

public class ServerModule implements NetworkSession, RequestListener {
    public int port;
    public ServerConnection serverConnection;
    public SessionManager sessionManager;
    /**
     * Handlers are keyed by their getType(), so a later setChannel with the same type replaces the
     * earlier handler.
     */
    public final HashMap<String, ProcessorHandler2> handlers;
    public RestaurantInfo2 ipFilter;
    public AppModule appModule;
    public final MethodActionMap methodActionMap;
    public final RequestStatsRecorder statsRecorder;
    public ModuleRegistry context;

    public ServerModule() {
        this.handlers = new HashMap<>(256);
        this.methodActionMap = new MethodActionMap();
        // The action map is filled before the stats recorder is built on it.
        this.methodActionMap.registerAll();
        this.statsRecorder = new RequestStatsRecorder(this.methodActionMap);
    }

    @Override
    public int init(ModuleContext cntx) {
        ModuleRegistry moduleManager = (ModuleRegistry) cntx;
        sessionManager = new SessionManager(moduleManager);
        ipFilter = moduleManager.getSetModule();
        appModule = moduleManager.getRuntimeModule();
        this.context = moduleManager;
        return 0;
    }

    @Override
    public String getName() {
        return "会话和通讯";
    }

    @Override
    public void setWrapModule(PluginModule module) {
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void start() {
        sessionManager.closeAllSessions();
    }

    @Override
    public void stop() {
        sessionManager.closeExpiredSessions();
    }

    @Override
    public void destroy(ModuleContext cntx) {
    }

    @Override
    public String getType() {
        return "Server";
    }

    @Override
    public InvokeWatcher getConfig() {
        return this.statsRecorder;
    }

    @Override
    public void setChannel(ProcessorHandler2 router) {
        this.handlers.put(router.getType(), router);
    }

    @Override
    public ProcessorHandler2 getChannel(String type) {
        return this.handlers.get(type);
    }

    /**
     * Forwards the timing of one call to the recorder that getConfig exposes.
     */
    public void recordEvent(int starttime, String methodname, long timecost) {
        this.statsRecorder.recordOperation(starttime, methodname, timecost);
    }

    public void dispatchEvent(int methodcode, StringList values, int methodType) {
        this.methodActionMap.handleMethodAction(this.port, values, methodType);
    }

    @Override
    public void cancel() {
        // Stays null until isReady has bound a port, so cancel before binding does nothing.
        if (serverConnection != null)
            serverConnection.stop();
    }

    @Override
    public boolean isValid() {
        return appModule.isReady();
    }

    @Override
    public void flush() {
        // Without a bound connection nothing is started, so isReady has to come first.
        if (serverConnection != null) {
            AppLog.info("ServerModuleImpl-excute", "startServer - server");
            ThreadTool.executeRunnable(serverConnection);
            AppLog.info("ServerModuleImpl-excute", "startServer");
            ThreadTool.executeRunnable(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("网络监听服务检测线程");
                    ClientSession session = new ClientSession("px");
                    session.setListener(new SocketConnection("127.0.0.1", getPort(ServerModule.this)));
                    while (true) {
                        if (isValid()) return;
                        IoUtils.sleepQuietly(1000 * 20);
                        if (isValid()) return;
                        Settings2 setting = getContext(ServerModule.this).getSetModule().getSet();
                        if (setting != null && setting.getCheckServerNet()) {
                            StringList retStr = session.requestRaw(false, new Object[]{Integer.valueOf(120)});
                            session.disconnect();
                            // A null or empty reply counts as the listener being down.
                            if (retStr == null || retStr.getSize() < 1) {
                                if (isValid()) return;
                                AppLog.error("ServerModuleImpl", "server服务中段,重启监听");
                                ThreadTool.dumpThreads("ServerModuleImpl");
                                // Retries the rebind every 3 seconds until it succeeds or the
                                // module becomes ready. On success, flush starts the new listener
                                // and a fresh watchdog, so this watchdog returns.
                                while (true) {
                                    if (isValid()) {
                                        return;
                                    }
                                    if (ServerModule.this.isReady(getPort(ServerModule.this))) {
                                        AppLog.debug("ServerModuleImpl", "重启监听成功");
                                        flush();
                                        return;
                                    } else {
                                        AppLog.debug("ServerModuleImpl", "重启监听失败");
                                        IoUtils.sleepQuietly(1000 * 3);
                                    }
                                }
                            } else {
                                AppLog.debug("ServerModuleImpl", "check serve ret = " + retStr);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public User transform(User request) {
        return this.sessionManager.findUserMatchingPassword(request);
    }

    @Override
    public boolean isReady(int port) {
        // Any existing listener is stopped and dropped first, so rebinding never leaves two
        // connections on the module.
        if (serverConnection != null) {
            serverConnection.stop();
            serverConnection = null;
        }
        this.port = port;

        getModule();
        serverConnection = new ServerConnection(this, 1, "网络监听线程");
        serverConnection.startWorker(10, 60 * 1000);
        // The result of bind(port) is what the watchdog uses to tell whether a rebind worked.
        return serverConnection.bind(port);
    }

    /**
     * Static accessors let the anonymous watchdog read the port and registry. The port is read
     * again on every probe, so a rebind to another port is picked up.
     */
    public static int getPort(ServerModule y) {
        return y.port;
    }

    public static ModuleRegistry getContext(ServerModule y) {
        return y.context;
    }

    @Override
    public void bindChannel(SocketChannel channel) {
        // Channels that arrive while no listener exists are closed rather than left open.
        if (serverConnection != null) {
            serverConnection.addConnection(channel);
        } else {
            IoUtils.closeQuietly(channel);
        }
    }

    @Override
    public void addListener(AsyncSession sessionTransferProtocol) {
        // Only sessions whose remote host address the filter recognises get a SessionHandler; all
        // others are closed at once.
        if (ipFilter.hasName(sessionTransferProtocol.getSocket().getInetAddress().getHostAddress())) {
            sessionTransferProtocol.setDispatcher(new SessionHandler(sessionTransferProtocol, this.context, this));
        } else {
            sessionTransferProtocol.close();
        }
    }

    @Override
    public void addListener(ServerConnection instance) {
    }

    @Override
    public int getState() {
        return sessionManager.nextSessionId();
    }

    @Override
    public int getCount() {
        return sessionManager.getIdCounter();
    }

    @Override
    public void addHandler(PrintContext2 info) {
        // info must be a ServerClientInfo, or the cast throws.
        sessionManager.addSession((ServerClientInfo) info);
    }

    @Override
    public void removeHandler(PrintContext2 info) {
        sessionManager.removeSession((ServerClientInfo) info);
    }

    @Override
    public int getSize() {
        return this.sessionManager.getRemovedCount();
    }

    @Override
    public void setListener(ItemEventListener data) {
        this.sessionManager.setListener(data);
    }

    @Override
    public void release() {
        sessionManager.refreshSessionUsers();
    }

    @Override
    public ByteBuffer2 getSlot(int userId) {
        return sessionManager.serializeSessions(userId);
    }

    public RequestListener getModule() {
        return this;
    }
}
