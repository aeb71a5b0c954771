/*
 * Binds to an external printer service over Android binder and keeps the connected PrinterManager2
 * proxy in a static field that is null whenever no connection is live. bindPrinterService asks the
 * app context to bind, and onServiceConnected stores the proxy and links a death recipient.
 * binderDied clears the proxy and rebinds, while the disconnect callbacks only clear it. Status,
 * print and hardware calls use the proxy when it is present; otherwise they start a bind and
 * report NOT_EXIST or FAULT at once. Integer codes from the service go through the two nested
 * enums into DriverStatus and JobStatus.
 */
package com.sankuai.erp.print.v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.utils.CommonUtils;

import unnamed.AndroidPrinterEnvironment;
import unnamed.IPrintCallback;
import unnamed.Logger2;
import unnamed.LoggerFactory;
import unnamed.PrinterManager2;

public class ACR2Service {

    public static final Logger2 logger = LoggerFactory.getLogger(
        "ACR2Service");

    /**
     * 绑定的Action字符串
     */
    private final static String ACTION = "com.meituan.printerservice.PRINTER";

    /**
     * 打印服务的包名
     */
    private static final String SERVICE_PKG = "com.meituan.printerservice";

    /**
     * The action and package are set once in the static block; the package makes the intent
     * explicit, which bindService requires on current Android.
     */
    public static final Intent bindIntent = new Intent();

    static {
        bindIntent.setAction(ACTION);
        bindIntent.setPackage(SERVICE_PKG);
    }

    /**
     * The callbacks write this under the ACR2Service.class lock, the same lock the static
     * synchronized methods hold.
     */
    public static PrinterManager2 printerService;

    /**
     * 链接服务
     */
    public final static ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onBindingDied(ComponentName name) {
            // Unlike binderDied, this does not rebind; the next status or print call starts a new
            // bind because it finds the field null.
            synchronized (ACR2Service.class) {
                printerService = null;
            }
            logger.info("onBindingDied()");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is stored before linkToDeath and the logging calls, so a RemoteException
            // from them is only logged and the proxy stays in place.
            synchronized (ACR2Service.class) {
                printerService = PrinterManager2.Stub.asInterface(service);
            }
            try {
                // The death recipient lets binderDied clear the proxy and rebind if the service
                // process dies.
                service.linkToDeath(deathRecipient, 0);

                logger.info(
                    "打印机信息:\n 品牌名:{} \n固件版本:{} \n打印纸类型{} \n打印机类型{} \n打印机状态:{}",
                        printerService.getPrinterName(),
                        printerService.getFirmwareVersion(),
                        printerService.getPaperState(),
                        printerService.getStatus(),
                        PRINTER_STATUS.fromCode(printerService.getHeadTemperature()).msg
                );
            }catch (RemoteException e) {
                logger.error("onServiceConnected", e);
            }
            logger.info("onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (ACR2Service.class) {
                printerService = null;
            }
            logger.info("onServiceDisconnected()");

        }

    };

    /**
     * binder死亡：服务端可能异常停止，此时解除监听并重新绑定服务
     */
    public static final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            synchronized (ACR2Service.class) {
                // If a disconnect already cleared the proxy, there is nothing to unlink, so no
                // extra bind is started from here.
                if (printerService == null) {
                    return;
                }
                printerService.asBinder().unlinkToDeath(this, 0);
                printerService = null;
            }
            // The rebind runs after the lock is released; bindPrinterService binds only while the
            // field is still null.
            rebindPrinterService();
            logger.warn("DeathRecipient  binderDied");
        }
    };

    /**
     * Only connectIfSupported, disconnectIfSupported and isSupportPrinter2 check this exact model
     * match; the other methods do not check the model.
     */
    public static boolean isAcrModel() {
        return CommonUtils.safeEquals(
                Build.MODEL,
                "ACR2.0"
        );
    }


    public static synchronized void connectIfSupported() {
        if (!isAcrModel()) {
            return;
        }

        bindPrinterService();
    }

    public static synchronized void disconnectIfSupported() {
        if (!isAcrModel()) {
            return;
        }

        unbindPrinterService();
    }

    public static boolean isSupportPrinter2() {
        boolean isSupport = false;
        try {
            // Returns true only on the ACR model with a live proxy whose isReady is true; a
            // RemoteException yields false.
            if(isAcrModel() && printerService != null && printerService.isReady()){
                isSupport = true;
            }
        } catch (RemoteException e) {
            logger.error("isSupportPrinter()", e);
        }
        return isSupport;
    }

    /**
     * 初始化服务
     */
    public static synchronized boolean initPrinter2() {
        // Returns true only if a proxy already exists. When it has to start a bind it returns
        // false, because the proxy arrives later through onServiceConnected.
        boolean isBindSucc = false;
        try {
            if (printerService == null) {
                bindPrinterService();
            }else{
                isBindSucc = true;
            }
        } catch (Exception ex) {
            logger.error("initPrinter() exception", ex);
        }
        return isBindSucc;
    }


    /**
     * 绑定打印服务
     */
    public static void bindPrinterService() {
        try {
            // No bind is requested while a proxy exists. bindService returns at once, and the
            // proxy is delivered to serviceConnection afterwards.
            if (printerService == null) {
                AndroidPrinterEnvironment.getAppContext().bindService(
                        bindIntent,
                        serviceConnection,
                        Context.BIND_AUTO_CREATE
                );
            }
        } catch (Exception ex) {
            logger.error("bindService() -> exception", ex);
        }
    }

    /**
     * 解绑打印服务
     */
    public static void unbindPrinterService() {
        // Also unbinds while a bind is pending but not yet connected.
        try {
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered, so that case is logged and the field is still cleared.
            AndroidPrinterEnvironment.getAppContext().unbindService(serviceConnection);
        } catch (IllegalArgumentException ex) {
            logger.warn("unbindService() -> not bound");
        }
        printerService = null;
    }

    public static void rebindPrinterService() {
        bindPrinterService();
    }

    /**
     * 查询实时打印机状态
     */
    public static DriverStatus getDriverStatus2() {
        // Each path sets a value: a missing proxy starts a bind and returns NOT_EXIST without
        // waiting, a not-ready service gives NOT_EXIST, and a RemoteException gives DISCONNECT.
        DriverStatus mStatus = null;

        try {
            synchronized (ACR2Service.class) {

                if (printerService == null) {
                    logger.info("getDriverStatus() -> printer is null");
                    bindPrinterService();
                    return DriverStatus.NOT_EXIST;
                }

                if (!printerService.isReady()) {
                    return DriverStatus.NOT_EXIST;
                }

                //查询打印机
                int status = printerService.getHeadTemperature();

                logger.info("getDriverStatus() -> printer status: {}", status);
                // For example, a code of 0 becomes OK and -3 becomes MISS_PAPER.
                mStatus = toDriverStatus(status);
            }
        } catch (RemoteException ex) {
            logger.error("getDriverStatus()", ex);
            mStatus = DriverStatus.DISCONNECT;
        }

        return mStatus;
    }

    public static synchronized void print2(final byte[] content, final AsyncTransmitter
            .OnJobStatusListener listener) {

        // Without a listener no result could be reported, so nothing is sent.
        if (listener == null) {
            return;
        }
        try {

            // A missing proxy reports FAULT at once and starts a bind for later jobs; this job is
            // not retried.
            if (printerService == null) {
               logger.error("print() -> service is null");
               bindPrinterService();
               listener.onStatusChange(JobStatus.FAULT);
               return;
            }

            //提交数据
            printerService.sendPrintData(
                    content,
                    new IPrintCallback.Stub() {

                        @Override
                        public void onResult(int code, String msg) {
                            logger.info("print.onFailure() -> code: {}, msg: {}", code, msg);
                            // The code is read as a PRINT_STATUS code: for example -4 becomes
                            // MISS_PAPER, and -6 or any unmatched code becomes TIMEOUT.
                            listener.onStatusChange(jobStatusFromCode(code));
                        }

                        @Override
                        public void onFinished() {
                            // Reports DONE regardless of any code passed earlier to onResult.
                            listener.onStatusChange(JobStatus.DONE);
                        }
                    });

        } catch (Exception e) {
            // Any exception, including a RemoteException from sendPrintData, is reported as FAULT.
            logger.error("print() -> exception", e);
            listener.onStatusChange(JobStatus.FAULT);
        }
    }

    public static DriverHardWareInfo getHardwareInfo2() {
        // isDriverReady runs a full getDriverStatus2 query, which may itself start a bind;
        // anything but OK returns null.
        if (!isDriverReady()) {
            return null;
        }
        // The field is copied into a local so every remote call below uses one reference even if a
        // callback clears the field meanwhile.
        PrinterManager2 service = printerService;
        if (service == null) {
            return null;
        }
        try {
            String businessType = service.getPrinterName();
            // A null printer name becomes an empty brand name.
            if (businessType == null) {
                businessType = "";
            }

            DriverHardWareInfo hardWareInfo = new DriverHardWareInfo();
            // The puid is DriverType.ACR's prefix, the brand is the remote printer name, and the
            // model version is the firmware version as text.
            hardWareInfo.setPuid(DriverType.ACR.getPrefix());
            hardWareInfo.setBrandName(businessType);
            hardWareInfo.setModelVersion(
                    String.valueOf(service.getFirmwareVersion())
            );
            return hardWareInfo;
        } catch (RemoteException e) {
            logger.error("getHardwareInfo()", e);
            return null;
        }
    }

    public static PrinterManager2 getPrinterService() {
        return printerService;
    }

    /**
     * 将ACR返回的打印机状态码转换为DriverStatus
     */
    public static DriverStatus toDriverStatus(int acrCode) {
        DriverStatus driverStatus;
        // Unmatched codes fall back to PRINTER_NOT_EXIT and so become NOT_EXIST. PRINTER_OVER_HEAT
        // (-4) has no case and ends in DISCONNECT.
        switch (PRINTER_STATUS.fromCode(acrCode)) {
            case OK:
                driverStatus = DriverStatus.OK;
                break;
            case PRINTER_MISS_PAPER:
                driverStatus = DriverStatus.MISS_PAPER;
                break;
            case PRINTER_NOT_EXIT:
                driverStatus = DriverStatus.NOT_EXIST;
                break;
            case PRINTER_UPDATING:
                driverStatus = DriverStatus.RECOVERABLE_ERROR;
                break;


            default: {
                driverStatus = DriverStatus.DISCONNECT;
            }
        }
        return driverStatus;
    }

    /**
     * 打印机状态为OK时认为打印机可用
     */
    public static boolean isDriverReady() {
        // Has the same side effects as getDriverStatus2, including starting a bind when there is
        // no proxy.
        return DriverStatus.OK == getDriverStatus2();
    }

    /**
     * 将ACR返回的打印结果转换为JobStatus
     */
    public static JobStatus toJobStatus(int acrCode) {
        // PRINT_STATUS codes differ from PRINTER_STATUS codes: missing paper is -4 here but -3
        // there, so each enum must be used only for its own source.
        switch (PRINT_STATUS.fromCode(acrCode)) {
            case OK:
                return JobStatus.DONE;
            case PRINTER_NOT_EXIT:
                return JobStatus.PRINTER_NOT_EXIST;
            case PRINTER_DISCONNECT:
                return JobStatus.FAULT;
            case PRINTER_OVER_HEAT:
                return JobStatus.FAULT;
            case PRINTER_MISS_PAPER:
                return JobStatus.MISS_PAPER;
            case PRINTER_UPDATING:
                return JobStatus.FAULT;
            case TIME_OUT:
                return JobStatus.TIMEOUT;
            default:
                return JobStatus.FAULT;
        }
    }
    
    /**
     * ACR 打印机状态枚举
     */
    public enum PRINTER_STATUS {
        /**
         * These codes decode the status value read in getDriverStatus2 and in the connection log,
         * not print results.
         */
        OK(0, "正常"),
        PRINTER_NOT_EXIT(-1, "不存在打印机或者获取打印机异常"),
        PRINTER_UPDATING(-2, "正在升级"),
        PRINTER_MISS_PAPER(-3, "缺纸"),
        PRINTER_OVER_HEAT(-4, "过热");

        //状态码
        public int code;
        public String msg;

        PRINTER_STATUS(int code, String msgDesc) {
            this.code = code;
            this.msg = msgDesc;
        }

        /**
         * Scans the values in order; an unmatched code, for example 5, returns PRINTER_NOT_EXIT.
         */
        public static PRINTER_STATUS fromCode(int code) {
            for (PRINTER_STATUS statusType : values()) {
                if (statusType.code == code) {
                    return statusType;
                }
            }

            return PRINTER_NOT_EXIT;
        }
    }

    public static JobStatus jobStatusFromCode(int code){
        return toJobStatus(code);
    }

    /**
     * These codes come from IPrintCallback.onResult in print2 and are converted by toJobStatus.
     */
    public enum PRINT_STATUS {
        OK(0, "成功"),
        PRINTER_NOT_EXIT(-1, "打印机不存在"),
        PRINTER_DISCONNECT(-2, "打印机断链"),
        PRINTER_UPDATING(-3, "正在升级"),
        PRINTER_MISS_PAPER(-4, "缺纸"),
        PRINTER_OVER_HEAT(-5, "过热"),
        TIME_OUT(-6, "超时");

        //状态码
        public int code;

        PRINT_STATUS(int code, String msgDesc) {
            this.code = code;
        }

        public static PRINT_STATUS fromCode(int code) {
            for (PRINT_STATUS statusType : values()) {
                if (statusType.code == code) {
                    return statusType;
                }
            }
            // Unmatched result codes become TIME_OUT, so toJobStatus reports them as TIMEOUT.
            return TIME_OUT;
        }
    }

}
