/*
 * Static front that forwards driver discovery, connection, listener, status and job calls to the
 * one IDriverManager installed by init. Every forwarding method except destroy first calls
 * checkArgument, which throws PrinterException with DRIVER_MANAGER_ERROR until init has stored an
 * implementation. The three puid-list methods replace a result that CollectionsUtil.isEmpty
 * reports as empty with an immutable empty list. The config methods find the driver through
 * getDriver and change its config in place.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.assistant.AssistantPlugin;
import com.sankuai.erp.core.bean.DriverConfig;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.ExtraParam;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.Collections;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public final class DriverManager {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("DriverManager");

    /**
     * Shared by all the static methods and null until init assigns it.
     */
    public static IDriverManager mDriverManagerImpl;

    public interface IDriverManager {
        List<String> getAvailableUsbPuids();

        List<String> getAvailableLocalPuids();

        List<String> getAvailableSerialPuids();

        boolean isDriverConflict(String puid);

        void onNsdInfoUpdate(String puid, String nsdInfo) throws PrinterException;

        void createAndConnectDriver(String puid, String brand, String model, ExtraParam extraParam) throws PrinterException;

        void registerDriverStatusListener(OnDriverStatusListener driverStatusListener);

        void unRegisterDriverStatusListener(OnDriverStatusListener driverStatusListener);

        void notifyDriverStatus(String puid, DriverStatus status);

        void notifyDriverStatusChange(String puid, DriverStatus status);

        AssistantPlugin.Result submitAssistantTask(AssistantPlugin.Task task) throws PrinterException;

        List<Driver> getAllDrivers();

        DriverStatus getDriverStatus(String puid);

        JobStatus addJob(PrintJob printJob);

        Driver getDriver(String puid);

        void removeDriver(String puid) throws PrinterException;

        void init();

        void destroy();
    }

    public static void init(IDriverManager iDriverManager) {
        LOGGER.info("init");
        mDriverManagerImpl = iDriverManager;
        // init both stores and starts the implementation, so calling it again replaces the
        // implementation and runs the new one's init.
        mDriverManagerImpl.init();
    }

    /**
     * Checks only that init has run, not the arguments of any call.
     */
    public static void checkArgument() throws PrinterException {
        if (mDriverManagerImpl == null) {
            throw new PrinterException(PrinterException.ErrorCode.DRIVER_MANAGER_ERROR);
        }
    }

    public static List<String> getAvailableUsbPuids() throws PrinterException {
        checkArgument();
        List<String> puids = mDriverManagerImpl.getAvailableUsbPuids();
        // Collections.emptyList is immutable, so callers must not add to the returned list in this
        // case.
        return CollectionsUtil.isEmpty(puids) ? Collections.<String>emptyList() : puids;
    }

    public static List<String> getAvailableLocalPuids() throws PrinterException {
        checkArgument();
        List<String> puids = mDriverManagerImpl.getAvailableLocalPuids();
        return CollectionsUtil.isEmpty(puids) ? Collections.<String>emptyList() : puids;
    }

    public static List<String> getAvailableSerialPuids() throws PrinterException {
        checkArgument();
        List<String> puids = mDriverManagerImpl.getAvailableSerialPuids();
        return CollectionsUtil.isEmpty(puids) ? Collections.<String>emptyList() : puids;
    }

    /**
     * The puid is passed through unchecked; this wrapper adds only the init check.
     */
    public static boolean isDriverConflict(String puid) throws PrinterException {
        checkArgument();
        return mDriverManagerImpl.isDriverConflict(puid);
    }

    public static void onNsdInfoUpdate(String puid, String nsdInfo) throws PrinterException {
        checkArgument();
        mDriverManagerImpl.onNsdInfoUpdate(puid, nsdInfo);
    }

    public static void createAndConnectDriver(String puid, String brand, String model, ExtraParam extraParam) throws PrinterException {
        checkArgument();
        mDriverManagerImpl.createAndConnectDriver(puid, brand, model, extraParam);
    }

    /**
     * 注册打印机状态监听器
     *
     * @param driverStatusListener 监听器
     */
    public static void registerDriverStatusListener(OnDriverStatusListener driverStatusListener) throws PrinterException {
        checkArgument();
        mDriverManagerImpl.registerDriverStatusListener(driverStatusListener);
    }

    /**
     * 反注册打印机状态监听器
     *
     * @param driverStatusListener 监听器
     */
    public static void unRegisterDriverStatusListener(OnDriverStatusListener driverStatusListener) throws PrinterException {
        checkArgument();
        mDriverManagerImpl.unRegisterDriverStatusListener(driverStatusListener);
    }

    public static void notifyDriverStatus(String puid, DriverStatus status) throws PrinterException {
        checkArgument();
        mDriverManagerImpl.notifyDriverStatus(puid, status);
    }

    public static AssistantPlugin.Result submitAssistantTask(AssistantPlugin.Task task) throws PrinterException {
        checkArgument();
        return mDriverManagerImpl.submitAssistantTask(task);
    }

    public static List<Driver> getAllDrivers() throws PrinterException {
        checkArgument();
        return mDriverManagerImpl.getAllDrivers();
    }

    public static DriverStatus getDriverStatus(String puid) throws PrinterException {
        checkArgument();
        return mDriverManagerImpl.getDriverStatus(puid);
    }

    /**
     * The job goes straight to the implementation; this wrapper does not consult JobManager.
     */
    public static JobStatus addJob(PrintJob printJob) throws PrinterException {
        checkArgument();
        return mDriverManagerImpl.addJob(printJob);
    }

    public static void destroy() {
        mDriverManagerImpl.destroy();
    }

    public static Driver getDriver(String puid) throws PrinterException {
        checkArgument();
        return mDriverManagerImpl.getDriver(puid);
    }

    public static void removeDriver(String puid) throws PrinterException {
        checkArgument();
        mDriverManagerImpl.removeDriver(puid);
    }

    public static void removeDriverConfig(String puid) throws PrinterException {
        checkArgument();
        // Goes through the static getDriver, which repeats the init check before asking the
        // implementation.
        Driver driver = getDriver(puid);
        if (driver == null) {
            // An unknown puid is an error here rather than being ignored.
            throw new PrinterException(PrinterException.ErrorCode.DRIVER_NOT_FOUND);
        }
        // Removing a config means setting it to null on the driver object itself.
        driver.setDriverConfig(null);
    }

    /**
     * Replaces the driver's config with the given one. Passing null has the same effect as
     * removeDriverConfig.
     */
    public static void setDriverConfig(String puid, DriverConfig driverConfig) throws PrinterException {
        checkArgument();
        Driver driver = getDriver(puid);
        if (driver == null) {
            throw new PrinterException(PrinterException.ErrorCode.DRIVER_NOT_FOUND);
        }
        driver.setDriverConfig(driverConfig);
    }
}
