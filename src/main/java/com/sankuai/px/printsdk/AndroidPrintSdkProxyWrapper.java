/*
 * A singleton adapter connects the print SDK's proxy contract to a printer SDK and a Bluetooth
 * scanner. init goes through initPrinterAppEnvironment, which builds the printer and disk-log
 * configurations, starts PrinterSdk2.instance, sets PrintInit's download path and then passes the
 * started instance to PrinterSdk. The Bluetooth methods call BluetoothScanProxy and relay its
 * callbacks to the caller's listener. No per-call state is held; all sharing goes through the
 * static SDK objects.
 */
package com.sankuai.px.printsdk;

import android.content.Context;
import android.os.Environment;

import com.px.print.PrintInit;
import com.px.print.proxy.BasePrintSdkProxy;
import com.px.print.proxy.PrintSdkProxy;
import com.sankuai.erp.core.PrinterSdk;
import com.sankuai.erp.core.bean.PrinterConfig;
import com.sankuai.erp.core.utils.KeepThis;
import com.sankuai.erp.print.driver.bluetooth.BluetoothException;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.BluetoothDeviceInfo;
import unnamed.BluetoothScanProxy;
import unnamed.LogConfig;
import unnamed.PrinterSdk2;

@KeepThis
public class AndroidPrintSdkProxyWrapper extends BasePrintSdkProxy {

    public static AndroidPrintSdkProxyWrapper getInstance() {
        // Holder idiom: INSTANCE is created on the first getInstance() call, guarded by class
        // initialisation.
        return InnerHolder.INSTANCE;
    }

    /**
     * File(File, String) resolves the leading slash in "/pxLog/print_sdk" as a child path, so logs
     * go to "<external storage>/pxLog/print_sdk". A new config is built on each call.
     */
    private LogConfig getDiskLogConfig() {
        LogConfig.LogConfigBuilder builder = new LogConfig.LogConfigBuilder();
        String logPath = new File(Environment.getExternalStorageDirectory(), "/pxLog/print_sdk").getAbsolutePath();
        builder.withDirectory(logPath);
        // Rotation limits are 5 * 1024 * 1024 = 5,242,880 bytes per file and 10 files, so about 50
        // MiB of logs on external storage.
        builder.withFileSize(5 * 1024 * 1024);
        builder.withFileCount(10);
        return builder.build();
    }

    /**
     * These flags are fixed here and are not taken from the context or the caller, so changing
     * printer behaviour means editing this builder chain.
     */
    private PrinterConfig getPrinterConfig() {
        return new PrinterConfig.Builder()
                .setOffLine(false)
                .setEnableNsdPrinter(true)
                .setEnableVellerelSdkPrint(true)
                .setEnableUsbRetryTransmit(false)
                .setEnableAbsoluteAreaPrint(true)
                .setEnableUsbStandardFlowControl(true)
                .setEnablePrintWithDriverErrorStatus(true).build();
    }

    @Override
    public void init(Context context) {
        // All setup lives in initPrinterAppEnvironment; calling both runs SDK setup twice.
        initPrinterAppEnvironment(context);

    }

    @Override
    public void initAndroidBluetoothProxy() {
        // A BluetoothException is caught, and only its stack trace is printed. The caller gets no
        // return value or exception telling it that setup failed.
        try {
            BluetoothScanProxy.init();
        } catch (BluetoothException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyAndroidBluetoothProxy() {
        BluetoothScanProxy.destroy();
    }


    @Override
    public void scanBluetooth(final PrintSdkProxy.OnScanDeviceListener onScanDeviceListener) {
        // Each callback method passes its arguments unchanged to the matching listener method, so
        // errors, results and completion arrive exactly as BluetoothScanProxy reports them. The
        // listener is dereferenced with no null check, so it must not be null.
        BluetoothScanProxy.scanBluetooth2(new WeakReference<BluetoothScanProxy.ScanCallback>(new BluetoothScanProxy.ScanCallback() {
            @Override
            public void onError(int code, String message) {
                onScanDeviceListener.onError(code, message);
            }

            @Override
            public void onFinish() {
                onScanDeviceListener.onFinish();
            }

            @Override
            public void onScan(BluetoothDeviceInfo info) {
                onScanDeviceListener.onScan(info);
            }
        }));
    }

    @Override
    public void bondBluetoothDevice(String deviceAddress, final PrintSdkProxy.OnHandleDeviceListener onHandleDeviceListener) {
        // deviceAddress is passed to pairDevice unchanged. The pair result is relayed field by
        // field: deviceName, bondState and error on failure, or the BluetoothDeviceInfo on
        // success.
        BluetoothScanProxy.pairDevice(deviceAddress, new WeakReference<BluetoothScanProxy.PairCallback>(new BluetoothScanProxy.PairCallback() {
            @Override
            public void onError(String deviceName, int bondState, String error) {
                onHandleDeviceListener.onError(deviceName, bondState, error);
            }

            @Override
            public void onSuccess(BluetoothDeviceInfo info) {
                onHandleDeviceListener.onSuccess(info);
            }
        }));
    }

    @Override
    public void initPrinterAppEnvironment(Context context) {
        PrinterConfig printerConfig = getPrinterConfig();
        LogConfig logConfig = getDiskLogConfig();
        // The application context is passed so the SDK does not hold the caller's Activity.
        PrinterSdk2.instance.init3(context.getApplicationContext(), printerConfig, logConfig);
        // Gives "<external storage>/pxLog/download", beside the pxLog/print_sdk log directory.
        PrintInit.RMS_DOWNLOAD_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separatorChar + "pxLog" + "/download";

        // PrinterSdk gets PrinterSdk2.instance only after initPrinter has configured it.
        PrinterSdk.init(PrinterSdk2.instance);
    }

    /**
     * Kept public and static so the JVM creates INSTANCE only when InnerHolder is first used,
     * which is inside getInstance().
     */
    public static class InnerHolder {
        public static final AndroidPrintSdkProxyWrapper INSTANCE = new AndroidPrintSdkProxyWrapper();
    }

}
