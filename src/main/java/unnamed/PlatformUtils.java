/*
 * Static helpers that recognize device models by exact name and read Android runtime details.
 * Model checks compare the given string against fixed lists with a null-safe equality helper.
 * isDposModel is also true whenever the cashbox API property is anything but "other", and
 * isDeliModel also checks Build.BRAND. System properties and the application context are reached
 * by reflection on hidden Android classes, and failures are logged and turned into null or a
 * default instead of thrown.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Build;

import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.PuidUtils;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.print.driver.serial.SerialDevice;

import java.lang.reflect.Method;
import java.util.List;

public class PlatformUtils {
    public static final Logger2 log = LoggerFactory.getLogger("PlatformUtils");

    /**
     * Gets the current Application through ActivityThread.currentActivityThread().getApplication()
     * by reflection, so no Context argument is needed; returns null if reflection fails or the
     * application is null.
     */
    public static Context getAndroidContext() {
        Application app = null;
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Method currentPTMethod = atClass.getMethod("currentActivityThread");
            Object activityThread = currentPTMethod.invoke(null);
            Method getApplication = atClass.getMethod("getApplication");
            app = (Application) getApplication.invoke(activityThread);
        } catch (Exception e) {
            log.error("getAndroidContext exception", e);
        }

        if (app == null) {
            return null;
        }
        return app.getApplicationContext();
    }

    public static boolean isAecrModel(String model) {
        return CommonUtils.safeEquals(model, "AECR C9") || CommonUtils.safeEquals(model, "AECR C5 PRO");
    }

    /**
     * 标准钱箱设备
     */
    public static boolean isDposModel(String model) {
        // getCashBoxApi is checked first, so on a device where that property is set, any model
        // string, even null, counts as true.
        return (!getCashBoxApi().equals("other")) || CommonUtils.safeEquals(model, "dpos") || CommonUtils.safeEquals(model, "ACR2.0")
                || CommonUtils.safeEquals(model, "MT-A4") || CommonUtils.safeEquals(model, "MT-A4C") || CommonUtils.safeEquals(model, "MT-A3D")
                || CommonUtils.safeEquals(model, "MT-A3S") || CommonUtils.safeEquals(model, "MT-A5");
    }

    /**
     * S12、S25系列
     * 兼容S25X
     *
     * @param model 设备型号
     * @return 是否为S12、S25
     */
    public static boolean isS12Model(String model) {
        return CommonUtils.safeEquals(model, "S12") || CommonUtils.safeEquals(model, "S12X")
                || CommonUtils.safeEquals(model, "S12M") || CommonUtils.safeEquals(model, "S25")
                || CommonUtils.safeEquals(model, "S25X") || CommonUtils.safeEquals(model, "S23");
    }

    /**
     * D1/T2/L1531/D1s_d
     * N2/N2_d
     */
    public static boolean isD1Model(String model) {
        return CommonUtils.safeEquals(model, "D1") || CommonUtils.safeEquals(model, "t1host")
                || CommonUtils.safeEquals(model, "T1Host-P-A-CM") || CommonUtils.safeEquals(model, "D1s")
                || CommonUtils.safeEquals(model, "D2") || CommonUtils.safeEquals(model, "T2")
                || CommonUtils.safeEquals(model, "L1531") || CommonUtils.safeEquals(model, "L1531_d")
                || CommonUtils.safeEquals(model, "D1s_d") || CommonUtils.safeEquals(model, "N2")
                || CommonUtils.safeEquals(model, "N2_d");
    }

    /**
     * 联迪设备：TPS650联迪AndroidPOS
     *
     * @return 是否为联迪设备
     */
    public static boolean isTpsModel(String model) {
        return CommonUtils.safeEquals(model, "TPS650") || CommonUtils.safeEquals(model, "TPS615")
                || CommonUtils.safeEquals(model, "MTDP-618A") || CommonUtils.safeEquals(model, "MTDP-619A")
                || CommonUtils.safeEquals(model, "ACR1.1") || CommonUtils.safeEquals(model, "TPS650mt1")
                || CommonUtils.safeEquals(model,"MT-A1") || CommonUtils.safeEquals(model, "TPS680");
    }

    /**
     * ZQ-A8056设备
     */
    public static boolean isZqModel(String model) {
        return CommonUtils.safeEquals(model, "ZQ-A8056");
    }

    /**
     * Calls SystemProperties.get(key, default) reflectively. defaultValue applies only when the
     * call succeeds; on a reflection failure the result is null.
     */
    public static String getSystemProperty(String property, String defaultValue) {
        String value = null;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(null, property, defaultValue);
        } catch (Exception e) {
            log.error("getSystemProperty exception", e);
        }
        return value;
    }

    /**
     * 德力设备
     */
    public static boolean isDeliModel(String model) {
        return CommonUtils.safeEquals(Build.BRAND, "Deli") || CommonUtils.safeEquals(model, "DCS-S1") || CommonUtils.safeEquals(model, "DCS-26D")
                || CommonUtils.safeEquals(model, "DCS-26S");
    }

    /**
     * 获取钱箱版本，未设置时返回"other"
     */
    public static String getCashBoxApi() {
        // Uses the one-argument get and maps null, empty or a reflection failure to "other".
        // Example: a property value of "v2" is returned as is and makes isDposModel true.
        String ret = "other";
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            String str = (String) get.invoke(SystemProperties, "ro.cashbox.api");
            if (str == null) {
                return ret;
            }
            if (!StringUtil.isEmpty(str)) {
                ret = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * isCashBoxDevice 判断是否为自主钱箱设备
     *
     * @return boolean
     */
    public static boolean isCashBoxDevice() {
        // True only when SerialDeviceUtils returns a device and that device reports itself as a
        // cashbox.
        SerialDevice device = SerialDeviceUtils.getDevice();
        return device != null && device.isCashBox();
    }

    /**
     * Matches this process's pid against the running app processes. Returns "" for a null context,
     * and falls back to the package name when the ActivityManager or its process list is null or
     * no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return context.getPackageName();
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return context.getPackageName();
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            if (appProcessInfo.pid == pid) {
                return appProcessInfo.processName;
            }
        }
        return context.getPackageName();
    }

    /**
     * A null device yields "". The serial number is read only on API 21 (Lollipop) and later;
     * otherwise, or when it is null, buildUsbPuid receives a null serial along with the vendor and
     * product ids.
     */
    public static String getUsbPuid(UsbDevice mUsbDevice) {
        if (mUsbDevice == null) {
            return "";
        }
        String serialNumber = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mUsbDevice.getSerialNumber() != null) {
            serialNumber = mUsbDevice.getSerialNumber();
        }
        return PuidUtils.buildUsbPuid(mUsbDevice.getVendorId(), mUsbDevice.getProductId(), serialNumber);
    }

}
