package com.px.print.proxy;

import android.content.Context;

import com.px.print.PosCallback;
import com.px.print.api.to.EventJobSchedule;
import com.px.print.api.to.EventOpenMoneyBox;
import com.px.print.vo.WinDriverPrinterInfo;
import com.sankuai.erp.core.OnDriverStatusListener;
import com.sankuai.erp.core.OnJobStatusListener;
import com.sankuai.erp.core.OnPrinterPlugAndPlayListener;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.PrinterIdentification;
import com.sankuai.erp.core.bean.SearchPrintTO;
import com.sankuai.erp.core.nsd.NsdPrinterListener;
import com.sankuai.erp.core.utils.KeepThis;
import com.sankuai.erp.core.utils.PrinterConfigUtils;

import java.util.List;

/**
 * 打印sdk代理类.
 */
@KeepThis
public interface PrintSdkProxy {

    /**
     * POS钱箱设备标识
     */
    String POS_CASH_BOX = "DevId:PosCashBox";

    /**
     * 初始化
     *
     * @param context the context
     */
    void init(Context context);

    /**
     * 初始化打印需要的应用环境
     *
     * @param context 上下文
     */
    void initPrinterAppEnvironment(Context context);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 搜索本地打印机
     *
     * @param callback 回调
     */
    void searchLocalPrinter(PosCallback<List<SearchPrintTO>> callback);

    /**
     * 搜索网络打印机
     *
     * @param callback 回调
     */
    void searchNetWorkPrinter(PosCallback<List<SearchPrintTO>> callback);

    /**
     * 搜索串口打印机
     *
     * @param callback 回调
     */
    void searchSerialPrinter(PosCallback<List<SearchPrintTO>> callback);

    /**
     * 同步搜索本地驱动打印机(WindowsPC)
     *
     * @return printer info list
     */
    List<WinDriverPrinterInfo> searchDrivePrinter();

    /**
     * 搜索本地驱动打印机(WindowsPC)，结果通过回调返回
     *
     * @param callback 回调
     */
    void asyncSearchDrivePrinter(PosCallback<List<WinDriverPrinterInfo>> callback);

    /**
     * 搜索本地usb打印机
     *
     * @param callback 回调
     */
    void searchUsbPrinter(PosCallback<List<SearchPrintTO>> callback);


    /**
     * 异步扫描蓝牙设备
     *
     * @param listener 扫描蓝牙的监听器
     */
    void scanBluetooth(OnScanDeviceListener listener);

    /**
     * 绑定蓝牙设备
     *
     * @param deviceId bluetooth
     * @param listener    the listener
     */
    void bondBluetoothDevice(String deviceId, OnHandleDeviceListener listener);

    /**
     * 注册网口打印机搜索监听
     *
     * @param listener the listener
     */
    void registerNsdPrinterSearchListener(NsdPrinterListener listener);

    /**
     * 停止搜索网络打印机
     */
    void stopSearchPrinter();

    /**
     * 解除网口打印机搜索监听
     *
     * @param listener the listener
     */
    void unRegisterNsdPrinterSearchListener(NsdPrinterListener listener);

    /**
     * 搜索所有打印机包括：网口、串口、USB口、打印驱动
     *
     * @param callback 搜索打印机回调
     */
    void searchAllPrinter(PosCallback<List<SearchPrintTO>> callback);

    /**
     * 新增注册Job监听器
     *
     * @param listener the 任务状态监听
     */
    void registerJobStatusListener(OnJobStatusListener listener);

    /**
     * 新增取消注册监听器
     *
     * @param listener the 任务状态监听
     */
    void unRegisterJobStatusListener(OnJobStatusListener listener);

    /**
     * 打印任务
     *
     * @param event the event
     */
    void printJob(EventJobSchedule event);

    /**
     * 根据打印机的puid返回打印机的驱动信息
     *
     * @param deviceId the string
     * @return driver info
     */
    PrinterIdentification queryPrinterIdentification(String deviceId);

    /**
     * 改变打印机的ip地址
     *
     * @param printBrand the print brand
     * @param machineUid the machine uid
     * @param ip         the ip
     * @return boolean boolean
     */
    boolean changePrinterIp(PrinterConfigUtils.PRINTER_BRAND_ENUM printBrand, String machineUid, String ip);

    /**
     * Set config switch.
     *
     * @param key            the key
     * @param isOffLine      the is off line
     * @param debugSwitchVal the debug switch val
     */
    void setConfigSwitch(String key, boolean isOffLine, boolean debugSwitchVal);

    /**
     * 获取有效的ip
     *
     * @return valid ip
     */
    String acquireValidIp();

    /**
     * 获取打印机状态
     *
     * @param printerName the printer name
     * @return driver status
     */
    DriverStatus getDriverStatus(String printerName);

    /**
     * 外接钱箱
     *
     * @param event the 钱箱事件
     */
    void openPosCashBox(EventOpenMoneyBox event);

    /**
     * 打开钱箱
     *
     * @return box result
     */
    boolean openCashBox();

    /**
     * 移除安装的打印机驱动
     *
     * @param executePath the address
     */
    void removePrinterDriver(String executePath);

    /**
     * 创建打印机驱动和连接打印机驱动
     *
     * @param implName   the impl name
     * @param brand      the brand
     * @param driverPath the driver path
     */
    void createAndConnectDriver(String implName, String brand, String driverPath);

    /**
     * 注册热插拔监听器
     *
     * @param listener the listener
     */
    void registerPlugAndPlayListener(OnPrinterPlugAndPlayListener listener);

    /**
     * 解除热插拔监听器
     *
     * @param listener the listener
     */
    void unRegisterPlugAndPlayListener(OnPrinterPlugAndPlayListener listener);

    /**
     * 注册监听DriverStatus
     *
     * @param listener the listener
     */
    void registerDriverStatusListener(OnDriverStatusListener listener);

    /**
     * 解除驱动状态的监听
     *
     * @param listener the listener
     */
    void unRegisterDriverStatusListener(OnDriverStatusListener listener);

    /**
     * 初始化安卓蓝牙
     */
    void initAndroidBluetoothProxy();

    /**
     * 销毁蓝牙监听广播
     */
    void destroyAndroidBluetoothProxy();

    /**
     * 蓝牙处理监听接口
     */
    interface OnHandleDeviceListener {

        /**
         * On success.
         *
         * @param device the device
         */
        void onSuccess(Object device);

        /**
         * 失败
         *
         * @param puid    the puid
         * @param code    the code
         * @param message the message
         */
        void onError(String puid, int code, String message);
    }

    /**
     * Listener for scanBluetooth. Each found device is handed over as a plain Object, so the
     * receiver has to cast it to whatever type the implementing proxy passes. Unlike
     * OnHandleDeviceListener.onError, onError here carries no puid, because a scan is not tied to
     * one device. onFinish is a separate callback from onError, so a listener that tracks whether
     * a scan is running has to handle both.
     */
    interface OnScanDeviceListener {

        /**
         * On scan.
         *
         * @param device the device
         */
        void onScan(Object device);

        /**
         * On error.
         *
         * @param code    the code
         * @param message the message
         */
        void onError(int code, String message);

        /**
         * On finish.
         */
        void onFinish();
    }
}
