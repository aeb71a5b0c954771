/*
 * Bridges the app's printing calls to the static PrinterSdk API and serves as a base that
 * subclasses extend through empty hooks for environment, Bluetooth and driver-printer search. init
 * registers two dispatcher listeners with the SDK, which forward driver and job status to the
 * listeners held in two sets on the UI thread; it also registers the proxy in its own driver set
 * so it sees driver status. Print jobs go through schedulePrintJob on a background task: images
 * are cached to local files and mapped for the SDK, the driver is checked and created if absent,
 * and the job is converted and sent. Jobs without a driver are parked and rescheduled when a
 * driver reports OK. destroy unregisters the dispatchers, clears both sets and tears down the SDK.
 */
package com.px.print.proxy;

import android.content.Context;

import com.px.print.PosCallback;
import com.px.print.PrintLog;
import com.px.print.api.to.EventJobSchedule;
import com.px.print.api.to.EventOpenMoneyBox;
import com.px.print.api.to.PrintReceiptImageTO;
import com.px.print.model.LsPrintCase;
import com.px.print.model.LsPrintClientImpl;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.util.AsyncTaskHelper;
import com.px.print.util.PosCallbacks;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;
import com.px.print.util.UiHelper;
import com.px.print.vo.WinDriverPrinterInfo;
import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.OnDriverStatusListener;
import com.sankuai.erp.core.OnJobStatusListener;
import com.sankuai.erp.core.OnPrinterPlugAndPlayListener;
import com.sankuai.erp.core.OnPrinterSearchListener;
import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.PrinterSdk;
import com.sankuai.erp.core.bean.DriverConfig;
import com.sankuai.erp.core.bean.DriverConfigItemStatus;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.LocalImageMapping;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.bean.PrinterIdentification;
import com.sankuai.erp.core.bean.PrinterIpChangeBrand;
import com.sankuai.erp.core.bean.SearchPrintTO;
import com.sankuai.erp.core.nsd.NsdPrinterListener;
import com.sankuai.erp.core.utils.KeepThis;
import com.sankuai.erp.core.utils.PrinterConfigUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.TaskHandler;
import unnamed.TextUtils2;
import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.ElementFactory;
import unnamed.FileTool;

/**
 * 打印SDK的业务代理类 - 基类
 *
 */
@KeepThis
public abstract class BasePrintSdkProxy implements PrintSdkProxy, OnDriverStatusListener {
    public static final String TAG = "BasePrintSdkProxy";

    /** 存储着驱动状态监听器的集合 */
    public Set<OnDriverStatusListener> driverStatusListenerSet = new HashSet<>(3);

    /** 存储着任务状态监听器的集合 */
    public Set<OnJobStatusListener> jobStatusListenerSet = new HashSet<>(3);

    /** 打印SDK数据模型 */
    public LsPrintCase model;

    /** 保存未创建打印机驱动时的打印任务 ，用于判断打印机何时创建驱动完成时再打印 */
    public EventJobSchedule waitingEventJob;

    /** 所有等待驱动创建完成的打印任务 */
    private final List<EventJobSchedule> waitingEventJobs = Collections.synchronizedList(new ArrayList<EventJobSchedule>());

    /** 是否已经初始化 */
    public boolean isInit;

    /** 是否已经调用destroy方法 */
    public boolean isDestroy;

    /** 将驱动状态在UI线程分发给已注册监听器的监听器 */
    public OnDriverStatusListener singleDriverListener = new OnDriverStatusListener() {
        @Override
        public void onStatusChange(final String puid, final DriverStatus driverStatus) {
            // The set is only checked for emptiness here. The loop runs later on the UI thread, so
            // it sees the set as it is when the Runnable runs, not as it was when the SDK called
            // in.
            if (!CollectionUtils.isEmpty(driverStatusListenerSet)) {
                UiHelper.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (OnDriverStatusListener listener : driverStatusListenerSet) {
                            listener.onStatusChange(puid, driverStatus);
                        }
                    }
                });
            }
        }
    };

    /**
     * Job-status counterpart of singleDriverListener: whatever thread the SDK calls it on, each
     * registered job listener is called on the UI thread with the puid and job status.
     */
    public OnJobStatusListener singleJobListener = new OnJobStatusListener() {
        @Override
        public void onStatusChange(final String puid, final JobStatus driverStatus) {
            if (!CollectionUtils.isEmpty(jobStatusListenerSet)) {
                UiHelper.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (OnJobStatusListener listener : jobStatusListenerSet) {
                            listener.onStatusChange(puid, driverStatus);
                        }
                    }
                });
            }
        }
    };

    /**
     * 初始化方法
     *
     * @param context Context
     */
    @Override
    public void init(Context context) {
        // isInit makes this method run once per instance, so a second call returns without
        // touching the SDK. The Environment overload neither checks nor sets this flag.
        if (isInit) {
            return;
        }

        isInit = true;

        // Both hooks are empty in this class and are filled by subclasses. They run before the
        // image mapping list is reset and before any listener is registered.
        initPrinterAppEnvironment(context);

        initAndroidBluetoothProxy();

        // 初始化打印SDK的本地图片列表
        Environment.setLocalImageMapping(new ArrayList<LocalImageMapping>());


        // Registration with the SDK runs on a background task, so it may finish after init
        // returns. Each registration has its own try, so if the driver listener fails, the job
        // listener is still attempted.
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                // 向打印SDK注册驱动状态和任务状态的分发监听器
                try {
                    PrinterSdk.registerDriverStatusListener(singleDriverListener);
                } catch (PrinterException e) {
                    PrintLog.e(TAG, e);
                }

                try {
                    PrinterSdk.registerJobStatusListener(singleJobListener);
                } catch (PrinterException e) {
                    PrintLog.e(TAG, e);
                }
            }
        });


        // 注册到自己的监听
        registerDriverStatusListener(this);

        // notifyJobStatusChange uses model, so one of the init overloads must have run before a
        // print job can be reported as DONE.
        model = new LsPrintClientImpl();
    }

    /**
     * 使用指定的运行环境初始化打印SDK
     *
     * @param environment Environment
     */
    public void init(Environment environment) {
        // This overload sets no isInit flag and registers no listeners. The driver-OK retry in
        // onStatusChange is therefore wired up only by init(Context).
        PrinterSdk.init(environment);
        model = new LsPrintClientImpl();
    }

    /**
     * 初始化打印SDK的运行环境
     */
    @Override
    public void initPrinterAppEnvironment(Context context) {
    }

    /**
     * 初始化安卓蓝牙代理器
     */
    @Override
    public void initAndroidBluetoothProxy() {
    }

    @Override
    public void searchAllPrinter(PosCallback<List<SearchPrintTO>> callback) {
        // Each search gets its own wrapper with task = 1. The callback fires with the growing list
        // on every printer found, and once more when the SDK reports the search finished.
        OnPrinterSearchListener wrapperListener = new WrapperPrinterSearchListener(callback);
        // The SDK call is made off the calling thread. A PrinterException is only logged and is
        // not passed to the callback.
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                try {
                    PrinterSdk.searchForAllPrinter(wrapperListener);
                } catch (PrinterException e) {
                    PrintLog.e(TAG, e);
                }
            }
        });
    }

    @Override
    public void searchLocalPrinter(PosCallback<List<SearchPrintTO>> callback) {
        // Same pattern as searchAllPrinter, limited to local printers.
        OnPrinterSearchListener wrapperListener = new WrapperPrinterSearchListener(callback);
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                try {
                    PrinterSdk.searchForLocalPrinter(wrapperListener);
                } catch (PrinterException e) {
                    PrintLog.e(TAG, e);
                }
            }
        });
    }

    @Override
    public List<WinDriverPrinterInfo> searchDrivePrinter() {
        // The base class finds no driver printers. It returns an immutable empty list, so callers
        // must not add to it.
        return Collections.emptyList();
    }

    /**
     * Nothing is done here and the callback is never called, so a caller waiting on it gets no
     * answer unless a subclass overrides this method.
     */
    @Override
    public void asyncSearchDrivePrinter(final PosCallback<List<WinDriverPrinterInfo>> callback) {
        // 空实现
    }

    @Override
    public void searchSerialPrinter(PosCallback<List<SearchPrintTO>> callback) {
        // Same pattern as searchAllPrinter, limited to serial printers.
        OnPrinterSearchListener wrapperListener = new WrapperPrinterSearchListener(callback);
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                try {
                    PrinterSdk.searchForSerialPrinter(wrapperListener);
                } catch (PrinterException e) {
                    PrintLog.e(TAG, e);
                }
            }
        });
    }

        @Override
        public void searchUsbPrinter(PosCallback<List<SearchPrintTO>> callback) {
            // Same pattern as searchAllPrinter, limited to USB printers.
            OnPrinterSearchListener wrapperListener = new WrapperPrinterSearchListener(callback);
            AsyncTaskHelper.asyncExecute(new TaskHandler() {
                @Override
                public void doTask(ElementFactory factory) {
                    try {
                        PrinterSdk.searchForUsbPrinter(wrapperListener);
                    } catch (PrinterException e) {
                        PrintLog.e(TAG, e);
                    }
                }
            });
        }

    @Override
    public void searchNetWorkPrinter(PosCallback<List<SearchPrintTO>> callback) {
        // Same pattern as searchAllPrinter, limited to network printers.
        OnPrinterSearchListener wrapperListener = new WrapperPrinterSearchListener(callback);
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                try {
                    PrinterSdk.searchForNetWorkPrinter(wrapperListener);
                } catch (PrinterException e) {
                    PrintLog.e(TAG, e);
                }
            }
        });
    }

    @Override
    public void stopSearchPrinter() {
        // Stopping is queued like the searches, so it runs after the calling thread has already
        // moved on.
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                try {
                    PrinterSdk.stopSearchPrinter();
                } catch (PrinterException e) {
                    PrintLog.e(TAG, e);
                }
            }
        });
    }

    @Override
    public void createAndConnectDriver(final String sn, final String brand, final String model) {
        // The parameter model shadows the field of the same name inside this method. Driver
        // creation is queued as its own task, and its outcome arrives later as a driver status
        // event, which onStatusChange waits for.
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                try {
                    // The app's brand and model strings are mapped to the SDK's naming first. The
                    // model string feeds both mappings, so the brand can depend on it.
                    String sdkBrand = PrintHelper.parsePrintSdkBrandStr(brand, model);
                    String sdkModel = PrintHelper.parsePrintSdkModelStr(model);

                    PrintLog.d(TAG, "createAndConnectDriver - sdkBrand = " + sdkBrand + ", sdkModel = " + sdkModel);

                    PrinterSdk.createAndConnectDriver(sn, sdkBrand, sdkModel);
                } catch (PrinterException e) {
                    PrintLog.e(TAG, e);
                }
            }
        });
    }

    @Override
    public void removePrinterDriver(String puid) {
        // Unlike driver creation, removal runs on the calling thread.
        try {
            PrinterSdk.removeDriver(puid);
        } catch (PrinterException e) {
            PrintLog.e(TAG, e);
        }
    }

    @Override
    public void registerDriverStatusListener(OnDriverStatusListener listener) {
        // Listeners are kept in a HashSet, so sameness follows equals and hashCode. Registering a
        // listener twice keeps one entry, and it is called once per event.
        if (driverStatusListenerSet.contains(listener)) {
            return;
        }

        driverStatusListenerSet.add(listener);
    }

    @Override
    public void unRegisterDriverStatusListener(OnDriverStatusListener listener) {
        // Removing a listener that was never registered leaves the set unchanged.
        driverStatusListenerSet.remove(listener);
    }

    @Override
    public void registerJobStatusListener(OnJobStatusListener listener) {
        if (jobStatusListenerSet.contains(listener)) {
            return;
        }

        jobStatusListenerSet.add(listener);
    }

    @Override
    public void unRegisterJobStatusListener(OnJobStatusListener listener) {
        jobStatusListenerSet.remove(listener);
    }

    @Override
    public void registerNsdPrinterSearchListener(NsdPrinterListener listener) {
        // NSD listeners go straight to the SDK and are not kept in this class's sets. Errors are
        // logged only.
        try {
            PrinterSdk.registerNsdPrinterSearchListener(listener);
        } catch (PrinterException e) {
            PrintLog.e(TAG, e);
        }
    }

    @Override
    public void unRegisterNsdPrinterSearchListener(NsdPrinterListener listener) {
        try {
            PrinterSdk.unRegisterNsdPrinterSearchListener(listener);
        } catch (PrinterException e) {
            PrintLog.e(TAG, e);
        }
    }

    @Override
    public void registerPlugAndPlayListener(OnPrinterPlugAndPlayListener listener) {
        try {
            // Plug-and-play listeners are likewise handed straight to the SDK.
            PrinterSdk.registerPlugAndPlayListener(listener);
        } catch (PrinterException e) {
            PrintLog.e(TAG, e);
        }
    }

    @Override
    public void unRegisterPlugAndPlayListener(OnPrinterPlugAndPlayListener listener) {
        try {
            PrinterSdk.unRegisterPlugAndPlayListener(listener);
        } catch (PrinterException e) {
            PrintLog.e(TAG, e);
        }
    }

    @Override
    public PrinterIdentification queryPrinterIdentification(String puid) {
        try {
            // null is returned when the SDK throws, so callers must treat null as an unknown
            // identification.
            return PrinterSdk.queryPrinterIdentification(puid);
        } catch (PrinterException e) {
            AppLog.error(TAG, e);
        }

        return null;
    }

    @Override
    public boolean changePrinterIp(PrinterConfigUtils.PRINTER_BRAND_ENUM brand, String ip, String mac) {
        try {
            // Returns what the SDK reports for the first available brand entry when brand is the
            // SPRT brand. Any other brand, an empty list or an exception gives false.
            List<PrinterIpChangeBrand> ips = PrinterSdk.getAvailableIpChangeBrands();
            for (PrinterIpChangeBrand availableBrand : ips) {
                if (brand == PrinterConfigUtils.PRINTER_BRAND_ENUM.SPRT_BRAND) {
                    return PrinterSdk.changePrinterIP(availableBrand.getBrandKey(), ip, mac);
                }
            }
        } catch (PrinterException e) {
            PrintLog.e(TAG, e);
        }

        return false;
    }

    @Override
    public DriverStatus getDriverStatus(String puid) {
        try {
            // null on exception. checkDriverStatusAndPrintJob treats null like NOT_EXIST and
            // starts creating a driver.
            return PrinterSdk.getDriverStatus(puid);
        } catch (PrinterException e) {
            AppLog.error(TAG, e);
        }

        return null;
    }

    @Override
    public void setConfigSwitch(String puid, boolean isLeakProof, boolean isWinDriverBmp) {
        try {
            PrintLog.i("给打印机设置防漏码 - puid = " + puid + ", isLeakProof = " + isLeakProof
                    + ", isWinDriverBmp = " + isWinDriverBmp);
            // Both switches go into one DriverConfig: isLeakProof maps to ENABLE or UN_ENABLE for
            // the print-code status, and isWinDriverBmp toggles the Windows driver drawing mode.
            PrinterSdk.setDriverConfig(puid,
                    DriverConfig.newBuilder()
                    .printCodeStatus(isLeakProof ? DriverConfigItemStatus.ENABLE : DriverConfigItemStatus.UN_ENABLE)
                    .openWinDriverDrawMode(isWinDriverBmp).build());
        } catch (PrinterException e) {
            PrintLog.e("给打印机设置防漏码异常 puid = " + puid, e);
        }
    }

    @Override
    public void scanBluetooth(OnScanDeviceListener listener) {
        // 如果取出SDK子类的方法，最终调用到当前父类的方法来，则不做任何操作
    }

    @Override
    public void bondBluetoothDevice(String deviceName, OnHandleDeviceListener listener) {
        // 如果取出SDK子类的方法，最终调用到当前父类的方法来，则不做任何操作
    }

    @Override
    public void destroy() {
        // destroy runs once, because isDestroy is never reset. isInit is not reset either, so
        // calling init on the same instance afterwards also returns early.
        if (isDestroy) {
            return;
        }

        isDestroy = true;

        // The dispatchers are normally held only by the SDK, not by the sets, so it is the SDK
        // unregister that detaches them. This happens before PrinterSdk.destroy, while the SDK
        // still accepts the call.
        unRegisterOnDestroy(singleDriverListener);
        unRegisterOnDestroy(singleJobListener);

        driverStatusListenerSet.clear();
        jobStatusListenerSet.clear();

        PrinterSdk.destroy();

        // The Bluetooth teardown hook runs after the SDK is destroyed. It is empty here.
        destroyAndroidBluetoothProxy();
    }

    /**
     * 方便子类实现
     * <p>
     * 销毁安卓蓝牙代理器
     */
    @Override
    public void destroyAndroidBluetoothProxy() {
    }

    /**
     * 从集合和打印SDK中移除驱动状态监听器
     *
     * @param listener OnDriverStatusListener
     */
    private void unRegisterOnDestroy(OnDriverStatusListener listener) {
        // The overload is picked by the static type of the argument, so each dispatcher reaches
        // the matching SDK unregister call.
        driverStatusListenerSet.remove(listener);
        try {
            PrinterSdk.unRegisterDriverStatusListener(listener);
        } catch (PrinterException e) {
            PrintLog.e(TAG, e);
        }
    }

    /**
     * 从集合和打印SDK中移除任务状态监听器
     *
     * @param listener OnJobStatusListener
     */
    private void unRegisterOnDestroy(OnJobStatusListener listener) {
        jobStatusListenerSet.remove(listener);
        try {
            PrinterSdk.unRegisterJobStatusListener(listener);
        } catch (PrinterException e) {
            PrintLog.e(TAG, e);
        }
    }

    @Override
    public void onStatusChange(String puid, DriverStatus driverStatus) {
        if (driverStatus == DriverStatus.OK) {
            // This proxy registers itself as a driver listener in init, so an OK status from any
            // printer retries every parked job. If nothing is parked, nothing is scheduled.
            // The retry runs through the driver check again.
            List<EventJobSchedule> parked;
            // Copying and clearing under the list's own lock means a job parked while this loop
            // runs lands in the emptied list and waits for the next OK, instead of being lost or
            // retried twice. Example: three parked jobs and one OK event queue three tasks; any
            // that still find no driver are parked again.
            synchronized (waitingEventJobs) {
                parked = new ArrayList<>(waitingEventJobs);
                waitingEventJobs.clear();
            }
            for (EventJobSchedule parkedJob : parked) {
                // isOpenBox is false for every retry, since cash-box jobs skip the driver check
                // and are never parked.
                schedulePrintJob(parkedJob, false);
            }
        }
    }

    @Override
    public boolean openCashBox() {
        try {
            // true only means the SDK call returned without throwing, not that the drawer opened.
            PrinterSdk.openCashBox();
            return true;
        } catch (PrinterException e) {
            AppLog.error(TAG, e);
        }

        return false;
    }

    @Override
    public void openPosCashBox(EventOpenMoneyBox to) {
        PrintLog.i("==> 调打印SDK开钱箱");

        // A missing event or an empty puid list opens the directly connected drawer once.
        // Otherwise each puid is handled on its own. Example: an array with one empty entry and
        // two printer ids opens the direct drawer once and schedules two cash-box jobs.
        if (isDirectConnCashBox(to)) {
            openDirectConnCashBox();
        } else {
            String[] puids = to.getPuids();

            for (int i = 0; i < puids.length; i++) {
                String sn = puids[i];

                if (TextUtils2.isNullOrEmpty(sn)) {
                    openDirectConnCashBox();
                } else {
                    // Cash-box jobs pass isOpenBox = true, which skips both the driver check and
                    // the DONE-status check in schedulePrintJob.
                    schedulePrintJob(PrintConverter.toEventJobSchedule(sn), true);
                    PrintLog.i("==> 非直连钱箱构造一个PrintJob去执行");
                }
            }
        }
    }

    /**
     * 判断是否是仅仅需要开直连钱箱的事件
     *
     * @param to EventOpenMoneyBox
     * @return true 是; 否则false
     */
    private boolean isDirectConnCashBox(EventOpenMoneyBox to) {
        // An absent event, or a puid array of size zero, counts as a direct-drawer request.
        return to == null || ArrayUtils3.sizeOfObjects(to.getPuids()) == 0;
    }

    /**
     * 开直接连接的钱箱
     */
    private void openDirectConnCashBox() {
        PrintLog.i("==> 直连钱箱，直接调打印SDK开钱箱");

        try {
            // Failures are logged only. The caller of openPosCashBox gets no result either way.
            PrinterSdk.openPosCashBox();
        } catch (PrinterException e) {
            PrintLog.e("==> 调打印SDK开钱箱异常", e);
        }
    }

    @Override
    public void printJob(EventJobSchedule to) {
        // Public entry point for ordinary print jobs, which always go through the driver check.
        schedulePrintJob(to, false);
    }

    /**
     * 执行打印任务
     *
     * @param to        EventJobSchedule
     * @param isOpenBox true 开钱箱的打印任务；否则不是
     */
    private void schedulePrintJob(final EventJobSchedule to, final boolean isOpenBox) {
        // A null job is dropped before any task is queued.
        if (to == null) {
            return;
        }

        // 添加到异步执行
        PrintLog.t("异步执行打印任务 - 1 添加到异步执行队列");
        // Everything below runs on a background task. The ElementFactory it receives supplies the
        // print service used to fetch missing images.
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                PrintLog.t("异步执行打印任务 - 2 开始执行异步打印");

                PrintLog.i("schedulePrintJob -> 确认是否需要下载图片");
                String[] imageIds = to.getImageIds();

                // 配置了图片就必须先下载图片
                if (ArrayUtils3.sizeOfObjects(imageIds) != 0) {
                    PrintLog.i("schedulePrintJob -> 配置了图片，准备下载");
                    PrintLog.t("异步执行打印任务 - 3 开始下载图片");
                    // A failed download is logged and printing continues, so the job may print
                    // without the images that could not be fetched.
                    try {
                        downloadPrintImage(factory, imageIds);
                    } catch (IOException e) {
                        PrintLog.e(TAG, "schedulePrintJob -> 下载图片异常", e);
                    }
                    PrintLog.t("异步执行打印任务 - 4 下载图片完成");
                } else {
                    PrintLog.i("schedulePrintJob -> ---不需要下载图片---");
                }

                // 查询打印机状态
                PrintLog.i("schedulePrintJob -> 查询打印机状态");
                PrintLog.t("异步执行打印任务 - 5 查询打印机状态");
                // Only ordinary print jobs check the driver. Cash-box jobs skip this. If the
                // driver is missing, the check has already asked for it to be created, and the job
                // is parked in waitingEventJobs; waitingEventJob holds the latest one.
                // onStatusChange reschedules every parked job once a driver reports OK.
                if (!isOpenBox && !checkDriverStatusAndPrintJob(to)) {
                    waitingEventJob = to;
                    waitingEventJobs.add(to);
                    PrintLog.i("schedulePrintJob -> 打印机未创建驱动");
                    return;
                }

                PrintLog.t("异步执行打印任务 - 7 转换打印任务模型");
                PrintLog.i("打印数据 -> EventJobSchedule = " + to);
                // Conversion happens only after the driver check has passed, or straight away for
                // cash-box jobs.
                PrintJob job = PrintConverter.toPrintJob(to);

                if (isOpenBox) {
                    PrintLog.i("==> 开非直连钱箱，直接执行打印任务");
                    execPrintJob(job);
                } else {
                    // Compares by reference, so waitingEventJob is cleared only when it still
                    // points at this job. A newer parked job keeps the slot.
                    if (waitingEventJob == to) {
                        waitingEventJob = null;
                    }

                    PrintLog.i("打印数据 -> PrintJob = " + job);

                    PrintLog.t("异步执行打印任务 - 8 获取打印任务状态");
                    JobStatus jobStatus = null;
                    try {
                        // If the query throws, jobStatus stays null, and the job is then sent like
                        // any job that is not done.
                        jobStatus = PrinterSdk.getJobStatus(job.getJobId());
                    } catch (PrinterException e) {
                        PrintLog.e("BasePrintSdkProxy", "getJobStatus() PrinterException -> ", e);
                    }

                    // A job the SDK already reports as DONE is not printed again; its status is
                    // only synced to the model. Any other status, including null, sends the job.
                    if (jobStatus == JobStatus.DONE) {
                        PrintLog.i(TAG, "打印任务已完成，直接更新");
                        PrintLog.t("异步执行打印任务 - 9 打印任务已完成，直接更新");
                        notifyJobStatusChange(job.getJobId(), JobStatus.DONE);
                    } else {
                        PrintLog.t("异步执行打印任务 - 10 开始执行打印任务");
                        execPrintJob(job);
                        PrintLog.t("异步执行打印任务 - 11 执行打印任务完成");
                    }
                }
            }
        });
    }

    /**
     * 执行打印任务
     *
     * @param job PrintJob
     */
    private void execPrintJob(PrintJob job) {
        try {
            // No exception only means the SDK accepted the job. Progress is reported later through
            // the job status listener registered in init.
            PrinterSdk.printJob(job);
            PrintLog.i(TAG, "发送打印任务 -> 执行打印任务没有抛出异常");
        } catch (PrinterException e) {
            PrintLog.e(TAG, "发送打印任务 -> 调用打印SDK打印任务异常", e);
        }
    }

    /**
     * 检查打印机驱动是否创建， 如果驱动未创建，立即创建
     *
     * @param to EventJobSchedule
     * @return true 打印机驱动已经创建，可以马上执行打印任务； false 打印机驱动未创建，等到打印机创建驱动以后再执行打印任务
     */
    private boolean checkDriverStatusAndPrintJob(EventJobSchedule to) {
        // Example: a status of null (query failed) or NOT_EXIST starts driver creation and returns
        // false. Any other status, even one that is not OK, returns true and the job is sent.
        DriverStatus status = getDriverStatus(to.getPuid());

        if (status == null || status == DriverStatus.NOT_EXIST) { // 未创建打印机驱动，设它为需要打印的任务
            // 创建打印机连接
            createAndConnectDriver(to.getPuid(), to.getBrand(), to.getModel());
            PrintLog.t("异步执行打印任务 - 6 未创建驱动，创建驱动");

            return false;
        }

        return true;
    }

    /**
     * 下载打印图片并保存到指定位置
     *
     * @param srcImageIds 需要下载的图片
     */
    private void downloadPrintImage(ElementFactory factory, String[] srcImageIds) throws IOException {
        PrintLog.i("==> 准备保存图片");

        // 打印SDK的本地图片映射列表
        List<LocalImageMapping> printMappings = Environment.CONFIG.getLocalImageMappings();

        // 需要下载的图片ID序号集合
        List<String> needDownloadImageIds = new ArrayList<>();


        // The first pass splits ids into images already on disk, which are mapped at once, and
        // missing ones, which are fetched. Example: ids a, b and c with only b on disk map b now
        // and fetch a and c in one query.
        for (int i = 0; i < srcImageIds.length; i++) {
            String imageId = srcImageIds[i];
            String path = PrintHelper.getImagePath(imageId); // 本地打印的图片
            File localImageFile = new File(path); // 本地打印图片文件

            // 本地没有图片文件时需要从LS下载图片
            if (!localImageFile.exists()) {
                needDownloadImageIds.add(imageId);
                PrintLog.i("未命中本地缓存，记录下来");
            } else {
                PrintLog.i("命中本地缓存，填充到打印SDK缓存中");
                fillPrintSdkLocalImageCache(printMappings, imageId, path);
            }
        }

        if (needDownloadImageIds.isEmpty()) { // 所有图片都缓存好了
            PrintLog.i("<== 所有图片都在本地缓存中，无需下载");
            return;
        }

        // The array is sized exactly, so toArray fills it and returns it.
        String[] imageIds = new String[needDownloadImageIds.size()];

        // One service call fetches all missing images by id. An IOException from it goes up to
        // schedulePrintJob, where it is logged.
        PrintReceiptImageTO[] receiptImages = factory.getPrintService().queryReceiptImage(needDownloadImageIds.toArray(imageIds)); // 根据图片ID查询图片数据

        // 图片数据为空
        if (ArrayUtils3.sizeOfObjects(receiptImages) == 0) {
            PrintLog.i("<== 从LS查询打印票据图片，数据为空，无需继续 ~");
            return;
        }

        for (int i = 0; i < receiptImages.length; i++) {
            PrintReceiptImageTO item = receiptImages[i];

            // Entries with no id or no bytes are skipped. Each saved image is keyed by its own id,
            // so the reply order does not have to match the request order.
            if (item == null || TextUtils2.isNullOrEmpty(item.getImageId()) || ArrayUtils3.sizeOfBytes(item.getImage()) == 0) {
                PrintLog.i("非法PrintReceiptImageTO，不需要保存，跳过");
                continue;
            }

            String path = PrintHelper.getImagePath(item.getImageId()); // 本地打印的图片
            File file = new File(path); // 本地打印图片文件

            // An existing file is not overwritten, but its mapping is still added below.
            if (!file.exists()) {
                PrintLog.i("创建图片文件 - " + file.getAbsolutePath());
                byte[] data = item.getImage();

                if (ArrayUtils3.sizeOfBytes(data) <= 0) {
                    PrintLog.i("图片数据为空，不需要保存，跳过");
                    continue;
                }

                // 写入文件
                FileTool.writeBytes(file, data, 0, data.length);
                PrintLog.i("将图片写入文件");
            }

            // 保存图片到打印SDK的本地图片列表中
            fillPrintSdkLocalImageCache(printMappings, item.getImageId(), path);
        }

        PrintLog.i("<== 保存图片完成");
    }

    /**
     * 填充图片ID和本地缓存的对应关系
     *
     * @param mappings  已经有的映射对象集合
     * @param imageId   图片ID
     * @param imagePath 图片路径
     */
    private void fillPrintSdkLocalImageCache(List<LocalImageMapping> mappings, String imageId, String imagePath) {
        // An id already in the list is ignored, so an image used by several jobs is mapped once
        // and the first path recorded wins.
        if (PrintHelper.isInCache(mappings, imageId)) {
            return;
        }

        // 添加到映射集合中
        mappings.add(new LocalImageMapping(imageId, imagePath));

        PrintLog.i("将下载的图片保存到打印SDK缓存中 - \n" + mappings);
    }

    /**
     * 更新打印任务状态
     *
     * @param jobId  打印任务ID
     * @param status {@link JobStatus}
     */
    private void notifyJobStatusChange(String jobId, JobStatus status) {
        // Only the status code is passed to the model. The empty callback means the result of the
        // sync is ignored.
        model.syncJobStatus(jobId, status.getCode(), PosCallbacks.emptyCallback());
    }

    @Override
    public String acquireValidIp() {
        PrintLog.i(TAG, "==> 获取可用IP");

        try {
            // Returns the SDK's address string, or null after logging if the SDK throws.
            return PrinterSdk.acquireValidIP();
        } catch (PrinterException e) {
            PrintLog.e(TAG, "==> 获取可用IP出现异常", e);
        }

        PrintLog.i(TAG, "<== 获取可用IP失败，返回null");
        return null;
    }

    /**
     * 接收打印机搜索结果的包装监听器
     */
    public class WrapperPrinterSearchListener implements OnPrinterSearchListener {
        /**
         * onFinish skips its final call when callback is null.
         */
        public PosCallback<List<SearchPrintTO>> callback;

        /** 结果数据列表 */
        public List<SearchPrintTO> dataList;

        /** 需要完成的搜索任务数量 */
        public int task = 1;

        /** 完成任务的数量 */
        public AtomicInteger count;

        public WrapperPrinterSearchListener(PosCallback<List<SearchPrintTO>> callback) {
            this.count = new AtomicInteger(0);
            this.dataList = new ArrayList<>();
            this.callback = callback;
        }

        /**
         * task is the number of onFinish calls needed before the final result. Every search method
         * in this class uses the one-argument constructor, which sets it to 1.
         */
        public WrapperPrinterSearchListener(PosCallback<List<SearchPrintTO>> callback, int task) {
            this(callback);
            this.task = task;
        }

        @Override
        public void onFinish() {
            UiHelper.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    // The counter is bumped on the UI thread. Example with task = 2: the first
                    // onFinish reaches 1 and returns; the second reaches 2 and delivers the list.
                    // Any later call also delivers it, since the check only stops counts below
                    // task.
                    if (count.incrementAndGet() < task) {
                        return;
                    }

                    PrintLog.d(TAG, "WrapperPrinterSearchListener:dataList = " + dataList);
                    if (callback != null) {
                        callback.onSuccess(dataList);
                    }
                }
            });
        }


        @Override
        public void onSearch(final SearchPrintTO searchPrintTO) {
            UiHelper.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    PrintLog.d(TAG, "WrapperPrinterSearchListener:发现一个设备 - searchPrintTO = " + searchPrintTO);
                    // dataList grows across onSearch calls and the same list is passed each time,
                    // so the callback sees one growing list, not a fresh one per device. Both
                    // methods change it only on the UI thread.
                    dataList.add(searchPrintTO);
                    callback.onSuccess(dataList);
                }
            });
        }

    }
}
