/*
 * Drives the printer and cash box of two device models through an SDK session keyed by the current
 * process name. The static fields initialized, deviceId and cashBox are shared state set by init2.
 * getDriverStatus3 calls init2 lazily until it succeeds. print assembles a Progress of steps whose
 * callbacks report FAULT or DONE to the listener. release removes the printer instance, logs out
 * and clears initialized, so the next status query logs in again.
 */
package com.sankuai.erp.print.v2;

import android.content.Context;
import android.os.Build;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.CashBox;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.List;

import unnamed.AndroidPrinterEnvironment;
import unnamed.Logger2;
import unnamed.LoggerFactory;
import unnamed.PlatformUtils;

public class VellerelSdkService {

    public static final Logger2 logger = LoggerFactory.getLogger("VellerelSdkService");

    /**
     * Created in init2 for deviceId; it stays null until init2 gets that far.
     */
    public static CashBox cashBox;

    /**
     * Holds the current process name, used as the session key for login, logout, the cash box and
     * each Printer lookup.
     */
    public static String deviceId;

    /**
     * Set only after login and cash box setup both succeed; release clears it.
     */
    public static boolean initialized = false;

    /**
     * Holds the last status read by getDriverStatus3. Its starting value of -1 means the first
     * read is logged unless that read is itself -1.
     */
    public static int lastStatus = -1;

    /**
     * Does nothing once initialized. A null context throws. On non-Vellerel models, or on any
     * exception, initialized stays false, so getDriverStatus3 retries on every call.
     */
    public static synchronized void init2() {

        if (initialized) {
            return;
        }

        Context context = AndroidPrinterEnvironment.getAppContext();

        if (context == null) {
            throw new NullPointerException("VellerelSdkService:init() context is null ");
        }

        if (!isVellerelModel()) {
            logger.error("model is not vellerel");
            return;
        }

        try {

            deviceId = PlatformUtils.getCurrentProcessName(context);

            // Later SDK calls pass this same deviceId, so they act on the session opened here.
            DeviceService.login(context, deviceId);

            cashBox = new CashBox(deviceId, "");

            // The listener only logs, so open results do not reach callers of openBox2.
            cashBox.setOnBoxOpenListener(new CashBox.OnBoxOpenListener() {
                @Override
                public void onBoxOpenFail(int i) {
                    logger.info("钱箱开启失败" + VellerelSdkService.getErrorMessage(i));
                }

                @Override
                public void onBoxOpened() {
                    logger.info("钱箱开启成功");
                }

                @Override
                public void onCrash() {
                    logger.info("钱箱开启失败崩溃");
                }
            });

            // Set last, so an exception from login or cash box setup leaves the service
            // uninitialized.
            initialized = true;

        } catch (Exception ex) {
            logger.error("vellerel open Cashbox : bind service fial ", ex);
            initialized = false;
        }
    }

    public static boolean isVellerelModel() {
        // Needs an exact Build.MODEL match on one of two strings; init2 and release both check it.
        return CommonUtils.safeEquals(Build.MODEL, "AECR C9")
                || CommonUtils.safeEquals(Build.MODEL, "AECR C5 PRO");
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized Printer getPrinter(){
        // The Printer is looked up for deviceId on every call rather than cached.
        return Printer.getInstance(deviceId);
    }

    /**
     * 开启金钱箱
     */
    public static synchronized void openBox2() {
        try {
            // Open success or failure arrives through the OnBoxOpenListener; only a
            // RequestException from the request itself is caught here.
            cashBox.openBox();
        } catch (RequestException e) {
            logger.error("openBox()", e);
        }
    }

    public static String buildErrorMessage(int errorCode) {
        // Codes other than 1, 137 and 141 keep this default text, for example 5 gives "unknown
        // error [5]".
        String errorMessage = "unknown error [" + errorCode + "]";

        switch (errorCode) {
            case 1:
                errorMessage = "open error";
                break;
            case 137:
                errorMessage = "device is aleady opened";
                break;
            case 141:
                errorMessage = "device is not exist or disabled";
                break;
            default:
                break;
        }

        return errorMessage;
    }

    public static String getErrorMessage(int errorCode) {
        return buildErrorMessage(errorCode);
    }
    
    public static synchronized void print(final List<Printer.Step> steps, final AsyncTransmitter.OnJobStatusListener listener){

        // A null or empty step list reports FAULT without starting a job.
        if(CollectionsUtil.isEmpty(steps)){
            logger.error("steps is null");
            listener.onStatusChange(JobStatus.FAULT);
            return;
        }

        // Each job gets its own Progress bound to deviceId. Steps are added in list order and run
        // after start, and the result comes back through onCrash or onFinish.
        Printer.Progress progress = new Printer.Progress(deviceId) {
            @Override
            public void doPrint(Printer printer) {
                //Not used!
            }

            // crash callback
            @Override
            public void onCrash() {
                logger.info("联迪打印Crash");
                listener.onStatusChange(JobStatus.FAULT);
            }

            @Override
            public void onFinish(int code) {
                // Zero means success; any other code is logged with the SDK's description and
                // reported as FAULT.
                if (code != 0) {
                    logger.info("打印失败：{}", Printer.getErrorDescription(code));
                    listener.onStatusChange(JobStatus.FAULT);
                }else{
                    listener.onStatusChange(JobStatus.DONE);
                }
            }
        };

        for (Printer.Step step : steps){
            progress.addStep(step);
        }
        progress.start();
    }

    public static synchronized void release(){
        // Skips the release unless init succeeded on a Vellerel model with a device id. The printer
        // instance is removed before logout, while the session is still active.
        if(!initialized || !isVellerelModel() || StringUtil.isEmpty(deviceId)){
            return;
        }
        // Cleared first so a later getDriverStatus3 logs in again through init2.
        initialized = false;
        Printer.removeInstance(deviceId);
        DeviceService.logout(deviceId);

    }

    public static synchronized DriverStatus getDriverStatus3() {
        try {

            // Init is retried on every query until it succeeds. Its NullPointerException on a null
            // context, like any error from the printer call, is caught below and gives DISCONNECT.
            if (!initialized) {
                init2();
            }

            int printerStatus = getPrinter().getStatus();

            // Logs only when the status changes, so steady polling does not repeat the line.
            if (lastStatus != printerStatus) {
                lastStatus = printerStatus;
                logger.info("getDriverStatus() -> printer mStatus: {}", printerStatus);
            }

            return toDriverStatus(printerStatus);

        } catch (Exception e) {
            logger.info("getDriverStatus() -> getDriverStatus: ", e);
        }
        return DriverStatus.DISCONNECT;
    }

    /**
     * 将landi返回的打印机状态转换为DriverStatus
     */
    public static DriverStatus toDriverStatus(int vellerelCode) {
        DriverStatus driverStatus;
        // Unmatched codes map to ERROR_BINDER_ERROR and so DISCONNECT. ERROR_BUSY counts as OK,
        // and ERROR_PAPERENDING is reported as MISS_PAPER like ERROR_PAPERENDED.
        switch (ErrorCode.fromErrorCode(vellerelCode)) {
            case ERROR_NONE:
            case ERROR_BUSY:
                driverStatus = DriverStatus.OK;
                break;
            case ERROR_PAPERENDED:
            case ERROR_PAPERENDING:
                driverStatus = DriverStatus.MISS_PAPER;
                break;
            case ERROR_OPENBOX:
                driverStatus = DriverStatus.OPEN_BOX;
                break;
            case ERROR_PAPERJAM:
            case ERROR_CUTPOSITIONERR:
                driverStatus = DriverStatus.CUT_ERROR;
                break;
            case ERROR_PENOFOUND:
            case ERROR_LIFTHEAD:
            case ERROR_WORKON:
                driverStatus = DriverStatus.OFFLINE;
                break;
            default: {
                driverStatus = DriverStatus.DISCONNECT;
                break;
            }
        }
        return driverStatus;
    }

    /**
     * eptapi 错误枚举
     */
    public enum ErrorCode {
        ERROR_NONE(0x00),
        ERROR_PAPERENDED(0xf0),
        ERROR_OPENBOX(0xb1),
        ERROR_HARDERR(0xf2),
        ERROR_OVERHEAT(0xf3),
        ERROR_BUFOVERFLOW(0xf5),
        ERROR_LOWVOL(0xe1),
        ERROR_PAPERENDING(0xf4),
        ERROR_MOTORERR(0xfb),
        ERROR_PENOFOUND(0xfc),
        ERROR_PAPERJAM(0xee),
        ERROR_NOBM(0xf6),
        ERROR_BUSY(0xf7),
        ERROR_BMBLACK(0xf8),
        ERROR_WORKON(0xe6),
        ERROR_LIFTHEAD(0xe0),
        ERROR_CUTPOSITIONERR(0xe2),
        ERROR_LOWTEMP(0xe3),
        ERROR_BINDER_ERROR(0xFFFD),
        ERROR_BINDER_DEAD(0xFFFE),
        ERROR_PRINT_CALLBACK(0xFFFF);

        public int code;

        ErrorCode(int errorCode) {
            this.code = errorCode;
        }

        /**
         * Scans the values in order and returns the first exact int match; unmatched codes fall
         * back to ERROR_BINDER_ERROR.
         */
        public static ErrorCode fromErrorCode(int errorCode){
            for (ErrorCode errorType : values()){
                if(errorType.code == errorCode){
                    return errorType;
                }
            }

            return ERROR_BINDER_ERROR;
        }
    }

}
