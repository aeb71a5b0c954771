/*
 * Keeps cloud events arriving over the message queue and the Hermes listener. Incoming messages
 * are routed to processors registered by type, or to handlers found by message id, and then stored
 * in an on-disk event queue. init must run first: it opens the event, PO and history stores,
 * registers their tables as observers, creates the processor map, the MQ manager and the Hermes
 * handler, and schedules a one-time history cleanup. flush then applies the hotel info from the
 * POS config and connects or closes the MQ session and Hermes according to settings. destroy
 * undoes what init registered.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 云事件模块：负责消息队列和Hermes消息同步，以及云事件的存储与分发。
 */
public class CloudEventModule implements ModuleExtension {
    /**
     * Module registry cast from the init context; every settings and module lookup goes through
     * it.
     */
    public ModuleRegistry host;
    public RecordStore eventService;
    public CloudMqManager eventDispatcher;
    public CloudEventBusHandler hermesSync;
    public MqEventHandler eventHandler;
    public CloudEventManager eventQueue;
    public RecordDao poStore;
    /**
     * Processors keyed by event type string; the two mobile payment types share the key
     * mobilePayment (see dispatch).
     */
    public HashMap<String, ResultCallback6> processors;
    /**
     * Pay listeners keyed by an int code; putting the same key again replaces its listener.
     */
    public final HashMap<Integer, PayListener> payListeners = new HashMap<>();
    /**
     * Four observer tables, filled by init in the order CloudEvent, CloudEventPO, eventPo,
     * eventHisPo and removed by destroy slot by slot.
     */
    public DbTable[] dbHolders = new DbTable[4];
    /**
     * Hotel id set by flush from the POS pay info; once set, it wins over the settings id for both
     * the MQ connect and Hermes.
     */
    public Long hotelIdOverride = null;
    /**
     * Last applied Hermes setting; the settings callback compares against it so updateHermes runs
     * only on a change.
     */
    public boolean enableHermes = true;
    /**
     * Set by flush; onMqEnabled does nothing until it is.
     */
    public CardService currentContext;
    /**
     * Single thread used only for the delayed history cleanup, which shuts it down after running.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    @Override
    public Object getState() {
        return eventService;
    }

    @Override
    public void dispatch(int mid, JsonValue param) {
        // The MQ manager gets first chance at the message; only when its dispatch returns false is
        // the payload decoded here.
        if (eventDispatcher != null) {
            if (!eventDispatcher.dispatch(mid, param)) {
                Saveable2 element = null;
                // A non-positive id or a null payload is dropped, as is an id with no registered
                // element type.
                if (mid > 0 && param != null) {
                    element = ElementTypeRegistry.lookupElement(mid);
                    if (element == null)
                        return;
                    try {
                        // Type 7 payloads are read as one object and type 8 as an array; any other
                        // type is ignored. Decoding or handler errors are logged, not thrown.
                        if (param.getType() == 7) {
                            element = element.readObject((JsonObject2) param);
                            eventHandler.dispatch(mid, element);
                        } else if (param.getType() == 8) {
                            Saveable2[] elements = element.readArray((JsonArray2) param);
                            eventHandler.dispatch(mid, elements);
                        }
                    } catch (Throwable t) {
                        AppLog.error("CloudEventModuleImpl", t);
                    }
                }
            }
        }
    }

    @Override
    public void onMqEnabled() {
        if (eventDispatcher != null) {
            CloudAccount cloudInfo = host.getSetModule().getPayment();
            // Connects only in JSON mode and after flush has stored a context; the hotel id comes
            // straight from the pay info, not from hotelIdOverride.
            if (cloudInfo.isUseJson() && currentContext != null) {
                HotelInfo3 hotelInfo = currentContext.getPosConfig().getPayInfo();
                if (hotelInfo != null)
                    eventDispatcher.connect(host, cloudInfo.getServer(), hotelInfo.getId());
            }
        }
    }

    @Override
    public void onMqDisabled() {
        if (eventDispatcher != null)
            eventDispatcher.closeSession();
    }

    /**
     * Events without a positive id or a non-empty type are skipped. All other events are enqueued,
     * even with no processor or when the processor throws. Unlike dispatch, there is no
     * weixin/alipay mapping here.
     */
    @Override
    public void addItems(H5Message[] eventArray) {
        H5Message event;
        if (eventArray != null) {
            for (int i = 0; i < eventArray.length; i++) {
                event = eventArray[i];
                if (event != null && event.getId() > 0L && TextUtils2.isNotEmpty(event.getType())) {
                    ResultCallback6 processor = processors.get(event.getType());
                    if (processor != null) {
                        try {
                            processor.onResult(event);
                        } catch (Throwable t) {
                            AppLog.error("CloudEventModuleImpl", t);
                        }
                    } else {
                        AppLog.debugFormat("CloudEventModuleImpl", "no process Event %s", event);
                    }
                    eventQueue.enqueue(event);
                }
            }
        }
    }

    public void saveEvent(CloudEventPo ccep) {
        // Records a message uuid and sender so that isDuplicateMessage can recognise the uuid
        // later.
        poStore.addRecord(ccep);
    }

    public void clearExpiredEvents() {
        poStore.clearExpired();
    }

    @Override
    public void dispatch(H5Message event) {
        if (event != null && event.getId() > 0L && TextUtils2.isNotEmpty(event.getType())) {
            String type = event.getType();
            // Example: type alipay or weixin looks up the processor under mobilePayment, while
            // type order looks up order.
            boolean isMobilePayment = "weixin".equals(type) || "alipay".equals(type);
            String processType = isMobilePayment ? "mobilePayment" : type;
            ResultCallback6 processor;
            processor = processors.get(processType);
            if (processor != null) {
                try {
                    processor.onResult(event);
                } catch (Throwable t) {
                    AppLog.error("CloudEventModuleImpl", t);
                }
            } else {
                AppLog.debugFormat("CloudEventModuleImpl", "no process Event %s", event);
            }
            // Queued whether a processor handled the event, threw, or was missing.
            eventQueue.enqueue(event);
        }
    }

    @Override
    public synchronized boolean isDuplicateMessage(String uuid, String from) {
        if (poStore.queryIdBy(uuid) > 0) {
            return true;
        } else {
            //拿到了uuid就插入到数据库中
            saveEvent(new CloudEventPo(uuid, from));
            return false;
        }
    }

    @Override
    public void destroy(ModuleContext context) {
        // Shuts the scheduler, closes the event service, then removes the four observers init
        // registered; a failure closing the service is logged and removal still runs.
        scheduler.shutdown();
        try {
            eventService.close();
        } catch (Exception e) {
            AppLog.debugFormat("CloudEventModuleImpl", "release EventService error", e);
        }
        SqliteDbManager mgr = context.getDataDirectory();
        // Relies on init having filled all four slots.
        for (int i = 0; i < dbHolders.length; i++) {
            mgr.removeObserver(dbHolders[i]);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
        try {
            // Both close calls share one try, so if closeSession throws, closeConnection is
            // skipped and the error is only logged.
            eventDispatcher.closeSession();
            hermesSync.closeConnection();
        } catch (Throwable t) {
            AppLog.error("CloudEventModuleImpl", t);
        }
    }

    /**
     * Stores must be created before their getDB results are registered as observers. processors is
     * created here, so register calls made before init are ignored.
     */
    @Override
    public int init(ModuleContext context) {
        // The context must be a ModuleRegistry; the cast throws otherwise.
        host = (ModuleRegistry) context;
        eventHandler = new MqEventHandler(host);
        SqliteDbManager mgr = context.getDataDirectory();
        String fileName = mgr.resolvePath("cloudEvent.db");
        eventQueue = new CloudEventManager(host, fileName, "cloudEvent");
        String poFileName = mgr.resolvePath("cloudEventPO.db");
        poStore = new RecordDao(host, poFileName, "cloudEventPO");
        fileName = mgr.resolvePath("event.db");
        TableAccess eventPO = new TableAccess(host, fileName, "eventPO", false);
        fileName = mgr.resolvePath("eventHisPo.db");
        TableAccess eventHisPO = new TableAccess(host, fileName, "eventHisPO", true);
        eventService = new EventServiceImpl(host, eventPO, eventHisPO);
        // Each store is built before its getDB result is registered; slots 0 to 3 are filled here
        // in a fixed order that destroy walks by index.
        mgr.addObserver(dbHolders[0] = new DbTable("CloudEvent", eventQueue.getDB()));
        mgr.addObserver(dbHolders[1] = new DbTable("CloudEventPO", poStore.getDB()));
        mgr.addObserver(dbHolders[2] = new DbTable("eventPo", eventPO.getDB()));
        mgr.addObserver(dbHolders[3] = new DbTable("eventHisPo", eventHisPO.getDB()));
        processors = new HashMap<String, ResultCallback6>(64);
        eventDispatcher = new CloudMqManager();
        hermesSync = new CloudEventBusHandler();
        // 延迟清理历史事件
        scheduler.schedule(new HistoryCleanupTask(), 10, TimeUnit.SECONDS);
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // Settings changes reach Hermes through this callback; a refresh that leaves useHermes
        // unchanged does nothing.
        host.getSetModule().setCallback(new Refreshable() {
            @Override
            public void refresh() {
                boolean newEnabled = host.getSetModule().getSet().getUseHermes();
                if (enableHermes != newEnabled) {
                    enableHermes = newEnabled;
                    updateHermes();
                }
            }
        });
        // Expired PO records are cleared once all modules are present.
        clearExpiredEvents();
    }

    public final void updateHermes() {
        // Example: after flush sets hotelIdOverride to 1001, that id is used even if settings hold
        // another; with no override, the settings id is used.
        Long hotelId = hotelIdOverride != null ? hotelIdOverride :
                host.getSetModule().getSet().getHotelId();
        AppLog.debugFormat("CloudEventModuleImpl", "updateHermes enableHermes=%s hotelId=%s", enableHermes, hotelId);
        // A hotel id of 0 closes the connection even when Hermes is enabled; the MQ manager is
        // handed to the listener on start.
        if (enableHermes && hotelId != 0) {
            hermesSync.startListener(hotelId, host,
                    host.getRuntimeModule().getVersion(),
                    host.getSetModule().getPayment().getServer(), eventDispatcher);
        } else {
            hermesSync.closeConnection();
        }
    }

    @Override
    public void setWrapModule(PluginModule wrapModule) {
    }

    @Override
    public void addPayListener(int key, PayListener value) {
        payListeners.put(key, value);
    }

    /**
     * The pay listener registered for a cloud event type, or null.
     */
    public PayListener getPayListener(int key) {
        return payListeners.get(key);
    }

    @Override
    public void flush(CardService context) {
        // Stored first, so onMqEnabled can use this context later even when JSON mode is off now.
        currentContext = context;
        RestaurantInfo2 setModule = host.getSetModule();
        CloudAccount cloudInfo = setModule.getPayment();
        if (cloudInfo.isUseJson()) {
            HotelInfo3 hotelInfo = context.getPosConfig().getPayInfo();
            if (hotelInfo != null) {
                PreferenceStore mobilePref = host.getSetModule().getMenuInfo();
                mobilePref.putInt("foodTakingMode_new", hotelInfo.getFoodTakingMode());
                mobilePref.apply();
                // The id round-trips through a string: it is passed as text to the upload module
                // and parsed back into hotelIdOverride.
                String hotelId = String.valueOf(hotelInfo.getId());
                host.getCloudUploadModule().setHotelId(hotelId);
                hotelIdOverride = Long.valueOf(hotelId);
                Settings2 set = host.getSetModule().getSet();
                if (set != null) {
                    // update dutyTimes
                    if (set.getDutyTimes() == null) {
                        // Duty times are taken from the business time only when none are set;
                        // existing values are kept.
                        set.setDutyTimes(DutyTimeParser.parse(hotelInfo.getBusinessTime()));
                    }
                    // update vipCrm from online if necessary
                    AppLog.info("CloudEventModuleImpl", "获取门店信息" + set.getVipCrm() + " " + hotelInfo.getOptionNum());
                    // vipCrm is only ever switched on here: false with a positive option count
                    // becomes true, and a true value is never reset.
                    if (!set.getVipCrm() && hotelInfo.getOptionNum() > 0) {
                        AppLog.infoFormat("CloudEventModuleImpl", "本地会员版本和云端不一致 hotelInfo = %s", hotelInfo);
                        set.setVipCrm(true);
                    }
                    // The settings object is written back whenever it is non-null, changed or not.
                    host.getSetModule().setSet(set);
                }
            } else {
                AppLog.debug("CloudEventModuleImpl", "getSet Fail");
            }
            // Reached whether or not pay info was found; without it, the connect uses the settings
            // hotel id unless an earlier flush set the override.
            if (setModule.getSet().getUseMq()) {
                eventDispatcher.connect(host, cloudInfo.getServer(), hotelIdOverride != null ? hotelIdOverride : setModule.getSet().getHotelId());
            } else {
                eventDispatcher.closeSession();
            }
            // Unlike the refresh callback, this always calls updateHermes, even when the setting
            // is unchanged.
            enableHermes = setModule.getSet().getUseHermes();
            updateHermes();
        } else {
            // Outside JSON mode both channels are closed.
            eventDispatcher.closeSession();
            hermesSync.closeConnection();
        }
        // Cleared on every flush, in both branches.
        host.getCloudModule().putValue("needSendVersion", null);
    }

    @Override
    public void register(String key, ResultCallback6 handler) {
        // Null handlers and empty keys are ignored; a key registered again replaces its processor.
        if (processors != null && handler != null && TextUtils2.isNotEmpty(key)) {
            processors.put(key, handler);
        }
    }

    @Override
    public void register(int mid, CommandListener listener) {
        ElementTypeRegistry.typeForCode(mid);
        // Listeners go to the MQ manager, whose dispatch result decides whether dispatch(int,
        // JsonValue) decodes the payload itself; eventDispatcher exists only after init.
        eventDispatcher.register(mid, listener);
    }


    @Override
    public H5Message[] getItems(int beginTime, int limit) {
        return eventQueue.list(beginTime, limit);
    }

    @Override
    public int getCount() {
        return eventQueue.size();
    }


    @Override
    public String getType() {
        return "CloudEvent";
    }

    @Override
    public void setStartTime(long startTime) {
        // The start time is stored as the queue's max id, which getEndTime returns.
        eventQueue.setMaxId(startTime);
    }

    @Override
    public long getStartTime() {
        // Reports the Hermes connection id, or -1 before init creates the handler.
        return hermesSync == null ? -1L : hermesSync.getConnectionId();
    }

    @Override
    public RecordStore getStore() {
        return eventService;
    }

    @Override
    public long getEndTime() {
        return eventQueue.getMaxId();
    }

    @Override
    public String getName() {
        return "云事件";
    }

    public class HistoryCleanupTask extends TimerTask {
        @Override
        public void run() {
            // The cutoff is midnight 30 days back: run at 14:30 on day D, it is 00:00 on day D-30,
            // and history before it is deleted.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -30);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            AppLog.debug("CloudEventModuleImpl", "clear history of hms-event before " + new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
            eventService.deleteBefore(c.getTime());
            // Shuts down the single-thread scheduler, so the cleanup runs only once per module.
            scheduler.shutdown();
        }
    }
}
