/*
 * Tracks printers found on the local network through a platform service-discovery bridge and
 * passes found and lost events to registered listeners. `init` stores the bridge and checks config
 * and compatibility. It then builds two single-thread executors, one for resolving and one for
 * notifying, and hands the bridge a callback: found services go to `queryAndCacheInfo` and lost
 * ones go to `notifyNsdInfoLost`. It also schedules a 16 s check that restarts discovery on its
 * first run or after `notifyRestartService`. Resolved info is cached in `NSD_CACHE` by puid, and
 * online puids are kept in `SEARCHED_NSD_SETS`. `init` must run before listeners can register, and
 * `destroy` stops the executors and clears all shared state.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.PrinterConfig;
import com.sankuai.erp.core.nsd.NsdPrintInfo;
import com.sankuai.erp.core.nsd.NsdPrinterListener;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.NsdPrinterUtils;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.core.utils.TimeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 局域网打印机管理器
 */
public final class NsdManager {
    public static final Logger2 LOGGER = LoggerFactory.getLogger(NsdManager.class.getSimpleName());
    /**
     * Keyed by the normalized puid; entries are updated in place under the `NSD_CACHE` lock and
     * stay after a printer is lost, so only `destroy` removes them.
     */
    public static final Map<String, NsdPrintInfo> NSD_CACHE = Collections.synchronizedMap(new HashMap<String, NsdPrintInfo>());
    /**
     * Puids currently considered online: added on found, removed on lost, cleared on every restart
     * and on destroy; used to replay printers to new listeners and to drop stale found
     * notifications.
     */
    public static final Set<String> SEARCHED_NSD_SETS = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Copy-on-write lets notify tasks iterate while listeners are added or removed from other
     * threads.
     */
    public static final CopyOnWriteArraySet<NsdPrinterListener> NSD_PRINTER_LISTENERS = new CopyOnWriteArraySet<>();
    // 内部单线程执行器
    public static ThreadPoolExecutor mResolveExecutor, mNsdListenerNotifyExecutor;
    /**
     * Created once and reused by later `init` calls while still valid, so re-init never schedules
     * a second periodic check.
     */
    public static ScheduledThreadPoolExecutor mDiscoveryExecutor;

    public static final String MTETHPRINTER_TCP = "_mtethprinter._tcp";
    /**
     * Milliseconds from `TimeUtils.getNanoMilliseconds`; 0 means no restart was requested since
     * init.
     */
    public static AtomicLong lastNotifyNsdSearchTime = new AtomicLong(0);//局域网最近通知的重启时间
    /**
     * Makes the next scheduled check restart discovery unconditionally.
     */
    public static AtomicBoolean isFirstStart = new AtomicBoolean(true);//当前是否首次启动初始化局域网
    // 局域网服务检查周期
    public static final long NSD_SEARCH_PERIOD = 16 * 1000L;

    /**
     * Platform bridge; null until `init`, and every discovery operation is delegated to it.
     */
    public static INsdManager iNsdManager;

    /**
     * Guards entry points that need a bridge, failing with `NONE_INIT_ERROR` before `init`.
     */
    public static void checkArgument() throws PrinterException {
        if (iNsdManager == null) {
            throw new PrinterException(PrinterException.ErrorCode.NONE_INIT_ERROR);
        }
    }

    /**
     * 销毁NsdManager
     */
    public static synchronized void destroy() {
        // Stopped first so the periodic check cannot restart the service while it is being torn
        // down.
        if (CommonUtils.checkExecutorValid(mDiscoveryExecutor)) {
            mDiscoveryExecutor.shutdownNow();
        }
        //销毁原生Nsd
        if (iNsdManager != null)
            iNsdManager.destroy();

        if (CommonUtils.checkExecutorValid(mResolveExecutor)) {
            mResolveExecutor.shutdownNow();
        }
        if (CommonUtils.checkExecutorValid(mNsdListenerNotifyExecutor)) {
            mNsdListenerNotifyExecutor.shutdownNow();
        }

        // Listeners are cleared too, so callers must register again after a later `init`.
        NSD_CACHE.clear();
        NSD_PRINTER_LISTENERS.clear();
        SEARCHED_NSD_SETS.clear();
    }

    /**
     * 根据PUID获取打印机信息
     *
     * @param puid puid
     * @return 打印机信息
     */
    public static NsdPrintInfo getNsdInfoByPuid(String puid) {
        return NSD_CACHE.get(puid);
    }

    /**
     * 获取puid
     *
     * @param serviceName 局域网打印机服务名称
     * @return 打印机puid
     */
    public static String getPuidFormServiceName(String serviceName) {
        if (StringUtil.isEmpty(serviceName)) {
            return "";
        }
        // Drops everything from the first '(' to the end, then trims; for example "Printer01 (2)"
        // becomes "Printer01".
        return serviceName.replaceAll("\\(.*$", "").trim();
    }

    /**
     * The bridge is stored before any check, so even an early return leaves `checkArgument`
     * passing while no new executors exist.
     */
    public static void init(INsdManager iNsdManager) {
        NsdManager.iNsdManager = iNsdManager;
        //检查nsd功能是否启用
        PrinterConfig printerConfig = Environment.CONFIG;
        if (printerConfig == null) {
            LOGGER.error("init() -> Environment.CONFIG is null");
            return;
        }

        if (!printerConfig.isEnableNsdPrinter()) {
            LOGGER.warn("init() -> NSD功能禁用");
            return;
        }

        //检查nsd功能是否兼容
        if (iNsdManager != null && !iNsdManager.isCompatibleNsd()) {
            LOGGER.warn("init() -> NSD功能不兼容");
            return;
        }

        //内部解析线程，单线程池
        if (CommonUtils.checkExecutorValid(mResolveExecutor)) {
            // Graceful shutdown lets already queued tasks finish before the executors are
            // replaced.
            mResolveExecutor.shutdown();
        }
        if (CommonUtils.checkExecutorValid(mNsdListenerNotifyExecutor)) {
            mNsdListenerNotifyExecutor.shutdown();
        }
        // Queue of 10 with DiscardOldestPolicy: in a burst of found events the oldest pending
        // resolves are dropped instead of blocking the bridge's callback thread; the notify queue
        // below allows 1000.
        mResolveExecutor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(10), new CustomThreadFactory("NsdInfoResolveExecutor"), new ThreadPoolExecutor.DiscardOldestPolicy());
        //内部通知监听线程，单线程池
        mNsdListenerNotifyExecutor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1000),
                new CustomThreadFactory("mNsdListenerNotifyExecutor"), new ThreadPoolExecutor.DiscardOldestPolicy());

        try {
            iNsdManager.init(new INsdPrinterListener() {
                @Override
                public void onFound(String puid, String ip, int port) {
                    // The raw service name is passed as the puid; `queryAndCacheInfo` normalizes
                    // it, while the lost path normalizes it here.
                    queryAndCacheInfo(puid, ip, port);
                }

                @Override
                public void onLost(String puid) {
                    notifyNsdInfoLost(getPuidFormServiceName(puid));
                }
            });
        } catch (PrinterException e) {
            LOGGER.error("init->iNsdManager.init() 失败", e);
        }

        // Reset so the next scheduled check restarts discovery at once, including a schedule kept
        // from an earlier `init`.
        isFirstStart.set(true);
        lastNotifyNsdSearchTime.set(0);
        // 周期性检查是否需要重启局域网服务
        if (!CommonUtils.checkExecutorValid(mDiscoveryExecutor)) {
            mDiscoveryExecutor = new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("NsdDiscoveryExecutor"), new ThreadPoolExecutor.DiscardOldestPolicy());
            // Initial delay 0, then 16 s between the end of one check and the start of the next.
            mDiscoveryExecutor.scheduleWithFixedDelay(new SafeRunnable() {
                @Override
                public void safeRun() {
                    if (isFirstStart.get()) {
                        LOGGER.info("首次初始化，需启动:isFirstStart={}", isFirstStart.get());
                        isFirstStart.set(false);
                        restartNsdService();
                        return;
                    }
                    //判断上次启动时间是否在16s内，若在，需要重启
                    final long interval = TimeUtils.getNanoMilliseconds() - lastNotifyNsdSearchTime.get();
                    if (interval > 0 && interval <= NSD_SEARCH_PERIOD) {
                        LOGGER.info("最后通知时间在16s内，需要重启");
                        restartNsdService();
                    }
                }
            }, 0, NSD_SEARCH_PERIOD, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 重启NSD服务
     */
    public static synchronized void restartNsdService() {
        // Synchronized so a stop/start pair never interleaves with another restart. Clearing the
        // set between them drops found notifications queued before the restart, and printers
        // re-enter the set when discovery reports them again.
        try {
            iNsdManager.stopService();
            SEARCHED_NSD_SETS.clear();
            iNsdManager.startService();
        } catch (Exception e) {
            // Failures, including interruption from `startService`, are only logged; a later check
            // retries only if its own conditions hold.
            LOGGER.error("init->discoverServices 失败", e);
        }
    }

    public static boolean isCompatibleNsd() throws PrinterException {
        if (iNsdManager == null) {
            throw new PrinterException(PrinterException.ErrorCode.NONE_INIT_ERROR);
        }
        return iNsdManager.isCompatibleNsd();
    }

    /**
     * 通知打印机上线
     *
     * @param nsdPrintInfo puid
     */
    public static synchronized void notifyNsdInfoFound(final NsdPrintInfo nsdPrintInfo) {
        // The puid is added before queueing so the task's contains check passes; a lost event
        // arriving before the task runs removes it and the found callback is skipped.
        SEARCHED_NSD_SETS.add(nsdPrintInfo.getPuid());
        if (!CommonUtils.checkExecutorValid(mNsdListenerNotifyExecutor)) {
            LOGGER.error("notifyNsdInfoFound() -> mNsdListenerNotifyExecutor 不可用");
            return;
        }
        mNsdListenerNotifyExecutor.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!SEARCHED_NSD_SETS.contains(nsdPrintInfo.getPuid()))
                    return;

                LOGGER.info("notifyNsdInfoFound->回调:nsdPrintInfo={}", nsdPrintInfo);
                // Listeners are called one at a time on the single notify thread, so each sees
                // events in the order they were queued.
                Iterator<NsdPrinterListener> iterator = NSD_PRINTER_LISTENERS.iterator();
                while (iterator.hasNext()) {
                    NsdPrinterListener listener = iterator.next();
                    listener.onPrinterFound(nsdPrintInfo);
                }
            }
        });
    }

    /**
     * 通知打印机下线
     *
     * @param puid puid
     */
    public static synchronized void notifyNsdInfoLost(final String puid) {
        // Only the online mark is removed; the cache entry is kept, so a later found reuses it
        // without a new query.
        SEARCHED_NSD_SETS.remove(puid);
        if (!CommonUtils.checkExecutorValid(mNsdListenerNotifyExecutor)) {
            LOGGER.error("notifyNsdInfoLost() -> mNsdListenerNotifyExecutor 不可用");
            return;
        }
        mNsdListenerNotifyExecutor.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                Iterator<NsdPrinterListener> iterator = NSD_PRINTER_LISTENERS.iterator();
                while (iterator.hasNext()) {
                    NsdPrinterListener listener = iterator.next();
                    listener.onPrinterLost(puid);
                }
            }
        });
    }

    public static void notifyRestartService() {
        // Only records the time; the scheduled check decides whether a restart happens within the
        // next 16 s window.
        final long currentTime = TimeUtils.getNanoMilliseconds();
        lastNotifyNsdSearchTime.set(currentTime);
        LOGGER.info("notifyRestartService（)-> 通知Nsd服务重启:lastNotifyNsdSearchTime={}", currentTime);
    }

    /**
     * 更新或添加缓存
     *
     * @param puid 打印机puid
     * @param ip   打印机ip
     * @param port 打印机端口
     */
    public static synchronized void queryAndCacheInfo(String puid, String ip, int port) {
        // Holding the `NSD_CACHE` lock makes the lookup and the in-place ip/port update atomic
        // against replay tasks, which copy entries under the same lock.
        synchronized (NSD_CACHE) {
            puid = getPuidFormServiceName(puid);
            //直接回调
            if (NSD_CACHE.containsKey(puid)) {
                LOGGER.info("queryAndCacheInfo->缓存中存在信息:puid={}", puid);
                NSD_CACHE.get(puid);
                NSD_CACHE.get(puid).setPort(port);
                NSD_CACHE.get(puid).setIp(ip);
                // Listeners get a copy so later in-place updates of the cached entry do not change
                // what they hold.
                notifyNsdInfoFound(new NsdPrintInfo(NSD_CACHE.get(puid)));
                return;
            }

            if (!CommonUtils.checkExecutorValid(mResolveExecutor)) {
                LOGGER.error("queryAndCacheInfo() -> mResolveExecutor 不可用");
                return;
            }

            //异步解析
            mResolveExecutor.execute(new QueryPrintInfoRunnable(puid, ip, port));
        }
    }

    /**
     * The listener is added, then each online puid is replayed through the notify executor so the
     * replay follows already queued notifications. Puids without a cache entry, such as those
     * reported with default info, are skipped.
     */
    public synchronized static void registerNsdPrinterListener(final NsdPrinterListener nsdPrinterListener) throws PrinterException {
        checkArgument();

        // On an incompatible platform the listener is not added at all.
        if (!iNsdManager.isCompatibleNsd()) {
            LOGGER.warn("registerNsdPrinterListener() -> NSD功能不兼容");
            return;
        }
        //添加监听器
        NSD_PRINTER_LISTENERS.add(nsdPrinterListener);

        if (!CommonUtils.checkExecutorValid(mNsdListenerNotifyExecutor)) {
            LOGGER.error("registerNsdPrinterListener() -> mNsdListenerNotifyExecutor 不可用");
            return;
        }

        // 通知已有的缓存的打印机信息
        for (final String puid : SEARCHED_NSD_SETS) {
            mNsdListenerNotifyExecutor.execute(new SafeRunnable() {
                @Override
                public void safeRun() {
                    synchronized (NSD_CACHE) {
                        NsdPrintInfo nsdPrintInfo = NSD_CACHE.get(puid);
                        if (nsdPrintInfo != null) {
                            nsdPrinterListener.onPrinterFound(new NsdPrintInfo(nsdPrintInfo));
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs no init; a null listener is ignored.
     */
    public static void unRegisterNsdPrinterListener(NsdPrinterListener nsdPrinterListener) {
        if (nsdPrinterListener != null) {
            NSD_PRINTER_LISTENERS.remove(nsdPrinterListener);
        }
    }

    /**
     * 查询打印机属性任务
     */
    public static class QueryPrintInfoRunnable extends SafeRunnable {
        public final static int MAX_RETRY_TIMES = 3;
        public final String mPuid, mIp;
        public final int mPort;
        /**
         * One fair lock per puid, never removed, so tasks for the same puid run one after another
         * and a later task finds the earlier result in the cache.
         */
        public final static ConcurrentHashMap<String, Lock> PUID_LOCKS = new ConcurrentHashMap<>();

        public QueryPrintInfoRunnable(String puid, String ip, int port) {
            mPuid = puid;
            mIp = ip;
            mPort = port;
        }

        /**
         * On a miss, `putIfAbsent` decides the winner of a race, and the loser adopts the stored
         * lock so all tasks for a puid share one lock.
         */
        private Lock getAvailableLock() {
            Lock lock = PUID_LOCKS.get(mPuid);
            if (lock == null) {
                synchronized (PUID_LOCKS) {
                    lock = new ReentrantLock(true);
                    Lock currentLock = PUID_LOCKS.putIfAbsent(mPuid, lock);
                    // 如果期间存入了其他锁
                    if (currentLock != null) {
                        lock = currentLock;
                    }
                }
            }
            return lock;
        }

        @Override
        public void safeRun() {
            Lock lock = getAvailableLock();
            lock.lock();
            // Read after the lock is taken, so a result cached by an earlier task for this puid is
            // seen and no second query is made.
            NsdPrintInfo nsdPrintInfo = NSD_CACHE.get(mPuid);
            try {
                if (nsdPrintInfo != null) {
                    NsdPrintInfo copy;
                    synchronized (NSD_CACHE) {
                        // Copied under the `NSD_CACHE` lock so it cannot tear against
                        // `queryAndCacheInfo`'s in-place ip/port update.
                        copy = new NsdPrintInfo(nsdPrintInfo);
                    }
                    notifyNsdInfoFound(copy);
                    return;
                }
                LOGGER.info("queryAndCacheInfo->缓存不存在信息，开始异步获取puid={}", mPuid);

                NsdPrintInfo info;
                // Up to three queries with no delay between them; the first non-null result is
                // cached and reported as a copy.
                for (int i = 0; i < MAX_RETRY_TIMES; i++) {
                    LOGGER.info("开始查询打印机信息->第{}次", i);
                    info = NsdPrinterUtils.queryPrintInfo(mPuid, mIp, mPort);
                    if (info != null) {
                        NSD_CACHE.put(mPuid, info);
                        notifyNsdInfoFound(new NsdPrintInfo(info));
                        return;
                    }
                }

                // After three failures a default info holding only ip, port and puid is reported
                // but not cached, so the next found event queries again.
                LOGGER.info("queryAndCacheInfo->打印机信息查询失败，返回默认值:puid={}", mPuid);
                NsdPrintInfo defaultInfo = new NsdPrintInfo();
                defaultInfo.setIp(mIp);
                defaultInfo.setPort(mPort);
                defaultInfo.setPuid(mPuid);
                notifyNsdInfoFound(defaultInfo);
            } finally {
                // Released in finally so a failing query cannot block later tasks for this puid.
                lock.unlock();
            }
        }
    }

    /**
     * `NsdManager`'s callback treats `onFound`'s first argument as a raw service name and
     * normalizes it into a puid.
     */
    public interface INsdPrinterListener {
        void onFound(String nsdType, String ip, int port);

        void onLost(String puid);
    }

    /**
     * `NsdManager` calls `isCompatibleNsd` before use, `init` once per `NsdManager.init`,
     * `stopService` then `startService` on each restart, and `destroy` on teardown.
     */
    public interface INsdManager {
        /**
         * 判断是否兼容原生Nsd服务
         */
        boolean isCompatibleNsd();

        /**
         * 初始化Nsd服务
         */
        void init(INsdPrinterListener iNsdPrinterListener) throws PrinterException;

        /**
         * 启动Nsd服务
         */
        void startService() throws InterruptedException;

        /**
         * 停止Nsd服务
         */
        void stopService();

        /**
         * 销毁Nsd服务
         */
        void destroy();
    }
}
