/*
 * Discovers network printers over Android's NSD service and hands them to a caller-supplied
 * printer listener. getInstance gives one shared object, and init must run before anything else.
 * It fetches the system NSD manager from the app context and wires a single-thread resolve
 * executor, a SyncNsdResolver and a discovery listener, and both of these report to the same
 * printer listener. startService begins discovery only once init has succeeded, stopService stops
 * it, and destroy tears everything down so init can build it again. The initialized flag is the
 * gate these calls share.
 */
package unnamed;

import android.content.Context;

import com.sankuai.erp.core.CustomThreadFactory;
import com.sankuai.erp.core.NsdManager;
import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AndroidNsdManager implements NsdManager.INsdManager {

    /*支持打印机的服务类型*/
    private static final String SERVICE_TYPE = "_mtethprinter._tcp";
    public static final Logger2 logger = LoggerFactory.getLogger("AndroidNsdManager");
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    public static AndroidNsdManager instance = null;

    public android.net.nsd.NsdManager nsdManager;

    public NsdPrinterDiscoveryListener discoveryListener;
    public SyncNsdResolver resolver;

    public ThreadPoolExecutor resolveExecutor;

    /**
     * 加入双重检查锁定
     */
    public static AndroidNsdManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AndroidNsdManager.class) {
                if (instance == null) {
                    instance = new AndroidNsdManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void destroy() {
        // Cleared first so that a startService call arriving during teardown finds the gate
        // closed.
        initialized.set(false);
        // Teardown runs only when init got as far as creating the resolver and listener; otherwise
        // the fields are left as they are.
        if (nsdManager != null && discoveryListener != null && resolver != null) {
            discoveryListener.destroy();
            if (CommonUtils.checkExecutorValid(resolveExecutor)) {
                // shutdownNow interrupts the running resolve and drops the queued ones.
                resolveExecutor.shutdownNow();
            }
            resolver = null;
            discoveryListener = null;
            nsdManager = null;
        }
    }

    @Override
    public void init(final NsdManager.INsdPrinterListener printerListener) throws PrinterException {
        if (printerListener == null) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        //获取上下文,获取后台服务类
        Context context = AndroidPrinterEnvironment.getAppContext();
        if (context == null) {
            logger.error("init() -> 上下文为空");
            // Returns without throwing and leaves initialized false, so a later startService does
            // nothing.
            return;
        }

        nsdManager = (android.net.nsd.NsdManager) context.getSystemService(Context.NSD_SERVICE);
        if (nsdManager == null) {
            logger.error("init() -> mNsdManager获取失败");
            return;
        }

        // A new executor is built only when CommonUtils.checkExecutorValid rejects the current
        // one; otherwise the existing one is reused.
        if (!CommonUtils.checkExecutorValid(resolveExecutor)) {
            // One worker resolves services one at a time and up to 1000 requests wait in the
            // queue. When the queue is full, the oldest waiting request is dropped to make room.
            resolveExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(1000), new CustomThreadFactory("mNsdResolveExecutor"),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }

        resolver = new SyncNsdResolver(nsdManager, resolveExecutor, printerListener);
        discoveryListener = new NsdPrinterDiscoveryListener(nsdManager, resolver, printerListener);

        // Set only after every component exists, so a true flag means discoveryListener is
        // non-null.
        initialized.set(true);
    }

    @Override
    public boolean isCompatibleNsd() {
        String nsdInstalled = PlatformUtils.getSystemProperty("ro.nsd.meituan", "false");

        // True only for a value that Boolean.parseBoolean accepts as true (case-insensitive
        // "true"); a missing property falls back to "false".
        return !StringUtil.isEmpty(nsdInstalled) && Boolean.parseBoolean(nsdInstalled);
    }

    @Override
    public void startService() throws InterruptedException {
        logger.info("startService() :启动服务:isInit={}", initialized.get());
        if (discoveryListener != null && initialized.get()) {
            discoveryListener.startDiscovery(SERVICE_TYPE, 1);
        }
    }

    @Override
    public void stopService() {
        logger.info("stopService() :停止服务");
        // 停止监听
        if (nsdManager != null && discoveryListener != null) {
            discoveryListener.stopDiscovery();
        }
    }
}
