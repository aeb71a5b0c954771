/*
 * Keeps one process-wide print module state in the static sInstance and connects the print SDK
 * proxy to the host's event bus in both directions. init stores the registry, works out the log
 * directory, creates the LsPrintClientImpl model and the NSD map, and gets a proxy from
 * PrintProxyFactory and initializes it. It then registers listeners. Host events 400 and 404 are
 * forwarded to the proxy as print jobs and cash-box openings. Driver, job and NSD callbacks from
 * the proxy are pushed back to the model. The getters that throw need init to have run first, and
 * a wrapper must be stored with injectWrapper before init for init to inject it.
 */
package com.px.print;

import android.content.Context;

import com.px.print.api.to.EventJobSchedule;
import com.px.print.api.to.EventOpenMoneyBox;
import com.px.print.model.LsPrintCase;
import com.px.print.model.LsPrintClientImpl;
import com.px.print.proxy.AndroidPrintSdkProxy;
import com.px.print.proxy.PrintProxyFactory;
import com.px.print.proxy.PrintSdkProxy;
import com.px.print.util.PosCallbacks;
import com.px.print.util.PrintFixHelper;
import com.px.print.util.PrintHelper;
import com.sankuai.erp.core.OnDriverStatusListener;
import com.sankuai.erp.core.OnJobStatusListener;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.nsd.NsdPrintInfo;
import com.sankuai.erp.core.nsd.NsdPrinterListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppLog;
import unnamed.DataChangeListener;
import unnamed.DeviceInfo;
import unnamed.FileTool;
import unnamed.ModuleRegistry2;
import unnamed.Saveable2;

public class PrintInit {
    /**
     * Taken from the host in init and passed to the proxy both in init and in initProxy.
     */
    public Context appContext;

    /**
     * Created eagerly at class load; every static method reads or writes this one instance.
     */
    public static final PrintInit sInstance = new PrintInit();

    /**
     * Set only by init; getContext and getDevUser throw while it is still null.
     */
    public ModuleRegistry2 context;

    /**
     * Every event forward and listener registration goes through this proxy, so it must be set
     * before those steps run.
     */
    public PrintSdkProxy printSdkProxy;

    /**
     * Set before the remaining init steps, so a later init call returns early even if an earlier
     * one threw partway through.
     */
    public static boolean sInit;

    public LsPrintCase lsModel;

    public DeviceInfo clientDevUser;

    /**
     * Keyed by printer puid; a newer discovery with the same puid replaces the older entry.
     */
    public Map<String, NsdPrintInfo> nsdPrintInfoMap;
    /**
     * Set only through injectWrapper; init reads it when deciding whether to inject.
     */
    public PrintSdkProxy proxyWrapper;

    public DataChangeListener eventListener;

    /**
     * Null until setPrintSdkLogPath runs during init.
     */
    public static String RMS_LOG_FILE_PATH;

    /**
     * Computed once at class load from the JVM working directory; for example, a working directory
     * of /opt/app gives /opt/app/download after normalizePath.
     */
    public static String RMS_DOWNLOAD_FILE_PATH = getAppRootDir() + File.separatorChar + "download";

    public static final String TAG = "PrintInit";

    public static final String WIN_BASE_PATH = "print_sdk";

    /**
     * One listener instance serves both registered event codes and picks its action from the first
     * argument.
     */
    private DataChangeListener createEventListener() {
        return new DataChangeListener() {
            @Override
            public void dataChanged(int name, int kind, int id, Saveable2<? extends Saveable2<?>> object) {
                AppLog.info(TAG, "dataChanged type = " + name + ", action = " + kind + ", cid = " + id + ", data = " + object);

                // Code 400 leads to a print job and 404 to a cash-box opening; any other code is
                // only logged.
                if (name == 400) {
                    execPrintJob(object);
                } else if (name == 404) {
                    execOpenPosBox(object);
                }
            }
        };
    }

    private void execOpenPosBox(Saveable2<? extends Saveable2<?>> object) {
        PrintLog.i("=> 收到LS通知 - 执行开钱箱任务:\n" + object);
        // The cast expects every 404 event to carry an EventOpenMoneyBox; any other payload throws
        // ClassCastException here.
        printSdkProxy.openPosCashBox((EventOpenMoneyBox) object);
    }

    private void execPrintJob(Saveable2<? extends Saveable2<?>> object) {
        PrintLog.i("=> 收到LS通知 - 执行打印任务:\n" + object);
        PrintLog.t("收到LS打印任务通知 - START");
        // The cast expects every 400 event to carry an EventJobSchedule.
        printSdkProxy.printJob((EventJobSchedule) object);
    }

    public static String getAppRootDir() {
        // An empty relative path resolves against the JVM working directory, so this returns that
        // directory.
        String root = new File("").getAbsolutePath();
        root = FileTool.normalizePath(root);
        return root;
    }

    public static PrintInit getInstance() {
        return sInstance;
    }

    public static PrintSdkProxy getProxyWrapper() {
        return sInstance.proxyWrapper;
    }

    public static void init(ModuleRegistry2 actx) {
        PrintLog.i("==> 初始化PrintInit");
        if (sInit) {
            PrintLog.i("<== PrintInit已经初始化，跳过 ~ ");
            return;
        }
        sInit = true;
        sInstance.context = actx;

        // The log path is set before the proxy is created and initialized.
        setPrintSdkLogPath(actx);

        sInstance.lsModel = new LsPrintClientImpl();
        sInstance.nsdPrintInfoMap = new HashMap<String, NsdPrintInfo>();

        sInstance.appContext = actx.getHost().getAppContext();
        // The factory picks the proxy implementation from the application context, so appContext
        // must be assigned first.
        sInstance.printSdkProxy = PrintProxyFactory.getPrintSdk(sInstance.appContext);
        sInstance.printSdkProxy.init(sInstance.appContext);

        //初始化代理类注入
        injectProxyWrapper(sInstance.proxyWrapper);
        // Must come before registerLsListener, which registers this field; swapping the two would
        // register null.
        sInstance.eventListener = sInstance.createEventListener();
        sInstance.registerLsListener(actx);
        sInstance.registerDriverListener();
        sInstance.registerJobListener();
        sInstance.registerNsdListener();

        PrintLog.i("<== PrintInit初始化成功");
    }

    /**
     * 单独初始化PrintProxy
     */
    public static void initProxy() {
        PrintLog.i("==> 初始化PrintSDKProxy");
        // Reuses the proxy that init created, so calling this before init throws
        // NullPointerException on printSdkProxy.
        sInstance.printSdkProxy.init(getInstance().appContext);
    }

    /**
     * 单独注入PrintSdk代理类
     *
     * @param proxy proxy
     */
    public static void injectProxyWrapper(PrintSdkProxy proxy) {
        // Injects only when a wrapper is already stored and the proxy is an AndroidPrintSdkProxy;
        // in every other case the call does nothing.
        if (sInstance.proxyWrapper != null && sInstance.printSdkProxy instanceof AndroidPrintSdkProxy) {
            ((AndroidPrintSdkProxy) sInstance.printSdkProxy).inject(proxy);
        }
    }

    public static void injectWrapper(PrintSdkProxy proxy) {
        // Only stores the wrapper; it takes effect when injectProxyWrapper runs, for example
        // during a later init.
        sInstance.proxyWrapper = proxy;
    }

    private void registerDriverListener() {
        printSdkProxy.registerDriverStatusListener(new OnDriverStatusListener() {
            @Override
            public void onStatusChange(String key, com.sankuai.erp.core.bean.DriverStatus driverStatus) {
                // Forwards the numeric driver status code to the model with an empty callback, so
                // the model's result is ignored.
                lsModel.updateStatus(key, driverStatus.getCode(), PosCallbacks.<Integer>emptyCallback());
            }
        });
    }

    private void registerJobListener() {
        printSdkProxy.registerJobStatusListener(new OnJobStatusListener() {
            @Override
            public void onStatusChange(String jobId, JobStatus jobStatus) {
                // Forwards the job's status code to the model under the same job id; the callback
                // result is discarded.
                lsModel.syncJobStatus(jobId, jobStatus.getCode(), PosCallbacks.<Integer>emptyCallback());
            }
        });
    }

    private void registerLsListener(ModuleRegistry2 actx) {
        // Both event codes share eventListener, which tells them apart by event type.
        actx.getEvent().register(400, eventListener);
        actx.getEvent().register(404, eventListener);
    }

    private void registerNsdListener() {
        printSdkProxy.registerNsdPrinterSearchListener(new NsdPrinterListener() {
            @Override
            public void onPrinterFound(NsdPrintInfo nsdPrintInfo) {
                // Invalid discoveries are logged and then left out of both the model and the map.
                if (PrintHelper.isNsdPrintInfoEmpty(nsdPrintInfo)) {
                    PrintLog.e("搜索到的NsdPrintInfo不合法：" + nsdPrintInfo);
                    return;
                }

                // The model learns the puid-to-IP pairing before the local map is updated.
                lsModel.updateDisplayPuid(nsdPrintInfo.getPuid(), nsdPrintInfo.getIp(), PosCallbacks.<Integer>emptyCallback());

                nsdPrintInfoMap.put(nsdPrintInfo.getPuid(), nsdPrintInfo);
                PrintLog.i("搜索到Nsd打印机：" + nsdPrintInfo);
            }

            @Override
            public void onPrinterLost(String puid) {
                // Removing a puid that is not in the map leaves the map unchanged.
                nsdPrintInfoMap.remove(puid);
                PrintLog.i("Nsd打印机丢失：" + puid);
            }
        });
    }

    public static void setPrintSdkLogPath(ModuleRegistry2 actx) {
        // Walks three directory levels up from the app path and appends print_sdk; for
        // /a/b/c/app.apk this gives /a/b/c, then /a/b, then /a/print_sdk.
        String apkPath = actx.getRuntime().getAppPath();
        File apkDir = new File(apkPath).getParentFile();
        apkDir = apkDir.getParentFile();
        File crmsSpeFileDir = new File(apkDir.getParentFile(), WIN_BASE_PATH);
        RMS_LOG_FILE_PATH = crmsSpeFileDir.getAbsolutePath();
        // The extra fix runs only on hosts that do not report Android.
        if (!actx.getHost().isAndroid()) {
            PrintFixHelper.fixJreCmmLack(actx);
        }
    }

    public ModuleRegistry2 getContext() {
        if (context == null) {
            throw new RuntimeException("must call init first!");
        }
        return sInstance.context;
    }

    public DeviceInfo getDevUser() {
        if (context == null) {
            throw new RuntimeException("must call init first!");
        }
        if (clientDevUser == null) {
            // Cached on first use, so later changes to the current device are not seen until
            // clientDevUser is cleared.
            clientDevUser = sInstance.context.getSet().getCurrentDev();
        }
        return clientDevUser;
    }

    public Map<String, NsdPrintInfo> getNsdPrinterInfoMap() {
        // Returns null before init and the live map afterwards, not a copy.
        return nsdPrintInfoMap;
    }

    public PrintSdkProxy getPrintSdkProxy() {
        if (printSdkProxy == null) {
            throw new RuntimeException("must call init first!");
        }
        return printSdkProxy;
    }

    public boolean isInit() {
        return sInit;
    }
}
