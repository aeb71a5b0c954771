/*
 * A static entry point that puts one set of calls in front of the driver, job, search, NSD,
 * cash-box and utility singletons. init fills each of them from an Environment, and destroy tears
 * part of them down again. The shared hasInit flag makes a second init or destroy return early,
 * and mService must be set before any method that calls checkArgument. Most other methods check
 * their arguments and pass straight through, throwing PrinterException on empty or null input. The
 * screen methods submit assistant tasks through DriverManager and turn the result into a boolean.
 */
package com.sankuai.erp.core;

import com.sankuai.diagnosis.support.DiagnosisConfigVO;
import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.assistant.AssistantPlugin;
import com.sankuai.erp.core.assistant.screen.DisplayMessageScreenTask;
import com.sankuai.erp.core.assistant.screen.QrMessageScreenTask;
import com.sankuai.erp.core.assistant.screen.QuerySwitchScreenTask;
import com.sankuai.erp.core.assistant.screen.ReverseScreenTask;
import com.sankuai.erp.core.assistant.screen.StallMessageScreenTask;
import com.sankuai.erp.core.assistant.screen.SwitchScreenTask;
import com.sankuai.erp.core.bean.DriverConfig;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.ExtraParam;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.bean.PrinterConfig;
import com.sankuai.erp.core.bean.PrinterIdentification;
import com.sankuai.erp.core.bean.PrinterIpChangeBrand;
import com.sankuai.erp.core.nsd.NsdPrintInfo;
import com.sankuai.erp.core.nsd.NsdPrinterListener;
import com.sankuai.erp.core.parser.BitmapFactory;
import com.sankuai.erp.core.parser.ReceiptHandlerRegistry;
import com.sankuai.erp.core.parser.calculate.MeasureToolFactory;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.DBUtils;
import com.sankuai.erp.core.utils.DiagnosisUtil;
import com.sankuai.erp.core.utils.ImageUtils;
import com.sankuai.erp.core.utils.NetworkMonitorUtil;
import com.sankuai.erp.core.utils.NetworkUtils;
import com.sankuai.erp.core.utils.PrinterConfigUtils;
import com.sankuai.erp.core.utils.PrinterInfoUtils;
import com.sankuai.erp.core.utils.PuidUtils;
import com.sankuai.erp.core.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 打印机服务入口，提供初始化服务、新增打印任务、查询打印状态等一些列接口
 */
public class PrinterService {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("PrinterService");
    /**
     * Set to true at the start of init and to false at the start of destroy. A repeated init, or a
     * destroy with no init before it, therefore returns without doing anything.
     */
    public static AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * Assigned by init from the Environment and read by checkArgument, which throws while it is
     * null. destroy calls its onDestroy before tearing the managers down.
     */
    public static IPrinterService mService;

    /**
     * 获取有效的IP地址
     */
    public static String acquireValidIP() {
        LOGGER.info("acquireValidIP()");
        // Throws IllegalArgumentException if init has not yet assigned mService.
        checkArgument();
        return SearchCenter.acquireValidIP();
    }

    /**
     * 更改打印机IP
     *
     * @param brandKey 打印机品牌类型
     * @param oldIp    旧IP
     * @param newIp    新IP
     * @return 是否成功
     */
    public static boolean changePrinterIP(String brandKey, String oldIp, String newIp)
        throws PrinterException {
        LOGGER.info("changePrinterIP() -> brandKey: {} -> oldIp: {} -> newIp: {}",
            brandKey, oldIp, newIp);
        // Only the two IPs are checked here. brandKey goes to PrinterConfigUtils unchecked, even
        // when it is null or empty.
        if (StringUtil.isEmpty(oldIp) || StringUtil.isEmpty(newIp)) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        boolean result = PrinterConfigUtils.changePrinterIp(brandKey, oldIp, newIp);
        LOGGER.info("changePrinterIP() -> brandKey: {} -> oldIp: {} -> newIp: {} -> result: {}",
            brandKey, oldIp, newIp, result);
        return result;
    }

    /**
     * 创建驱动
     *
     * @param puid  打印机ID
     * @param brand 打印机品牌
     */
    public static void createAndConnectDriver(String puid, String brand, String model)
        throws PrinterException {
        // Same as the four-argument overload, passing a null ExtraParam.
        createAndConnectDriver(puid, brand, model,null);
    }

    public static void destroy() {
        LOGGER.info("PrinterService destroy() hasInit: {}", hasInit);
        // The flag is cleared before any teardown runs. If a later step throws, the services stay
        // half torn down, yet a second destroy still returns early.
        if (!hasInit.get()) return;
        hasInit.set(false);

        // If mService is null, this throws IllegalArgumentException after hasInit has already been
        // set to false.
        checkArgument();
        // The host's onDestroy callback runs first, while the managers are still live, and then
        // each singleton is destroyed in turn.
        mService.onDestroy();
        NsdManager.destroy();
        DriverManager.destroy();
        JobManager.destroy();
        SearchCenter.destroy();
        PrinterInfoUtils.destroy();
    }

    /**
     * 获取所有的驱动
     *
     * @return 驱动列表
     */
    public static List<Driver> getAllDrivers()
        throws PrinterException {
        return DriverManager.getAllDrivers();
    }

    /**
     * 查询可用于修改IP的品牌
     *
     * @return 可用于修改IP的品牌列表
     */
    public static List<PrinterIpChangeBrand> getAvailableIpChangeBrands() {
        return PrinterConfigUtils.PRINTER_BRAND_ENUM.getBrands();
    }

    /**
     * 获取可用本地打印机列表
     *
     * @return 可用本地打印机列表
     */
    public static List<String> getAvailableLocalPuids()
        throws PrinterException {
        List<String> puids = DriverManager.getAvailableLocalPuids();
        LOGGER.info("availableLocalPuids puids = {}", CollectionsUtil.toReadableString(puids));
        return puids;
    }

    /**
     * 查询所有可用的打印机设备，包括USB、串口、本地
     *
     * @return 可用打印机列表
     */
    public static List<String> getAvailablePuids()
        throws PrinterException {
        // The result lists USB first, then serial, then local, and skips any null or empty list.
        // Duplicates are kept. For example, usb [a], serial [] and local [b] give [a, b].
        List<String> puids = new ArrayList<>();
        List<String> usbPuids = DriverManager.getAvailableUsbPuids();
        List<String> serialPuids = DriverManager.getAvailableSerialPuids();
        List<String> localPuids = DriverManager.getAvailableLocalPuids();
        if (!CollectionsUtil.isEmpty(usbPuids)) {
            puids.addAll(usbPuids);
        }

        if (!CollectionsUtil.isEmpty(serialPuids)) {
            puids.addAll(serialPuids);
        }

        if (!CollectionsUtil.isEmpty(localPuids)) {
            puids.addAll(localPuids);
        }
        return puids;
    }

    /**
     * 获取可用串口打印机列表
     *
     * @return 可用串口打印机列表
     */
    public static List<String> getAvailableSerialPuids()
        throws PrinterException {
        List<String> puids = DriverManager.getAvailableSerialPuids();
        LOGGER.info("availableSerialPuids puids = {}", CollectionsUtil.toReadableString(puids));
        return puids;
    }

    /**
     * 获取可用USB打印机列表
     *
     * @return 可用USB打印机列表
     */
    public static List<String> getAvailableUsbPuids()
        throws PrinterException {
        List<String> puids = DriverManager.getAvailableUsbPuids();
        LOGGER.info("availableUsbPuids puids = {}", CollectionsUtil.toReadableString(puids));
        return puids;
    }

    /**
     * 获取诊断配置列表
     */
    public static List<DiagnosisConfigVO> getDiagnosisConfig() throws PrinterException {
        return DiagnosisUtil.loadDiagnosisConfig();
    }

    /**
     * 获取单个item诊断信息
     */
    public static Diagnosticable getDiagnosticItem(String puid)
        throws PrinterException {
        Driver driver = DriverManager.getDriver(puid);
        // A puid with no driver is logged and returns null; nothing is thrown.
        if (driver == null) {
            LOGGER.error("getDiagnosticItem() -> DRIVER is null");
            return null;
        }
        return driver.getDiagnosticable();
    }

    /**
     * 获取所有item诊断信息
     */
    public static List<Diagnosticable> getDiagnosticItems()
        throws PrinterException {
        List<Driver> drivers = DriverManager.getAllDrivers();
        List<Diagnosticable> diagnosticables = new ArrayList<>();
        // A null driver list gives an empty list. Drivers whose getDiagnosticable is null are left
        // out, so the result can be shorter than the driver list.
        if (drivers != null) {
            for (Driver driver : drivers) {
                Diagnosticable diag = driver.getDiagnosticable();
                if (diag != null) {
                    diagnosticables.add(diag);
                }
            }
        }
        return diagnosticables;
    }

    /**
     * 获取打印机硬件信息
     *
     * @param puid 打印机ID
     */
    public static DriverHardWareInfo getDriverHardWareInfo(String puid)
        throws PrinterException {
        // Stays null when DriverManager has no driver for the puid.
        DriverHardWareInfo info = null;
        Driver driver = DriverManager.getDriver(puid);
        if (driver != null) {
            info = driver.getDriverHardWareInfo();
        }
        return info;
    }

    /**
     * 获取DriverStatus
     *
     * @return DriverStatus
     */
    public static DriverStatus getDriverStatus(String puid)
        throws PrinterException {
        return DriverManager.getDriverStatus(puid);
    }

    /**
     * 获取JobStatus
     *
     * @param jobId JobId 任务id,
     * @return JobStatus
     */
    public static JobStatus getJobStatus(String jobId) {
        return JobManager.getJobStatus(jobId);
    }

    /**
     * SDK初始化工作
     */
    public static void init(Environment environment) {
        LOGGER.info("PrinterService init() hasInit: {}", hasInit);
        // The flag is set before any setup work. A nested or repeated call returns early even if
        // this first call later fails.
        if (hasInit.get()) return;
        hasInit.set(true);

        // mService must be assigned before checkArgument. If the Environment supplies null,
        // checkArgument throws with hasInit already true, so later init calls return early without
        // retrying.
        mService = environment.getPrinterService();
        checkArgument();
        NetworkMonitorUtil.init(environment.getNetworkMonitorTools());
        DriverManager.init(environment.getDriverManager());
        SearchCenter.init(environment.getSearchCenter());
        DriverFactory.init(environment.getDriverFactory());
        CashBox.init(environment.getCashBox());
        ImageUtils.init(environment.getImageTool());
        PrinterInfoUtils.init(environment.getPrinterInfoTool());
        DBUtils.init(environment.getDBTool());
        NetworkUtils.init(environment.getNetworkTool());
        BitmapFactory.init(environment.getBitmapFactory());
        BitmapConverter.init(environment);
        JobManager.init();
        // NsdManager is set up before the status listener below is registered, because that
        // listener calls NsdManager.notifyRestartService.
        NsdManager.init(environment.getNsdManager());
        try {
            // This internal listener reacts only through onStatus. If registration fails, the
            // error is logged and init carries on without it.
            DriverManager.registerDriverStatusListener(new OnDriverStatusListenerWrapper() {
                @Override
                public void onStatusChange(String puid, DriverStatus status) {
                    //do nothing
                }

                @Override
                public void onStatus(String puid, DriverStatus status) {
                    // Only NSD-type puids going to DISCONNECT trigger a restart of the NSD
                    // service. Other device types and other statuses are ignored.
                    if (DriverType.NSD_DRIVER != PuidUtils.parseDeviceType(puid)) {
                        return;
                    }

                    if (DriverStatus.DISCONNECT != status) {
                        return;
                    }
                    NsdManager.notifyRestartService();
                }
            });
        } catch (PrinterException e) {
            LOGGER.error("注册打印机内部状态监听失败", e);
        }
        // The host's onInit callback runs after every manager and utility above has been
        // initialised. Receipt handlers, the measure tool and the NSD discovery callback are set
        // up after it.
        mService.onInit();
        ReceiptHandlerRegistry.init();
        // 初始化MeasureTool
        MeasureToolFactory.init(environment.getMeasureFactory());
        // 初始化NSD搜索打印机回调
        initNsdPrinter();
    }

    /**
     * Does nothing when Environment.CONFIG is null or NSD is disabled. Otherwise it registers a
     * listener that, for each discovered printer, builds an IP puid from the reported IP and port.
     * It passes that puid to DriverManager together with the NSD puid. Lost printers are ignored.
     */
    public static void initNsdPrinter() {
        final PrinterConfig printerConfig = Environment.CONFIG;
        if (printerConfig == null) {
            return;
        }
        if (printerConfig.isEnableNsdPrinter() == false) {
            return;
        }
        LOGGER.info("initNsdPrinter->注册NSD搜索回调");
        try {
            NsdManager.registerNsdPrinterListener(new NsdPrinterListener() {
                @Override
                public void onPrinterFound(NsdPrintInfo nsdPrintInfo) {
                    try {
                        LOGGER.info("PrinterService->onPrinterFound() -> nsdPrintInfo={}", nsdPrintInfo);
                        // The found printer's NSD puid is paired with an IP puid derived from its
                        // current address. DriverManager.onNsdInfoUpdate can then link the NSD
                        // identity to the new network location.
                        String puid = PuidUtils.buildIpPuid(nsdPrintInfo.getIp(), nsdPrintInfo.getPort());
                        DriverManager.onNsdInfoUpdate(nsdPrintInfo.getPuid(), puid);
                    } catch (PrinterException e) {
                        // Failures are logged inside the callback, so they never reach the
                        // discovery code that invoked it.
                        LOGGER.error("init() -> onPrinterFound()-> ", e);
                    }
                }

                @Override
                public void onPrinterLost(String s) {
                    //do nothing
                }
            });
        } catch (PrinterException e) {
            LOGGER.error("init() -> registerNsdPrinterListener()-> 失败 ", e);
        }

    }

    /**
     * 当前是否支持NSD
     */
    public static boolean isSupportNsd()
        throws PrinterException {
        return NsdManager.isCompatibleNsd();
    }

    /**
     * 调用钱柜（External Cash Device）
     */
    public static void openCashBox()
        throws PrinterException {
        LOGGER.info("openCashBox()");
        checkArgument();
        CashBox.openCashBox();
    }

    /**
     * 调用Pos机钱柜（External Cash Device）
     */
    public static void openPosCashBox() {
        LOGGER.info("openPosCashBox()");
        checkArgument();
        CashBox.openPosCashBox();
    }

    /**
     * 查询指定打印机对应的所有源
     *
     * @return 集合
     */
    public static List<String> queryAllSource(String puid) {
        return JobManager.queryAllSource(puid);
    }

    /**
     * 查询网络打印机的识别信息，非网络打印机返回null
     *
     * @param puid 打印机ID
     */
    public static PrinterIdentification queryPrinterIdentification(String puid) {
        LOGGER.info("queryPrinterIdentification() -> puid: {}", puid);
        DriverType driverType = PuidUtils.parseDeviceType(puid);
        // Any non-network puid returns null without a network query. safeEquals is used, so a null
        // parsed type also returns null.
        if (!CommonUtils.safeEquals(driverType, DriverType.NETWORK)) return null;
        String ip = PuidUtils.parseIpFromPuid(puid, "");
        PrinterIdentification pi = PrinterConfigUtils.queryNetworkPrinterIdentification(ip);
        LOGGER.info("queryPrinterIdentification() -> result: {}", pi);
        return pi;
    }

    /**
     * 查询切屏状态
     *
     * @return 是否成功
     */
    public static boolean queryScreenStatus(String puid)
        throws PrinterException {
        LOGGER.info("queryScreenStatus -> puid:{}", puid);
        // A null result from DriverManager counts as failure, just like a result that is not
        // successful. The other screen methods below follow the same pattern.
        AssistantPlugin.Result result = DriverManager.submitAssistantTask(new QuerySwitchScreenTask(puid));
        return result != null && result.isSuccess();
    }

    /**
     * 注册打印状态监听器
     *
     * @param onDriverStatusListener 打印机状态回调
     */
    public static void registerDriverStatusListener(OnDriverStatusListener onDriverStatusListener)
        throws PrinterException {
        LOGGER.info("registerOnDriverStatusListener()");
        // A null listener is rejected with PARAM_ERROR instead of being handed to DriverManager.
        if (onDriverStatusListener == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        DriverManager.registerDriverStatusListener(onDriverStatusListener);
    }

    /**
     * 注册Job状态的监听
     *
     * @param onJobStatusListener JobStatus
     */
    public static void registerJobStatusListener(OnJobStatusListener onJobStatusListener)
        throws PrinterException {
        LOGGER.info("registerOnJobStatusListener()");
        if (onJobStatusListener == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        JobManager.registerJobStatusListener(onJobStatusListener);
    }

    /**
     * 注册NSD打印机搜索
     */
    public static void registerNsdPrinterSearchListener(NsdPrinterListener listener)
        throws PrinterException {
        LOGGER.info("registerNsdPrinterSearchListener");
        if (listener == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        // NSD listeners can only be registered while the config enables NSD. Otherwise
        // NSD_DISABLE_ERROR is thrown.
        if (!Environment.CONFIG.isEnableNsdPrinter()) {
            throw new PrinterException(PrinterException.ErrorCode.NSD_DISABLE_ERROR);
        }
        NsdManager.registerNsdPrinterListener(listener);
    }

    /**
     * 注册打印机插拔监听
     */
    public static void registerPlugAndPlayListener(OnPrinterPlugAndPlayListener listener)
        throws PrinterException {
        LOGGER.info("registerOnPlugAndPlayListener()");
        // checkArgument runs before the null check, so an uninitialised service throws
        // IllegalArgumentException even when the listener is also null.
        checkArgument();
        if (listener == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        // The listener goes straight into SearchCenter's shared collection. It is removed again
        // only by unRegisterPlugAndPlayListener.
        SearchCenter.PRINTER_PLUG_AND_PLAY_LISTENERS.add(listener);
    }

    /**
     * 删除驱动
     *
     * @param puid 打印机ID
     */
    public static void removeDriver(String puid)
        throws PrinterException {
        LOGGER.info("removeDriver() -> puid -> {}", puid);
        // An empty puid throws PUID_ERROR; compare removeDriverConfig, which only logs.
        if (StringUtil.isEmpty(puid)) {
            throw new PrinterException(PrinterException.ErrorCode.PUID_ERROR);
        }
        DriverManager.removeDriver(puid);
    }

    /**
     * 移除Puid的驱动配置
     *
     * @param puid 打印机ID
     */
    public static void removeDriverConfig(String puid)
        throws PrinterException {
        // An empty puid is logged and ignored, not thrown.
        if (StringUtil.isEmpty(puid)) {
            LOGGER.error("setDriverConfig() -> puid is empty ");
            return;
        }
        LOGGER.info("removeDriverConfig() -> puid: {}", puid);
        DriverManager.removeDriverConfig(puid);
    }

    /**
     * 反扫
     *
     * @return 是否成功
     */
    public static boolean reverseScreen(String puid)
        throws PrinterException {
        LOGGER.info("reverseScreen -> puid:{}", puid);
        AssistantPlugin.Result result = DriverManager.submitAssistantTask(new ReverseScreenTask(puid));
        return result != null && result.isSuccess();
    }

    /**
     * 搜索所有类型打印机，调用callback返回打印机列表
     *
     * @param callback 返回打印机列表
     */
    public static void searchForAllPrinter(OnPrinterSearchListener callback)
        throws PrinterException {
        LOGGER.info("searchForAllPrinter()");
        checkArgument();
        if (callback == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }

        // A WeakReference does not keep the callback alive, so the caller must hold its own strong
        // reference until results arrive. All four searches share this one reference, and onFinish
        // is not called here.
        WeakReference<OnPrinterSearchListener> ref = new WeakReference<>(callback);
        SearchCenter.searchUsbPrinter(ref);
        SearchCenter.searchSerialPrinter(ref);
        SearchCenter.searchLocalPrinter(ref);
        SearchCenter.searchNetworkPrinter(ref);
    }

    /**
     * 搜索本地的打印机
     *
     * @param callback 返回打印机列表
     */
    public static void searchForLocalPrinter(OnPrinterSearchListener callback)
        throws PrinterException {
        LOGGER.info("searchForLocalPrinter()");
        checkArgument();
        if (callback == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        WeakReference<OnPrinterSearchListener> ref = new WeakReference<>(callback);
        SearchCenter.searchLocalPrinter(ref);
        // onFinish is invoked right after searchLocalPrinter returns, and only if the callback has
        // not been garbage-collected.
        OnPrinterSearchListener listener = ref.get();
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * 搜索所有网络打印机
     *
     * @param callback 回调
     */
    public static void searchForNetWorkPrinter(OnPrinterSearchListener callback)
        throws PrinterException {
        LOGGER.info("searchForNetWorkPrinter()");
        checkArgument();
        if (callback == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        WeakReference<OnPrinterSearchListener> ref = new WeakReference<>(callback);
        SearchCenter.searchNetworkPrinter(ref);
        // A network search also asks NsdManager to restart its service. Unlike the local, serial
        // and USB searches, onFinish is not called here.
        NsdManager.notifyRestartService();

    }

    /**
     * 搜索所有串口打印机
     *
     * @param callback 回调
     */
    public static void searchForSerialPrinter(OnPrinterSearchListener callback)
        throws PrinterException {
        LOGGER.info("searchForSerialPrinter()");
        checkArgument();
        if (callback == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        WeakReference<OnPrinterSearchListener> ref = new WeakReference<>(callback);
        SearchCenter.searchSerialPrinter(ref);
        // Same completion rule as the local search: onFinish fires only if the callback is still
        // reachable.
        OnPrinterSearchListener listener = ref.get();
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * 搜索所有USB打印机
     *
     * @param callback 回调
     */
    public static void searchForUsbPrinter(OnPrinterSearchListener callback)
        throws PrinterException {
        LOGGER.info("searchForUsbPrinter()");
        checkArgument();
        if (callback == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        WeakReference<OnPrinterSearchListener> ref = new WeakReference<>(callback);
        SearchCenter.searchUsbPrinter(ref);
        // Same completion rule as the local search: onFinish fires only if the callback is still
        // reachable.
        OnPrinterSearchListener listener = ref.get();
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * 发送消息去副屏展示
     *
     * @param message 消息
     * @return 是否成功
     */
    public static boolean sendScreenDisplayMessage(String puid, String message)
        throws PrinterException {
        LOGGER.info("sendScreenDisplayMessage -> puid:{} -> message:{}", puid, message);
        AssistantPlugin.Result result = DriverManager.submitAssistantTask(new DisplayMessageScreenTask(puid, message));
        // A null result from DriverManager is reported as false.
        return result != null && result.isSuccess();
    }

    /**
     * 发送展示二维码消息给副屏
     *
     * @param message 消息
     * @return 是否成功
     */
    public static boolean sendScreenQrMessage(String puid, String message)
        throws PrinterException {
        LOGGER.info("sendScreenQrMessage -> puid:{} -> message:{}", puid, message);
        AssistantPlugin.Result result = DriverManager.submitAssistantTask(new QrMessageScreenTask(puid, message));
        return result != null && result.isSuccess();
    }

    /**
     * 副屏摊位
     *
     * @param message 消息
     * @return 是否成功
     */
    public static boolean sendScreenStallMessage(String puid, String message)
        throws PrinterException {
        LOGGER.info("sendScreenStallMessage -> puid:{} -> message:{}", puid, message);
        AssistantPlugin.Result result = DriverManager.submitAssistantTask(new StallMessageScreenTask(puid, message));
        return result != null && result.isSuccess();
    }

    /**
     * 设置Puid对应的驱动配置
     *
     * @param puid 打印机ID
     */
    public static void setDriverConfig(String puid, DriverConfig driverConfig)
        throws PrinterException {
        // Invalid input is logged and ignored; no exception is thrown.
        if (StringUtil.isEmpty(puid) || driverConfig == null) {
            LOGGER.error("setDriverConfig() -> puid is empty or driverConfig is null");
            return;
        }
        LOGGER.info("setDriverConfig() -> puid: {} -> driverConfig: {}", puid, driverConfig);
        DriverManager.setDriverConfig(puid, driverConfig);
    }

    /**
     * 停止搜索网络打印机
     */
    public static void stopSearchNetWorkPrinter() {
        LOGGER.info("stopSearchNetWorkPrinter()");
        SearchCenter.stopSearchNetWorkPrinter();
    }

    /**
     * 添加打印任务到打印队列
     *
     * @param job 打印任务
     */
    public static void addJob(PrintJob job)
        throws PrinterException {
        // A null job throws JOB_ERROR. A job that fails JobManager.checkJob returns silently
        // below, without being queued or stored.
        if (job == null) {
            throw new PrinterException(PrinterException.ErrorCode.JOB_ERROR);
        }
        LOGGER.info("printJob() -> {}", job.toString());
        if (!JobManager.checkJob(job)) {
            return;
        }
        // The job is handed to its driver before it is saved with DBUtils. Any status other than
        // WAITING is pushed to job listeners at once. WAITING triggers no notification here.
        JobStatus status = DriverManager.addJob(job);
        DBUtils.insertJob(job);
        if (status != JobStatus.WAITING) {
            JobManager.notifyJobStatus(job.getPuid(), job.getJobId(), status);
        }
    }

    /**
     * 切屏
     *
     * @return 是否成功
     */
    public static boolean switchScreen(String puid, boolean flag)
        throws PrinterException {
        LOGGER.info("switchScreen -> puid:{} -> status:{}", puid, flag);
        AssistantPlugin.Result result = DriverManager.submitAssistantTask(new SwitchScreenTask(puid, flag));
        return result != null && result.isSuccess();
    }

    /**
     * 取消打印机状态监听
     *
     * @param onDriverStatusListener 打印机状态回调
     */
    public static void unRegisterDriverStatusListener(OnDriverStatusListener onDriverStatusListener)
        throws PrinterException {
        LOGGER.info("unRegisterOnDriverStatusListener()");
        if (onDriverStatusListener == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        DriverManager.unRegisterDriverStatusListener(onDriverStatusListener);
    }

    /**
     * 取消注册Job状态的监听
     *
     * @param onJobStatusListener JobStatus
     */
    public static void unRegisterJobStatusListener(OnJobStatusListener onJobStatusListener)
        throws PrinterException {
        LOGGER.info("unRegisterJobStatusListener()");
        if (onJobStatusListener == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        JobManager.unRegisterJobStatusListener(onJobStatusListener);
    }

    /**
     * 取消注册NSD打印机搜索
     */
    public static void unRegisterNsdPrinterSearchListener(NsdPrinterListener listener)
        throws PrinterException {
        LOGGER.info("unRegisterNsdPrinterSearchListener");
        if (listener == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        NsdManager.unRegisterNsdPrinterListener(listener);
    }

    /**
     * 取消注册打印机插拔监听
     */
    public static void unRegisterPlugAndPlayListener(OnPrinterPlugAndPlayListener listener)
        throws PrinterException {
        LOGGER.info("unRegisterOnPlugAndPlayListener()");
        // The same order as when registering: the service check comes first, then the null check.
        checkArgument();
        if (listener == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        SearchCenter.PRINTER_PLUG_AND_PLAY_LISTENERS.remove(listener);
    }

    /**
     * Throws an unchecked IllegalArgumentException rather than PrinterException. Callers that
     * declare only PrinterException can still fail this way before init.
     */
    public static void checkArgument() {
        if (mService == null) {
            throw new IllegalArgumentException("No IPrinterService ! You must onInit a IPrinterService");
        }
    }

    /**
     * Host callbacks taken from the Environment. onInit runs near the end of init, and onDestroy
     * runs first in destroy.
     */
    public interface IPrinterService {
        void onInit();

        void onDestroy();
    }

    /**
     * puid is checked before brand, so an empty puid reports PUID_ERROR even when brand is also
     * empty. model and extraParam are passed on unchecked.
     */
    public static void createAndConnectDriver(String puid, String brand, String model, ExtraParam extraParam)
        throws PrinterException {
        LOGGER.info("createDriver() puid -> {} brand -> {},extraParam={}", puid, brand,extraParam);
        if (StringUtil.isEmpty(puid)) {
            throw new PrinterException(PrinterException.ErrorCode.PUID_ERROR);
        }
        if (StringUtil.isEmpty(brand)) {
            throw new PrinterException(PrinterException.ErrorCode.BRAND_ERROR);
        }

        DriverType driverType = PuidUtils.parseDeviceType(puid);
        // NSD puids are refused while the config disables NSD. Other device types skip this check.
        if (DriverType.NSD_DRIVER == driverType) {
            if (!Environment.CONFIG.isEnableNsdPrinter()) {
                throw new PrinterException(PrinterException.ErrorCode.NSD_DISABLE_ERROR);
            }
        }

        DriverManager.createAndConnectDriver(puid, brand, model ,extraParam);
    }
}
