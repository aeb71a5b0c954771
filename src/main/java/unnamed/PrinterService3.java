/*
 * Keeps a binding to a remote ESC printer service and exposes status queries, printing and
 * cash-drawer opening on top of it. The shared printerService field is set when the connection
 * reports the service. It is cleared on disconnect, binding death or binder death, under the same
 * class lock the synchronized static methods use. When the service is missing, queryDriverStatus
 * and printData call bindService and fail at once rather than waiting. A binder death triggers a
 * rebind. A failed bind falls back to initializing BluetoothManager, and disconnects are broadcast
 * to the registered status listeners.
 */
package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.print.driver.bluetooth.BluetoothException;
import com.sankuai.erp.print.v2.VellerelSdkService;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrinterService3 {
    public static final Logger2 logger = LoggerFactory.createLogger("VellerelService");
    public static final CopyOnWriteArraySet<StatusListener> statusListeners = new CopyOnWriteArraySet<>();
    /**
     * Holds the result of the most recent bindService call, not whether the connection has arrived
     * yet.
     */
    public static final AtomicBoolean bound = new AtomicBoolean(false);

    public static EscPrinterService printerService;

    public static final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                synchronized (PrinterService3.class) {
                    // The binder is wrapped as an EscPrinterService and then watched with the
                    // shared death recipient, so a death of the remote side clears it and rebinds.
                    setPrinterService(EscPrinterService.Stub.asInterface(service));
                }
                service.linkToDeath(getDeathRecipient(), 0);
                getLogger().info("PRINTER_SERVICE_CONNECTION -> onServiceConnected()");
            } catch (Exception e) {
                getLogger().error("PRINTER_SERVICE_CONNECTION -> onServiceConnected()", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (PrinterService3.class) {
                setPrinterService(null);
            }
            notifyStatus(DriverStatus.DISCONNECT);
            getLogger().info("onServiceDisconnected()");
        }

        @Override
        public void onBindingDied(ComponentName name) {
            synchronized (PrinterService3.class) {
                setPrinterService(null);
            }

            notifyStatus(DriverStatus.DISCONNECT);
            getLogger().info("onServiceDisconnected()");
        }
    };

    public static final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (PrinterService3.class) {
                // A null here means a disconnect callback already cleared the service, so no
                // second rebind is started.
                if (getPrinterService() == null) {
                    return;
                }
                getPrinterService().asBinder().unlinkToDeath(this, 0);
                setPrinterService(null);
            }

            // The rebind is started after the lock is released.
            reconnect();

            getLogger().warn("DeathRecipient  binderDied");
        }
    };

    public static EscPrinterService getPrinterService() {
        return printerService;
    }

    public static EscPrinterService setPrinterService(EscPrinterService printerService) {
        PrinterService3.printerService = printerService;
        return printerService;
    }

    public static boolean isPrinterReady() {
        return DriverStatus.OK == queryDriverStatus();
    }

    public static DriverStatus queryDriverStatus() {
        try {
            EscPrinterService service;
            synchronized (PrinterService3.class) {
                // Only the field read is locked. The remote getStatus call happens outside the
                // lock, so a slow service does not block the synchronized methods.
                service = getPrinterService();
                if (service == null) {
                    logger.error("getDriverStatus() -> printer is null");
                    bindService();
                    return DriverStatus.NOT_EXIST;
                }
            }

            int status = service.getStatus();
            logger.info("getDriverStatus() -> printer status: {}", status);
            // The raw integer status is mapped through VellerelSdkService. A RemoteException from
            // the call yields DISCONNECT, while other exceptions propagate to the caller.
            return VellerelSdkService.toDriverStatus(status);
        } catch (RemoteException e) {
            return DriverStatus.DISCONNECT;
        }
    }

    public static synchronized boolean initPrinter4() {
        try {
            // Only checks that the service is present. A missing service starts a rebind and
            // reports false at once, and true says nothing about printer status.
            if (PrinterService3.getPrinterService() == null) {
                reconnect();
                return false;
            }

            return true;
        } catch (Exception e) {
            logger.error("initPrinter() exception", e);
            return false;
        }
    }

    public static synchronized void printData(byte[] data, final AsyncTransmitter.OnJobStatusListener listener) {
        // With no listener, the data is not sent and nothing is reported.
        if (listener == null) {
            return;
        }

        try {
            // With no service the job is dropped and the listener receives a fault status.
            if (getPrinterService() == null) {
                logger.error("print() -> service is null");
                bindService();
                listener.onStatusChange(JobStatus.FAULT);
                return;
            }

            // The outcome arrives later through the stub: onFinish reports DONE, and onError logs
            // the code and reports FAULT.
            getPrinterService().print(data, new PrintResultListener.Stub() {
                @Override
                public void onFinish() {
                    listener.onStatusChange(JobStatus.DONE);
                }

                @Override
                public void onError(int code) {
                    getLogger().error("print onError() -> code: {}", code);
                    listener.onStatusChange(JobStatus.FAULT);
                }
            });
        } catch (Exception e) {
            // Exceptions are logged, and the listener receives a fault status.
            logger.error("print() -> exception", e);
            listener.onStatusChange(JobStatus.FAULT);
        }
    }

    public static synchronized void openCashBox3() {
        try {
            // The SDK is initialized lazily on first use. Any failure is only logged, so callers
            // cannot tell whether the drawer opened.
            if (!VellerelSdkService.isInitialized()) {
                VellerelSdkService.init2();
            }
            VellerelSdkService.openBox2();
        } catch (Exception e) {
            logger.error("openCashBox() -> exception", e);
        }
    }

    public static void bindPrinterService2() {
        try {
            // Despite the bind wording, this only tears down BluetoothManager, and only when the
            // last bind attempt failed.
            if (!bound.get()) {
                synchronized (BluetoothManager.class) {
                    BluetoothManager.destroy();
                }
            }
        } catch (Exception e) {
            logger.error("bindPrinterService()", e);
        }
    }

    public static void bindService() {
        try {
            Intent intent = new Intent();
            // BIND_AUTO_CREATE starts the service if needed. The call's result only says the bind
            // request was accepted; the service arrives later through onServiceConnected.
            bound.set(PrintServiceBinder.bindEscPrintService(AndroidPrinterEnvironment.appContext, intent, serviceConnection, Service.BIND_AUTO_CREATE));
            if (!bound.get()) {
                try {
                    // On a failed bind, Bluetooth is initialized as the fallback and its
                    // BluetoothException is logged. Both Bluetooth calls lock
                    // BluetoothManager.class.
                    synchronized (BluetoothManager.class) {
                        BluetoothManager.init();
                    }
                } catch (BluetoothException e) {
                    logger.error("AndroidBluetoothService.init()", e);
                }
            }

        } catch (Exception e) {
            logger.error("bindPrinterService()", e);
        }
    }

    public static void dispatchStatus(DriverStatus status) {
        // CopyOnWriteArraySet iterates a snapshot, so listeners added or removed during a dispatch
        // do not disturb it. An exception from one listener stops the rest.
        for (StatusListener listener : statusListeners) {
            listener.onStatusChanged(status);
        }
    }

    public static synchronized void resetListeners() {
        // On models the SDK does not recognize, listeners are kept and nothing is changed.
        if (!isSdkAvailable()) {
            return;
        }
        statusListeners.clear();

        bindPrinterService2();
    }

    public static synchronized void rebindService() {
        if (!isSdkAvailable()) {
            return;
        }
        bindService();
    }

    public static boolean isSdkAvailable() {
        return VellerelSdkService.isVellerelModel();
    }

    public static boolean isAecC9Device() {
        return StringUtil.safeEquals("AECR C9", Build.MODEL);
    }

    public interface StatusListener {
        void onStatusChanged(DriverStatus status);
    }

    public static IBinder.DeathRecipient getDeathRecipient() {
        return deathRecipient;
    }

    public static boolean isBound() {
        return bound.get();
    }

    public static Logger2 getLogger() {
        return logger;
    }

    public static void notifyStatus(DriverStatus status) {
        dispatchStatus(status);
    }

    public static void reconnect() {
        bindService();
    }

}
