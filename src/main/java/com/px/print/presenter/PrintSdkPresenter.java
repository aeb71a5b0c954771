/*
 * Presenter that links printer-setup screens to the print SDK proxy and a local print client: it
 * creates and reconnects printer drivers, runs test print jobs, searches for network and
 * non-network printers, changes printer IPs and supplies brand/model choice lists. Driver and job
 * status events come from the proxy on any thread and are posted to the UI thread. There they are
 * routed through callback arrays picked by the mutable indexes addDriverType and printType, so the
 * caller must set the right mode before the events it expects arrive. Printers whose driver is
 * still being created are parked in tempPrinterCache by puid, and their config switches are
 * applied once the first status event for that puid comes in.
 */
package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.PosCallback;
import com.px.print.PrintInit;
import com.px.print.PrintLog;
import com.px.print.api.to.PrinterTO;
import com.px.print.model.LsPrintCase;
import com.px.print.model.LsPrintClientImpl;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.proxy.PrintSdkProxy;
import com.px.print.util.AsyncTaskHelper;
import com.px.print.util.PosCallbacks;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;
import com.px.print.util.UiHelper;
import com.px.print.vo.ChangePrinterIpVO;
import com.px.print.vo.PrinterBrandModelVO;
import com.px.print.vo.PrinterVO;
import com.px.print.vo.SearchIpItemData;
import com.sankuai.erp.core.OnDriverStatusListener;
import com.sankuai.erp.core.OnJobStatusListener;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrinterIdentification;
import com.sankuai.erp.core.bean.SearchPrintTO;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.PrinterConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.ElementFactory;
import unnamed.ObjectUtils;
import unnamed.TaskHandler;
import unnamed.TextUtils2;

/**
 * 打印机Presenter
 */
public class PrintSdkPresenter implements PrintSdkContract.Presenter, OnDriverStatusListener, OnJobStatusListener {

    public static final String TAG = "PrintSdkPresenter";

    /** 非网络标签打印机默认品牌 */
    public static final int DEFAULT_NON_NET_LABEL_BRAND = 4;
    /** 非网络普通打印机默认品牌 */
    public static final int DEFAULT_NON_NET_NORMAL_BRAND = 6;
    /** 网络打印机默认品牌 */
    public static final int DEFAULT_NET_BRAND = 5;

    /**
     * 绑定UI相关属性
     */
    public PrintSdkContract.OtherView otherView = EmptyView.emptyOtherView();
    /**
     * Each view field, like otherView above, starts as an EmptyView placeholder, so a callback
     * that reaches a view this presenter was not built with never dereferences null; each
     * constructor replaces only its own view.
     */
    public PrintSdkContract.ListView listView = EmptyView.emptyListView();
    public PrintSdkContract.JobView jobView = EmptyView.emptyJobView();
    public PrintSdkContract.SetView setView = EmptyView.emptySetView();
    public PrintSdkContract.SelectView selectView = EmptyView.emptySelectView();
    public PrintSdkContract.ChangeIpView changeIpView = EmptyView.emptyChangeIpView();

    /**
     * Taken from the PrintInit singleton in every constructor; all driver, search and IP
     * operations go through it.
     */
    public PrintSdkProxy proxy;

    /**
     * Local print client used for test prints and for pushing driver status codes; a new instance
     * is made per presenter.
     */
    public LsPrintCase lsModel;

    /**
     * Printers waiting for their new driver's first status event, keyed by puid; created lazily by
     * cacheTempPrinterTO and drained one entry at a time by lazySetLeadProofSwitchByCache.
     */
    public Map<String, PrinterTO> tempPrinterCache;

    /**
     * Filled only by the ChangeIpView constructor; with any other constructor it stays null.
     */
    public List<ChangePrinterIpVO> canChangeIpBrandList;

    /** 添加驱动类型 */
    public int addDriverType = 0;
    /**
     * 添加驱动回调
     */
    public interface AddDriverCallback {
        /**
         * 驱动状态改变
         * @param puid puid
         * @param driverStatus 状态
         */
        void onStatusChange(String puid, DriverStatus driverStatus);
    }
    /**
     * Indexed by addDriverType: 0 applies cached switches, 1 forwards to the set view's test
     * status, 2 ignores the event, 3 updates the list view and then applies cached switches;
     * addPrintDrivers picks 0 for arrays and 3 for lists.
     */
    public AddDriverCallback[] addDriverCallbacks = new AddDriverCallback[] {
        // =================== ADTYPE_TEMP ======================
        new AddDriverCallback() {
            @Override
            public void onStatusChange(String puid, DriverStatus driverStatus) {
                // Only printers cached when their driver was created are affected; for any other
                // puid this is a no-op.
                lazySetLeadProofSwitchByCache(puid);
            }
        },

        // =================== ADTYPE_TEST ======================
        new AddDriverCallback() {
            @Override
            public void onStatusChange(String puid, DriverStatus driverStatus) {
                // Used when addDriverType is 1; nothing in this class sets that value, so it is
                // chosen from outside.
                setView.onTestDriverStatus(puid, driverStatus);
            }
        },

        // =================== ADTYPE_TEST_PRINT ======================
        new AddDriverCallback() {
            @Override
            public void onStatusChange(String puid, DriverStatus driverStatus) {
            }
        },

        // =================== ADTYPE_OTHER ======================
        new AddDriverCallback() {
            @Override
            public void onStatusChange(String puid, DriverStatus driverStatus) {
                // 更新打印机状态到UI
                listView.onLoadListDriverStatus(puid, driverStatus);
                // Runs after the list view update so the row shows the new status even when no
                // cached printer exists for this puid.
                lazySetLeadProofSwitchByCache(puid);
            }
        }
    };

    /**
     * Applies the cached printer's missCode and driverDraw flags to its driver once, then removes
     * the entry so later status events for the same puid don't reapply them; a null or empty cache
     * or an unknown puid does nothing.
     */
    private void lazySetLeadProofSwitchByCache(String puid) {
        if (!CollectionsUtil.isEmpty(tempPrinterCache)) {
            PrinterTO printerTO = tempPrinterCache.get(puid);
            if (printerTO != null) {
                PrintLog.i("PrintSdkPresenter", "addDriverCallbacks - ADTYPE_OTHER - setLeakProofSwitch，"
                    + " printerID = " + printerTO.getId());
                // Settings go to the driver that now exists for this puid, which is why they are
                // applied on its status event rather than when the driver was requested.
                setConfigSwitch(puid, printerTO.isMissCode(), printerTO.isDriverDraw());
                tempPrinterCache.remove(puid);
            }
        }
    }

    /**
     * Maps four fixed category keys to brand/model lists; built only by the SelectView
     * constructor, so getSupportBrands needs a presenter made that way.
     */
    public Map<String, List<PrinterBrandModelVO>> supportBrandListMap;

    /** 判断打印类型，查询/测试/打印 */
    public int printType = 0;

    /**
     * Set and list screens register for driver and job events, so destroy must be called on them
     * to unregister this presenter from the proxy.
     */
    public PrintSdkPresenter(PrintSdkContract.SetView setView) {
        this.setView = setView;
        this.proxy = PrintInit.getInstance().getPrintSdkProxy();
        this.lsModel = new LsPrintClientImpl();
        registerListener();
    }

    public PrintSdkPresenter(PrintSdkContract.ListView listView) {
        this.listView = listView;
        this.proxy = PrintInit.getInstance().getPrintSdkProxy();
        this.lsModel = new LsPrintClientImpl();
        registerListener();
    }

    /**
     * The select screen gets no status listeners; it only needs the brand lists built here for
     * getSupportBrands.
     */
    public PrintSdkPresenter(PrintSdkContract.SelectView selectView) {
        this.selectView = selectView;
        this.proxy = PrintInit.getInstance().getPrintSdkProxy();
        this.lsModel = new LsPrintClientImpl();
        initSupportBrand();
    }

    /**
     * The IP change screen gets no status listeners; it only needs the fixed brand list.
     */
    public PrintSdkPresenter(PrintSdkContract.ChangeIpView changeIpView) {
        this.changeIpView = changeIpView;
        this.proxy = PrintInit.getInstance().getPrintSdkProxy();
        this.lsModel = new LsPrintClientImpl();
        initCanChangeIpBrandList();
    }

    /**
     * A null view keeps the placeholder; this constructor registers no listeners and builds no
     * lists.
     */
    public PrintSdkPresenter(PrintSdkContract.OtherView otherView) {
        if (otherView != null) {
            this.otherView = otherView;
        }
        this.proxy = PrintInit.getInstance().getPrintSdkProxy();
        this.lsModel = new LsPrintClientImpl();
    }

    /**
     * 注册Driver和Job监听
     */
    private void registerListener() {
        // The same object handles both event types through its two onStatusChange overloads,
        // telling them apart by the DriverStatus or JobStatus parameter.
        proxy.registerDriverStatusListener(this);
        proxy.registerJobStatusListener(this);
    }

    /**
     * Driver status events may come from a non-UI thread, so dispatch is posted to the UI thread.
     */
    @Override
    public void onStatusChange(final String puid, final DriverStatus driverStatus) {
        AppLog.debug(TAG, "registerDriverStatusListener#onStatusChange:s = " + puid + ", driverStatus = " + driverStatus);
        UiHelper.runInUiThread(new Runnable() {
            @Override
            public void run() {
                // addDriverType is read when the runnable runs, not when the event arrived, so a
                // mode change in between sends the event to the new mode's callback.
                addDriverCallbacks[addDriverType].onStatusChange(puid, driverStatus);
            }
        });
    }

    /**
     * Unregistering on a presenter that never registered (select, IP change or other constructors)
     * is passed straight to the proxy.
     */
    @Override
    public void destroy() {
        proxy.unRegisterDriverStatusListener(this);
        proxy.unRegisterJobStatusListener(this);
    }

    @Override
    public void resetAddDriverType() {
        // Mode 0 only applies cached switches, so list or test status routing stops after this.
        this.addDriverType = 0;
    }

    @Override
    public void setConfigSwitch(String puid, boolean leakProof, boolean printQrWithPic) {
        // A null or empty puid is logged and dropped rather than sent to the proxy.
        if (TextUtils2.isNullOrEmpty(puid)) {
            PrintLog.e(TAG, "setLeakProofSwitch error, puid is empty");
            return;
        }
        proxy.setConfigSwitch(puid, leakProof, printQrWithPic);
    }

    @Override
    public void removePrinterDriver(String puid) {
        // Driver removal is delegated unchanged; no cache entries are touched here.
        proxy.removePrinterDriver(puid);
    }

    /************************************************************
     * 检测可用的IP地址
     ***********************************************************/

    @Override
    public void asyncGetAvailableIp() {
        // The IP is acquired on the worker thread and the view is called on the UI thread, as in
        // changePrinterIp.
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                // Runs on the worker thread; the result, possibly null from the proxy, is handed
                // unchanged to the view.
                final String ip = getAvailableIp();
                UiHelper.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeIpView.onAvailableIpObtain(ip);
                    }
                });
            }
        });
    }

    @Override
    public String getAvailableIp() {
        // Synchronous and runs on the caller's thread, unlike asyncGetAvailableIp.
        return proxy.acquireValidIp();
    }

    /************************************************************
     * 更改打印机Ip
     ***********************************************************/

    @Override
    public void changePrinterIp(final ChangePrinterIpVO printerIpVO, final String original, final String target) {
        AsyncTaskHelper.asyncExecute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                // The brand comes from the chosen VO; original and target are passed as given,
                // with no format check here.
                final boolean result = proxy.changePrinterIp(printerIpVO.getBrandEnum(), original, target);
                UiHelper.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeIpView.showChangeIpResult(result);
                    }
                });
            }
        });
    }

    @Override
    public List<ChangePrinterIpVO> getCanChangeIpBrandList() {
        return canChangeIpBrandList;
    }

    private void initCanChangeIpBrandList() {
        // Four fixed entries; list order is the order the screen gets them from
        // getCanChangeIpBrandList.
        canChangeIpBrandList = new ArrayList<>(4);
        canChangeIpBrandList.add(ChangePrinterIpVO.create(PrinterConfigUtils.PRINTER_BRAND_ENUM.SPRT_BRAND));
        canChangeIpBrandList.add(ChangePrinterIpVO.create(PrinterConfigUtils.PRINTER_BRAND_ENUM.JIABO_BRAND));
        canChangeIpBrandList.add(ChangePrinterIpVO.create(PrinterConfigUtils.PRINTER_BRAND_ENUM.FUKUN_BRAND));
        canChangeIpBrandList.add(ChangePrinterIpVO.create(PrinterConfigUtils.PRINTER_BRAND_ENUM.OTHER));
    }

    /************************************************************
     * 添加打印任务Job<br>- 打印测试
     ***********************************************************/

    @Override
    public void addTestPrintJob(PrinterTO printerTO) {
        PrintLog.i("=> 添加测试任务Job：\n" + printerTO);
        // Only logs and delegates, so adding and executing a test job are one step.
        execTestPrintJob(printerTO);
    }

    @Override
    public void execTestPrintJob(PrinterTO printerTO) {
        PrintLog.i("=> 执行打印任务");
        // printType 2 routes both the add-job result and later job status events to the set view;
        // it stays 2 until resetPrintType sets it back to 0.
        printType = 2;
        execAddPrintJob(printerTO);
    }

    /**
     * Sends a test print for the printer through the local client; the callback is chosen by
     * printType at the time the result arrives, not when the job was sent.
     */
    private void execAddPrintJob(PrinterTO printerTO) {
        lsModel.printTest(printerTO, new PosCallback<String>() {

            @Override
            public void onSuccess(String printJobID) {
                PrintLog.i("=> 添加打印任务，成功：" + printJobID);
                // With printType 0 results are dropped, with 1 they reach the job view and with 2
                // the set view.
                addJobCallbacks[printType].onAddPrintJobSuccess(printJobID);
            }

            @Override
            public void onError(ApiException e) {
                PrintLog.e("=> 添加打印任务，失败：", e);
                addJobCallbacks[printType].onAddPrintJobError(e);
            }

            @Override
            public void onCancel() {
                // Do nothing
            }

        });
    }

    /************************************************************
     * 打印任务Job状态回调处理
     ***********************************************************/

    /**
     * 打印任务Job回调
     */
    public interface PrintJobCallback {
        /**
         * 打印任务Job状态改变
         * @param jobId 任务ID
         * @param jobStatus 任务状态
         */
        void onStatusChange(String jobId, JobStatus jobStatus);
    }

    /**
     * The first parameter is a job id despite its name; like driver events, job events are posted
     * to the UI thread and routed by printType at run time.
     */
    @Override
    public void onStatusChange(final String puid, final JobStatus jobStatus) {
        AppLog.debug(TAG, "registerJobStatusListener#onStatusChange:jobId = "
            + puid + ", jobStatus = " + jobStatus);
        UiHelper.runInUiThread(new Runnable() {
            @Override
            public void run() {
                // printType must stay within 0 to 2, the three entries of printJobCallbacks.
                printJobCallbacks[printType].onStatusChange(puid, jobStatus);
            }
        });
    }

    /** 打印任务回调 */
    public PrintJobCallback[] printJobCallbacks = new PrintJobCallback[] {
        // ================ JOB_TEST ====================
        new PrintJobCallback() {
            // printJobCallbacks index 0 (query) and index 1 (list load) ignore job status; only
            // index 2, the test print mode, forwards status to the set view.
            @Override
            public void onStatusChange(String jobId, JobStatus jobStatus) {
                // 无需处理
            }
        },

        // ================ JOB_LOAD_LIST ====================
        new PrintJobCallback() {
            @Override
            public void onStatusChange(String jobId, JobStatus jobStatus) {
                // 无需处理
            }
        },

        // ================ JOB_PRINT ====================
        new PrintJobCallback() {
            @Override
            public void onStatusChange(String jobId, JobStatus jobStatus) {
                setView.onPrintJobStatus(jobId, jobStatus);
            }
        }

    };

    /*******************************************************************
     * 主界面，添加打印机<br>测试打印，打印机列表加载及打印，设置打印机，查询添加<br>各自有自己独立的AddDriver流程
     *******************************************************************/

    /**
     * 添加任务回调
     */
    public interface AddJobCallback {
        void onAddPrintJobSuccess(String jobId);

        void onAddPrintJobError(ApiException e);
    }

    /**
     * Parallel to printJobCallbacks with the same three printType indexes: index 0 drops results,
     * 1 reports to the job view, 2 to the set view.
     */
    public AddJobCallback[] addJobCallbacks = new AddJobCallback[] {

        // ================ JOB_TEST ====================
        new AddJobCallback() {
            @Override
            public void onAddPrintJobSuccess(String jobId) {
                // 无需处理
            }

            @Override
            public void onAddPrintJobError(ApiException e) {
                // 无需处理
            }
        },

        // ================ JOB_LOAD_LIST ====================
        new AddJobCallback() {
            @Override
            public void onAddPrintJobSuccess(String jobId) {
                jobView.onAddPrintJobSuccess(jobId);
            }

            @Override
            public void onAddPrintJobError(ApiException e) {
                jobView.onAddPrintJobError(e);
            }
        },

        // ================ JOB_PRINT ====================
        new AddJobCallback() {
            @Override
            public void onAddPrintJobSuccess(String jobId) {
                // Reached after execTestPrintJob, which is the only place in this class that sets
                // printType to 2.
                setView.onAddPrintJobSuccess(jobId);
            }

            @Override
            public void onAddPrintJobError(ApiException e) {
                setView.onAddPrintJobError(e);
            }
        }
    };

    /************************************************************
     * 加载打印机状态
     ***********************************************************/

    @Override
    public void addPrintDrivers(PrinterTO[] printers) {
        // A null or empty array returns before addDriverType is changed, so the current routing
        // mode is kept.
        if (ArrayUtils3.sizeOfObjects(printers) == 0) {
            return;
        }
        // Mode 0 means status events for drivers created below only apply the cached switches,
        // without any list view update.
        addDriverType = 0;
        for (int i = 0; i < printers.length; i++) {
            PrinterTO printerTO = printers[i];
            // check
            if (!PrintHelper.isBelong(printerTO)) {
                continue;
            }

            // 状态注册
            String puid = printerTO.getPuid();
            // NOT_EXIST means the proxy has no driver for this puid yet; any other status means
            // one is registered and its settings can be applied at once.
            DriverStatus status = PrintInit.getInstance().getPrintSdkProxy().getDriverStatus(puid);
            if (status == DriverStatus.NOT_EXIST) {//主动添加注册驱动
                PrintLog.i("没有注册过驱动，注册驱动 - " + printerTO);
                // The driver is requested first and the printer cached right after, so the
                // switches wait for this driver's status event; a status event arriving in between
                // would find no cache entry.
                proxy.createAndConnectDriver(puid, printerTO.getBrand(), printerTO.getModel());
                // 保存
                cacheTempPrinterTO(printerTO, puid);
            } else {
                PrintLog.i("PrintSdkPresenter", "addPrintDrivers - setLeakProofSwitch，"
                    + " printerID = " + printerTO.getId());
                // 更新打印机状态
                lsModel.updateStatus(puid, status.getCode(), PosCallbacks.emptyCallback());
                // 设置防串号开关
                setConfigSwitch(puid, printerTO.isMissCode(), printerTO.isDriverDraw());
            }

        }
    }

    /**
     * Same as the array variant, but in list mode 3 and with reconnection of the one printer whose
     * brand, model, IP or driver-draw setting changed, as described by changedBrand.
     */
    @Override
    public void addPrintDrivers(List<PrinterVO> printers, final PrinterVO changedBrand) {
        if (CollectionsUtil.isEmpty(printers)) {
            return;
        }
        // Mode 3 makes later status events update list view rows as well as apply cached switches;
        // it is set even if every entry is skipped below.
        addDriverType = 3;
        for(PrinterVO vo : printers) {
            if (vo == null || vo.getPrinterTO() == null) {
                continue;
            }
            PrinterTO printerTO = vo.getPrinterTO();
            // check
            if (!PrintHelper.isBelong(printerTO)) {
                continue;
            }

            // 状态注册
            String puid = printerTO.getPuid();
            // Only the printer whose id matches changedBrand can qualify; a null changedBrand
            // never does, so every printer takes the normal path.
            if (isNeedUpdatePrinterDriver(changedBrand, printerTO)) {
                PrintLog.i("PrintSdkPresenter", "更换了品牌/IP需要更新驱动 - " + changedBrand);
                updatePrinterDriver(addDriverType, printerTO);
            } else {
                DriverStatus status = PrintInit.getInstance()
                    .getPrintSdkProxy().getDriverStatus(puid);
                if (status == DriverStatus.NOT_EXIST) {
                    // 主动添加注册驱动
                    cacheTempPrinterTO(printerTO, puid);
                    // Caching before creating means a status event raised during creation already
                    // finds the entry.
                    proxy.createAndConnectDriver(puid, vo.getBrand(), vo.getModel());
                } else {
                    // An existing driver's status is written into the matching page row,
                    // dispatched through addDriverCallbacks, and pushed to the local client before
                    // the switches are applied.
                    updatePrinterStatus(printers, printerTO, status);
                    setConfigSwitch(puid, printerTO.isMissCode(), printerTO.isDriverDraw());
                }
            }
        }
    }

    /**
     * Returns true only for the printer with the same id as the edited VO when its puid or model
     * differs, its Windows-driver bitmap flag differs from driverDraw, or, for network printers,
     * its IP differs. Example: same id, model and puid, winDriverBmp true and driverDraw false
     * gives true; everything equal gives false.
     */
    private boolean isNeedUpdatePrinterDriver(final PrinterVO printerBrandVO, PrinterTO printerTO) {
        if (printerBrandVO == null) {
            return false;
        }
        long newPrinterId = printerBrandVO.getPrinterId();
        String newModel = printerBrandVO.getModel();
        String newIp = printerBrandVO.getIp();
        String newPuid = printerBrandVO.getPuid();

        long oldPrinterId = printerTO.getId();
        // A different printer id returns false before any field is compared.
        if (newPrinterId != oldPrinterId) {
            PrintLog.i("PrintSdkPresenter", "isNeedUpdatePrinterDriver - 不是同一台打印机，跳过 ~ ");
            return false;
        }

        boolean result;
        // 判断是否更换了品牌
        String oldModel = printerTO.getModel();
        boolean sameModel = TextUtils2.equalsNullSafe(newModel, oldModel);
        boolean samePuid = TextUtils2.equalsNullSafe(newPuid, printerTO.getPuid());
        // Non-short-circuit OR; with boolean operands it gives the same result as ||, and both
        // comparisons above have already been made.
        result = !samePuid | !sameModel;
        PrintLog.i("PrintSdkPresenter", "isNeedUpdatePrinterDriver - 更换了品牌型号 = " + result);

        // 判断是否修改了Windows驱动打印设置
        boolean reUpdateDriver = printerBrandVO.isWinDriverBmp() != printerTO.isDriverDraw();
        // Compound OR keeps any earlier true result; this step can only add a reason, never clear
        // one.
        result |= reUpdateDriver;

        PrintLog.i("PrintSdkPresenter", "isNeedUpdatePrinterDriver - 更改了Windows驱动打印设置 = " + result);

        // 判断是否更改了IP
        if (PrintHelper.isNetPrinter(printerTO)) {
            // The IP is compared only for network printers, so an IP edit on other printer types
            // never forces a reconnect.
            String oldIp = PrintHelper.getIp(printerTO);
            boolean sameIp = TextUtils2.equalsNullSafe(newIp, oldIp);
            result |= !sameIp;
            PrintLog.i("PrintSdkPresenter", "isNeedUpdatePrinterDriver - 更换了IP = " + result);
        }

        return result;
    }

    /**
     * Sets the shared routing mode before recreating the driver, so the new driver's status events
     * use the caller's mode; addPrintDrivers passes 3.
     */
    private void updatePrinterDriver(int addDriverType, PrinterTO printerTO) {
        this.addDriverType = addDriverType;
        // 重新注册
        String puid = printerTO.getPuid();
        String brand = printerTO.getBrand();
        String model = printerTO.getModel();
        // Removing first drops the old driver so the same puid can be created again with the new
        // brand and model.
        proxy.removePrinterDriver(puid);
        proxy.createAndConnectDriver(puid, brand, model);
        cacheTempPrinterTO(printerTO, puid);
    }

    /**
     * Updates the page model and routes the status first, then reports the code to the local
     * client with a callback that ignores the outcome.
     */
    private void updatePrinterStatus(List<PrinterVO> printers, PrinterTO printerTO, DriverStatus status) {
        String puid = printerTO.getPuid();
        updatePageData(printers, puid, status);
        // 更新打印机状态
        lsModel.updateStatus(puid, status.getCode(), PosCallbacks.emptyCallback());
    }

    /**
     * Updates the status code of the first row whose printer belongs here and has this puid, then
     * routes the status through addDriverCallbacks directly on the current thread.
     */
    private void updatePageData(List<PrinterVO> printers, String puid, DriverStatus status) {
        // 更新页面显示
        for (PrinterVO vo : printers) {
            PrinterTO printer = vo.getPrinterTO();
            // Comparison is null safe, so a printer with a null puid matches only a null puid.
            if (PrintHelper.isBelong(printer)
                && ObjectUtils.equalsNullSafe(printer.getPuid(), puid)) {
                printer.setStatus(status.getCode());
                PrintLog.d(TAG, "local device->" + PrintInit.getInstance().getDevUser().getDevId() +
                    " status code" + status + " refresh" + puid + " success ");
                // Stops at the first match, so duplicate rows with the same puid keep their old
                // status.
                break;
            }
        }
        // Runs even when no row matched, so the active mode's callback still sees the status.
        addDriverCallbacks[addDriverType].onStatusChange(puid, status);
    }

    /**
     * Creates the map on first use; a second call for the same puid replaces the earlier printer,
     * so only the latest settings are applied.
     */
    private void cacheTempPrinterTO(PrinterTO printerTO, String puid) {
        if (tempPrinterCache == null) {
            tempPrinterCache = new HashMap<>();
        }
        tempPrinterCache.put(puid, printerTO);
    }

    /************************************************************
     * 查找设置区域，<br>查找列表项的状态获取，<br>设置界面，设置当前正在使用打印机<br>
     ***********************************************************/

    @Override
    public void resetPrintType() {
        // printType 0 makes later add-job results and job status events be ignored.
        printType = 0;
    }

    /***************************************************************
     * 选择打印机，查找Windows驱动打印机
     **************************************************************/

    @Override
    public void queryWinDriverPrinter() {
        // Synchronous search on the caller's thread; the proxy's raw list goes to the view
        // unfiltered.
        PrintLog.i("=> 搜索Windows驱动打印机");
        // 查询驱动打印机
        List printers = proxy.searchDrivePrinter();
        // 设置到页面显示
        selectView.onSearchDriverPrinter(printers);
        PrintLog.i("驱动打印机：\n" + printers);
        PrintLog.i("<= 搜索Windows驱动打印机");
    }

    @Override
    public List<PrinterBrandModelVO> getSupportBrands(int driverType, int printerType) {
        // The key comes from PrintHelper; the result is null unless it equals one of the four keys
        // initSupportBrand puts in the map.
        String key = PrintHelper.getSupportBrandListKey(driverType, printerType);
        // Returns the stored list itself, so a caller that changes it changes what later calls
        // return.
        return supportBrandListMap.get(key);
    }

    private void initSupportBrand() {
        // Four lists are stored under fixed string keys; the list sizes match the number of brands
        // each fill method adds.
        supportBrandListMap = new HashMap<>(3);

        List<PrinterBrandModelVO> nonNetNormalList = new ArrayList<>(6);
        List<PrinterBrandModelVO> nonNetTicketList = new ArrayList<>(4);
        List<PrinterBrandModelVO> netNormalList = new ArrayList<>(5);
        List<PrinterBrandModelVO> netTicketList = new ArrayList<>(5);

        supportBrandListMap.put("nonNetNormalPrinter", nonNetNormalList);
        supportBrandListMap.put("nonNetLabelPrinter", nonNetTicketList);
        supportBrandListMap.put("netNormalPrinter", netNormalList);
        supportBrandListMap.put("netLabelPrinter", netTicketList);

        fillNonNetNormalSupportList(nonNetNormalList);
        fillNoNetLabelSupportList(nonNetTicketList);
        fillNetNormalSupportList(netNormalList);
        fillNetLabelSupportList(netTicketList);

    }

    private void fillNonNetNormalSupportList(List<PrinterBrandModelVO> nonNetNormalList) {
        // Brand order here is the order the select screen receives; the first entry in this list
        // and two of the other lists is built with createRecommend.
        PrinterBrandModelVO mtdpBrand = PrinterBrandModelVO.createRecommend(DriverBrand.MTDP, DriverModel.MTDP_58MBIII,
            DriverModel.MTDP_58SHB, DriverModel.MTDP_253);
        PrinterBrandModelVO snbcBrand = PrinterBrandModelVO.create(DriverBrand.SNBC, DriverModel.BTP_U80);
        PrinterBrandModelVO gprinterBrand = PrinterBrandModelVO.create(DriverBrand.GPrinter, DriverModel.GP_iSH58,
            DriverModel.GP_58MBIII, DriverModel.S_L253, DriverModel.GP_58130IVC,
            DriverModel.GP_L80160II, DriverModel.GP_U80250I);
        PrinterBrandModelVO xprinterBrand = PrinterBrandModelVO.create(DriverBrand.XPrinter, DriverModel.XP_58IIH,
            DriverModel.XP_58IIIA, DriverModel.XP_C230, DriverModel.XP_Q200);
        PrinterBrandModelVO repvitaBrand = PrinterBrandModelVO.create(DriverBrand.RP, DriverModel.RP325_U,
            DriverModel.RP58A);
        // The only entry built with the boolean overload of create; the other lists build their
        // OTHER entry without it.
        PrinterBrandModelVO otherBrand = PrinterBrandModelVO.create(true, DriverBrand.OTHER,
            DriverModel.MTDP_OTHER, DriverModel.OTHER, DriverModel.PROFESSION_OTHER);
        nonNetNormalList.add(mtdpBrand);
        nonNetNormalList.add(snbcBrand);
        nonNetNormalList.add(gprinterBrand);
        nonNetNormalList.add(xprinterBrand);
        nonNetNormalList.add(repvitaBrand);
        nonNetNormalList.add(otherBrand);
    }

    private void fillNoNetLabelSupportList(List<PrinterBrandModelVO> nonNetTicketList) {
        // Label-printer choices for non-network connections; four brands in fixed order.
        PrinterBrandModelVO mtdpBrand = PrinterBrandModelVO.createRecommend(DriverBrand.MTDP, DriverModel.MTDP_2120TF,
            DriverModel.MTDP_58ZH);
        PrinterBrandModelVO gprinterBrand = PrinterBrandModelVO.create(DriverBrand.GPrinter, DriverModel.GP_2120TF,
            DriverModel.GP_3120TL, DriverModel.GP_P3);
        PrinterBrandModelVO xprinterBrand = PrinterBrandModelVO.create(DriverBrand.XPrinter, DriverModel.XP_233B,
            DriverModel.XP_350B, DriverModel.XP_360B);
        PrinterBrandModelVO otherBrand = PrinterBrandModelVO.create(DriverBrand.OTHER,
            DriverModel.OTHER, DriverModel.PROFESSION_OTHER);
        nonNetTicketList.add(mtdpBrand);
        nonNetTicketList.add(gprinterBrand);
        nonNetTicketList.add(xprinterBrand);
        nonNetTicketList.add(otherBrand);
    }

    private void fillNetNormalSupportList(List<PrinterBrandModelVO> netNormalList) {
        PrinterBrandModelVO mtdpBrand = PrinterBrandModelVO.createRecommend(DriverBrand.MTDP, DriverModel.MTDP_253,
            DriverModel.MTDP_POS88VE, DriverModel.MTDP_80L, DriverModel.MT80_LAN);
        PrinterBrandModelVO gprinterBrand = PrinterBrandModelVO.create(DriverBrand.GPrinter, DriverModel.S_L253,
            DriverModel.GP_58130IVC);
        PrinterBrandModelVO snbcBrand = PrinterBrandModelVO.create(DriverBrand.SNBC, DriverModel.BTP_U60);
        PrinterBrandModelVO sprtBrand = PrinterBrandModelVO.create(DriverBrand.SPRT, DriverModel.POS88VE);
        PrinterBrandModelVO repvitaBrand = PrinterBrandModelVO.create(DriverBrand.RP, DriverModel.RP325_L);
        PrinterBrandModelVO otherBrand = PrinterBrandModelVO.create(DriverBrand.OTHER,
            DriverModel.OTHER, DriverModel.PROFESSION_OTHER);
        netNormalList.add(mtdpBrand);
        netNormalList.add(gprinterBrand);
        netNormalList.add(snbcBrand);
        netNormalList.add(sprtBrand);
        netNormalList.add(repvitaBrand);
        netNormalList.add(otherBrand);
    }

    private void fillNetLabelSupportList(List<PrinterBrandModelVO> netTicketList) {
        // The network label list holds just two brands, one specific and OTHER.
        PrinterBrandModelVO gprinterBrand = PrinterBrandModelVO.create(DriverBrand.GPrinter, DriverModel.GP_3150TIN);
        PrinterBrandModelVO otherBrand = PrinterBrandModelVO.create(DriverBrand.OTHER,
            DriverModel.OTHER, DriverModel.PROFESSION_OTHER);
        netTicketList.add(gprinterBrand);
        netTicketList.add(otherBrand);
    }

    /***************************************************************
     * 查找非网络打印机
     **************************************************************/

    @Override
    public void queryNotNetPrinter() {
        PrintLog.i("=> 搜索非网络打印机");

        // The search is asynchronous; results reach the select view through this callback, and
        // cancellation is ignored.
        proxy.searchAllPrinter(new PosCallback<List<SearchPrintTO>>() {
            @Override
            public void onSuccess(List<SearchPrintTO> searchPrintTOs) {
                // 搜索结果为空，直接回传
                if (CollectionsUtil.isEmpty(searchPrintTOs)) {
                    PrintLog.i("<= 搜索到非网络打印机列表为空 =>");
                    // Empty results are passed through as received, so the view may get the
                    // original empty or null list rather than a new one.
                    selectView.onSearchNotNetPrinter(searchPrintTOs);
                    return;
                }

                // 从打印机列表中排除网络打印机
                List<SearchPrintTO> printerTOList = new ArrayList<>();
                for (SearchPrintTO searchPrint : searchPrintTOs) {
                    int netType = searchPrint.getType();
                    // Network and NSD entries are left out because queryNetPrinter shows them
                    // instead. Example: types USB, NETWORK, USB give a two-item list.
                    if (netType != DriverType.NETWORK.type && netType != DriverType.NSD_DRIVER.type) {
                        printerTOList.add(searchPrint);
                    } else {
                        PrintLog.i("<= 搜索非网络打印机中... - 网络打印机，排除 =>");
                    }
                }

                // The filtered list keeps the search order.
                selectView.onSearchNotNetPrinter(printerTOList);
                PrintLog.i("<= 搜索到非网络打印机... =>" + printerTOList);
            }

            @Override
            public void onError(ApiException e) {
                selectView.onSearchError(e);
                PrintLog.e("<= 搜索非网络打印机中...，出现异常 =>", e);
            }

            @Override
            public void onCancel() {
            }

        });
    }

    /***************************************************************
     * 查找网络打印机
     **************************************************************/

    @Override
    public void queryNetPrinter() {
        PrintLog.i("=> 搜索网络打印机");

        // Known NSD printers are shown at once, before the slower network search returns; an empty
        // list shows nothing yet.
        final List<SearchIpItemData> nsdPrinterList = getNsdPrinterList();
        if (!CollectionsUtil.isEmpty(nsdPrinterList)) {
            // The view may then get a second call with the merged results from onSuccess.
            selectView.onSearchNetPrinter(nsdPrinterList);
        }

        // Every outcome of the network search updates the view except a cancel with no NSD
        // printers, which leaves the earlier display as it is.
        proxy.searchNetWorkPrinter(new PosCallback<List<SearchPrintTO>>() {
            @Override
            public void onSuccess(List<SearchPrintTO> searchPrintTOs) {
                // De-dup
                Set<SearchIpItemData> printerDataSet = new HashSet<>();

                // 获取NSD驱动打印机
                List<SearchIpItemData> nsdPrinterList = getNsdPrinterList();

                // search TO
                List<SearchIpItemData> netPrintItemDataList = PrintConverter.
                    toSearchIpItemDataList(searchPrintTOs);
                // 排除NSD打印机
                excludeNsdByIp(netPrintItemDataList, nsdPrinterList);

                // The NSD list is read again inside the callback, so printers found during the
                // search are included. Generic entries with an IP already in that list were
                // removed first. The HashSet drops remaining duplicates by SearchIpItemData
                // equality and gives no order, so the list shown may differ in order between
                // searches.
                printerDataSet.addAll(nsdPrinterList);
                printerDataSet.addAll(netPrintItemDataList);
                // 设置到页面显示
                selectView.onSearchNetPrinter(new ArrayList<>(printerDataSet));

                PrintLog.i("网络打印机：\n" + searchPrintTOs);
                PrintLog.i("=> 搜索网络打印机");
            }

            @Override
            public void onError(ApiException e) {
                // On error the NSD list captured before the search is shown if it has entries;
                // otherwise the error goes to the view.
                if (!CollectionsUtil.isEmpty(nsdPrinterList)) {
                    selectView.onSearchNetPrinter(nsdPrinterList);
                } else {
                    selectView.onSearchError(e);
                }
            }

            @Override
            public void onCancel() {
                // A cancel with NSD printers shows them again; with none, the view is not called.
                if (!CollectionsUtil.isEmpty(nsdPrinterList)) {
                    selectView.onSearchNetPrinter(nsdPrinterList);
                }
            }

        });
    }

    /**
     * 从通用网络打印机列表中排除NSD打印机
     * @param netPrintItemDataList 通用网络打印机列表
     * @param nsdPrinterList NSD打印机列表
     */
    private void excludeNsdByIp(List<SearchIpItemData> netPrintItemDataList,
        List<SearchIpItemData> nsdPrinterList) {
        // If either list is null or empty, the generic list is left unchanged.
        if (CollectionsUtil.isEmpty(netPrintItemDataList) || CollectionsUtil.isEmpty(nsdPrinterList)) {
            return;
        }
        // Removes in place through the iterator, which is allowed while iterating. Example:
        // generic IPs A and B with NSD IP B leave only A.
        Iterator<SearchIpItemData> iterator = netPrintItemDataList.iterator();
        while (iterator.hasNext()) {
            SearchIpItemData netItem = iterator.next();
            if (isInNsdPrinterList(netItem, nsdPrinterList)) {
                iterator.remove();
            }
        }
    }

    /**
     * 通过Ip判断通用网络打印机是否已经在NSD打印机列表中
     * @param netPrinter 通用网络打印机
     * @param nsdPrinterList NSD打印机列表
     * @return 包含返回true，否者返回false
     */
    private boolean isInNsdPrinterList(SearchIpItemData netPrinter, List<SearchIpItemData> nsdPrinterList) {
        // Entries with a null or empty IP are never treated as duplicates and stay in the generic
        // list.
        if (netPrinter == null || TextUtils2.isNullOrEmpty(netPrinter.getIp())) {
            return false;
        }
        String ip = netPrinter.getIp();
        for (SearchIpItemData nsdPrinter : nsdPrinterList) {
            if (nsdPrinter == null) {
                continue;
            }
            // A match needs equal IP strings; null NSD entries were skipped above.
            if (TextUtils2.equalsNullSafe(nsdPrinter.getIp(), ip)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取NSD打印机列表
     * @return NSD打印机列表，如果没有返回空List
     */
    private List<SearchIpItemData> getNsdPrinterList() {
        // 获取NSD驱动打印机
        PrintLog.i("=> 获取NSD网络打印机");
        // A new list is returned on every call, so callers can change it without affecting the NSD
        // map or each other.
        List<SearchIpItemData> nsdPrinterList = new ArrayList<>();
        Map nsdPrinterInfoMap = PrintInit.getInstance().getNsdPrinterInfoMap();
        if (!CollectionUtils.isEmpty(nsdPrinterInfoMap)) {
            // Each map entry is converted through PrintConverter; a null or empty map leaves the
            // list empty.
            nsdPrinterList.addAll(PrintConverter.toSearchIpItemDataList(nsdPrinterInfoMap.entrySet()));
            PrintLog.i("NSD网络打印机：\n" + nsdPrinterInfoMap);
            PrintLog.i("<= 获取NSD网络打印机");
        }

        return nsdPrinterList;
    }

    @Override
    public PrinterIdentification queryPrinterIdentification(String puid) {
        // Delegates directly to the proxy on the caller's thread, with no check of the puid.
        return proxy.queryPrinterIdentification(puid);
    }

}
