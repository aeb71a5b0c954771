package unnamed;

// 懒加载的模式
public class LazySession implements CardService {
    public boolean aborted = false;
    public int level = 0;
    public SessionSettings settings;
    // region 内置对象
    public ClientConfig session;
    public Authenticator authenticator;
    public DataStore dataStore;
    public ConfigStore configStore;
    public NetworkHandler networkHandler;
    public RecordStore2 recordStore;
    public RetryPolicy retryPolicy;
    public RequestQueue requestQueue;
    public TaskScheduler taskScheduler;
    public CryptoHelper crypto;
    public Preferences preferences;
    public SyncHandler syncHandler;
    public FileStore fileStore;
    public CacheStore cache;
    public EventBus eventBus;
    public Logger7 logger;
    public MetricsCollector metrics;
    // endregion

    public CardService cloneSession(final boolean clone) {
        // The copy shares only this session's HTTP client. All its helper objects start null and
        // are built on first access.
        final CardService clientImpl = new LazySession(new ClientConfig(session.getHttpClient()));
        // 当重复的时候,需要拷贝状态
        clientImpl.setLevel(level);
        final SessionSettings newSession = (SessionSettings) clientImpl.getConfig();
        final SessionSettings oldSession = (SessionSettings) getConfig();
        // getConfig on either session creates its settings if they are still missing. The casts
        // hold because getConfig only ever builds SessionSettings.
        oldSession.copyTo(newSession);
        return clientImpl;
    }

    @Override
    public CardService duplicate() {
        return cloneSession(true);
    }

    @Override
    public void setAborted(boolean b) {
        this.aborted = b;
    }

    @Override
    public boolean isAborted() {
        return aborted;
    }

    public LazySession(AppContext4 context){
        this(new ClientConfig(context));
    }


    public LazySession(ClientConfig session){
        this.session = session;
    }

    @Override
    public SessionConfig getConfig() {
        // Built once, on first access. This is the only place the initial level reaches the config
        // when setLevel ran before the settings existed.
        if (settings == null) {
            settings = new SessionSettings(session);
            // 需要设置一次
            session.onStatusUpdate(level);
        }
        return settings;
    }

    @Override
    public void setLevel(final int level) {
        this.level = level;
        // 需要设置一次
        if (session != null) {
            session.onStatusUpdate(level);
        }
    }

    @Override
    public ConfigStore getConfigStore() {
        // While session is null this stays null, so callers must accept a null result.
        // Preferences, event bus, file store, metrics and crypto behave the same way.
        if (this.configStore == null) {
            if (this.session != null) {
                this.configStore = new ConfigStoreImpl(session);
            }
        }
        return this.configStore;
    }

    @Override
    public CacheStore getCache() {
        if (this.cache == null) {
            this.cache = new JsonServiceClient(this.session);
        }
        return cache;
    }

    @Override
    public DataStore getDataStore() {
        if (dataStore == null) {
            dataStore = new DeviceCountUploader(session);
        }
        return dataStore;
    }

    @Override
    public void setEnabled(final boolean value) {
        // 触发默认立即加载
        getConfig();
        session.setSessionLoginDone(value);
    }

    @Override
    public Preferences getPreferences() {
        if (preferences == null) {
            if (session != null) {
                preferences = new PreferencesImpl(session);
            }
        }
        return preferences;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public Authenticator getAuthenticator() {
        if (this.authenticator == null) {
            this.authenticator = new JsonInfoClientImpl(this.session);
        }
        return this.authenticator;
    }

    @Override
    public EventBus getEventBus() {
        if (eventBus == null) {
            if (session != null) {
                eventBus = new EventBusImpl(session);
            }
        }
        return eventBus;
    }

    @Override
    public String[] sendCommandBatch(String command, final int i, String a1, String a2, String a3, String a4, final String a5) {
        // Both command paths go through getConfig, so the first command also creates the settings.
        return getConfig().fetchRecords(command,i,a1,a2,a3,a4,a5);
    }

    @Override
    public int sendCommand(String a1, int a2, String a3, final String a4) {

        return getConfig().queryStatus(a1,a2,a3,a4);
    }

    @Override
    public FileStore getFileStore() {
        if (fileStore == null && session != null) {
            fileStore = new FileStoreImpl(session);
        }
        return fileStore;
    }

    @Override
    public MetricsCollector getMetrics() {
        if (metrics == null) {
            if (session != null) {
                this.metrics = new MetricsCollectorImpl(session);
            }
        }
        return metrics;
    }

    @Override
    public CryptoHelper getCrypto() {

        if (crypto == null) {
            if (session != null) {
                crypto = new CryptoHelperImpl(session);
            }
        }
        return crypto;
    }

    @Override
    public Logger7 getLogger() {
        if (this.logger == null) {
            this.logger = new LoggerImpl(this.session);
        }
        return this.logger;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            retryPolicy = new RetryPolicyImpl(session);
        }
        return retryPolicy;
    }

    @Override
    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            this.requestQueue = new HttpCloudUpdateClient(this.session);
        }
        return this.requestQueue;
    }

    @Override
    public RecordStore2 getRecordStore() {
        if (this.recordStore == null) {
            this.recordStore = new HttpVipClientImpl(this.session);
        }
        return this.recordStore;
    }

    @Override
    public NetworkHandler getNetworkHandler() {
        if (networkHandler == null) {
            networkHandler = new CloudOrderClientImpl(session);
        }
        return networkHandler;
    }

    @Override
    public TaskScheduler getTaskScheduler() {
        if (taskScheduler == null) {
            taskScheduler = new CouponHttpClient(session);
        }
        return taskScheduler;
    }

    @Override
    public SyncHandler getSyncHandler() {
        if (syncHandler == null) {
            syncHandler = new JsonMsgClient(session);
        }
        return syncHandler;
    }

    @Override
    public String getSessionId() {
        // A null session gives a null id, a mode of 0 and a null user name.
        return session == null ? null : (this.session.getSessionId());
    }

    @Override
    public String getHostName() {
        return session.getStatusLine();
    }

    @Override
    public int getMode() {
        return session == null ? 0 : this.session.getLastErrorCode();
    }

    @Override
    public void setMode(final int m) {
        if (session != null) {
            this.session.setVersion(m);
        }
    }

    @Override
    public void close() {
        if (session != null) {
            session.onRequestError();
        }
    }

    @Override
    public String getUserName() {
        return this.session == null ? null : this.session.getLoginError();
    }

    @Override
    public void reset() {
        if (this.session != null) {
            this.session.clearSession();
        }
    }

}
