/*
 * Configures the printing SDK for the PC environment and lists locally installed printers.
 * getInstance returns the holder's single instance but runs init on every call. Each call
 * therefore rebuilds the printer and log configuration and reinitializes PcEnvironment before
 * handing control to the base class. Driver printer search depends on the platform: on Windows it
 * reads spooler printer infos keyed by puid, and elsewhere it wraps the names from a USB printer
 * listing. The async variant reuses the same synchronous search.
 */
package com.px.print.proxy;

import android.content.Context;

import com.px.print.PosCallback;
import com.px.print.PrintInit;
import com.px.print.PrintLog;
import com.px.print.vo.WinDriverPrinterInfo;
import com.sankuai.erp.core.bean.PrinterConfig;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.pc.PcEnvironment;
import com.sankuai.erp.pc.driver.pcdriver.windows.DriverPrinterInfo;
import com.sankuai.erp.pc.driver.pcdriver.windows.WinSpoolerApi;
import com.sankuai.print.log.impl.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.AndroidWrapTool;
import unnamed.LogConfig;
import unnamed.PlatformUtils2;
import unnamed.TextUtils2;

/**
 * Windows代理类
 * PrintSdkProxy
 */
public class WinPrintSdkProxy extends BasePrintSdkProxy {


    private WinPrintSdkProxy() {
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static WinPrintSdkProxy getInstance(Context context) {
        WinPrintSdkProxy instance = InnerHolder.INSTANCE;
        // Runs on every call, not just the first, so repeated calls repeat the whole
        // initialization.
        instance.init(context);
        return instance;
    }

    private boolean isRelease(){
       return TextUtils2.equalsNullSafe("Release","Release");
    }
    @Override
    public void init(Context context) {
        // 公共初始化日志配置
        File directory = new File(PrintInit.RMS_LOG_FILE_PATH);
        // The offline and print-code flags are both set to the negation of isRelease, and every
        // other builder flag shown is switched on.
        PrinterConfig printerConfig = new PrinterConfig.Builder()
                // 离线模式，true:离线，false：在线
                .setOffLine(!isRelease())
                .setPrintCode(!isRelease())
                // 支持搜索nsd打印机
                .setEnableNsdPrinter(true)
                // 支持兰迪SDK打印
                .setEnableVellerelSdkPrint(true)
                // 支持windows驱动开钱箱
                .setEnableWinDriverOpenBox(true)
                // 支持绝对区域打印
                .setEnableAbsoluteAreaPrint(true)
                // 支持USB标准流控
                .setEnableUsbStandardFlowControl(true)
                // 支持windows驱动加粗描边
                .setEnableWinDriverBoldStroke(true)
                // Windows打印机错误状态的时候，依旧进行打印
                .setEnablePrintWithDriverErrorStatus(true)
                .build();
        LogConfig.LogConfigBuilder logConfigBuilder = new LogConfig.LogConfigBuilder();
        logConfigBuilder.withDirectory(directory.getAbsolutePath());
        // 单个日志文件大小 5MB
        logConfigBuilder.withFileSize(5242880);
        logConfigBuilder.withFileCount(10);
        // 日志压缩方式
        logConfigBuilder.withCompression(Compressor.CompressionMode.ZIP);
        LogConfig logConfig = logConfigBuilder.build();
        PcEnvironment pcEnvironment = PcEnvironment.INSTANCE;
        // The environment is initialized with both configs before it is passed to the base class,
        // and the base class's context-based init runs last.
        pcEnvironment.init(printerConfig, logConfig);
        super.init(pcEnvironment);
        // 继续初始化父类代理类方法
        super.init(context);
    }

    @Override
    public List<WinDriverPrinterInfo> searchDrivePrinter() {
        if (!PlatformUtils2.isWindows()) {
            PrintLog.i("非Windows上打印SDK不支持驱动方式，使用原来的工具类搜索打印机驱动");
            // A null or empty array yields an empty list. Otherwise each returned name fills the
            // name, brand and model fields alike, since the listing gives nothing else.
            String[] printers = AndroidWrapTool.listUsbPrinters(null);
            if (printers == null || printers.length == 0) {
                return Collections.emptyList();
            }
            List<WinDriverPrinterInfo> result = new ArrayList<>(printers.length);
            for (int i = 0; i < printers.length; i++) {
                WinDriverPrinterInfo printerInfo = new WinDriverPrinterInfo();
                printerInfo.setPrinterName(printers[i]);
                printerInfo.setBrand(printers[i]);
                printerInfo.setModel(printers[i]);
                result.add(printerInfo);
            }
            return result;
        }
        PrintLog.i("Windows上使用打印SDK搜索打印机驱动");
        Map<String, DriverPrinterInfo> ret = WinSpoolerApi.findPrinterInfos();
        // Stays the immutable empty list when the spooler reports no printers, so callers must not
        // add to the result.
        List<WinDriverPrinterInfo> list = Collections.emptyList();
        if (!CollectionsUtil.isEmpty(ret)) {
            list = new ArrayList<>(ret.size());
            for (Map.Entry<String, DriverPrinterInfo> map : ret.entrySet()) {
                WinDriverPrinterInfo driverPrinterInfo = new WinDriverPrinterInfo(map.getValue());
                // The map key becomes the puid; the other fields come from the copy constructor.
                driverPrinterInfo.setPuid(map.getKey());
                list.add(driverPrinterInfo);
            }
        }
        return list;
    }

    @Override
    public void asyncSearchDrivePrinter(PosCallback<List<WinDriverPrinterInfo>> callback) {
        // Runs on the caller's thread and invokes the callback before returning; a null callback
        // throws NullPointerException.
        callback.onSuccess(searchDrivePrinter());
    }

    /**
     * 单例持有类，静态内部类
     */
    public static class InnerHolder {
        /**
         * 单例实例
         */
        public static final WinPrintSdkProxy INSTANCE = new WinPrintSdkProxy();
    }

}
