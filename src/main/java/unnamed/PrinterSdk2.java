/*
 * Printer environment whose static enabled flag switches the cash box, driver factory and driver
 * manager between app-level singletons and the inherited defaults. initPrinter runs the base init
 * first, then sets the flag from scanInit, and starts the print app manager when the flag is set.
 * onDestroy tears that manager down only while the flag holds.
 */
package unnamed;

import android.content.Context;

import com.sankuai.erp.core.CashBox;
import com.sankuai.erp.core.DriverFactory;
import com.sankuai.erp.core.DriverManager;
import com.sankuai.erp.core.bean.PrinterConfig;

public class PrinterSdk2 extends AndroidPrinterEnvironment {

    public static volatile PrinterSdk2 instance = new PrinterSdk2();

    /**
     * Static and initially true, so every instance returns the app singletons even before any init
     * call.
     */
    public static boolean enabled = true;

    public void init3(Context context, PrinterConfig config, LogConfig logConfig) {
        // Passes true, so this entry point enables the app-level printer services.
        initPrinter(context, config, logConfig, true);
    }

    @Override
    public CashBox.ICashBox getCashBox() {
        if (enabled) {
            return AndroidCashBox.INSTANCE;
        }
        return super.getCashBox();
    }

    @Override
    public DriverFactory.IDriverFactory getDriverFactory() {
        if (enabled) {
            return PrintAppDriverFactory.instance2;
        }
        return super.getDriverFactory();
    }

    @Override
    public DriverManager.IDriverManager getDriverManager() {
        if (enabled) {
            return PrintAppDriverManager.INSTANCE2;
        }
        return super.getDriverManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (enabled) {
            PrintAppManager.getInstance().destroy();
        }
    }

    public void initPrinter(Context context, PrinterConfig config, LogConfig logConfig, boolean scanInit) {
        super.init(context, config, logConfig);
        // Set only after the base init, so overrides called during super.init see the previous
        // flag value.
        enabled = scanInit;
        if (enabled) {
            PrintAppManager.getInstance().init();
        }
    }
}
