/*
 * Moves the shared driver table between print-app drivers and real serial or USB drivers.
 * switchToPrintAppMode gathers candidate printers, keyed by puid, from cached serial and USB
 * drivers and from the printers the print app reports. It reconnects drivers that are already in
 * print-app mode and passes other cached candidates to createAndConnectInternal.
 * switchToRealDrivers passes every cached print-app driver to createAndConnectInternal. Both
 * methods are synchronized on the manager and also lock mGlobalDrivers around each driver change.
 */
package unnamed;

import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverTO;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.print.aidl.PrinterTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打印APP驱动管理
 */
public class PrintAppDriverManager extends AndroidDriverManager {

    public static final Logger2 LOGGER2 = LoggerFactory.getLogger("PrinterAppDefaultDriver");

    public static final PrintAppDriverManager INSTANCE2 = new PrintAppDriverManager();

    /**
     * 切换到打印APP模式
     */
    public synchronized void switchToPrintAppMode() {
        List<PrinterTO> printerList = PrintAppManager.getPrintAppPrinters();
        // Copies the values so the loop does not iterate the live map while drivers are being
        // connected or replaced.
        final List<Driver> drivers = new ArrayList<>(mGlobalDrivers.values());
        LOGGER2.info("driverSwitchToPrintAppMode->开始切换到打印APP模式");
        // The capacity covers the case where every app printer and every cached driver has a
        // distinct puid.
        Map<String, DriverTO> driverMap = new HashMap<>(printerList.size() + drivers.size());
        for (Driver driver : drivers) {
            // Only serial and USB drivers become candidates here. Print-app drivers are
            // reconnected in the branch below, and drivers of other types are skipped.
            if (DriverType.SERIAL == driver.getType() || DriverType.USB == driver.getType()) {
                DriverTO driverTO = new DriverTO();
                driverTO.setType(driver.getType());
                driverTO.setPuid(driver.getPuid());
                driverTO.setBrand(driver.getBrand());
                driverTO.setModel(driver.getModel());
                driverMap.put(driverTO.getPuid(), driverTO);
            } else if (DriverType.PRINTER_APP_DRIVER == driver.getType()) {
                // 已是打印APP驱动，直接重新连接
                synchronized (mGlobalDrivers) {
                    driver.connect();
                }
                LOGGER2.info("driverSwitchToPrintAppMode->connect->连接打印机->puid:{}->brand:{}", driver.getPuid(), driver.getBrand());
            }
        }

        if (!CollectionsUtil.isEmpty(printerList)) {
            for (PrinterTO printerTO : printerList) {
                // A cached serial or USB driver takes precedence over an app printer with the same
                // puid. For example, if cached USB driver P has brand X and the app reports P with
                // brand Y, the map keeps brand X.
                if (driverMap.containsKey(printerTO.getPuid())) {
                    continue;
                }
                DriverTO driverTO = new DriverTO();
                driverTO.setPuid(printerTO.getPuid());
                driverTO.setBrand(DriverBrand.fromBrand(printerTO.getBrand()));
                driverTO.setModel(printerTO.getPrinterModel());
                driverTO.setType(DriverType.fromType(printerTO.getType()));
                driverMap.put(driverTO.getPuid(), driverTO);
            }
        }

        if (!CollectionsUtil.isEmpty(driverMap)) {
            for (DriverTO driverTO : driverMap.values()) {
                synchronized (mGlobalDrivers) {
                    // Only puids already present in mGlobalDrivers are acted on. App printers with
                    // no cached driver are collected into the map but not created here.
                    if (mGlobalDrivers.containsKey(driverTO.getPuid())) {
                        // Drivers already of print-app type were reconnected in the first loop, so
                        // they are skipped.
                        if (DriverType.PRINTER_APP_DRIVER == (mGlobalDrivers.get(driverTO.getPuid()).getType())) {
                            continue;
                        }
                        try {
                            createAndConnectInternal(driverTO.getPuid(),
                                    driverTO.getBrand().getBrand(),
                                    driverTO.getModel().getModel(),
                                    true, null);
                        } catch (PrinterException e) {
                            // The failure is logged and the loop goes on with the next puid, so
                            // one failing printer does not stop the switch.
                            LOGGER2.error("driverSwitchToPrintAppMode->切换到打印APP驱动失败puid:{}", driverTO.getPuid());
                        }
                    }
                }
            }
        }
        LOGGER2.info("driverSwitchToPrintAppMode->开始切换到打印APP模式完成->{}", driverMap.keySet().toString());
        driverMap.clear();
        printerList.clear();
    }


    /**
     * 切换打印APP驱动为真实驱动
     */
    public synchronized void switchToRealDrivers() {
        LOGGER2.info("切换打印APP驱动为真实驱动开始");
        if (CollectionsUtil.isEmpty(mGlobalDrivers)) {
            // 没有任何缓存的打印机时，不进行任何操作。
            return;
        }

        // 复制一份驱动列表再迭代
        List<Driver> drivers = new ArrayList<>(mGlobalDrivers.values());
        for (Driver driver : drivers) {
            synchronized (mGlobalDrivers) {
                // Checks both the copied driver and the current table entry, because an earlier
                // iteration may have replaced the entry for this puid. Only a puid still mapped to
                // a print-app driver is passed on.
                if (DriverType.PRINTER_APP_DRIVER == (driver.getType())
                        && mGlobalDrivers.get(driver.getPuid()) != null
                        && DriverType.PRINTER_APP_DRIVER == (mGlobalDrivers.get(driver.getPuid()).getType())) {
                    try {
                        createAndConnectInternal(driver.getPuid(),
                                driver.getBrand().getBrand(),
                                driver.getModel().getModel(),
                                true, null);
                    } catch (PrinterException e) {
                        // The failure is logged, and the remaining drivers are still processed.
                        LOGGER2.error("replacePrintServiceDriverByRealDriver->驱动重新创建失败");
                    }
                }
            }
        }
        LOGGER2.info("切换打印APP驱动为真实驱动结束");
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER2;
    }

}
