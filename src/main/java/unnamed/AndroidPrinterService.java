/*
 * Singleton hooking the printer subsystems into the host service lifecycle. onInit registers USB,
 * initialises the printer manager, loads serial devices, starts the SDK, rebinds the service and
 * connects ACR2, in that order. onDestroy shuts these subsystems down, and each hook logs its name
 * first.
 */
package unnamed;

import com.sankuai.erp.core.PrinterService;
import com.sankuai.erp.print.v2.ACR2Service;
import com.sankuai.erp.print.v2.VellerelSdkService;

public class AndroidPrinterService implements PrinterService.IPrinterService {

    public static final Logger2 LOG = LoggerFactory.getLogger("AndroidPrinterService");

    /**
     * Shared instance handed to the PrinterService host; the class holds no per-instance state.
     */
    public static final AndroidPrinterService INSTANCE = new AndroidPrinterService();

    @Override
    public void onDestroy() {
        Logger2 logger2 = LOG;
        logger2.info("onDestroy()");
        UsbPrinterService.destroy2();
        PrinterManager.shutdown();
        PrinterService3.resetListeners();
        ACR2Service.disconnectIfSupported();
        VellerelSdkService.release();
    }

    @Override
    public void onInit() {
        Logger2 logger2 = LOG;
        logger2.info("onInit()");
        UsbPrinterService.register();
        PrinterManager.init();
        SerialDeviceManager.loadDevice();
        VellerelSdkService.init2();
        PrinterService3.rebindService();
        ACR2Service.connectIfSupported();
    }
}
