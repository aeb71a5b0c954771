/*
 * LazySession holds one PxHttpClient and builds each service client on it the first time its
 * getter is called, then keeps returning that cached object. The session settings are likewise
 * created on the first getConfig call, and the two command methods, login and submitPair, run
 * through those settings. The level is kept in a field and pushed to the HTTP client both by
 * setLevel and when the settings are first built, so it reaches the client whichever call comes
 * first. The status and error methods forward to the HTTP client, and most of them return a
 * default when it is null.
 */
package unnamed;

// 懒加载的模式
public class LazySession implements CardService {
    /**
     * Holds the value given to setEnabled, and isEnabled returns it unchanged.
     */
    public boolean aborted = false;
    /**
     * Kept so that getConfig can forward it once the settings are created, and so that
     * cloneSession can copy it.
     */
    public int level = 0;
    /**
     * Stays null until the first getConfig call.
     */
    public SessionSettings settings;
    // region 内置对象
    public PxHttpClient session;
    /**
     * Each field caches the result of one getter, whatever its name says. For example, configStore
     * holds the card API, cache holds the order service and eventBus holds the invoice client.
     */
    public PosConfig2 authenticator;
    public ReportCallback dataStore;
    public RecordDao2 configStore;
    public ResourceProvider2 networkHandler;
    public DataAccess recordStore;
    public ResultProvider retryPolicy;
    public RequestRouter requestQueue;
    public OrderGateway taskScheduler;
    public HermesCloudClient crypto;
    public ObjectFactory2 preferences;
    public RecordQuery syncHandler;
    public CrmMemberClient memberApi;
    public StatService fileStore;
    public OrderService2 cache;
    public ItemResolver eventBus;
    // endregion

    public CardService cloneSession(final boolean clone) {
        // The copy shares only this session's HTTP client. All its helper objects start null and
        // are built on first access.
        final CardService clientImpl = new LazySession(new PxHttpClient(session.getHttpClient()));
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
    public void setEnabled(boolean b) {
        this.aborted = b;
    }

    @Override
    public boolean isEnabled() {
        return aborted;
    }

    /**
     * Wraps the OkHttp client in a new PxHttpClient and hands it to the other constructor.
     */
    public LazySession(okhttp3.OkHttpClient context){
        this(new PxHttpClient(context));
    }


    public LazySession(PxHttpClient session){
        // This field may be null, which is why several getters and status methods check it before
        // use.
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
            // Without a session, only the field is updated here, and the level is forwarded later
            // when getConfig creates the settings.
            session.onStatusUpdate(level);
        }
    }

    @Override
    public RecordDao2 getCardApi() {
        // While session is null this stays null, so callers must accept a null result.
        // The out-order report, invoice, statistics and Hermes login clients behave the same way.
        if (this.configStore == null) {
            if (this.session != null) {
                this.configStore = new HttpCrmCardClient(session);
            }
        }
        return this.configStore;
    }

    @Override
    public OrderService2 getOrderService() {
        if (this.cache == null) {
            // Unlike the guarded getters, this builds its client whether or not session is set.
            // The order gateway, update, VIP, takeout, desensitize, device sender, sync, member
            // and POS config getters do the same.
            this.cache = new JsonServiceClient(this.session);
        }
        return cache;
    }

    @Override
    public ReportCallback getDeviceSender() {
        if (dataStore == null) {
            dataStore = new DeviceCountUploader(session);
        }
        return dataStore;
    }

    @Override
    public void setLoginDone(final boolean value) {
        // 触发默认立即加载
        getConfig();
        session.setSessionLoginDone(value);
    }

    @Override
    public ObjectFactory2 getOutOrderReport() {
        if (preferences == null) {
            if (session != null) {
                preferences = new CloudOutOrderReportClient(session);
            }
        }
        return preferences;
    }

    @Override
    public boolean isSupported() {
        // Returns true whatever the state, including when session is null.
        return true;
    }

    @Override
    public PosConfig2 getPosConfig() {
        if (this.authenticator == null) {
            this.authenticator = new JsonInfoClientImpl(this.session);
        }
        return this.authenticator;
    }

    @Override
    public ItemResolver getInvoiceClient() {
        if (eventBus == null) {
            if (session != null) {
                eventBus = new HttpInvoiceClient(session);
            }
        }
        return eventBus;
    }

    @Override
    public String[] login(String command, final int i, String a1, String a2, String a3, String a4, final String a5) {
        // Both command paths go through getConfig, so the first command also creates the settings.
        return getConfig().fetchRecords(command,i,a1,a2,a3,a4,a5);
    }

    @Override
    public int submitPair(String a1, int a2, String a3, final String a4) {

        // Returns the status code from the settings' queryStatus unchanged.
        return getConfig().queryStatus(a1,a2,a3,a4);
    }

    @Override
    public StatService getStatService() {
        if (fileStore == null && session != null) {
            fileStore = new CloudReportClient(session);
        }
        return fileStore;
    }

    @Override
    public HermesCloudClient getLoginService() {

        if (crypto == null) {
            if (session != null) {
                crypto = new HttpHermesCloudClientImpl(session);
            }
        }
        return crypto;
    }

    @Override
    public ResultProvider getDesensitizeClient() {
        if (retryPolicy == null) {
            retryPolicy = new DesensitizeConfigClient(session);
        }
        return retryPolicy;
    }

    @Override
    public RequestRouter getUpdateService() {
        if (this.requestQueue == null) {
            this.requestQueue = new HttpCloudUpdateClient(this.session);
        }
        return this.requestQueue;
    }

    @Override
    public DataAccess getVipApi() {
        if (this.recordStore == null) {
            this.recordStore = new HttpVipClientImpl(this.session);
        }
        return this.recordStore;
    }

    @Override
    public ResourceProvider2 getTakeoutApi() {
        if (networkHandler == null) {
            networkHandler = new CloudOrderClientImpl(session);
        }
        return networkHandler;
    }

    @Override
    public OrderGateway getOrderGateway() {
        if (taskScheduler == null) {
            taskScheduler = new CouponHttpClient(session);
        }
        return taskScheduler;
    }

    @Override
    public RecordQuery getSyncHandler() {
        if (syncHandler == null) {
            syncHandler = new JsonMsgClient(session);
        }
        return syncHandler;
    }

    @Override
    public CrmMemberClient getMemberApi() {
        if (memberApi == null) {
            memberApi = new HttpCrmMemberClient(session);
        }
        return memberApi;
    }

    @Override
    public String getSessionId() {
        // A null session gives a null id, a mode of 0 and a null user name.
        return session == null ? null : (this.session.getSessionId());
    }

    @Override
    public String getStatusLine() {
        // Unlike the neighbouring getters, this has no null check, so session must be set before
        // it is called.
        return session.getStatusLine();
    }

    @Override
    public int getErrorCode() {
        return session == null ? 0 : this.session.getLastErrorCode();
    }

    @Override
    public void setErrorCode(final int m) {
        if (session != null) {
            // The code is passed on through setVersion. With no session the value is dropped, and
            // getErrorCode then returns 0.
            this.session.setVersion(m);
        }
    }

    @Override
    public void close() {
        if (session != null) {
            // Only notifies the HTTP client. The cached clients and the settings stay in place and
            // are reused by later calls.
            session.onRequestError();
        }
    }

    @Override
    public String getErrorMessage() {
        return this.session == null ? null : this.session.getLoginError();
    }

    public void reset() {
        if (this.session != null) {
            // Clears state in the HTTP client only. The cached helper objects, the settings and
            // the level remain, so later getters return the same instances.
            this.session.clearSession();
        }
    }

}
