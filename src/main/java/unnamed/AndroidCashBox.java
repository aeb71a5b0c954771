package unnamed;

import android.os.Build;

import com.sankuai.erp.core.Driver;
import com.sankuai.erp.print.support.printerapp.PrintAppVersion;

import java.util.HashMap;
import java.util.Map;

public class AndroidCashBox extends AndroidCashBox2 {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("PrintAppAndroidCashBox");

    /**
     * Maps an exact device model string (case-sensitive) to the lowest print app version code that
     * opens the drawer on that model. Models that are not listed are never supported through the
     * table.
     */
    public static final Map<String, Integer> MODEL_VERSIONS = new HashMap<String, Integer>();

    public static final AndroidCashBox INSTANCE = new AndroidCashBox();
    static {
        // Models are grouped by the app version that first supports them. A new model needs one
        // put here, and only matters for apps below 2.1.0.0.
        MODEL_VERSIONS.put("dpos", PrintAppVersion.VERSION_1_2_0_2.versionCode);
        MODEL_VERSIONS.put("TPS650", PrintAppVersion.VERSION_1_2_0_2.versionCode);
        MODEL_VERSIONS.put("TPS615", PrintAppVersion.VERSION_1_2_0_2.versionCode);
        MODEL_VERSIONS.put("D1", PrintAppVersion.VERSION_1_2_0_2.versionCode);
        MODEL_VERSIONS.put("ACR1.1", PrintAppVersion.VERSION_1_2_0_3.versionCode);
        MODEL_VERSIONS.put("T1Host-P-A-CM", PrintAppVersion.VERSION_1_2_0_3.versionCode);
        MODEL_VERSIONS.put("ACR2.0", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("MT-A4", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("MT-A5", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("MTDP-618A", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("MTDP-619A", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("TPS650mt1", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("MT-A1", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("TPS680", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("D1s", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("T2", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("L1531", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("D1s_d", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("N2", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("N2_d", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("S12", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("S25", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("S25X", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("ZQ-A8056", PrintAppVersion.VERSION_1_2_0_4.versionCode);
        MODEL_VERSIONS.put("DCS-S1", PrintAppVersion.VERSION_2_0_0_0.versionCode);
        MODEL_VERSIONS.put("DCS-26D", PrintAppVersion.VERSION_2_0_0_0.versionCode);
    }

    public final boolean isPrintAppCashBoxSupported() {
        int appVersion = PrintAppChecker.getAppVersion(AndroidPrinterEnvironment.getAppContext());
        if (appVersion < PrintAppVersion.VERSION_2_1_0_0.versionCode) {
            return MODEL_VERSIONS.containsKey(Build.MODEL) && MODEL_VERSIONS.get(Build.MODEL) <= appVersion;
        } else {
            return PrintAppManager.getInstance().isPrintAppSupportCashBox();
        }
    }

    @Override
    public boolean isSupportDriverCashBox(Driver driver) {
        // A null driver is reported as not supporting the drawer.
        if (driver == null) {
            return false;
        }
        // Every non-null driver is accepted except the print app's own driver.
        return !(driver instanceof PrintAppServiceDriver);
    }

    @Override
    public void openCashBox() {
        // With no model name, nothing is opened, not even through the inherited path.
        if (Build.MODEL == null) {
            return;
        }
        try {
            if (PrintAppChecker.isPrintAppInstalled(AndroidPrinterEnvironment.getAppContext())) {
                // The callback is unregistered whenever the app is installed, whether or not the
                // app then handles the drawer.
                PrintAppManager.getInstance().unregisterCallback();
                if (!isPrintAppCashBoxSupported()) {
                    super.openCashBox();
                }
            } else {
                super.openCashBox();
            }
        } catch (Exception e) {
            // Any exception in the checks still ends in the inherited opening path, and is logged
            // after that attempt.
            super.openCashBox();
            LOGGER.error("PrintAppAndroidCashBox->openCashBox ->开钱箱失败", e);
        }
    }
}
