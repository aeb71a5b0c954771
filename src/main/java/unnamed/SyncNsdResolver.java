/*
 * Resolves Android NSD services on a thread pool and reports each resolved name, host address and
 * port to a printer listener. A submitted task marks its name in a shared set, starts
 * resolveService, then polls until the name is cleared. A resolve callback, a lost-service event
 * or the task's own timeout can clear it. A resolve that fails because one is already active is
 * resubmitted as a fresh task.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.sankuai.erp.core.SafeRunnable;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.core.utils.TimeUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Resolves services one per executor task, each with its own listener that forwards here. A task waits until
 * its service name leaves resolvingServiceNames. The set is keyed by name, so two tasks for the
 * same name share one entry, and one callback releases both.
 */
public class SyncNsdResolver implements NsdManager.ResolveListener {
    private static final Logger2 LOG = LoggerFactory.create("SyncNsdResolveTools");

    private final NsdManager nsdManager;

    /**
     * 正在解析的服务名称
     */
    private final Set<String> resolvingServiceNames = Collections.synchronizedSet(new HashSet<>());

    /**
     * 找到新服务回调
     */
    private final com.sankuai.erp.core.NsdManager.INsdPrinterListener printerListener;

    private final ThreadPoolExecutor executor;

    /**
     * nsdManager and printerListener may be null; each place that uses them checks for null before
     * going on.
     */
    public SyncNsdResolver(NsdManager nsdManager, ThreadPoolExecutor executor,
                           com.sankuai.erp.core.NsdManager.INsdPrinterListener listener) {
        this.nsdManager = nsdManager;
        this.printerListener = listener;
        this.executor = executor;
    }

    /**
     * Removing the name releases any task still polling for it, so that task ends without waiting
     * for its timeout and logs its closing line.
     */
    public void onServiceLost(final NsdServiceInfo nsdServiceInfo) {
        if (nsdServiceInfo == null) {
            return;
        }

        LOG.info("onLost()->收到打印机断开的信息:serviceName={}", nsdServiceInfo.getServiceName());
        resolvingServiceNames.remove(nsdServiceInfo.getServiceName());
    }

    /**
     * Returns without doing anything when the executor check fails. Otherwise the caller never
     * blocks; only a pool thread does.
     */
    public void resolveServiceAsync(final NsdServiceInfo nsdServiceInfo) {
        if (!CommonUtils.checkExecutorValid(executor)) {
            return;
        }

        executor.execute(new SafeRunnable() {
            @Override
            public void safeRun() {

                if (nsdManager == null) {
                    return;
                }

                LOG.info("解析打印服务信息:nsdServiceInfo={}", nsdServiceInfo);
                // The name is added before resolveService starts, so even a quick callback removes
                // an entry that already exists.
                resolvingServiceNames.add(nsdServiceInfo.getServiceName());

                long nanoTime = TimeUtils.getNanoMilliseconds();
                // A new listener is created for each call. It only forwards both callbacks to this
                // object's methods, so all bookkeeping on the set stays in one place.
                nsdManager.resolveService(nsdServiceInfo, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                        SyncNsdResolver.this.onResolveFailed(info, errorCode);
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo info) {
                        SyncNsdResolver.this.onServiceResolved(info);
                    }
                });

                //阻塞线程，控制递归解析
                while (resolvingServiceNames.contains(nsdServiceInfo.getServiceName())) {
                    // With checks spaced by the 1000L sleep below, a resolve that never answers
                    // holds its pool thread through about seventeen checks before the task gives
                    // up.
                    if (TimeUtils.getNanoMilliseconds() - nanoTime >= 16000L) {
                        LOG.info("解析超时:serviceName={}", nsdServiceInfo.getServiceName());

                        //防止阻塞其他线程，将resolve标签删除
                        resolvingServiceNames.remove(nsdServiceInfo.getServiceName());
                        return;
                    }

                    CommonUtils.quietSleep(1000L);
                }
                // Reached once anything has cleared the name: a resolve callback, onServiceLost,
                // or another task's timeout on the same name.
                LOG.info("缓存池中无此信息:serviceName={}", nsdServiceInfo.getServiceName());
            }
        });
    }

    @Override
    public void onResolveFailed(NsdServiceInfo nsdServiceInfo, int i) {
        LOG.info("resolveListener->onQueryFailed:serviceInfo={},errorCode={}", nsdServiceInfo, i);

        // The entry is cleared first so the waiting task ends, including for failures that are not
        // retried.
        resolvingServiceNames.remove(nsdServiceInfo.getServiceName());
        if (nsdManager == null) {
            return;
        }

        // 已有解析在进行时，重新发起解析
        if (NsdManager.FAILURE_ALREADY_ACTIVE == i) {
            try {
                resolveServiceAsync(nsdServiceInfo);
            } catch (Exception e) {
                LOG.error("开始解析失败", e);
            }
        }
    }

    @Override
    public void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
        LOG.info("resolveListener->onServiceResolved:serviceInfo={}", nsdServiceInfo);
        // Cleared before the listener checks, so the waiting task ends even when nothing is
        // reported.
        resolvingServiceNames.remove(nsdServiceInfo.getServiceName());

        if (printerListener == null) {
            LOG.warn("mDiscoveryListener->onServiceLost->iNsdPrinterListener为空");
            return;
        }

        // A result is reported only when it has a non-empty name and a non-null host; otherwise it
        // is dropped without a log line.
        if (!StringUtil.isEmpty(nsdServiceInfo.getServiceName()) &&
                nsdServiceInfo.getHost() != null) {
            printerListener.onFound(nsdServiceInfo.getServiceName(), nsdServiceInfo.getHost().getHostAddress(), nsdServiceInfo.getPort());
        }
    }
}
