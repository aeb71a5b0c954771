/*
 * Supplies an ElementFactory whose remote clients all share the ClientSession that a LoginClient
 * yields, with each client held in its own public field. getFileIndex is the only method here that
 * fills the connection field, and every other module getter tests that field, so getSettings and
 * fork (which both call getFileIndex) can also start the session. close disconnects but clears
 * nothing. fork hands the current settings to a fresh container that opens its own session. getRow
 * and getCount read the session without creating it, and isSupportedCode is a fixed check that
 * ignores all state.
 */
package unnamed;

/**
 * Lazily builds remote service modules around one ClientSession. The session is created only by
 * getFileIndex, so every other getter returns null until that method has run once. After
 * that, each module is created on its first call and reused.
 */
public class ServiceContainer implements ElementFactory {
    /**
     * Holds the LoginClient built by getFileIndex, typed as FileIndex; a non-null value means
     * getFileIndex has already run, whether or not a session came out of it.
     */
    public FileIndex settingsModule;
    public RecordStore7 fileModule;
    public DataQueryService imageModule;
    public StringRangeProvider taskModule;
    public TableDataSource scheduleModule;
    public OrderDataSource groupModule;
    public DataRepository2 notifyModule;
    public TableRepository cacheModule;
    public ServiceDataSource syncModule;
    public PrintService storageModule;
    public TableConfig orderModule;
    public ProfileInfo inboxModule;
    public ReaderDevice2 shareModule;
    public StringMatcher permissionModule;
    public PrintDataService configModule;
    public DataService historyModule;
    public ItemProvider eventModule;
    public ItemQueryService2 voiceModule;
    /**
     * Holds a ResourceProvider for getItemSource, while getResult builds its own ResourceProvider
     * into resultModule, so the two getters create separate instances.
     */
    public ItemSource2 voiceModule2;
    /**
     * Cache for getColumnIndex. The names of these cache fields do not follow their getters, so
     * find a field by the getter that assigns it, not by its name.
     */
    public ColumnIndex storageHelper;
    public DataSource2 mediaModule;
    public CloudApi contactModule;
    public ByteSource3 linkModule;
    public ItemLoader accountModule;
    public SelectableList pushModule;
    public PrinterDataStore linkHelper;
    public Scorer syncModule2;
    public GraphicsFactory searchModule;
    public StorageAccess fileHelper;
    public ItemIndexer profileModule;
    public ResultListener3 inboxHelper;
    public Transformer2 logModule;
    public ConfigService authModule;
    public LookupProvider reportModule;
    /**
     * From here the fields cache the com.px.client clients plus VipRemoteClient. Some of their
     * impl classes share simple names with classes in this package, so the getters below spell out
     * com.px.client.impl to pick the right one.
     */
    public com.px.client.VipClient vipClient;
    public VipRemoteClient vipRemoteClient;
    public com.px.client.ServiceClient serviceClient;
    public com.px.client.PayMethodClient payMethodClient;
    public com.px.client.PrintClient printClient;
    public com.px.client.OrderClient orderClient;
    public com.px.client.PreOrderClient preOrderClient;
    public com.px.client.JoinTableClient joinTableClient;
    public com.px.client.DisCountClient disCountClient;
    public com.px.client.WebServiceClient webServiceClient;
    public com.px.client.DevUserClient devUserClient;
    public com.px.client.AdminClient adminClient;
    public com.px.client.OutOrderClient outOrderClient;
    public com.px.client.HistoryOrderClient historyOrderClient;
    public com.px.client.FoodClient foodClient;
    public com.px.client.UpdateClient updateClient;
    /**
     * Public, so outside code can assign it and give every getter a session without going through
     * getFileIndex. Setting any cache field back to null makes its getter build a fresh module on
     * the next call.
     */
    public ClientSession connection;

    /**
     * Also reached through getSettings and fork, so either of those can be what first creates the
     * LoginClient and session.
     */
    @Override
    public FileIndex getFileIndex() {
        // The settings module is assigned before getRow is called on it. Connection is set only
        // here; nothing else in this class assigns it.
        if (this.settingsModule == null) {
            this.settingsModule = new LoginClient();
            // If getRow returns null, settingsModule is still cached, so later calls skip this
            // block and never retry; connection then stays null and every module getter keeps
            // returning null.
            this.connection = settingsModule.getRow();
        }
        return this.settingsModule;
    }

    /**
     * Disconnects the session but keeps the session and every cached module. Getters called after
     * close return the same instances, still bound to the disconnected session.
     */
    @Override
    public void close() {
        // Before getFileIndex has run there is no session, so this does nothing. A second close
        // calls disconnect again, since nothing records that it already ran.
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public RecordStore7 getRecordStore() {
        // Modules are built only when a session exists. Without one, null is returned and nothing
        // is cached, so a call after getFileIndex will still create the module.
        if (fileModule == null && connection != null) {
            fileModule = new ApiBridge(this.connection);
        }
        return fileModule;
    }

    @Override
    public DataQueryService getRemoteListApi() {
        // Example: getRemoteListApi before getFileIndex returns null; after getFileIndex, the next
        // call builds a RemoteListLoader on the session and returns it, and every later call
        // returns that same object.
        if (imageModule == null && connection != null) {
            imageModule = new RemoteListLoader(this.connection);
        }
        return imageModule;
    }

    @Override
    public StringRangeProvider getStringRangeProvider() {
        if (taskModule == null && connection != null) {
            taskModule = new DishQueryClient(this.connection);
        }
        return taskModule;
    }

    @Override
    public TableDataSource getTableDataSource() {
        if (scheduleModule == null && connection != null) {
            scheduleModule = new MenuQueryApi(this.connection);
        }
        return scheduleModule;
    }

    @Override
    public OrderDataSource getOrderDataSource() {
        if (groupModule == null && connection != null) {
            groupModule = new RemoteStationGateway(this.connection);
        }
        return groupModule;
    }

    /**
     * Backed by the notifyModule field. The configModule field belongs to getPrintDataService.
     */
    @Override
    public DataRepository2 getDataRepository() {
        if (notifyModule == null && connection != null) {
            notifyModule = new RemoteClient(this.connection);
        }
        return notifyModule;
    }

    @Override
    public TableRepository getTableRepository() {
        if (cacheModule == null && connection != null) {
            // Each module gets the connection reference in its constructor, so all cached modules
            // share one session. Assigning a new connection later does not rebind modules already
            // cached; only modules built afterwards see it.
            cacheModule = new RemoteApiClient(this.connection);
        }
        return cacheModule;
    }

    /**
     * Backed by syncModule, while getScorer uses syncModule2.
     */
    @Override
    public ServiceDataSource getServiceDataSource() {
        if (syncModule == null && connection != null) {
            syncModule = new RemoteApiClient2(this.connection);
        }
        return syncModule;
    }

    @Override
    public PrintService getPrintService() {
        if (storageModule == null && connection != null) {
            // Builds this package's PrintClientImpl. getPrintClient builds
            // com.px.client.impl.PrintClientImpl into printClient, so these two getters return
            // different objects.
            storageModule = new PrintClientImpl(this.connection);
        }
        return storageModule;
    }

    @Override
    public TableConfig getTableConfig() {
        if (orderModule == null && connection != null) {
            orderModule = new TableQtDataSource(this.connection);
        }
        return orderModule;
    }

    @Override
    public ProfileInfo getProfileInfo() {
        if (inboxModule == null && connection != null) {
            inboxModule = new PayloadProvider(this.connection);
        }
        return inboxModule;
    }

    @Override
    public ReaderDevice2 getReaderDevice() {
        if (shareModule == null && connection != null) {
            // Builds this package's ServiceClientImpl, a different class from the
            // com.px.client.impl.ServiceClientImpl that getServiceClient caches in serviceClient.
            shareModule = new ServiceClientImpl(this.connection);
        }
        return shareModule;
    }

    @Override
    public StringMatcher getStringMatcher() {
        if (permissionModule == null && connection != null) {
            permissionModule = new NameComparator(this.connection);
        }
        return permissionModule;
    }

    /**
     * Backed by the configModule field, not a field named after this getter.
     */
    @Override
    public PrintDataService getPrintDataService() {
        if (configModule == null && connection != null) {
            configModule = new OrderRemoteClient(this.connection);
        }
        return configModule;
    }

    @Override
    public DataService getDataService() {
        if (historyModule == null && connection != null) {
            historyModule = new RemoteCallProxy(this.connection);
        }
        return historyModule;
    }

    @Override
    public ItemProvider getItemProvider() {
        if (eventModule == null && connection != null) {
            eventModule = new RemoteItemQuery(this.connection);
        }
        return eventModule;
    }

    @Override
    public ItemQueryService2 getItemQueryService() {
        if (voiceModule == null && connection != null) {
            voiceModule = new RemoteBillApiImpl(this.connection);
        }
        return voiceModule;
    }

    @Override
    public ItemSource2 getItemSource() {
        if (voiceModule2 == null && connection != null) {
            voiceModule2 = new ResourceProvider(this.connection);
        }
        return voiceModule2;
    }

    /**
     * Declared apart from the other caches but follows the same rule, serving getResult.
     */
    public DataParam resultModule;

    @Override
    public DataParam getResult() {
        if (resultModule == null && connection != null) {
            // A second ResourceProvider, separate from the one in voiceModule2; after both getters
            // run, two instances share the same session.
            resultModule = new ResourceProvider(this.connection);
        }
        return resultModule;
    }

    @Override
    public ColumnIndex getColumnIndex() {
        if (storageHelper == null && connection != null) {
            storageHelper = new ServiceProxy(this.connection);
        }
        return storageHelper;
    }

    @Override
    public DataSource2 getDataSource() {
        if (mediaModule == null && connection != null) {
            mediaModule = new RemoteServiceProxy(this.connection);
        }
        return mediaModule;
    }

    @Override
    public CloudApi getCloudApi() {
        if (contactModule == null && connection != null) {
            contactModule = new RemoteDataGateway(this.connection);
        }
        return contactModule;
    }

    @Override
    public ByteSource3 getByteSource() {
        if (linkModule == null && connection != null) {
            linkModule = new ConfigReader(this.connection);
        }
        return linkModule;
    }

    @Override
    public ItemLoader getItemLoader() {
        if (accountModule == null && connection != null) {
            accountModule = new RemoteArrayQuery(this.connection);
        }
        return accountModule;
    }

    @Override
    public SelectableList getSelectableList() {
        // Every getter tests both its field and connection. Without the connection test, a call
        // before getFileIndex would build the module with a null session and cache it, and it
        // would not be rebuilt once a session exists.
        if (pushModule == null && connection != null) {
            pushModule = new VersionSetting(this.connection);
        }
        return pushModule;
    }

    @Override
    public PrinterDataStore getPrinterDataStore() {
        if (linkHelper == null && connection != null) {
            linkHelper = new PrinterDataStoreClient(this.connection);
        }
        return linkHelper;
    }

    /**
     * Backed by syncModule2; syncModule belongs to getServiceDataSource.
     */
    @Override
    public Scorer getScorer() {
        if (syncModule2 == null && connection != null) {
            syncModule2 = new ScreenSizeCell(this.connection);
        }
        return syncModule2;
    }

    @Override
    public GraphicsFactory getGraphicsFactory() {
        if (searchModule == null && connection != null) {
            searchModule = new WmApiBridge(this.connection);
        }
        return searchModule;
    }

    @Override
    public StorageAccess getStorageAccess() {
        if (fileHelper == null && connection != null) {
            fileHelper = new RemoteRecordLoader(this.connection);
        }
        return fileHelper;
    }

    @Override
    public ItemIndexer getItemIndexer() {
        if (profileModule == null && connection != null) {
            profileModule = new CertificateRpc(this.connection);
        }
        return profileModule;
    }

    @Override
    public ResultListener3 getResultListener() {
        if (inboxHelper == null && connection != null) {
            inboxHelper = new ExceptionReportClientImpl(this.connection);
        }
        return inboxHelper;
    }

    @Override
    public Transformer2 getTransformer() {
        if (logModule == null && connection != null) {
            logModule = new SaveableRequest(this.connection);
        }
        return logModule;
    }

    @Override
    public ConfigService getConfigService() {
        if (authModule == null && connection != null) {
            authModule = new ConfigLoader(this.connection);
        }
        return authModule;
    }

    @Override
    public LookupProvider getLookupProvider() {
        if (reportModule == null && connection != null) {
            reportModule = new RemoteDataProxy(this.connection);
        }
        return reportModule;
    }

    @Override
    public com.px.client.VipClient getVipClient() {
        if (vipClient == null && connection != null) {
            vipClient = new com.px.client.impl.VipClientImpl(this.connection);
        }
        return vipClient;
    }

    @Override
    public VipRemoteClient getVipRemoteClient() {
        if (vipRemoteClient == null && connection != null) {
            // Constructed directly rather than through an impl class, and cached apart from
            // vipClient, so getVipClient and getVipRemoteClient return unrelated objects.
            vipRemoteClient = new VipRemoteClient(this.connection);
        }
        return vipRemoteClient;
    }

    @Override
    public com.px.client.ServiceClient getServiceClient() {
        if (serviceClient == null && connection != null) {
            serviceClient = new com.px.client.impl.ServiceClientImpl(this.connection);
        }
        return serviceClient;
    }

    @Override
    public com.px.client.PayMethodClient getPayMethodClient() {
        if (payMethodClient == null && connection != null) {
            payMethodClient = new com.px.client.impl.PayMethodClientImpl(this.connection);
        }
        return payMethodClient;
    }

    @Override
    public com.px.client.PrintClient getPrintClient() {
        if (printClient == null && connection != null) {
            printClient = new com.px.client.impl.PrintClientImpl(this.connection);
        }
        return printClient;
    }

    @Override
    public com.px.client.OrderClient getOrderClient() {
        if (orderClient == null && connection != null) {
            orderClient = new com.px.client.impl.OrderClientImpl(this.connection);
        }
        return orderClient;
    }

    @Override
    public com.px.client.PreOrderClient getPreOrderClient() {
        if (preOrderClient == null && connection != null) {
            preOrderClient = new com.px.client.impl.PreOrderClientImpl(this.connection);
        }
        return preOrderClient;
    }

    @Override
    public com.px.client.JoinTableClient getJoinTableClient() {
        if (joinTableClient == null && connection != null) {
            joinTableClient = new com.px.client.impl.JoinTableClientImpl(this.connection);
        }
        return joinTableClient;
    }

    @Override
    public com.px.client.DisCountClient getDisCountClient() {
        if (disCountClient == null && connection != null) {
            disCountClient = new com.px.client.impl.DisCountClientImpl(this.connection);
        }
        return disCountClient;
    }

    @Override
    public com.px.client.WebServiceClient getWebServiceClient() {
        if (webServiceClient == null && connection != null) {
            webServiceClient = new com.px.client.impl.WebServiceClientImpl(this.connection);
        }
        return webServiceClient;
    }

    @Override
    public com.px.client.DevUserClient getDevUserClient() {
        if (devUserClient == null && connection != null) {
            devUserClient = new com.px.client.impl.DevUserClientImpl(this.connection);
        }
        return devUserClient;
    }

    @Override
    public com.px.client.AdminClient getAdminClient() {
        if (adminClient == null && connection != null) {
            adminClient = new com.px.client.impl.AdminClientImpl(this.connection);
        }
        return adminClient;
    }

    @Override
    public com.px.client.OutOrderClient getOutOrderClient() {
        if (outOrderClient == null && connection != null) {
            outOrderClient = new com.px.client.impl.OutOrderClientImpl(this.connection);
        }
        return outOrderClient;
    }

    @Override
    public com.px.client.HistoryOrderClient getHistoryOrderClient() {
        if (historyOrderClient == null && connection != null) {
            historyOrderClient = new com.px.client.impl.HistoryOrderClientImpl(this.connection);
        }
        return historyOrderClient;
    }

    @Override
    public com.px.client.FoodClient getFoodClient() {
        if (foodClient == null && connection != null) {
            foodClient = new com.px.client.impl.FoodClientImpl(this.connection);
        }
        return foodClient;
    }

    @Override
    public com.px.client.UpdateClient getUpdateClient() {
        if (updateClient == null && connection != null) {
            updateClient = new com.px.client.impl.UpdateClientImpl(this.connection);
        }
        return updateClient;
    }

    /**
     * Same as fork(true).
     */
    @Override
    public ElementFactory fork() {
        return this.fork(true);
    }

    @Override
    public ClientSession getRow() {
        // Returns the field as is, without calling getFileIndex, so the result is null before the
        // first getFileIndex and still non-null after close.
        return this.connection;
    }

    /**
     * Zero when there is no session, otherwise the session's error code. A 0 result therefore
     * cannot tell a missing session from a session reporting 0.
     */
    @Override
    public int getCount() {
        return this.connection == null ? 0 : this.connection.getErrorCode();
    }

    /**
     * Goes through getFileIndex, so the first call here also opens the session.
     */
    @Override
    public String[] getSettings(ItemRecord directory) {
        // The directory argument goes straight to listNames, and its array is returned as the
        // result.
        return (this.getFileIndex().listNames(directory));
    }

    /**
     * The clone gets its own LoginClient and session through its own getFileIndex. No cached
     * modules are copied; only what collectNames passes between the two settings modules carries
     * over, with isUpdate forwarded unchanged.
     */
    @Override
    public ElementFactory fork(boolean isUpdate) {
        // The clone starts with a null connection and null cache fields until its own getFileIndex
        // runs on the next line.
        ElementFactory clone = new ServiceContainer();
        // Java evaluates this container's getFileIndex before clone.getFileIndex, so if this
        // container has no session yet, its LoginClient and session are created first, then the
        // clone's.
        getFileIndex().collectNames(clone.getFileIndex(), isUpdate);
        return clone;
    }

    /**
     * Exactly three codes are accepted; every other value, including 0, gives false.
     */
    @Override
    public boolean isSupportedCode(int code) {
        // The accepted codes are 0x272E, 0x27DA and 0x27AF, which are 10030, 10202 and 10159 in
        // decimal; for example, 10159 gives true and 10160 gives false.
        return code == 0x272E || code == 0x27DA || code == 0x27AF;
    }
}
