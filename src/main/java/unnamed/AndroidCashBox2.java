/*
 * Opens a cash drawer on Android point-of-sale hardware by picking a mechanism from Build.MODEL.
 * Callers use the shared instance. Its openCashBox tests model predicates in a fixed order and
 * hands off to one open method per hardware family; when no predicate matches, it does nothing.
 * Some routes pulse a drawer line high and low with a 500 ms pause, either on a pool thread or on
 * the calling thread. Other routes delegate to CashBoxHolder, PrinterService3 or PrinterManager.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;

import com.sankuai.erp.core.CashBox;
import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.ExecutorPool;
import com.sankuai.erp.core.SafeRunnable;
import com.sankuai.erp.core.utils.CommonUtils;
import com.telpo.tps550.api.moneybox.MoneyBox;

public class AndroidCashBox2 implements CashBox.ICashBox {

    public static final Logger2 log = LoggerFactory.createLogger("AndroidCashBox");

    public static final AndroidCashBox2 instance = new AndroidCashBox2();

    static {
        // Runs once when the class loads, so CashBoxHolder is ready before openWvDrawer reaches
        // it; other models skip this initialization.
        if (PlatformUtils.isDposModel(Build.MODEL)) {
            CashBoxHolder.init();
        }
    }

    @Override
    public void openCashBox() {
        // Without a model string none of the predicates can be tested, so the request is dropped
        // silently.
        if (Build.MODEL == null) {
            return;
        }

        if (PlatformUtils.isDposModel(Build.MODEL)) {
            openWvDrawer();
        } else if (PlatformUtils.isTpsModel(Build.MODEL)) {
            openMoneyBoxDrawer();
        } else if (PlatformUtils.isD1Model(Build.MODEL)) {
            openCuDrawer();
        } else if (PlatformUtils.isS12Model(Build.MODEL) || PlatformUtils.isCashBoxDevice()) {
            openSaoBaoDrawer2();
        } else if (PlatformUtils.isZqModel(Build.MODEL)) {
            openQsDrawer();
        } else if (PlatformUtils.isAecrModel(Build.MODEL)) {
            openVellerelDrawer();
        } else if (PlatformUtils.isDeliModel(Build.MODEL)) {
            openGpioDrawer();
        }
    }

    public final void openGpioDrawer() {
        // The write-1, sleep, write-0 pulse runs on the pool, so the 500 ms wait does not block
        // the caller.
        ExecutorPool.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                RootShell.execAsRoot("echo 1 > /sys/class/neostra_gpioctl/dev/gpioctl \n");
                CommonUtils.quietSleep(500);
                RootShell.execAsRoot("echo 0 > /sys/class/neostra_gpioctl/dev/gpioctl \n");
            }
        });
    }

    public final void openVellerelDrawer() {
        PrinterService3.openCashBox3();
    }

    public final void openWvDrawer() {
        CashBoxHolder.openCashBox();
    }

    public final void openSaoBaoDrawer2() {
        // Without the app context the method returns before both the broadcast and the shell
        // pulse.
        if (AndroidPrinterEnvironment.getAppContext() == null) {
            log.error("openPosDrawer CONTEXT is null");
            return;
        }

        try {
            Intent it = new Intent();
            it.setAction("android.intent.money_test.action");
            AndroidPrinterEnvironment.getAppContext().sendBroadcast(it);
        } catch (Exception e) {
            log.error("openSaoBaoDrawer()->sendBroadcast" , e);
        }

        // A failed broadcast is only logged and this pulse still runs; unlike the pooled routes,
        // it blocks the calling thread for about 500 ms.
        RootShell.execAsRoot("echo 0 > /sys/devices/platform/att_test/test");
        CommonUtils.quietSleep(500);
        RootShell.execAsRoot("echo 1 > /sys/devices/platform/att_test/test");
    }

    public final void openCuDrawer() {
        PrinterManager.openCashBox();
    }

    public final void openMoneyBoxDrawer() {
        ExecutorPool.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                MoneyBox.b();
                CommonUtils.quietSleep(500);
                MoneyBox.a();
            }
        });
    }

    public final void openQsDrawer() {
        ExecutorPool.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                GpioShell.pulseGpio();
            }
        });
    }

    @Override
    public boolean isSupportDriverCashBox(Driver driver) {
        return true;
    }
}
