/*
 * Finds printers in several ways. Local, USB and serial searches are passed to the ISearchCenter
 * that init installs. Network search is done here: every host .2 to .254 on each local subnet is
 * probed over TCP port 9100, using a shared eight-thread pool. The probes report through a
 * SearchTaskController, whose callback passes found printers, and the end of the scan, to a weakly
 * held listener. Each scan stamps its probes with a nanoTime group id, so probes left over from an
 * earlier scan report nothing. The class also finds an unused address, notifies plug-and-play
 * listeners and picks a paper width.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.PaperWidth;
import com.sankuai.erp.core.bean.SearchPrintTO;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.NetworkMonitorUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class SearchCenter {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("SearchCenter");

    /**
     * Set only by init; checkArgument guards every delegated call against it being null.
     */
    public static ISearchCenter mSearchCenter;
    public static ThreadPoolExecutor mSearchExecutor;
    public static SearchTaskController mSearchTaskController;

    /**
     * Id of the newest network scan; a probe only reports when the id it was given still equals
     * this value.
     */
    public static long mTaskGroupId;

    /**
     * A copy-on-write set lets listeners be added or removed while notifyPlugUsbPrinter iterates
     * over a snapshot.
     */
    public static final CopyOnWriteArraySet<OnPrinterPlugAndPlayListener> PRINTER_PLUG_AND_PLAY_LISTENERS = new CopyOnWriteArraySet<>();

    public interface ISearchCenter {
        void onInit();

        void onDestroy();

        void onSearchLocalPrinter(WeakReference<OnPrinterSearchListener> listener);

        void onSearchUsbPrinter(WeakReference<OnPrinterSearchListener> listener);

        void onSearchSerialPrinter(WeakReference<OnPrinterSearchListener> listener);
    }

    public static void searchLocalPrinter(WeakReference<OnPrinterSearchListener> listener) {
        checkArgument();
        mSearchCenter.onSearchLocalPrinter(listener);
    }

    public static void searchUsbPrinter(WeakReference<OnPrinterSearchListener> listener) {
        checkArgument();
        mSearchCenter.onSearchUsbPrinter(listener);
    }

    public static void searchSerialPrinter(WeakReference<OnPrinterSearchListener> listener) {
        checkArgument();
        mSearchCenter.onSearchSerialPrinter(listener);
    }

    /**
     * 搜索局域网内 IP + PORT 端口的打印机
     */
    public static void searchNetworkPrinter(final WeakReference<OnPrinterSearchListener> listenerWeakReference) {
        //获取扫描的IP列表
        List<String> localIPs = NetworkMonitorUtil.getAlLAvailableLocalIpAddress();

        if (CollectionsUtil.isEmpty(localIPs)) {
            //本机不在局域网之中
            LOGGER.warn("parsePortFromPuid() localIPs : {}", CollectionsUtil.toReadableString(localIPs));
            // With no local address there is nothing to probe, so the listener is told the scan
            // finished at once, without any onSearch calls.
            OnPrinterSearchListener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }

        if (!CommonUtils.checkExecutorValid(mSearchExecutor)) {
            // Eight core and eight maximum threads with an unbounded queue, so extra probes wait
            // in the queue; core threads time out after 60 seconds idle, so an idle pool keeps no
            // threads.
            mSearchExecutor = new ThreadPoolExecutor(8, 8, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new CustomThreadFactory("SearchExecutor"));
            mSearchExecutor.allowCoreThreadTimeOut(true);
        }
        // The controller is reused across scans but is pointed at whichever pool is current, since
        // the pool may have just been rebuilt.
        if (mSearchTaskController == null) {
            mSearchTaskController = new SearchTaskController(mSearchExecutor);
        } else {
            mSearchTaskController.setExecutor(mSearchExecutor);
        }

        // Setting the callback also resets the counters and calls stopExecuteTask, which
        // interrupts the previous scan and empties the queue, so this has to happen before the new
        // probes are submitted.
        mSearchTaskController.setTaskCallBack(new SearchTaskController.TaskCallBack() {
            @Override
            public void onCall(SearchPrintTO printer) {
                OnPrinterSearchListener listener = listenerWeakReference.get();
                if (listener != null && printer != null) {
                    LOGGER.info("onSearch() printer:{}", printer.toString());
                    listener.onSearch(printer);
                }
            }

            // Empty, so an interrupted scan gives the listener no onFinish.
            @Override
            public void onInterrupt() {

            }

            @Override
            public void onFinish() {
                LOGGER.info("onFinish()");
                OnPrinterSearchListener listener = listenerWeakReference.get();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });

        // A fresh id makes any probe from an earlier scan that is still running skip its report.
        mTaskGroupId = System.nanoTime();
        //逐段探测网络打印机
        final int corePoolSize = mSearchTaskController.getCorePoolSize();
        // Chosen so that step times corePoolSize exceeds 253 and the loops cover every host from
        // .2 to .254: with 8 threads, 253 / 8 + 1 = 32.
        final int step = 253 / corePoolSize + 1;
        // Probes report on the controller's lock, so holding it until every probe is counted keeps
        // a probe that finishes early from seeing all submitted probes done before the last is in.
        synchronized (mSearchTaskController) {
            for (String localIP : localIPs) {
                // The first three octets are kept and only the host octet is replaced.
                String []segments = localIP.split("\\.");

                for (int i = 2; i < step + 2; ++i) {
                    //间隔step个IP，并行去探测
                    for (int gap = 0; gap < corePoolSize; ++gap) {
                        // Each pass of i submits one address per gap, spread across the range:
                        // with step 32, i = 2 gives .2, .34, .66 and so on up to .226, so the
                        // first probes to run hit different parts of the subnet.
                        int index = gap * step + i;
                        // The loops overshoot: with step 32 and gap 7, i = 31 to 33 gives 255 to
                        // 257, which are skipped, leaving 253 probes per subnet.
                        if (index < 255) {
                            String targetIP = MessageFormat.format("{0}.{1}.{2}.{3}", segments[0], segments[1], segments[2], index);

                            SearchRunnable runnable = new SearchRunnable(targetIP, mSearchTaskController);
                            runnable.setRunnableId(mTaskGroupId);
                            mSearchTaskController.executeTask(runnable);
                        }
                    }
                }
            }
        }
    }
    /**
     * Interrupts the current scan and drops queued probes; probes already running still finish,
     * but the controller ignores their reports.
     */
    public static void stopSearchNetWorkPrinter() {
        if (mSearchTaskController != null) {
            mSearchTaskController.stopExecuteTask();
        }
    }

    /**
     * Probes one address and always reports to the controller, passing null when the host is
     * unreachable, so every submitted probe is counted towards the finish.
     */
    public static class SearchRunnable extends SafeRunnable {

        public String targetIP;
        public SearchTaskController taskController;
        public long runnableId;

        @Override
        public void safeRun() {
            SearchPrintTO printer;
            // The connect attempt uses a timeout of 800, which bounds how long a thread spends on
            // a silent address.
            boolean isConnect = NetworkMonitorUtil.TCPPing(targetIP, 9100, 800);
            if (isConnect) {
                printer = new SearchPrintTO();
                printer.setPuid(targetIP + ":9100");
                printer.setType(DriverType.NETWORK.getType());
                printer.setBrand(DriverBrand.OTHER.getBrand());
                printer.setLabelPrinter(false);
                // A network driver type always gets the 80 mm width.
                printer.setWidth(getPrintWidth(printer.getType(), printer.getBrand(), printer.isLabelPrinter()));
                // A found device is only an open port, so it is reported as DISCONNECT.
                printer.setStatus(DriverStatus.DISCONNECT.getCode());
            } else {
                printer = null;
            }

            // A probe from an older scan sends no report, so it is neither counted nor forwarded.
            if (runnableId == mTaskGroupId) {
                taskController.sendCallBack(printer);
            }
        }

        /**
         * Private, so probes are only built inside searchNetworkPrinter, which also sets the group
         * id before submitting them.
         */
        private SearchRunnable(String targetIP, SearchTaskController taskController) {
            super();
            this.targetIP = targetIP;
            this.taskController = taskController;
        }

        private void setRunnableId(long runnableId) {
            this.runnableId = runnableId;
        }
    }

    /**
     * Throws IllegalArgumentException when init has not been called.
     */
    public static void checkArgument() {
        if (mSearchCenter == null) {
            throw new IllegalArgumentException("No IPrinterService ! You must onInit a IPrinterService");
        }
    }

    public static void init(ISearchCenter searchCenter){
        // Stored before onInit is called, so onInit can already use the static search methods.
        mSearchCenter = searchCenter;
        mSearchCenter.onInit();
    }

    /**
     * 在本机所在网段中，从 .2 开始依次查找一个 ping 不通的 IP 地址
     * @return 存在返回一个IP地址，否则返回null
     */
    public static String acquireValidIP() {
        // Only the first local address is used; the scan starts at .2 and returns the first host
        // that does not answer ICMPPing.
        String localIpAddress = NetworkMonitorUtil.getLocalIpAddress();
        if (StringUtil.isEmpty(localIpAddress)) {
            return null;
        }

        String []segments = localIpAddress.split("\\.");
        // Anything other than four dot-separated parts, such as an IPv6 form, gives null.
        if (segments.length != 4) {
            return null;
        }

        try {
            String tmp;
            int start = 2;
            for (; start < 255; ++start) {
                tmp = MessageFormat.format("{0}.{1}.{2}.{3}", segments[0], segments[1], segments[2], start);
                if (!NetworkMonitorUtil.ICMPPing(tmp)) {
                    return tmp;
                }
            }
        } catch (NumberFormatException e) {
            LOGGER.error("acquireValidIP()", e);
        }

        return null;
    }

    /**
     * Returns at once for a null printer or when nobody is listening; otherwise listeners are
     * called on an ExecutorPool thread, not on the caller's thread.
     */
    public static synchronized void notifyPlugUsbPrinter(final SearchPrintTO printer) {
        if (printer == null || CollectionsUtil.isEmpty(PRINTER_PLUG_AND_PLAY_LISTENERS)) {
            return;
        }
        ExecutorPool.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                for (OnPrinterPlugAndPlayListener listener : PRINTER_PLUG_AND_PLAY_LISTENERS) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onPlugAndPlay(printer);
                }
            }
        });
    }

    /**
     * NETWORK, SUNMI and VELLEREL drivers always get 80 mm, even for label printers. Otherwise label
     * printers get 40 mm and the rest 58 mm.
     */
    public static Integer getPrintWidth(int driverType, String brand, boolean isLabelPrinter) {
        // brand does not affect the result.
        if ((DriverType.NETWORK.getType() == driverType
                || DriverType.SUNMI.getType() == driverType
                || DriverType.VELLEREL.getType() == driverType)) {
            return PaperWidth.WIDTH_80MM.getValue();
        }
        if (isLabelPrinter) {
            return PaperWidth.WIDTH_40MM.getValue();
        }
        return PaperWidth.WIDTH_58MM.getValue();
    }

    /**
     * Requires init. Releasing the controller shuts down the search pool, so the next network
     * search rebuilds the pool when the validity check rejects the old one.
     */
    public static void destroy () {
        checkArgument();
        mSearchCenter.onDestroy();
        PRINTER_PLUG_AND_PLAY_LISTENERS.clear();
        if (mSearchTaskController != null) {
            mSearchTaskController.release();
        }
    }
}
