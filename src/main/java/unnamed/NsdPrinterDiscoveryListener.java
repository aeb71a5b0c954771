/*
 * Listens for network service discovery events and passes printer services to a resolver and a
 * printer listener. A fair one-permit semaphore keeps discoveries one at a time. startDiscovery
 * takes the permit, and the stopped, start-failed or stop-failed callbacks give it back. Only
 * found services whose type contains the printer service type are sent to SyncNsdResolver for
 * resolution. Lost services go to both the resolver and the printer listener. Once destroy sets
 * the stopped flag, found and lost events are logged and ignored.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.sankuai.erp.core.utils.StringUtil;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 面向NsdManager的打印机扫描监听器，暂不支持并发扫描
 */
public class NsdPrinterDiscoveryListener implements NsdManager.DiscoveryListener {
    public static final Logger2 LOG = LoggerFactory.getLogger("SyncNsdDiscoveryTools");

    public final NsdManager                                        nsdManager;
    public final com.sankuai.erp.core.NsdManager.INsdPrinterListener printerListener;
    /**
     * Held from startDiscovery until a stop or failure callback, so a second startDiscovery blocks
     * until the first discovery has ended.
     */
    public final Semaphore                                         discoverySemaphore = new Semaphore(1, true);
    /**
     * The field starts true and the constructor sets it false, so an instance accepts events until
     * destroy runs.
     */
    public       AtomicBoolean                                     stopped            = new AtomicBoolean(true);
    public final SyncNsdResolver                                   serviceHandler;

    @Override
    public void onDiscoveryStarted(String serviceType) {
        LOG.info("mDiscoveryListener->onDiscoveryStarted:serviceType={}", serviceType);
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        LOG.info("mDiscoveryListener->onDiscoveryStopped:serviceType={}", serviceType);
        // Returns the permit taken in startDiscovery so the next discovery can start.
        discoverySemaphore.release();
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
        // A missing service type would break the contains check below, so such events are logged
        // and dropped.
        if (serviceInfo == null || StringUtil.isEmpty(serviceInfo.getServiceType())) {
            LOG.error("mDiscoveryListener->onServiceFound :serviceInfo={}", serviceInfo);
            return;
        }
        if (stopped.get()) {
            LOG.warn("onServiceFound（)-> Nsd服务已关闭,无需解析");
            return;
        }
        LOG.info("mDiscoveryListener->onServiceFound:host={},port={},serviceName={},type={}",
            serviceInfo.getHost(),
            serviceInfo.getPort(),
            serviceInfo.getServiceName(),
            serviceInfo.getServiceType());

        // Other service types are only logged; a resolver failure is logged and does not reach the
        // system callback.
        if (serviceInfo.getServiceType().contains("_mtethprinter._tcp")) {
            try {
                serviceHandler.resolveServiceAsync(serviceInfo);
            } catch (Exception e) {
                LOG.error("开始解析失败", e);
            }
        }
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            LOG.error("mDiscoveryListener->onServiceLost :serviceInfo=null");
            return;
        }
        LOG.info("mDiscoveryListener->onServiceLost:serviceInfo={}", serviceInfo.toString());
        if (stopped.get()) {
            LOG.warn("onServiceLost（)-> Nsd服务已关闭,无需通知");
            return;
        }
        // The resolver is told first, then the printer listener gets the service name.
        serviceHandler.onServiceLost(serviceInfo);
        printerListener.onLost(serviceInfo.getServiceName());
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        LOG.info("mDiscoveryListener->onStartDiscoveryFailed:serviceType={},errorCode={}", serviceType, errorCode);
        // A failed start never reaches onDiscoveryStopped, so the permit is returned here instead.
        discoverySemaphore.release();
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        LOG.info("mDiscoveryListener->onStopDiscoveryFailed:serviceType={},errorCode={}", serviceType, errorCode);
        discoverySemaphore.release();
    }

    public NsdPrinterDiscoveryListener(NsdManager nsdManager, SyncNsdResolver serviceHandler,
                                       com.sankuai.erp.core.NsdManager.INsdPrinterListener nsdPrinterListener) {
        this.nsdManager = nsdManager;
        this.printerListener = nsdPrinterListener;
        this.serviceHandler = serviceHandler;
        stopped.set(false);
    }

    public void startDiscovery(String serviceType, int protocolType) throws InterruptedException {
        // Blocks the calling thread, and may throw InterruptedException, while another discovery
        // still holds the permit.
        discoverySemaphore.acquire();
        try {
            nsdManager.discoverServices(serviceType, protocolType, this);
        } catch (RuntimeException e) {
            // If discoverServices throws right away, no callback will release the permit, so it is
            // released here before rethrowing.
            discoverySemaphore.release();
            throw e;
        }
    }

    public void stopDiscovery() {
        // Zero available permits means a discovery is running or its start is still pending, so
        // stopping is only attempted then.
        if (discoverySemaphore.availablePermits() == 0) {
            try {
                nsdManager.stopServiceDiscovery(NsdPrinterDiscoveryListener.this);
            } catch (Exception e) {
                LOG.error("destroy-> stopServiceDiscovery :停止搜索失败", e);
            }
        }
    }

    public void destroy() {
        // Setting the flag first makes callbacks that arrive during the stop return early.
        stopped.set(true);
        stopDiscovery();
    }
}
