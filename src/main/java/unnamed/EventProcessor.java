/*
 * Runs stored cloud events in chains, one chain per event type, and hands each event to the
 * listener given to start. start schedules loadDbEvents. loadDbEvents waits for a server start
 * time and then dispatches the first stored record of each type from eventStore. submitEvent
 * queues a record on cloudExecutor, which dispatches it only when the type's flag in
 * lockedEventQueue can be acquired. dispatchEvent runs a ProcessEventTask on processExecutor and
 * pairs it with an EventTimeoutWatcher on timeoutExecutor. The watcher waits for the task, records
 * the outcome, then dispatches the next stored record of that type or clears the type's flag,
 * holding lockedEventQueue's lock while it does so.
 */
package unnamed;

import com.px.cloud.event.impl.EventIdCache;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class EventProcessor {
    /**
     * Path string passed to addRecord for every processed event.
     */
    public static String PROCESS_PATH = "/hermes/process";
    private static String TAG = "EventProcessor";
    /**
     * How long a watcher waits for one processing task; it is public and non-final, so it is read
     * again at each wait.
     */
    public static long TIMEOUT_SECONDS = 300L;
    /**
     * Five threads and an unbounded queue that only run QueuedEventTask, so submitEvent returns
     * without waiting for any processing.
     */
    public ThreadPoolExecutor cloudExecutor = new ThreadPoolExecutor(5, 5, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("hms-event-消息异步-"));
    public RecordStore eventStore;
    public HermesListener eventService;
    /**
     * Holds one flag per event type and the lock used around reading next records; a flag is set
     * false when its type has no stored record left, and shutdownExecutors sets each flag to null.
     */
    public KeyedFlagStore lockedEventQueue;
    public ModuleRegistry serviceContext;
    /**
     * Written by the async recordStartTime task and polled by loadDbEvents on another thread,
     * hence volatile; 0 means not yet known.
     */
    public volatile long startTime;
    public ThreadPoolExecutor timeoutExecutor;
    public ThreadPoolExecutor processExecutor;

    /**
     * Each instance has its own ThreadGroup and counter, so thread names run prefix1, prefix2 and
     * so on separately for each pool.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public ThreadGroup group;
        public final String namePrefix;
        public final AtomicInteger threadNumber;

        public NamedThreadFactory(String prefix) {
            this.threadNumber = new AtomicInteger(1);
            this.group = new ThreadGroup("hms-event- Process");
            this.namePrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            AppLog.info("EventProcessor-new Thread", "newThread - Runnable = " + r);
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // forced to non-daemon and the default priority 5.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != 5) {
                t.setPriority(5);
            }
            return t;
        }
    }

    /**
     * Waits for a processing task, records the outcome and then dispatches the next stored event of the same type.
     */
    public class EventTimeoutWatcher implements Runnable {
        public EventRecord event;
        public Future<?> future;
        /**
         * Passed on unchanged to the next dispatch, so a chain started by loadDbEvents treats
         * every following record as new.
         */
        public boolean isNew;

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            // Ends as 200 when the record's status is 1 after the task, 408 on timeout and 500 on
            // any other outcome; the finally block records it even if the wait throws.
            int status = 200;
            try {
                try {
                    // Each dispatched event holds one timeoutExecutor thread here for up to
                    // TIMEOUT_SECONDS, and at most seven wait at once while others queue.
                    this.future.get(EventProcessor.TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    status = this.event.getStatus() == 1 ? 200 : 500;
                } catch (TimeoutException e) {
                    status = 408;
                    // cancel(true) interrupts the processing thread if it is still running, and
                    // the record is then marked 3.
                    this.future.cancel(true);
                    EventProcessor.this.eventStore.setStatus(this.event, 3);
                    AppLog.warn(EventProcessor.TAG, "Process cloud event " + this.event.getId() + " timeout", e);
                } catch (Exception e2) {
                    status = 500;
                    this.future.cancel(true);
                    EventProcessor.this.eventStore.setStatus(this.event, 4);
                    AppLog.warn(EventProcessor.TAG, "Process cloud event2 " + this.event.getId(), e2);
                }
            } finally {
                ServiceLocator.getService().addRecord(start, PROCESS_PATH, 0, 0, status, 0, 0, (int) (System.currentTimeMillis() - start), "127.0.0.1", Long.toString(this.event.getId()));
            }
            // Runs only after the outcome is recorded, so the next record of this type starts once
            // the current one has finished or been cancelled.
            readNextEvent();
        }

        public final void readNextEvent() {
            // The lock is taken before the try, so the finally only unlocks a lock that is held;
            // the same lock serializes this with loadDbEvents.
            lockedEventQueue.lock.lock();
            // getRetries is the value used as the type key, captured before this.event is
            // replaced, so an empty or failed lookup clears the flag of the type that just
            // finished.
            int eventType = this.event.getRetries();
            try {
                this.event = EventProcessor.this.eventStore.getRecord(eventType);
                if (this.event == null) {
                    lockedEventQueue.setFlag(eventType, false);
                } else {
                    EventProcessor.this.dispatchEvent(this.event, this.isNew);
                }
            } catch (Exception e) {
                // Reached when the lookup or the dispatch throws, for example when processExecutor
                // rejects the task; the chain for this type stops.
                lockedEventQueue.setFlag(eventType, false);
                AppLog.warn(EventProcessor.TAG, "read next event error", e);
            } finally {
                lockedEventQueue.lock.unlock();
            }
        }
    }

    /**
     * Sends one record to eventService and stores its status: 1 when sent, 5 when skipped, 4 on
     * any exception, including a uuid that is not an integer.
     */
    public class ProcessEventTask implements Runnable {
        public EventRecord event;
        public boolean isNew;

        public ProcessEventTask(EventRecord record, boolean isNew2) {
            this.event = record;
            this.isNew = isNew2;
        }

        @Override
        public void run() {
            try {
                AppLog.debugFormat(EventProcessor.TAG, "start process cloud event %s", Long.valueOf(this.event.getId()));
                EventObject eventObject = this.event.unpackEventData();
                // Records not flagged new are always sent; new ones only when sizeBytes is at
                // least startTime, so with startTime 1000 a value of 999 is marked 5 and never
                // sent.
                if (!this.isNew || eventObject.sizeBytes >= EventProcessor.this.startTime) {
                    EventProcessor.this.eventService.sendControl(Integer.parseInt(this.event.getUuid()), eventObject.count, eventObject.payload);
                    EventProcessor.this.eventStore.setStatus(this.event, 1);
                    AppLog.debug(EventProcessor.TAG, "Process cloud event " + this.event.getId() + " success");
                    return;
                }
                EventProcessor.this.eventStore.setStatus(this.event, 5);
                AppLog.warn(EventProcessor.TAG, "Process cloud event " + this.event.getId() + " expired");
            } catch (Exception e) {
                EventProcessor.this.eventStore.setStatus(this.event, 4);
                AppLog.warn(EventProcessor.TAG, "Process cloud event " + this.event.getId() + " exception", e);
            }
        }
    }

    /**
     * Entry for records arriving through submitEvent; if the type's flag can't be acquired,
     * nothing is dispatched here.
     */
    public class QueuedEventTask implements Runnable {
        public EventRecord event;

        public QueuedEventTask(EventRecord event2) {
            this.event = event2;
        }

        @Override
        public void run() {
            // isNew is false here, so there is no startTime check and no EventIdCache entry.
            if (lockedEventQueue.tryAcquire(Integer.valueOf(this.event.getRetries()))) {
                EventProcessor.this.dispatchEvent(this.event, false);
            }
        }
    }

    /**
     * processExecutor's queue has one slot per unique type; once five tasks run and the queue is
     * full, the default policy rejects further submits. timeoutExecutor has seven threads and an
     * unbounded queue.
     */
    public EventProcessor(ModuleRegistry serviceContext2, RecordStore eventStore2) {
        this.serviceContext = serviceContext2;
        this.eventStore = eventStore2;
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(5, 5, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(ElementTypeRegistry.uniqueTypes().size()), new NamedThreadFactory("hms-event-消息处理-"));
        this.processExecutor = threadPoolExecutor;
        ThreadPoolExecutor threadPoolExecutor2 = new ThreadPoolExecutor(7, 7, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("hms-event-消息超时-"));
        this.timeoutExecutor = threadPoolExecutor2;
        this.lockedEventQueue = new KeyedFlagStore();
    }

    /**
     * Runs on a TaskDispatcher thread; any nonzero result ends the polling loop in loadDbEvents.
     */
    public final void recordStartTime() {
        this.startTime = fetchServerTime();
        AppLog.infoFormat(TAG, "startTime=%d", Long.valueOf(this.startTime));
    }

    public final void scheduleStartTimeSync() {
        // loadDbEvents runs off the caller's thread because it can poll for up to 30 seconds.
        TaskDispatcher.runAsyncWithTag(1000L, new SafeRunnable3() {
            @Override
            public void execute() {
                EventProcessor.this.loadDbEvents();
            }
        });
    }

    public final void loadDbEvents() {
        AppLog.debug(TAG, "Load db event ...");
        TimeCounter timer = new TimeCounter();
        timer.start();
        // The fetch runs asynchronously while this thread polls the volatile startTime every 10
        // ms.
        requestStartTime();
        // Wait up to 30 seconds for the server time
        while (this.startTime == 0L && timer.elapsedMillis() < 30000L) {
            IoUtils.sleepQuietly(10L);
        }
        timer.logElapsed("获取网络时间");
        // Falls back to local Clock time so that new records are still compared against a start
        // time.
        if (this.startTime == 0L) {
            AppLog.warn(TAG, "getStarTime timeout use TimeTool.currentTimeMillis");
            this.startTime = Clock.now();
        }
        // Holding the lock keeps watchers from reading next records or clearing flags while each
        // type's first record is dispatched.
        this.lockedEventQueue.lock.lock();
        try {
            for (Integer eventType : ElementTypeRegistry.uniqueTypes()) {
                EventRecord event = this.eventStore.getRecord(eventType.intValue());
                if (event != null) {
                    AppLog.debug(TAG, "Find db event " + eventType);
                    // The result of tryAcquire is not checked; the record is dispatched as new
                    // either way.
                    this.lockedEventQueue.tryAcquire(eventType);
                    dispatchEvent(event, true);
                } else {
                    // Types with no stored record are set false, as readNextEvent does when a
                    // chain runs dry.
                    this.lockedEventQueue.setFlag(eventType, Boolean.FALSE);
                }
            }
        } finally {
            this.lockedEventQueue.lock.unlock();
        }
    }

    public final void requestStartTime() {
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                EventProcessor.this.recordStartTime();
            }
        });
    }

    /**
     * Borrows the selected CardService and sets it back in finally; any failure, including a null
     * module, falls back to System.currentTimeMillis.
     */
    public final long fetchServerTime() {
        CardService cloudService = null;
        try {
            cloudService = this.serviceContext.getCloudModule().getSelected();
            return cloudService.getPosConfig().getServerTime();
        } catch (Exception e) {
            AppLog.warn(TAG, "Get server time error", e);
            return System.currentTimeMillis();
        } finally {
            if (cloudService != null) {
                this.serviceContext.getCloudModule().setSelected(cloudService);
            }
        }
    }

    /**
     * Must be called before dispatching, since ProcessEventTask calls eventService directly.
     */
    public void start(HermesListener service) {
        AppLog.debug(TAG, "EventService started");
        this.eventService = service;
        scheduleStartTimeSync();
    }

    /**
     * A rejection, for example after shutdownExecutors, is caught and logged and the record is not
     * queued.
     */
    public void submitEvent(EventRecord event) {
        try {
            this.cloudExecutor.execute(new QueuedEventTask(event));
        } catch (Exception e) {
            AppLog.warn(TAG, "add cloud event to process", e);
        }
    }

    public final void dispatchEvent(EventRecord event, boolean isNew) {
        if (isNew) {
            // Only new records are added to EventIdCache.
            EventIdCache.getInstance().add(Long.valueOf(event.getId()));
        }
        // The watcher gets this Future so that it can time out and cancel the task.
        Future<?> future = this.processExecutor.submit(new ProcessEventTask(event, isNew));
        EventTimeoutWatcher watcher = new EventTimeoutWatcher();
        watcher.event = event;
        watcher.future = future;
        watcher.isNew = isNew;
        this.timeoutExecutor.execute(watcher);
    }

    /**
     * shutdown accepts no new tasks but lets queued ones run; every type flag is then set to null.
     */
    public void shutdownExecutors() {
        AppLog.debug(TAG, "EventService closed");
        this.processExecutor.shutdown();
        this.timeoutExecutor.shutdown();
        this.cloudExecutor.shutdown();
        for (Integer eventType : ElementTypeRegistry.uniqueTypes()) {
            this.lockedEventQueue.setFlag(eventType, null);
        }
    }
}
