/*
 * Connects the app to a separate print app over a bound AIDL service, with a websocket client as
 * fallback for oversized raw jobs. init binds the service, schedules a 30-second liveness check
 * that rebinds, and creates the websocket client; destroy undoes these and clears initialized so
 * init can run again. On connection the manager links a death recipient that rebinds, registers
 * its callback and switches the driver manager to print-app mode; on disconnection it switches
 * back to real drivers if the print app is no longer installed. Most remote calls take the
 * serviceConnection lock, which onServiceConnected also holds while publishing printService, and
 * recheck readiness inside it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.sankuai.data.SocketActionEnum;
import com.sankuai.data.request.RequestAddJobTO;
import com.sankuai.erp.core.CustomThreadFactory;
import com.sankuai.erp.core.ExecutorPool;
import com.sankuai.erp.core.OnDriverStatusListener;
import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.SafeRunnable;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.GsonUtil;
import com.sankuai.erp.core.utils.PuidUtils;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.print.aidl.PrintJobTO;
import com.sankuai.erp.print.aidl.PrinterHardWareInfoTO;
import com.sankuai.erp.print.aidl.PrinterTO;
import com.sankuai.erp.print.support.printerapp.PrintAppVersion;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @description: 打印APP服务通道调用类
 */
public final class PrintAppManager {

    public static final Logger2 logger = LoggerFactory.getLogger("PrintAppManager");

    /**
     * 监听回调
     */
    public final CopyOnWriteArrayList<OnDriverStatusListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * aidl打印服务
     */
    public volatile IPrinterService printService = null;

    /**
     * Set by init and cleared by destroy; checkServiceReady fails until it is true.
     */
    public volatile boolean initialized = false;

    /**
     * Result of the last bindService call; destroy unbinds only while it is true.
     */
    public volatile boolean bound = false;

    /**
     * websocket打印服务
     */
    public WebSocketClientManager websocketClient;

    /**
     * Double-checked singleton; volatile so other threads see a fully built instance.
     */
    public static volatile PrintAppManager instance;

    /**
     * Receives print-finished notifications from the print app and hands them to ExecutorPool,
     * which passes the status, converted with DriverStatus.fromCode, to every listener.
     */
    public final PrinterCallback.Stub callback = new PrinterCallback.Stub() {
        @Override
        public void onPrintFinished(final String puid, final int statusCode) {
            ExecutorPool.execute(new SafeRunnable() {
                @Override
                public void safeRun() {
                    for (OnDriverStatusListener listener : listeners) {
                        listener.onStatusChange(puid, DriverStatus.fromCode(statusCode));
                    }
                }
            });
        }

    };

    /**
     * 服务是否失活监听
     */
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            logger.warn("PrintServiceManager->deathRecipient->binderDied，远程服务异常，重新绑定");
            // Unlinks from the dead binder before rebinding; onServiceConnected links the new
            // binder again.
            if (printService != null) {
                printService.asBinder().unlinkToDeath(this, 0);
            }
            bindPrintServiceService();
        }
    };

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            logger.info("PrintAppManager->打印服务连接成功");
            // Inside this anonymous class "this" is serviceConnection, the lock the guarded calls
            // use; printService is published only after linkToDeath and registerListener succeed,
            // and if either throws the field keeps its previous value.
            synchronized (this) {
                IPrinterService printService = IPrinterService.Stub.asInterface(iBinder);
                try {
                    logger.info("PrintAppManager->绑定Death通知");
                    printService.asBinder().linkToDeath(deathRecipient, 0);
                    logger.info("PrintAppManager->注册服务回调");
                    printService.registerListener(callback);
                    PrintAppManager.this.printService = printService;
                } catch (RemoteException e) {
                    logger.error("回调注册失败", e);
                }
            }
            // The mode switch runs on ExecutorPool outside the lock, even when registration
            // failed.
            ExecutorPool.execute(new SafeRunnable() {
                @Override
                public void safeRun() {
                    logger.info("PrintAppManager->printServiceCallback->onConnect->打印APP的版本号是{}", "com.sankuai.erp.print.app");
                    PrintAppDriverManager.INSTANCE2.switchToPrintAppMode();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            logger.info("PrintAppManager->打印服务连接断开");
            printService = null;
            // Real drivers are restored only when the print app is gone; otherwise the liveness
            // check or the death recipient rebinds.
            if (!PrintAppPackageUtils.isPrintAppInstalledGlobally()) {
                ExecutorPool.execute(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        PrintAppDriverManager.INSTANCE2.switchToRealDrivers();
                    }
                });
            }
        }
    };

    public static PrintAppManager getInstance() {
        if (instance == null) {
            synchronized (PrintAppManager.class) {
                if (instance == null) {
                    instance = new PrintAppManager();
                }
            }
        }
        return instance;
    }


    /**
     * One-thread scheduler for the liveness check, created by each initConnection and shut down in
     * destroy.
     */
    public ScheduledThreadPoolExecutor aliveExecutor;

    public synchronized void init() {
        // A second init without destroy only logs, so resources are created once per init/destroy
        // cycle.
        if (!initialized) {
            initialized = true;
            initConnection();
            // Until this assignment checkServiceReady still throws NONE_INIT_ERROR, because it
            // also requires websocketClient.
            websocketClient = new WebSocketClientManager();
            websocketClient.initClient();
        } else {
            logger.info("请先调运方法PrinterSdk.destroy()");
        }
    }

    public final void initConnection() {
        aliveExecutor = new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("PrintServiceAliveExecutor"), new ThreadPoolExecutor.DiscardOldestPolicy());
        bindPrintServiceService();
        scheduleAliveCheck();
    }

    /**
     * 定时进行服务活检查
     */
    public final void scheduleAliveCheck() {
        // Scheduling is skipped when CommonUtils judges the executor unusable.
        if (!CommonUtils.checkExecutorValid(aliveExecutor)) {
            return;
        }
        // Runs first after 30 s, then 30 s after each run ends; it rebinds only when the app
        // context exists, the print app is installed and the binder is absent or dead.
        aliveExecutor.scheduleWithFixedDelay(new SafeRunnable() {
            @Override
            public void safeRun() {
                Context context = AndroidPrinterEnvironment.getAppContext();
                if (context == null) {
                    return;
                }
                if (!PrintAppPackageUtils.isPrintAppInstalledGlobally()) {
                    return;
                }
                if (!isServiceAlive()) {
                    bindPrintServiceService();
                }
            }
        }, 30, 30, TimeUnit.SECONDS);
    }

    /**
     * 绑定打印服务
     */
    public final void bindPrintServiceService() {
        Context context = AndroidPrinterEnvironment.getAppContext();
        if (context == null) {
            return;
        }
        // Explicit intent, action plus package; if resolvePrintService gives null, nothing is
        // bound and bound keeps its old value.
        Intent printService = new Intent("com.sankuai.erp.print.app.PRINTER_SERVICE");
        printService.setPackage("com.sankuai.erp.print.app");
        Intent serviceIntent = PrintAppPackageUtils.resolvePrintService(context, printService);
        if (serviceIntent != null) {
            // BIND_AUTO_CREATE starts the service if needed; true only means the bind was
            // requested, and the binder arrives later in onServiceConnected.
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            logger.info("不存在App打印机服务，没有安装本地打印APP");
        }
    }

    /**
     * 注销服务回调
     *
     * @throws RemoteException
     * @throws PrinterException
     */
    public void unregisterCallback() throws RemoteException, PrinterException {
        // The lock keeps printService from being replaced between the readiness check and the
        // call.
        synchronized (serviceConnection) {
            // 检查服务是否就绪
            checkServiceReady();
            printService.unregisterListener(null);
        }
    }

    /**
     * 注销SDK,释放资源
     */
    public synchronized void destroy() {
        // Listeners are dropped first, so status callbacks that run after this reach nobody.
        listeners.clear();
        if (websocketClient != null) {
            websocketClient.disconnect();
        }
        synchronized (serviceConnection) {
            // Each teardown step has its own catch, so one failure does not stop the rest.
            if (printService != null) {
                try {
                    printService.unregisterListener(callback);
                } catch (Exception e) {
                    logger.error("注销服务回调失败", e);
                }
                try {
                    printService.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    logger.error("解绑Death通知失败", e);
                }
            }
        }
        Context context = AndroidPrinterEnvironment.getAppContext();
        // Unbinds only if a bind was made and the print app is still installed; if unbinding
        // throws, bound stays true.
        if (context != null && bound && PrintAppChecker.isPrintAppInstalled(context)) {
            try {
                context.unbindService(serviceConnection);
                bound = false;
            } catch (Exception e) {
                logger.error("解绑服务失败", e);
            }
        }
        if (CommonUtils.checkExecutorValid(aliveExecutor)) {
            aliveExecutor.shutdownNow();
        }
        // Cleared last, so a later init builds a fresh connection, executor and websocket client.
        initialized = false;
    }

    /**
     * 服务是否保持连接
     */
    public boolean isServiceAlive() {
        // True only while a service binder is held and its process is still alive.
        return printService != null && printService.asBinder().isBinderAlive();
    }

    /**
     * 打印
     */
    public boolean printJob(PrintJobWrapper printJob) {
        // An early check lets a missing service fail before the transfer object is built.
        try {
            checkServiceReady();
        } catch (PrinterException e) {
            logger.error("PrintAppManager->printJob->任务发送失败：jobId={}", printJob.getJobId(), e);
            return false;
        }

        if (printJob.getPrintData() != null) {
            logger.debug("开始打印任务byte:jobID={},size={}", printJob.getJobId(), printJob.getPrintData().length);
        }
        try {
            // 发送数据到设备端
            int code = PrintAppChecker.getAppVersion(AndroidPrinterEnvironment.getAppContext());
            if (code <= 1020006) {
                logger.info("AidlPrinterAppTransfer->addJob");
                PrintJobTO printJobTO = PrintJobConverter.toPrintJobTO(printJob);
                synchronized (serviceConnection) {
                    // Readiness is checked again under the lock because the service may have
                    // dropped since the first check.
                    checkServiceReady();
                    printService.submitPrintJob(printJobTO);
                }
            } else {
                logger.info("AidlPrinterAppTransfer->addNewJob");
                PrintRequest rawPrintJob = PrintJobConverter.toPrintRequest(printJob);
                synchronized (serviceConnection) {
                    checkServiceReady();
                    printService.submitRawPrintJob(rawPrintJob);
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("aidlTransfer发送数据失败", e);
            // Only an oversized binder transaction falls back to the websocket, and
            // sendJobByWebsocket accepts only RAW_DATA jobs, so other failures and job types
            // return false.
            if (e instanceof TransactionTooLargeException) {
                if (sendJobByWebsocket(printJob)) {
                    logger.info("websocketTransfer发送数据成功");
                    return true;
                }
            }
            logger.info("PrintAppManager->printJob->任务发送失败：jobId={}", printJob.getJobId());
            return false;
        }
    }

    /**
     * 更新打印机设置
     *
     * @throws PrinterException
     * @throws RemoteException
     */
    public void updatePrinterSetting(String puid, String driverType, String brandName, int status)
            throws RemoteException, PrinterException {
        // Print apps at or above VERSION_2_1_0_0 get sendCommand with brandName; older ones get
        // connectPrinter, which has no brand argument. Readiness and remote errors are thrown to
        // the caller, not logged.
        if (PrintAppChecker.getAppVersion(AndroidPrinterEnvironment.getAppContext()) >= PrintAppVersion.VERSION_2_1_0_0
                .versionCode) {
            synchronized (serviceConnection) {
                checkServiceReady();
                printService.sendCommand(puid, driverType, brandName, status);
            }
        } else {
            synchronized (serviceConnection) {
                checkServiceReady();
                printService.connectPrinter(puid, driverType, status);
            }
        }
    }

    /**
     * 获取打印机列表（基础属性）
     */
    public static List<PrinterTO> getPrintAppPrinters() {
        // Static accessor that returns an empty list instead of throwing when not initialized, not
        // connected or when the call fails; it skips checkServiceReady, so a dead binder shows up
        // as a RemoteException.
        if (instance == null || !instance.initialized) {
            logger.error("getPrintAppPrinters->打印APP未初始化");
            return Collections.emptyList();
        }
        synchronized (instance.serviceConnection) {
            IPrinterService printService = instance.printService;
            if (printService != null) {
                try {
                    return printService.getPrinters();
                } catch (RemoteException e) {
                    logger.error("getPrintAppPrinters->获取打印机列表失败", e);
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * 获取打印机状态
     *
     * @param puid
     * @return DriverStatus的状态码
     */
    public int getDriverStatus(String puid) {
        try {
            synchronized (serviceConnection) {
                checkServiceReady();
                return printService.queryStatus(puid);
            }
        } catch (Exception e) {
            logger.error("打印机状态获取失败", e);
        }
        // Any failure, including a service that is not ready, reports NOT_EXIST's code.
        return DriverStatus.NOT_EXIST.getCode();
    }

    /**
     * 判断打印APP是否支持puid
     *
     * @param puid
     */
    public boolean isPrintAppSupportDevice(String puid) {
        if (StringUtil.isEmpty(puid)) {
            return false;
        }
        DriverType driverType = PuidUtils.parseDeviceType(puid);
        // USB puids are accepted without asking the service; other types must appear in the list
        // the service returns.
        if (DriverType.USB == driverType) {
            logger.info("isPrintAppSupportDevice->puid={}为USB打印机，打印APP支持", puid);
            return true;
        }
        try {
            List<String> usbDevice = null;
            synchronized (serviceConnection) {
                checkServiceReady();
                // V2 print apps expose getPuidList and older ones getPrinterList; the entries are
                // compared with puid below.
                if (PrintAppChecker.isPrintAppV2Installed(AndroidPrinterEnvironment.getAppContext())) {
                    usbDevice = printService.getPuidList();
                } else {
                    usbDevice = printService.getPrinterList();
                }
            }
            if (usbDevice != null) {
                logger.info("isPrintAppSupportDevice->puid={},获取打印机列表为:usbDevice={}", puid, usbDevice
                        .toArray());
            } else {
                logger.info("isPrintAppSupportDevice->打印机列表为空");
            }
            // A null or empty list means unsupported.
            if (CollectionsUtil.isEmpty(usbDevice)) {
                return false;
            }
            return usbDevice.contains(puid);
        } catch (Exception e) {
            logger.error("isPrintAppSupportDevice->状态获取失败", e);
        }
        return false;
    }

    /**
     * 判断打印APP是否支持钱箱
     */
    public boolean isPrintAppSupportCashBox() {
        try {
            synchronized (serviceConnection) {
                checkServiceReady();
                // Cash box support is answered by the service's isReady; any failure means false.
                return printService.isReady();
            }
        } catch (Exception e) {
            logger.error("isPrintAppSupportCashBox->判断打印APP失败", e);
        }
        return false;
    }

    /**
     * 查询打印任务状态
     */
    public JobStatus queryJobStatus(String jobId) {
        try {
            // Runs without the serviceConnection lock; any failure, including a service that is
            // not ready, yields JobStatus.FAULT.
            checkServiceReady();
            return JobStatus.fromCode(printService.getJobStatus(jobId));
        } catch (Exception e) {
            logger.error("查询打印任务态失败:jobid={}", jobId, e);
        }
        return JobStatus.FAULT;
    }

    /**
     * 校验打印服务是否就绪
     */
    public final void checkServiceReady() throws PrinterException {
        // Checks the singleton's initialized flag and this object's websocketClient:
        // NONE_INIT_ERROR means init has not completed, PRINT_SERVICE_ERROR means there is no live
        // binder.
        if (instance == null || !instance.initialized || websocketClient == null) {
            throw new PrinterException(PrinterException.ErrorCode.NONE_INIT_ERROR);
        }
        synchronized (serviceConnection) {
            if (printService == null || !printService.asBinder().isBinderAlive()) {
                throw new PrinterException(PrinterException.ErrorCode.PRINT_SERVICE_ERROR);
            }
        }
    }

    public final boolean sendJobByWebsocket(PrintJobWrapper printJob) {
        // Only RAW_DATA jobs go over the websocket, converted to a RequestAddJobTO and sent as
        // JSON with ADD_PRINT_JOB; a send exception is logged and gives false.
        if (JobType.RAW_DATA == printJob.getType()) {
            RequestAddJobTO requestAddJobTO = PrintJobConverter.toRequestAddJob(printJob);
            try {
                websocketClient.sendData(GsonUtil.toJson(requestAddJobTO), SocketActionEnum.ADD_PRINT_JOB);
                return true;
            } catch (Exception e) {
                logger.error("websocketSendJob发送数据失败", e);
            }
        }
        return false;
    }

    /**
     * Returns null when the service is not ready, the call fails or the service returns nothing;
     * otherwise it copies the brand, custom brand, model and puid fields.
     */
    public DriverHardWareInfo queryDriverHardWareInfo(String puid) {
        PrinterHardWareInfoTO to = null;
        try {
            synchronized (serviceConnection) {
                checkServiceReady();
                to = printService.getHardwareInfo(puid);
            }
        } catch (Exception e) {
            logger.error("queryDriverHardWareInfo异常", e);
        }
        DriverHardWareInfo info = null;
        if (to != null) {
            info = new DriverHardWareInfo();
            info.setBrandName(to.getBrandName());
            info.setCustomBrandName(to.getCustomBrandName());
            info.setModelId(to.getModelId());
            info.setModelVersion(to.getModelVersion());
            info.setPuid(to.getPuid());
        }
        return info;
    }


}
