/*
 * Keeps a registry of printer drivers keyed by puid, creating, replacing, removing and releasing
 * them, and routes print jobs and assistant tasks to the matching driver. Reads and writes of
 * mGlobalDrivers happen while holding that map's monitor, and the two helpers that read it
 * unlocked are reached here from inside such blocks. Each driver created here gets
 * mDriverStatusListener, which forwards status to notifyDriverStatus or notifyDriverStatusChange;
 * these post one callback per listener to a single-thread executor. init creates that executor, so
 * it must run before status is delivered, and destroy releases every driver, clears the listeners
 * and stops the executor.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.assistant.AssistantPlugin;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.ExtraParam;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.driver.INsdPrinter;
import com.sankuai.erp.core.nsd.NsdPrintInfo;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.PuidUtils;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public abstract class AbstractDriverManager implements DriverManager.IDriverManager {
    public final Logger2 mLogger;
    /**
     * Registry of live drivers by puid; a plain HashMap, so every access synchronizes on the map
     * itself, and the lock is reentrant when one locked method calls another.
     */
    public final Map<String, Driver> mGlobalDrivers = new HashMap<String, Driver>();
    /**
     * Copy-on-write sets let the notify loops iterate while listeners are added or removed on
     * other threads, and a listener registered twice is stored once.
     */
    public final CopyOnWriteArraySet<OnDriverStatusListener> mDriverStatusListeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<OnDriverStatusListenerWrapper> mDriverStatusListenersWrapper = new CopyOnWriteArraySet<>();
    public ThreadPoolExecutor mNotifyExecutor;

    /**
     * getLogger runs during superclass construction, before subclass field initializers, so an
     * override that returns a field sees null here and the named fallback logger is used.
     */
    public AbstractDriverManager() {
        if (getLogger() == null) {
            mLogger = LoggerFactory.getLogger("AbstractDriverManager");
        } else {
            mLogger = getLogger();
        }
    }

    public abstract Logger2 getLogger();

    @Override
    public void init() {
        // Core and maximum size are both 1, so callbacks run one at a time in queue order; when
        // 1000 are pending, DiscardOldestPolicy drops the oldest queued callback to admit the new
        // one.
        mNotifyExecutor = new ThreadPoolExecutor(
                1,
                1,
                10,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1000),
                new CustomThreadFactory("DriverNotifyExecutor"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 销毁所有的打印机
     */
    @Override
    public void destroy() {
        // Each driver is released before the map is cleared so no driver is dropped while still
        // holding its connection.
        synchronized (mGlobalDrivers) {
            mLogger.info("destroy DRIVERS.size() = {}", mGlobalDrivers.size());
            for (Map.Entry<String, Driver> entry : mGlobalDrivers.entrySet()) {
                Driver mDriver = entry.getValue();
                if (mDriver != null) {
                    mDriver.release();
                }
            }
            mGlobalDrivers.clear();
        }

        mLogger.info("destroy mDriverStatusListeners.size() = {}", mDriverStatusListeners.size());
        mDriverStatusListeners.clear();
        mDriverStatusListenersWrapper.clear();
        if (mNotifyExecutor != null) {
            // shutdownNow interrupts the running callback and discards queued ones, so pending
            // status notifications are lost.
            mNotifyExecutor.shutdownNow();
        }
    }

    @Override
    public void registerDriverStatusListener(final OnDriverStatusListener listener) {
        mLogger.info("registerJobStatusListener()");
        if (listener == null) {
            return;
        }

        // Wrapper listeners only receive onStatus through notifyDriverStatus; plain listeners only
        // receive onStatusChange through notifyDriverStatusChange.
        if (listener instanceof OnDriverStatusListenerWrapper) {
            mDriverStatusListenersWrapper.add((OnDriverStatusListenerWrapper) listener);
        } else {
            mDriverStatusListeners.add(listener);
        }
    }

    @Override
    public void unRegisterDriverStatusListener(final OnDriverStatusListener listener) {
        mLogger.info("unRegisterDriverStatusListener()");
        if (listener == null) {
            return;
        }

        // Removing from both sets works whichever set the listener went into; removal from the
        // other set does nothing.
        mDriverStatusListeners.remove(listener);
        mDriverStatusListenersWrapper.remove(listener);
    }

    @Override
    public void notifyDriverStatus(final String puid, final DriverStatus status) {
        for (final OnDriverStatusListenerWrapper onDriverStatusListenerWrapper : mDriverStatusListenersWrapper) {
            // The executor is checked per listener; once it fails the check, the remaining
            // listeners for this notification are skipped.
            if (!CommonUtils.checkExecutorValid(mNotifyExecutor)) {
                mLogger.error("notifyDriverStatus() -> NotifyExecutor is invalid: {}", puid);
                return;
            }

            mNotifyExecutor.execute(new SafeRunnable() {
                @Override
                public void safeRun() {
                    onDriverStatusListenerWrapper.onStatus(puid, status);
                }
            });
        }
    }

    @Override
    public void notifyDriverStatusChange(final String puid, final DriverStatus status) {
        for (final OnDriverStatusListener listener : mDriverStatusListeners) {
            if (!CommonUtils.checkExecutorValid(mNotifyExecutor)) {
                mLogger.error("notifyDriverStatusChange() -> NotifyExecutor is invalid: {}", puid);
                return;
            }

            mNotifyExecutor.execute(new SafeRunnable() {
                @Override
                public void safeRun() {
                    // puid and status are captured as finals, so each queued callback reports the
                    // values of the call that posted it.
                    mLogger.info("notifyDriverStatusChange() -> safeRun() -> puid: {}, status: {}", puid, status);
                    listener.onStatusChange(puid, status);
                }
            });
        }
    }

    @Override
    public Driver getDriver(final String puid) {
        if (StringUtil.isEmpty(puid)) {
            mLogger.warn("getDriver -> puid is empty");
            return null;
        }

        synchronized (mGlobalDrivers) {
            return mGlobalDrivers.get(puid);
        }
    }

    @Override
    public DriverStatus getDriverStatus(final String puid) {
        if (StringUtil.isEmpty(puid)) {
            mLogger.warn("getDriverStatus -> puid is empty");
            return DriverStatus.NOT_EXIST;
        }

        // The lock covers only the lookup; getStatus is called on the driver after the lock is
        // released.
        Driver driver;
        synchronized (mGlobalDrivers) {
            driver = mGlobalDrivers.get(puid);
        }

        return driver != null ? driver.getStatus() : DriverStatus.NOT_EXIST;
    }

    @Override
    public List<Driver> getAllDrivers() {
        synchronized (mGlobalDrivers) {
            // Returns a copy, so callers can iterate without the lock, and later registry changes
            // do not show in the list.
            List<Driver> extraDrivers = new ArrayList<>(mGlobalDrivers.size() + 1);
            extraDrivers.addAll(mGlobalDrivers.values());
            return extraDrivers;
        }
    }

    @Override
    public void createAndConnectDriver(String puid, String brand, String model, ExtraParam extraParam) throws PrinterException {
        // When no driver exists this is true, but no replacement happens because there is no old
        // driver; when one exists, it is replaced only if brand or model differs.
        boolean replaceIfExisted = !isDriverSame(puid, brand, model);
        createAndConnectDriverDefault(puid, brand, model, replaceIfExisted, extraParam);
    }

    public void createAndConnectDriverDefault(String puid, String brand, String model, boolean replaceIfExisted, ExtraParam extraParam) throws PrinterException {
        mLogger.info("createAndConnectDriverDefault() -> puid = {}，brand = {}，model = {}，replaceIfExited = {}, extraParam = {}", puid, brand, model, replaceIfExisted, extraParam);

        // An empty puid or brand is ignored without error; model may be empty.
        if (StringUtil.isEmpty(puid) || StringUtil.isEmpty(brand)) {
            return;
        }

        synchronized (mGlobalDrivers) {
            // A network puid whose address is already served by an NSD driver is not created, so
            // one printer is not driven twice.
            if (hasSameAddressNsdDriver(puid)) {
                mLogger.info("createAndConnectDriverDefault() -> 已存在相同IP的NSD打印机");
                return;
            }

            Driver oldDriver = mGlobalDrivers.get(puid);
            List<PrintJob> oldDriverJobs = null;
            if (oldDriver != null) {
                mLogger.info("createDriver() -> driver already exist -> puid : {} -> brand : {}", puid, brand);
                // The existing driver is reset in both branches; with the same brand and model it
                // is kept as is and connect is not called again.
                oldDriver.reset();
                if (!replaceIfExisted) {
                    return;
                }

                // 替换老打印机
                oldDriverJobs = oldDriver.getWaitingJobs();

                // Cannot throw DRIVER_NOT_FOUND here because oldDriver was just found under the
                // same lock.
                removeDriver(puid);
            }

            // If the factory returns null after a replacement, the old driver is already removed,
            // so the puid ends with no driver.
            Driver newDriver = DriverFactory.createDriver(puid, brand, model);
            if (newDriver == null) {
                mLogger.error("createDriver() -> driver is null -> puid : {} -> brand : {}", puid, brand);
                throw new PrinterException(PrinterException.ErrorCode.DRIVER_NOT_FOUND);
            }

            newDriver.registerDriverStatusListener(mDriverStatusListener);
            if (!CollectionsUtil.isEmpty(oldDriverJobs)) {
                mLogger.info("createDriver() -> add waiting jobs -> puid : {} jobs: {}", puid, oldDriverJobs.toArray());
                for (PrintJob job : oldDriverJobs) {
                    // Carried-over jobs are queued on the new driver in the order the old driver
                    // listed them.
                    newDriver.addJob(job);
                }
            }

            mGlobalDrivers.put(puid, newDriver);
            if (newDriver instanceof INsdPrinter) {
                String ip = null;
                // 9100 is used when NSD info gives no port; NSD info wins over the default IP,
                // which is used only when NSD gave no IP, and if neither gives one the address is
                // left unset.
                int port = 9100;
                NsdPrintInfo nsdPrintInfo = NsdManager.getNsdInfoByPuid(puid);
                if (nsdPrintInfo != null) {
                    ip = nsdPrintInfo.getIp();
                    port = nsdPrintInfo.getPort();
                    mLogger.info("createAndConnectDriverDefault()-> 使用Nsd信息:nsdPrintInfo={}", nsdPrintInfo);
                }

                String defaultIp = extraParam != null ? extraParam.nsdPrinterDefaultIp : null;
                if (StringUtil.isEmpty(ip) && !StringUtil.isEmpty(defaultIp)) {
                    // The default string is parsed like a puid, with itself as the IP fallback and
                    // 9100 as the port fallback.
                    ip = PuidUtils.parseIpFromPuid(defaultIp, defaultIp);
                    port = PuidUtils.parsePortFromPuid(defaultIp, 9100);
                    mLogger.info("createAndConnectDriverDefault()-> 使用默认:defaultIp={}", defaultIp);
                }

                if (!StringUtil.isEmpty(ip)) {
                    mLogger.info("createAndConnectDriverDefault()->nsdIp={},port={}", ip, port);
                    ((INsdPrinter) newDriver).onAddressChange(ip, port);
                }
            }
            // connect is started while the registry lock is still held.
            newDriver.connect(); //终于到发起连接过程
        }
    }


    private boolean isDriverSame(String puid, String brand, String model) {
        synchronized (mGlobalDrivers) {
            Driver driver = mGlobalDrivers.get(puid);
            // Brand and model strings are converted with fromBrand and fromModel before comparing;
            // no registered driver gives false.
            return driver != null
                    && CommonUtils.safeEquals(driver.getBrand(), DriverBrand.fromBrand(brand))
                    && CommonUtils.safeEquals(driver.getModel(), DriverModel.fromModel(DriverBrand.fromBrand(brand), model));

        }
    }

    /**
     * 删除单个打印机
     */
    @Override
    public void removeDriver(String puid) throws PrinterException {
        // An empty puid is only logged, while an unknown puid throws DRIVER_NOT_FOUND.
        if (StringUtil.isEmpty(puid)) {
            mLogger.warn("removeDriver() -> puid is empty");
            return;
        }

        synchronized (mGlobalDrivers) {
            Driver driver = mGlobalDrivers.get(puid);
            if (driver == null) {
                mLogger.warn("removeDriver() -> driver is null -> puid : {}", puid);
                throw new PrinterException(PrinterException.ErrorCode.DRIVER_NOT_FOUND);
            }

            // Release runs before the map entry is removed.
            driver.release();
            mGlobalDrivers.remove(puid);
        }
    }

    /**
     * 添加任务
     */
    @Override
    public JobStatus addJob(PrintJob job) {
        // The lock spans lookup, status check and enqueue, so the driver cannot be removed from
        // the registry between them.
        synchronized (mGlobalDrivers) {
            Driver driver = getDriver(job.getPuid());
            if (driver == null) {
                mLogger.warn("addJob() -> driver is null -> puid: {}", job.getPuid());
                return JobStatus.PRINTER_NOT_EXIST;
            }

            // 部分打印机不需要检查状态，直接让任务发送
            if (driver.isCheckDriverStatusTransmit()) {
                if (DriverStatus.OK != driver.getStatus()) {
                    mLogger.warn("addJob() -> driver status is not ok -> puid: {} status: {}", job.getPuid(), driver.getStatus());
                    // A non-OK status is mapped to a JobStatus and the job is not queued.
                    return CommonUtils.explicitJobStatus(driver.getStatus());
                }
            }

            driver.addJob(job);
            // WAITING means the job was handed to the driver's queue, not that it printed.
            return JobStatus.WAITING;
        }
    }

    @Override
    public void onNsdInfoUpdate(String puid, String toPuid) throws PrinterException {
        if (StringUtil.isEmpty(puid) || StringUtil.isEmpty(toPuid)) {
            return;
        }

        // Only NSD drivers take the new address; other driver types under puid are ignored.
        synchronized (mGlobalDrivers) {
            Driver driver = mGlobalDrivers.get(puid);
            if (driver instanceof INsdPrinter) {
                // Example: NSD driver A moves to address puid B; a driver registered under B is
                // released and removed, then A gets B's IP and port, with 9100 if no port parses.
                releaseConflictIpDriver(toPuid);
                mLogger.info("onNsdInfoUpdate() -> 更新打印机的IP地址:ipPuid={}", toPuid);
                ((INsdPrinter) driver).onAddressChange(PuidUtils.parseIpFromPuid(toPuid, toPuid), PuidUtils.parsePortFromPuid(toPuid, 9100));
            }
        }
    }

    /**
     * 检查是否存在当前NSD打印机的IP地址有冲突的网络打印机,若有则找到并销毁资源
     */
    private void releaseConflictIpDriver(String ipPuid) throws PrinterException {
        // Runs inside onNsdInfoUpdate's lock; removeDriver re-enters it.
        if (StringUtil.isEmpty(ipPuid)) {
            return;
        }

        //检测是否存在IP相同的网络打印机
        Driver driver = mGlobalDrivers.get(ipPuid);
        if (driver != null) {
            mLogger.info("releaseConflictIpDriver-() -> 存在冲突打印机:driver.getPuid()={},ipPuid={}", driver.getPuid(), ipPuid);
            removeDriver(driver.getPuid());
        }
    }

    /**
     * 判断是否存在与当前网络打印机IP,PORT一致的NSD打印机
     *
     * @return 存在IP&PORT一致的NSD打印机返回 true
     */
    public boolean hasSameAddressNsdDriver(String driverId) {
        //非网络打印机无需判断是否重复
        if (DriverType.NETWORK != PuidUtils.parseDeviceType(driverId)) {
            return false;
        }

        // Iterates the map without taking its lock; the callers here already hold it.
        for (Driver currDriver : mGlobalDrivers.values()) {
            if (DriverType.NSD_DRIVER != currDriver.getType()) {
                continue;
            }

            if (!(currDriver instanceof INsdPrinter)) {
                continue;
            }

            //IP和PORT都相同
            INsdPrinter nsdPrinter = (INsdPrinter) currDriver;
            // The match is exact string equality between the NSD printer's address and the network
            // puid.
            if (CommonUtils.safeEquals(nsdPrinter.getAddress(), driverId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关联重复打印机
     *
     * @return key已存在 返回 true
     */
    public boolean hasSameAddressNetWorkDriver(String driverId) {
        if (StringUtil.isEmpty(driverId)) {
            return false;
        }
        synchronized (mGlobalDrivers) {
            return mGlobalDrivers.containsKey(driverId);
        }
    }

    /**
     * key 是否已存在拦截
     *
     * @return 返回 true 打印机IP已被占用，打印机不需要创建
     */
    @Override
    public boolean isDriverConflict(String driverId) {
        if (StringUtil.isEmpty(driverId)) {
            return false;
        }

        synchronized (mGlobalDrivers) {
            // Any puid already registered counts as a conflict before the type checks.
            if (mGlobalDrivers.containsKey(driverId)) {
                return true;
            }

            DriverType driverType = PuidUtils.parseDeviceType(driverId);
            if (DriverType.NSD_DRIVER == driverType) {
                // An NSD puid conflicts when a driver is registered under the IP-and-port puid
                // built from its NSD info; without NSD info there is no conflict.
                NsdPrintInfo nsdPrintInfo = NsdManager.getNsdInfoByPuid(driverId);
                if (nsdPrintInfo == null) {
                    return false;
                }
                String ipPuid = PuidUtils.buildIpPuid(nsdPrintInfo.getIp(), nsdPrintInfo.getPort());
                return hasSameAddressNetWorkDriver(ipPuid);
            } else if (DriverType.NETWORK == driverType) {
                // A network puid conflicts when an NSD driver already has that address; other
                // device types never conflict.
                return hasSameAddressNsdDriver(driverId);
            }

            return false;
        }
    }

    @Override
    public AssistantPlugin.Result submitAssistantTask(AssistantPlugin.Task task) throws PrinterException {
        Driver driver;
        // Only the lookup is locked; the task runs outside the lock so it does not block registry
        // access.
        synchronized (mGlobalDrivers) {
            driver = getDriver(task.getPuid());
        }
        if (driver == null) {
            mLogger.warn("submitAssistantTask() -> driver is null -> puid: {}", task.getPuid());
            throw new PrinterException(PrinterException.ErrorCode.DRIVER_NOT_FOUND);
        }
        return driver.submitAssistantTask(task);
    }

    /**
     * One shared forwarder is registered on every driver created here; onStatus goes to wrapper
     * listeners and onStatusChange goes to plain listeners.
     */
    public final OnDriverStatusListenerWrapper mDriverStatusListener = new OnDriverStatusListenerWrapper() {

        @Override
        public void onStatus(String puid, DriverStatus status) {
            AbstractDriverManager.this.notifyDriverStatus(puid, status);
        }

        @Override
        public void onStatusChange(String puid, DriverStatus status) {
            AbstractDriverManager.this.notifyDriverStatusChange(puid, status);
        }

    };
}
