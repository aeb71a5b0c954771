/*
 * Supplies the Android implementations that the print core's Environment asks for: drivers, the
 * driver manager, printer search, NSD, bitmap and text-measuring tools, the cash box, the printer
 * service, and image, network and database tools. init must run before onInit. init stores the
 * application context, puts the PrinterConfig in Environment.CONFIG and keeps a LogConfig. onInit
 * throws if either of the first two is still null. All three values live in static fields, so
 * every instance shares them. onDestroy does nothing but empty PaintCache.
 */
package unnamed;

import android.content.Context;

import com.sankuai.erp.core.CashBox;
import com.sankuai.erp.core.DriverFactory;
import com.sankuai.erp.core.DriverManager;
import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.NsdManager;
import com.sankuai.erp.core.PrinterService;
import com.sankuai.erp.core.SearchCenter;
import com.sankuai.erp.core.bean.PrinterConfig;
import com.sankuai.erp.core.bean.ReceiptTransform;
import com.sankuai.erp.core.parser.BitmapFactory;
import com.sankuai.erp.core.parser.calculate.MeasureToolFactory;
import com.sankuai.erp.core.parser.generator.BitmapDataConverter;
import com.sankuai.erp.core.utils.DBUtils;
import com.sankuai.erp.core.utils.ImageUtils;
import com.sankuai.erp.core.utils.NetworkMonitorUtil;
import com.sankuai.erp.core.utils.NetworkUtils;
import com.sankuai.erp.core.utils.PrinterInfoUtils;

public class AndroidPrinterEnvironment extends Environment {


    /**
     * Static so getAppContext works without an instance; init stores
     * context.getApplicationContext() here, not the Context it was passed.
     */
    public static Context appContext;
    public static final Logger2 logger;
    /**
     * Holds a default-built LogConfig from the static block, so getDriverConfig returns a value
     * before init runs; init replaces it with whatever it receives.
     */
    public static LogConfig driverConfig;

    @Override
    public void onInit() {
        // Checks only what init or a direct assignment stored and builds nothing; the context is
        // checked before the config, so with both missing the message names the context.
        if (AndroidPrinterEnvironment.appContext == null) {
            throw new IllegalArgumentException("Context is null ! You must onInit a Context");
        } else if (Environment.CONFIG == null) {
            throw new IllegalArgumentException("PrinterConfig is null ! You must onInit a PrinterConfig");
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public DriverFactory.IDriverFactory getDriverFactory() {
        return AndroidDriverFactory.getInstance();
    }

    @Override
    public DriverManager.IDriverManager getDriverManager() {
        return AndroidDriverManager.INSTANCE;
    }

    @Override
    public SearchCenter.ISearchCenter getSearchCenter() {
        return PrinterSearcher.INSTANCE;
    }

    @Override
    public BitmapDataConverter getBitmapDataConverter(final ReceiptTransform receiptTransform) {
        // This getter, getMeasureFactory, getBitmapFactory and getNetworkMonitorTools build a new
        // object on each call, while the other getters return shared instances.
        return new BitmapReceiptGenerator(receiptTransform);
    }

    @Override
    public MeasureToolFactory.ITextMeasurerFactory getMeasureFactory() {
        return new TextMeasurerProvider();
    }

    @Override
    public BitmapFactory.IFactory getBitmapFactory() {
        return new AndroidBitmapFactory();
    }

    @Override
    public CashBox.ICashBox getCashBox() {
        return AndroidCashBox2.instance;
    }

    @Override
    public PrinterService.IPrinterService getPrinterService() {
        return AndroidPrinterService.INSTANCE;
    }

    @Override
    public DBUtils.DBTool getDBTool() {
        return EmptyDbTool.INSTANCE;
    }

    @Override
    public ImageUtils.ImageTool getImageTool() {
        return AndroidImageTool.INSTANCE;
    }

    @Override
    public NetworkUtils.NetworkTool getNetworkTool() {
        return GatewayNetworkTool.INSTANCE;
    }

    @Override
    public NetworkMonitorUtil.NetworkMonitorTools getNetworkMonitorTools() {
        return new IcmpPingTool();
    }

    @Override
    public PrinterInfoUtils.PrinterInfoTool getPrinterInfoTool() {
        return new PrinterInfoUtils.PrinterInfoTool() {
            @Override
            public PrinterInfoUtils.PrinterInfo getPrinterInfoByPuid(String s) {
                return null;
            }
        };
    }

    @Override
    public NsdManager.INsdManager getNsdManager() {
        return AndroidNsdManager.getInstance();
    }

    @Override
    public void onDestroy() {
        // Clearing PaintCache is the only teardown here; the static context, config and LogConfig
        // keep their values after onDestroy.
        PaintCache.clearCache();
    }

    public void init(final Context context, final PrinterConfig printerConfig, final LogConfig driverConfig) {
        // A null context throws NullPointerException here, before any field is assigned.
        AndroidPrinterEnvironment.appContext = context.getApplicationContext();
        Environment.CONFIG = printerConfig;
        AndroidPrinterEnvironment.driverConfig = driverConfig;
        // All three fields are assigned before this log line, so a null printerConfig is already
        // stored in CONFIG when its toString call throws NullPointerException.
        AndroidPrinterEnvironment.logger.info("init() -> PrinterConfig:{}", printerConfig.toString());
    }

    public static LogConfig getDriverConfig() {
        return AndroidPrinterEnvironment.driverConfig;
    }

    static {
        // The final logger is set first in the static block; driverConfig then gets its default,
        // which init may later replace.
        logger = LoggerFactory.getLogger("AndroidEnvironment");
        new AndroidPrinterEnvironment();
        AndroidPrinterEnvironment.driverConfig = new LogConfig.LogConfigBuilder().build();
    }
}
