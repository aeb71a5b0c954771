/*
 * A static facade over PrinterService for printer search, driver lifecycle, print jobs, listeners,
 * customer screens, IP changes and diagnostics. init stores the Environment, starts ExecutorPool,
 * runs the environment's onInit and then hands the environment to PrinterService.init, and destroy
 * tears these down in the order environment, service, pool. mEnvironment and mHasInit are the
 * shared state. Apart from init, destroy, checkArgument, checkSdkStatus and
 * unRegisterJobStatusListener, every public method first calls checkSdkStatus and then passes its
 * arguments unchanged to PrinterService, so init must succeed before those calls. getDriverTO is
 * the only method that reshapes a result before returning it.
 */
package com.sankuai.erp.core;

import com.sankuai.diagnosis.support.DiagnosisConfigVO;
import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.bean.DriverConfig;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverTO;
import com.sankuai.erp.core.bean.ExtraParam;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.bean.PrinterIdentification;
import com.sankuai.erp.core.bean.PrinterIpChangeBrand;
import com.sankuai.erp.core.nsd.NsdPrinterListener;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.KeepThis;
import com.sankuai.erp.core.utils.PrintBeanUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * All members are static, so callers reach the SDK through the class and keep no instance; the
 * annotation marks the class to be kept.
 */
@KeepThis
public class PrinterSdk {

    /**
     * init and destroy both write mHasInit to this log before deciding whether to act, so a no-op
     * repeat call still leaves a trace.
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("PrinterSdk");

    /**
     * Set once by a successful init and read by checkArgument and destroy; destroy does not reset
     * it, so after teardown it still points at the last environment.
     */
    public static Environment mEnvironment;
    /**
     * Written only inside the synchronized init and destroy but read without a lock by
     * checkSdkStatus, so volatile is what lets another thread see a change on its next guarded
     * call.
     */
    public static volatile boolean mHasInit = false;

    /**
     * @param environment 环境，请保证正确性
     */
    public synchronized static void init(Environment environment) {
        LOGGER.info("init hasInit: {}", mHasInit);
        // A second init is ignored even with a different argument: init(a) followed by init(b)
        // keeps a as the environment.
        if (mHasInit) {
            return;
        }
        // The null check runs before the flag is set, so a failing call leaves the SDK
        // uninitialized and a later init can still succeed.
        if (environment == null) {
            throw new IllegalArgumentException("Environment is null ! You must onInit an Environment");
        }
        mHasInit = true;
        mEnvironment = environment;
        checkArgument();
        // The executor pool is started first, then the environment's own onInit runs, and only
        // then does PrinterService.init receive the environment.
        ExecutorPool.init();
        mEnvironment.onInit();
        PrinterService.init(mEnvironment);
    }

    /**
     * Tests the stored environment reference rather than mHasInit and throws
     * IllegalArgumentException, not PrinterException, when it is missing.
     */
    public static void checkArgument() {
        if (mEnvironment == null) {
            throw new IllegalArgumentException("Context is null ! You must onInit a mContext");
        }
    }

    /**
     * 反初始化
     */
    public synchronized static void destroy() {
        LOGGER.info("PrinterSdk destroy hasInit: {}", mHasInit);
        // Calling destroy before init, or twice, only logs and returns.
        if (!mHasInit) {
            return;
        }
        // The flag is cleared before teardown starts, so guarded calls from other threads fail
        // with NONE_INIT_ERROR while the environment, service and pool are being destroyed.
        mHasInit = false;
        checkArgument();
        // Teardown order is environment, then PrinterService, then ExecutorPool, so the pool is
        // shut down last.
        mEnvironment.destroy();
        PrinterService.destroy();
        ExecutorPool.destroy();
    }

    /**
     * 校验SDK状态
     *
     * @throws PrinterException
     */
    public static void checkSdkStatus() throws PrinterException {
        // The guard shared by the public operations; it only reads the flag, so a call racing with
        // destroy can pass it just before the flag is cleared.
        if (!mHasInit) {
            throw new PrinterException(PrinterException.ErrorCode.NONE_INIT_ERROR);
        }
    }

    /**
     * 搜索所有打印机
     *
     * @param listener 监听
     */
    public static void searchForAllPrinter(OnPrinterSearchListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.searchForAllPrinter(listener);
    }

    /**
     * 搜索本地打印机
     *
     * @param listener 监听
     */
    public static void searchForLocalPrinter(OnPrinterSearchListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.searchForLocalPrinter(listener);
    }

    /**
     * 搜索串口打印机
     *
     * @param listener 监听
     */
    public static void searchForSerialPrinter(OnPrinterSearchListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.searchForSerialPrinter(listener);
    }

    /**
     * 搜索Usb打印机
     *
     * @param listener 监听
     */
    public static void searchForUsbPrinter(OnPrinterSearchListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.searchForUsbPrinter(listener);
    }

    /**
     * 搜索网络打印机
     *
     * @param listener 监听
     */
    public static void searchForNetWorkPrinter(OnPrinterSearchListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.searchForNetWorkPrinter(listener);
    }

    /**
     * 停止搜索网络打印机
     */
    public static void stopSearchPrinter() throws PrinterException {
        // Delegates to PrinterService.stopSearchNetWorkPrinter, which is the only stop call this
        // facade exposes for any of the search methods above.
        checkSdkStatus();
        PrinterService.stopSearchNetWorkPrinter();
    }

    /**
     * 获取有效的usb打印机序列号
     *
     * @return Puid集合
     */
    public static List<String> getAvailableUsbPuids() throws PrinterException {
        checkSdkStatus();
        return PrinterService.getAvailableUsbPuids();
    }

    /**
     * 获取本地打印机--包含USB和串口
     *
     * @return Puid集合
     */
    public static List<String> getAvailableLocalPuids() throws PrinterException {
        checkSdkStatus();
        // Per its description, the local set covers both USB and serial printers; the list comes
        // straight from PrinterService.
        return PrinterService.getAvailableLocalPuids();
    }

    /**
     * 获取有效的串口打印机序列号
     *
     * @return Puid集合
     */
    public static List<String> getAvailableSerialPuids() throws PrinterException {
        checkSdkStatus();
        return PrinterService.getAvailableSerialPuids();
    }

    /**
     * 获取有效打印机序列号
     *
     * @return Puid集合
     */
    public static List<String> getAvailablePuids() throws PrinterException {
        checkSdkStatus();
        return PrinterService.getAvailablePuids();
    }

    /**
     * 开启钱箱
     *
     * @throws PrinterException
     */
    public static void openCashBox() throws PrinterException {
        checkSdkStatus();
        // openCashBox and openPosCashBox go to separate PrinterService calls; neither takes a
        // puid, so the service picks the target device.
        PrinterService.openCashBox();
    }

    /**
     * 开启POS钱箱
     */
    public static void openPosCashBox() throws PrinterException {
        checkSdkStatus();
        PrinterService.openPosCashBox();
    }

    /**
     * 创建打印机驱动Driver
     * 兼容老版本，host置空
     *
     * @param puid 打印机序列号 必填
     */
    @Deprecated
    public static void createAndConnectDriver(String puid, String brand) throws PrinterException {
        checkSdkStatus();
        // The deprecated two-argument form is the three-argument form with a null host.
        PrinterService.createAndConnectDriver(puid, brand, null);
    }

    /**
     * 扩展到网络打印机参数 兼容老接口
     *
     * @param puid
     * @param brand
     * @param host  网络打印机的ip地址
     * @throws PrinterException
     */
    public static void createAndConnectDriver(String puid, String brand, String host) throws PrinterException {
        checkSdkStatus();
        // Each createAndConnectDriver overload maps to the PrinterService overload with the same
        // arity; only the four-argument one passes an ExtraParam.
        PrinterService.createAndConnectDriver(puid, brand, host);
    }

    /**
     * 扩展参数，兼容usb,网络打印机等参数
     *
     * @param puid       必须
     * @param brand      必须
     * @param host       网络打印机的ip地址
     * @param extraParam 扩展配置参数
     * @throws PrinterException
     */
    public static void createAndConnectDriver(String puid, String brand, String host, ExtraParam extraParam) throws PrinterException {
        checkSdkStatus();
        PrinterService.createAndConnectDriver(puid, brand, host, extraParam);
    }

    /**
     * 删除驱动Driver
     *
     * @param puid 打印机序列号
     */
    public static void removeDriver(String puid) throws PrinterException {
        checkSdkStatus();
        PrinterService.removeDriver(puid);
    }

    /**
     * 注册状态监听
     *
     * @param listener 上层注册的监听
     */
    public static void registerDriverStatusListener(OnDriverStatusListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.registerDriverStatusListener(listener);
    }

    /**
     * 注销状态监听
     *
     * @param listener 上层注册的监听
     */
    public static void unRegisterDriverStatusListener(OnDriverStatusListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.unRegisterDriverStatusListener(listener);
    }

    /**
     * 获取驱动状态
     *
     * @param puid 打印机序列号
     */
    public static DriverStatus getDriverStatus(String puid) throws PrinterException {
        checkSdkStatus();
        return PrinterService.getDriverStatus(puid);
    }

    /**
     * 获取本地所有驱动的信息
     *
     * @return 驱动集合
     */
    public static List<DriverTO> getDriverTO() throws PrinterException {
        checkSdkStatus();
        List<Driver> drivers = PrinterService.getAllDrivers();
        // A null or empty driver list gives Collections.emptyList, which is immutable, so callers
        // must not add to the returned list in that case.
        if (CollectionsUtil.isEmpty(drivers)) {
            return Collections.emptyList();
        }
        // Each driver is converted in iteration order, so three drivers give a new mutable list of
        // three DriverTO objects in the same order.
        List<DriverTO> driverTOList = new ArrayList<>(drivers.size() + 1);
        for (Driver driver : drivers) {
            driverTOList.add(PrintBeanUtil.converDriverTO(driver));
        }
        return driverTOList;
    }

    /**
     * 打印
     *
     * @param job 打印工单
     */
    public static void printJob(PrintJob job) throws PrinterException {
        checkSdkStatus();
        // The job is queued through PrinterService.addJob; its progress is read later via
        // getJobStatus or a registered OnJobStatusListener.
        PrinterService.addJob(job);
    }

    /**
     * 注册工单变化监听
     *
     * @param listener 监听
     */
    public static void registerJobStatusListener(OnJobStatusListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.registerJobStatusListener(listener);
    }

    /**
     * 注销工单变化监听
     *
     * @param listener 监听
     */
    public static void unRegisterJobStatusListener(OnJobStatusListener listener) throws PrinterException {
        // Unlike its register counterpart, this skips checkSdkStatus, so a listener can be
        // unregistered before init or after destroy; the call still reaches PrinterService.
        PrinterService.unRegisterJobStatusListener(listener);
    }

    /**
     * 获取工单状态
     *
     * @param jobCode 工单编号
     * @return 工单状态
     */
    public static JobStatus getJobStatus(String jobCode) throws PrinterException {
        checkSdkStatus();
        return PrinterService.getJobStatus(jobCode);
    }

    /**
     * 注册打印机插拔监听
     *
     * @param listener 监听
     */
    public static void registerPlugAndPlayListener(OnPrinterPlugAndPlayListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.registerPlugAndPlayListener(listener);
    }

    /**
     * 注销打印机插拔监听
     *
     * @param listener 监听
     */
    public static void unRegisterPlugAndPlayListener(OnPrinterPlugAndPlayListener listener) throws PrinterException {
        checkSdkStatus();
        PrinterService.unRegisterPlugAndPlayListener(listener);
    }

    /**
     * 查询屏幕状态
     *
     * @param driverId 必须
     * @return true:正常 false:不正常
     */
    public static boolean queryScreenStatus(String driverId) throws PrinterException {
        checkSdkStatus();
        // The screen methods from here on all take a driverId and return PrinterService's boolean
        // unchanged: true for normal or success, false otherwise.
        return PrinterService.queryScreenStatus(driverId);
    }

    /**
     * 发送消息到屏幕
     *
     * @param driverId 必须
     * @param message  发送的消息
     * @return true 发送成功 false 发送失败
     * @throws PrinterException
     */
    public static boolean sendScreenDisplayMessage(String driverId, String message) throws PrinterException {
        checkSdkStatus();
        return PrinterService.sendScreenDisplayMessage(driverId, message);
    }

    /**
     * 发送摊位数据
     *
     * @param driverId 必须
     * @param stall    摊位数据
     * @return true 发送成功 false 发送失败
     * @throws PrinterException
     */
    public static boolean sendScreenStallMessage(String driverId, String stall) throws PrinterException {
        checkSdkStatus();
        return PrinterService.sendScreenStallMessage(driverId, stall);
    }

    /**
     * 发送二维码到屏幕
     *
     * @param driverId    必须
     * @param payCodeText 二维码内容
     * @return true 发送成功 false 发送失败
     * @throws PrinterException
     */
    public static boolean sendScreenQrMessage(String driverId, String payCodeText) throws PrinterException {
        checkSdkStatus();
        return PrinterService.sendScreenQrMessage(driverId, payCodeText);
    }

    /**
     * 切换显示内容
     *
     * @param driverId 必须
     * @return true 成功 false 失败
     * @throws PrinterException
     */
    public static boolean reverseScreen(String driverId) throws PrinterException {
        checkSdkStatus();
        return PrinterService.reverseScreen(driverId);
    }

    /**
     * 切换显示黑屏
     *
     * @param driverId 必须
     * @return true 成功 false 失败
     * @throws PrinterException
     */
    public static boolean switchScreen(String driverId, boolean isOn) throws PrinterException {
        checkSdkStatus();
        // isOn is passed through as given; the service decides what on and off mean for the
        // screen.
        return PrinterService.switchScreen(driverId, isOn);
    }

    /**
     * 是否支持
     * <ul>
     * <li>NSD发现相关</li>
     * </ul>
     *
     * @return true 支持 false 不支持
     * @throws PrinterException
     */
    public static boolean isSupportNsd() throws PrinterException {
        checkSdkStatus();
        // Callers can check this before registering an NsdPrinterListener; the facade itself does
        // not consult it.
        return PrinterService.isSupportNsd();
    }

    /**
     * 注册NSD打印机搜索监听
     *
     * @throws PrinterException
     */
    public static void registerNsdPrinterSearchListener(NsdPrinterListener nsdPrinterListener) throws PrinterException {
        checkSdkStatus();
        PrinterService.registerNsdPrinterSearchListener(nsdPrinterListener);
    }

    /**
     * 注销NSD打印机搜索监听
     *
     * @throws PrinterException
     */
    public static void unRegisterNsdPrinterSearchListener(NsdPrinterListener nsdPrinterListener) throws PrinterException {
        checkSdkStatus();
        PrinterService.unRegisterNsdPrinterSearchListener(nsdPrinterListener);
    }

    /**
     * 查询所有资源
     *
     * @throws PrinterException
     */
    public static List<String> queryAllSource(String driverId) throws PrinterException {
        checkSdkStatus();
        return PrinterService.queryAllSource(driverId);
    }

    /**
     *  可用网络打印机brand
     */
    public static List<PrinterIpChangeBrand> getAvailableIpChangeBrands() throws PrinterException {
        checkSdkStatus();
        // These brands pair with changePrinterIP, whose printerBrand argument names the printer's
        // brand.
        return PrinterService.getAvailableIpChangeBrands();
    }

    /**
     * 获取可用的 IP
     */
    public  static  String acquireValidIP() throws PrinterException {
        checkSdkStatus();
        return PrinterService.acquireValidIP();
    }

    /**
     * 更改打印机IP
     *
     * @param puid          打印机序列号
     * @param ip            打印机目标IP地址
     * @param printerBrand  打印机品牌
     * @return 是否更改成功
     * @throws PrinterException
     */
    public static boolean changePrinterIP(String puid, String ip, String printerBrand) throws PrinterException{
        checkSdkStatus();
        // Returns PrinterService's result for changing the printer identified by puid to the given
        // ip.
        return PrinterService.changePrinterIP(puid, ip, printerBrand);
    }

    /**
     * 查询打印机id
     *
     * @param driverId 驱动序列号
     * @return PrinterIdentification
     * @throws PrinterException
     */
    public static PrinterIdentification queryPrinterIdentification(String driverId) throws PrinterException {
        checkSdkStatus();
        return PrinterService.queryPrinterIdentification(driverId);
    }

    /**
     * 获取打印机信息
     *
     * @param driverId 驱动序列号
     * @return DriverHardWareInfo
     * @throws PrinterException
     */
    public static DriverHardWareInfo getDriverHardWareInfo(String driverId) throws PrinterException {
        checkSdkStatus();
        return PrinterService.getDriverHardWareInfo(driverId);
    }

    /**
     * 设置是否打印编码
     *
     * @param isPrintCode 是否打印编码
     * @throws PrinterException
     */
    @Deprecated
    public static void setPrintCode(boolean isPrintCode) throws PrinterException {
        checkSdkStatus();
        // Calls a static setter on the Environment class, not on the stored mEnvironment instance,
        // yet still requires an initialized SDK.
        Environment.setPrintCode(isPrintCode);
    }

    @Deprecated
    public static void setOffline(boolean isOffline) throws PrinterException {
        checkSdkStatus();
        // Same pattern as setPrintCode: a static Environment setter behind the initialization
        // guard.
        Environment.setOffline(isOffline);
    }

    /**
     * 获取所有诊断项
     *
     * @return 诊断项集合
     * @throws PrinterException
     */
    public static List<Diagnosticable> getDiagnosticItems() throws PrinterException {
        checkSdkStatus();
        // Diagnostics come in three calls: the full item list, one item looked up by key, and the
        // diagnosis configuration, each returned as PrinterService gives it.
        return PrinterService.getDiagnosticItems();
    }

    /**
     * 获取某一项诊断
     *
     * @return 诊断项
     * @throws PrinterException
     */
    public static Diagnosticable getDiagnosticItem(String key) throws PrinterException {
        checkSdkStatus();
        return PrinterService.getDiagnosticItem(key);
    }

    /**
     * 获取诊断接口的配置
     *
     * @return 诊断配置集合
     * @throws PrinterException
     */
    public static List<DiagnosisConfigVO> getDiagnosisConfig() throws PrinterException {
        checkSdkStatus();
        return PrinterService.getDiagnosisConfig();
    }


    /**
     * 设置驱动配置
     * @param driverId 必须
     * @throws PrinterException
     */
    public static void setDriverConfig(String driverId, DriverConfig config) throws PrinterException {
        checkSdkStatus();
        // The config is keyed by driverId; removeDriverConfig below drops it by the same key.
        PrinterService.setDriverConfig(driverId, config);
    }


    /**
     * 删除驱动配置
     * @param driverId 必须
     * @throws PrinterException
     */
    public static void removeDriverConfig(String driverId) throws PrinterException {
        checkSdkStatus();
        // Passes driverId to PrinterService, which removes the config set earlier through
        // setDriverConfig.
        PrinterService.removeDriverConfig(driverId);
    }

}
