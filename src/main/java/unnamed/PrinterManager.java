/*
 * Connects the app to a printer service through a fixed bind intent and turns the service's status
 * broadcasts into DriverStatus values for registered listeners. init registers the broadcast
 * receiver and requests the bind. The connection callbacks later set or clear the shared static
 * printerService under the PrinterManager class lock, which the static synchronized methods also
 * use. print, initPrinter and openCashBox work only once that field is set, and shutdown undoes
 * init. The death recipient clears the service and asks for a new bind when the remote process
 * dies.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Manages the binding to the Sunmi printer service and dispatches printer status changes.
 */
public class PrinterManager {

    /**
     * logger
     */
    public static final Logger2 logger = LoggerFactory.getLogger("SunmiService");

    /**
     * Printer service intent
     */
    public static final Intent bindIntent = new Intent();

    static {
        // The package and action fix which service is bound. The same intent is passed to
        // stopService when unbinding.
        bindIntent.setPackage("woyou.aidlservice.jiuiv5");
        bindIntent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
    }

    /**
     * Status listeners
     */
    public static final CopyOnWriteArraySet<StatusListener> statusListeners = new CopyOnWriteArraySet<>();

    /**
     * Printer service
     */
    public static IWoyouService printerService;

    /**
     * Status receiver
     */
    public static final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each known action maps to one status: overheating, firmware updating and cover error
            // all become RECOVERABLE_ERROR. Any other action is ignored. Every branch, including
            // the normal one, logs at error level.
            String action = intent.getAction();
            if ("woyou.aidlservice.jiuv5.OUT_OF_PAPER_ACTION".equals(action)) {
                getLogger().error("商米打印机缺纸");
                dispatchStatus(DriverStatus.MISS_PAPER);
            } else if ("woyou.aidlservice.jiuv5.ERROR_ACTION".equals(action)) {
                getLogger().error("商米打印机打印错误");
                dispatchStatus(DriverStatus.FATAL_ERROR);
            } else if ("woyou.aidlservice.jiuv5.NORMAL_ACTION".equals(action)) {
                getLogger().error("商米打印机打印正常");
                dispatchStatus(DriverStatus.OK);
            } else if ("woyou.aidlservice.jiuv5.OVER_HEATING_ACITON".equals(action)) {
                getLogger().error("商米打印机打印过热");
                dispatchStatus(DriverStatus.RECOVERABLE_ERROR);
            } else if ("woyou.aidlservice.jiuv5.FIRMWARE_UPDATING_ACITON".equals(action)) {
                getLogger().error("商米打印机固件升级");
                dispatchStatus(DriverStatus.RECOVERABLE_ERROR);
            } else if ("woyou.aidlservice.jiuv5.COVER_OPEN_ACTION".equals(action)) {
                getLogger().error("商米打印机开盖");
                dispatchStatus(DriverStatus.OPEN_BOX);
            } else if ("woyou.aidlservice.jiuv5.COVER_ERROR_ACTION".equals(action)) {
                getLogger().error("商米打印机开盖异常");
                dispatchStatus(DriverStatus.RECOVERABLE_ERROR);
            }
        }
    };

    /**
     * Printer Service connection
     */
    public static final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onBindingDied(ComponentName name) {
            // The service is cleared under the class lock so that a print or initPrinter call
            // running at the same time does not see a half-updated state. Listeners are then
            // notified outside the lock.
            synchronized (PrinterManager.class) {
                setPrinterService(null);
            }
            dispatchStatus(DriverStatus.DISCONNECT);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                synchronized (PrinterManager.class) {
                    // The binder is wrapped and stored first. When isPrinterPresent reports false,
                    // only the death recipient is linked and the method returns without logging
                    // device details.
                    setPrinterService(IWoyouService.Stub.asInterface(service));
                    if (!isPrinterPresent()) {
                        service.linkToDeath(getDeathRecipient(), 0);
                        return;
                    }
                }
                // These four remote getters run outside the lock. A RemoteException, or a null
                // string before trim, falls into the catch below and is only logged.
                getLogger().info("onServiceConnected() PrinterRegistry Model: {} Service Version: {} PrinterRegistry SerialNo:{} OpenDrawer Times:{}",
                        getPrinterService().getSerialNumber().trim(),
                        getPrinterService().getPrinterId().trim(),
                        getPrinterService().getPrinterModel().trim(),
                        getPrinterService().getPrinterStatus());
            } catch (Exception e) {
                getLogger().error("onServiceConnected() -> exception", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Same handling as onBindingDied: clear the service under the lock, then report
            // DISCONNECT to listeners.
            synchronized (PrinterManager.class) {
                setPrinterService(null);
            }
            dispatchStatus(DriverStatus.DISCONNECT);
        }
    };

    /**
     * Death recipient
     */
    public static final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            synchronized (PrinterManager.class) {
                // The stored binder is unlinked and cleared only when a service is still stored,
                // since another callback may already have cleared it. rebind then requests a new
                // bind outside the lock.
                if (getPrinterService() != null) {
                    getPrinterService().asBinder().unlinkToDeath(this, 0);
                    setPrinterService(null);
                }
            }
            rebind();
        }
    };

    /**
     * Shutdown
     */
    public static synchronized void shutdown() {
        // Does nothing on unsupported models. Otherwise listeners are dropped before the receiver
        // is unregistered and the service is unbound, so no late status reaches a caller that is
        // shutting down.
        if (!isSupportedModel()) {
            return;
        }
        statusListeners.clear();
        unregisterStatusReceiver();
        unbindPrinterService();
    }

    /**
     * Init
     */
    public static synchronized void init() {
        // Binding is asynchronous: printerService stays null until onServiceConnected runs, so
        // print calls made right after init report FAULT.
        if (!isSupportedModel()) {
            return;
        }
        registerStatusReceiver();
        bindService();
    }

    /**
     * Open the cash box.
     */
    public static synchronized void openCashBox() {
        logger.info("openCashBox()");
        // <1> Check if printer service is bound.
        if (printerService == null) {
            bindService();
            return;
        }
        // <2> Send open cash box command.
        try {
            // The request goes out as an unregisterCallback call with a fresh callback whose
            // result is only logged, not passed back to the caller.
            printerService.unregisterCallback(new ServiceCallback.Stub() {
                @Override
                public void onResult(boolean success, int code, String message) {
                    getLogger().info("openCashBox() -> result -> {}", success);
                }
            });
        } catch (RemoteException e) {
            logger.info("openCashBox() -> exception", e);
        }
    }

    /**
     * Register status receiver
     */
    public static void registerStatusReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("woyou.aidlservice.jiuv5.COVER_OPEN_ACTION");
            filter.addAction("woyou.aidlservice.jiuv5.COVER_ERROR_ACTION");
            filter.addAction("woyou.aidlservice.jiuv5.OUT_OF_PAPER_ACTION");
            filter.addAction("woyou.aidlservice.jiuv5.ERROR_ACTION");
            filter.addAction("woyou.aidlservice.jiuv5.NORMAL_ACTION");
            filter.addAction("woyou.aidlservice.jiuv5.OVER_HEATING_ACITON");
            filter.addAction("woyou.aidlservice.jiuv5.FIRMWARE_UPDATING_ACITON");
            // The filter lists the same seven actions that statusReceiver handles, and the
            // receiver is registered on the application context. Failures are logged and not
            // rethrown.
            AndroidPrinterEnvironment.getAppContext().registerReceiver(statusReceiver, filter);
        } catch (Exception e) {
            logger.error("onInit() -> exception", e);
        }
    }

    /**
     * Unbind printer service.
     */
    public static void unbindPrinterService() {
        // This also undoes a bind that is requested but not yet connected.
        try {
            // unbindService throws IllegalArgumentException when nothing is bound; that case is
            // only logged. stopService and clearing the field still run either way.
            AndroidPrinterEnvironment.getAppContext().unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            logger.warn("unbindPrinterService() -> not bound");
        }
        AndroidPrinterEnvironment.getAppContext().stopService(bindIntent);
        printerService = null;
    }

    /**
     * Unregister status receiver
     */
    public static void unregisterStatusReceiver() {
        try {
            // unregisterReceiver throws when the receiver was never registered, for example when
            // shutdown runs twice; the exception is logged and swallowed.
            AndroidPrinterEnvironment.getAppContext().unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            logger.error("unRegisterBroadcast() -> exception", e);
        }
    }

    /**
     * Dispatch status
     *
     * @param status printer status
     */
    public static void dispatchStatus(DriverStatus status) {
        // Runs on the caller's thread. For broadcasts that is the thread the receiver is called
        // on, so slow listeners delay later status events.
        broadcastStatus(status);
    }

    /**
     * Remove status listener
     *
     * @param listener listener
     */
    public static void removeStatusListener(StatusListener listener) {
        if (listener == null) {
            return;
        }
        statusListeners.remove(listener);
    }

    /**
     * Get logger
     *
     * @return logger
     */
    public static Logger2 getLogger() {
        return logger;
    }

    /**
     * Printer service bound status
     *
     * @return is bound or not
     */
    public static boolean isBound() {
        // Reflects only whether a connection has arrived; a bind that has been requested but has
        // not connected yet still returns false.
        return printerService != null;
    }

    /**
     * Get printer service
     *
     * @return printer service instance
     */
    public static IWoyouService getPrinterService() {
        return printerService;
    }

    /**
     * Bind service
     */
    public static void bindService() {
        try {
            // Because isBound is false while a bind is pending, each call made before
            // onServiceConnected issues another bindService request.
            if (isBound()) {
                return;
            }
            AndroidPrinterEnvironment.getAppContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            logger.error("bindService() -> exception", e);
        }
    }

    /**
     * Set printer service instance
     *
     * @param printerService printer service
     */
    public static IWoyouService setPrinterService(IWoyouService printerService) {
        // Not synchronized itself. The connection callbacks and the death recipient call it while
        // holding the class lock. The argument is returned unchanged.
        PrinterManager.printerService = printerService;
        return printerService;
    }

    /**
     * Get death recipient
     */
    public static IBinder.DeathRecipient getDeathRecipient() {
        return deathRecipient;
    }

    /**
     * Rebind the printerService
     */
    public static void rebind() {
        // Called from binderDied. It only requests a new bind, which succeeds only when no service
        // is currently stored.
        bindService();
    }

    /**
     * Broadcast status
     *
     * @param status printer status
     */
    public static void broadcastStatus(DriverStatus status) {
        // CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed during
        // dispatch do not change this pass. An exception thrown by one listener stops the rest.
        for (StatusListener listener : statusListeners) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * Add status listener
     *
     * @param listener listener
     */
    public static void addStatusListener(StatusListener listener) {
        if (listener == null) {
            return;
        }
        statusListeners.add(listener);
    }

    /**
     * Check whether has supported model
     *
     * @return has supported model flag
     */
    public static boolean isSupportedModel() {
        // Only these Build.MODEL values count as supported. On any other model, init and shutdown
        // return without doing anything.
        return CommonUtils.safeEquals(Build.MODEL, "D1")
                || CommonUtils.safeEquals(Build.MODEL, "t1host")
                || CommonUtils.safeEquals(Build.MODEL, "T1Host-P-A-CM")
                || CommonUtils.safeEquals(Build.MODEL, "D1s")
                || CommonUtils.safeEquals(Build.MODEL, "D2")
                || CommonUtils.safeEquals(Build.MODEL, "T2")
                || CommonUtils.safeEquals(Build.MODEL, "MT-S1")
                || CommonUtils.safeEquals(Build.MODEL, "L1531")
                || CommonUtils.safeEquals(Build.MODEL, "L1531_d")
                || CommonUtils.safeEquals(Build.MODEL, "D1s_d")
                || CommonUtils.safeEquals(Build.MODEL, "N2")
                || CommonUtils.safeEquals(Build.MODEL, "N2_d");
    }

    /**
     * Init callback
     */
    public interface InitCallback {

        void onResult(boolean success);

    }

    /**
     * Init printer
     *
     * @param callback init callback
     */
    public static synchronized void initPrinter(InitCallback callback) {
        // A null callback returns at once, without requesting a bind.
        if (callback == null) {
            return;
        }
        // Check printer service isn't bound.
        try {
            // When the service is not connected yet, a bind is started and the caller is told
            // false at once rather than waiting for the connection.
            if (!isBound()) {
                bindService();
                callback.onResult(false);
                return;
            }
            // Init printer
            printerService.registerCallback(new ServiceCallback.Stub() {
                @Override
                public void onResult(boolean success, int code, String message) {
                    getLogger().info("initPrinter() -> success -> {} code -> {} message -> {}", success, code, message);
                    callback.onResult(success);
                }
            });
        } catch (Exception e) {
            logger.error("initPrinter() -> exception", e);
            callback.onResult(false);
        }
    }

    /**
     * Check whether PrinterRegistry was present or not
     *
     * @return present or not
     */
    public static boolean isPrinterPresent() {
        // Integer.MIN_VALUE is the default when the hasPrinter setting is missing and is treated
        // as present, as is 1. Any other stored value, such as 0, means absent.
        int value = Settings.Global.getInt(AndroidPrinterEnvironment.getAppContext().getContentResolver(), "hasPrinter", Integer.MIN_VALUE);
        return Integer.MIN_VALUE == value // UNKNOWN
                || 1 == value; // PRESENT

    }

    /**
     * Check whether the model is t1host, T2, L1531 or L1531_d
     *
     * @return legacy model flag
     */
    public static boolean isLegacyModel() {
        // Returns true for four models that also appear in the supported list.
        return StringUtil.safeEquals("t1host", Build.MODEL) || StringUtil.safeEquals("T2", Build.MODEL) || CommonUtils.safeEquals(Build.MODEL, "L1531") ||
                CommonUtils.safeEquals(Build.MODEL, "L1531_d");
    }

    /**
     * Print bytes
     *
     * @param bytes     bytes
     * @param listener  job status listener
     */
    public static synchronized void print(byte[] bytes, AsyncTransmitter.OnJobStatusListener listener) {
        // bytes must not be null, because its length is read here, before the try block.
        logger.info("print() -> start -> data.length:{} -> listener:{}", bytes.length, listener);
        // Without a listener nothing is sent, since the job result could not be reported.
        if (listener == null) {
            return;
        }
        try {
            // Check
            if (!isBound()) {
                // Unlike openCashBox, no bind is attempted here; the job fails at once.
                listener.onStatusChange(JobStatus.FAULT);
                return;
            }
            // Print
            printerService.sendRawData(bytes, new ServiceCallback.Stub() {
                @Override
                public void onResult(boolean success, int code, String message) {
                    getLogger().info("print() -> onRunResult -> isSuccess:{} -> code:{} -> msg:{}", success, code, message);
                    // The service result maps to DONE on success and to FAULT otherwise, and is
                    // sent to the job listener.
                    JobStatus status = success? JobStatus.DONE: JobStatus.FAULT;
                    listener.onStatusChange(status);
                }
            });
        } catch (Exception e) {
            logger.error("print() -> exception", e);
            listener.onStatusChange(JobStatus.FAULT);
        }
    }

    /**
     * Status listener
     */
    public interface StatusListener {

        void onStatusChanged(DriverStatus status);

    }

}
