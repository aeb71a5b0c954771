/*
 * Keeps connected clients in an ItemList and sends requests to handlers looked up by a type
 * string. init must run first, since it builds the list and stores the registry and runtime the
 * other methods use. onAllModuleAdded registers the handlers and ties the UI test handler to a
 * setting. isStateValid replaces the network listener with a newly bound one, flush starts it on a
 * worker thread, and close stops it. Incoming channels go to that listener, or are closed when
 * there is none.
 */
package unnamed;

import java.nio.channels.SocketChannel;
import java.util.HashMap;

public class ServerModuleImpl implements PreOrderService, RequestListener {
    /**
     * Built in init; the operator, count and serialize calls all delegate to it, so they need init
     * to have run.
     */
    public ItemList moduleManager;
    public ModuleController context;
    /**
     * Current listener. isStateValid replaces it, close stops it, and setChannel closes incoming
     * sockets while it is null.
     */
    public ServerConnection serverThread;
    public ModuleRegistry2 moduleContext;
    /**
     * Handlers are keyed by their own getType(), so saveRecord overwrites an earlier handler of
     * the same type.
     */
    public final HashMap<String, ProcessorHandler2> modulesByType = new HashMap<String, ProcessorHandler2>(256);

    @Override
    public void removeOperator(PrintContext2 z) {
        // The cast means only ServerClientInfo instances may be passed; any other PrintContext2
        // throws ClassCastException.
        moduleManager.removeItem((ServerClientInfo) z);
    }

    @Override
    public int getPendingCount() {
        return moduleManager.getRemoveCount();
    }

    @Override
    public int getFailedCount() {
        return moduleManager.nextId();
    }

    @Override
    public boolean isValid() {
        return context.isRunning();
    }

    @Override
    public void close() {
        NioAcceptor server = this.serverThread;
        if (server != null) {
            server.stop();
        }
    }

    @Override
    public int init(ModuleContext moduleContext) {
        // The cast requires the context to be a ModuleRegistry2. The registry and its runtime are
        // kept for isValid, the handlers and the settings lookups.
        ModuleRegistry2 registry2 = (ModuleRegistry2) moduleContext;
        moduleManager = new ItemList(registry2);
        context = registry2.getRuntime();
        this.moduleContext = registry2;
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        saveRecord(new AccountCommandHandler(moduleContext));
        saveRecord(new ClientInfoHandler(moduleContext));
        saveRecord(new ClientFileHandler(moduleContext));
        // Rechecks the UI test handler whenever this listener receives the value 7; other values
        // are ignored.
        moduleContext.getSet().addListener(new ValueCallback2() {
            @Override
            public void onValue(int i) {
                if (i == 7) {
                    ServerModuleImpl.handleModuleEvent(ServerModuleImpl.this);
                }
            }
        });
        // First check, so the handler matches the setting before any value reaches the listener.
        updateUiTestModule();
    }

    @Override
    public void saveRecord(ProcessorHandler2 v) {
        modulesByType.put(v.getType(), v);
    }

    @Override
    public int getCount() {
        return moduleManager.getIdCounter();
    }

    @Override
    public void flush() {
        // Nothing runs until isStateValid has created a listener; it runs as a Runnable through
        // ThreadTool.
        if (serverThread != null) {
            AppLog.info("ClientServerModuleImpl-excute", "startServer - server = " + serverThread);
            ThreadTool.executeRunnable(serverThread);
        }
    }

    @Override
    public ProcessorHandler2 getRecordByOrderNo(String str) {
        return modulesByType.get(str);
    }

    @Override
    public void addOperator(PrintContext2 z) {
        moduleManager.addItem((ServerClientInfo) z);
    }

    @Override
    public ByteBuffer2 getRecordByIndex(int i) {
        return moduleManager.serialize(i);
    }

    @Override
    public void addListener(AsyncSession connection) {
        // Each session gets its own SessionHandler bound to the registry.
        connection.setDispatcher(new SessionHandler(connection, moduleContext));
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }

    @Override
    public void addListener(ServerConnection server) {

    }

    @Override
    public void destroy(ModuleContext moduleContext) {

    }

    public static void handleModuleEvent(ServerModuleImpl module) {
        module.updateUiTestModule();
    }

    // Adds or removes the UI test handler according to the "enableUiTest" setting
    public final void updateUiTestModule() {
        ProcessorHandler2 v = getRecordByOrderNo("1000");
        boolean enabled = moduleContext.getSet().getSettingsStore().getBoolean("enableUiTest", false);
        // Only the two mismatched cases act: setting on with no handler adds one, and setting off
        // with one present removes it. Repeated calls therefore never add a second handler.
        if (v == null && enabled) {
            saveRecord(new UiServiceHandler(moduleContext));
        } else if (v != null && !enabled) {
            modulesByType.remove("1000");
        }
    }

    @Override
    public boolean isStateValid(int i) {
        // Stops and drops any existing listener before binding again, so this module runs at most
        // one.
        NioAcceptor server = this.serverThread;
        if (server != null) {
            server.stop();
            this.serverThread = null;
        }
        asRequestListener();
        this.serverThread = new ServerConnection(this, 1, "网络监听线程", 1);
        // The worker pool starts before bind, and the result is bind's outcome; a failed bind
        // still leaves the new listener in serverThread.
        this.serverThread.startWorker(4, 60000L);
        return this.serverThread.bind(i);
    }

    /** The till's login state (setLoginState). */
    public int loginState;

    @Override
    public void setLoginState(int state) {
        this.loginState = state;
    }

    @Override
    public void setChannel(SocketChannel socketChannel) {
        NioAcceptor server = this.serverThread;
        // Without a listener the channel is closed quietly rather than left open.
        if (server != null) {
            server.addConnection(socketChannel);
        } else {
            IoUtils.closeQuietly(socketChannel);
        }
    }

    public RequestListener asRequestListener() {
        return this;
    }

    @Override
    public String getName() {
        return "会话和通讯";
    }

    @Override
    public String getType() {
        return "Server";
    }
}
