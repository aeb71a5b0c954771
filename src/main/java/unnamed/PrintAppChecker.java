package unnamed;

import android.content.Context;

import com.sankuai.erp.print.support.printerapp.PrintAppVersion;

/**
 * Which generation of the print app is installed on this device: V1 (1.x, reached over
 * socket.io) or V2 (2.x, reached over AIDL).
 */
public final class PrintAppChecker {
    public static final String PRINT_APP_PACKAGE = "com.sankuai.erp.print.app";

    private PrintAppChecker() {
    }

    public static boolean isPrintAppInstalled(Context context) {
        return PrintAppPackageUtils.isPrintAppInstalled(context);
    }

    /**
     * The installed print app's version code, or -1 when it is not installed.
     */
    public static int getAppVersion(Context context) {
        return PrintAppPackageUtils.getPackageVersionCode(context, PRINT_APP_PACKAGE);
    }

    public static boolean isPrintAppV1Installed(Context context) {
        int version = getAppVersion(context);
        return version > 0 && version < PrintAppVersion.VERSION_2_0_0_0.versionCode;
    }

    public static boolean isPrintAppV2Installed(Context context) {
        return isPrintAppInstalled(context) && getAppVersion(context) >= PrintAppVersion.VERSION_2_0_0_0.versionCode;
    }

    /**
     * 2.0.0.0 and 2.0.0.1 are withdrawn; built jobs need 2.0.0.2 or later.
     */
    public static boolean isPrintAppV2Supported(Context context) {
        return isPrintAppInstalled(context) && getAppVersion(context) >= PrintAppVersion.VERSION_2_0_0_2.versionCode;
    }
}
