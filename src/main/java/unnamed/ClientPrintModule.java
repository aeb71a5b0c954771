/*
 * Acts as the host's printer module. On init it makes the Android print proxy available to the
 * print SDK and then initializes that SDK. It then creates the cash-box client and presenter,
 * attempts a one-time cash-box upgrade, and subscribes to event codes 401 and 402. The printers,
 * categories and driverStatuses fields are shared state: printTable and setPrinters replace the
 * printer array and rebuild driverStatuses from it, and updatePrintState reduces those statuses to
 * one flag shown on the main view. A 402 event patches matching entries in place and reruns
 * setPrinters, while a 401 event, or a status event arriving with no list, hands a full reload to
 * the client task. Opening the cash drawer goes either straight to the client or first through a
 * permission dialog, depending on the shop config.
 */
package unnamed;

import com.px.print.ApiException;
import com.px.print.PosCallback;
import com.px.print.PrintDetail;
import com.px.print.PrintInit;
import com.px.print.PrintLog;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.model.LsPrintCase;
import com.px.print.model.LsPrintClientImpl;
import com.px.print.presenter.PrintSdkContract;
import com.px.print.presenter.PrintSdkPresenter;
import com.px.print.proxy.PrintSdkProxy;
import com.px.print.util.UiHelper;
import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.PrinterSdk;
import com.sankuai.erp.core.bean.DriverStatus;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 长链版本的“打印模块”实现
 */

public class ClientPrintModule implements PrinterService2, DataChangeListener {

    /**
     * Set in init by casting the ModuleContext; every later method that reaches the event bus,
     * settings, device or main view goes through it, so init must run before any of them.
     */
    public ModuleRegistry2 context;

    /**
     * Latest printer array; driverStatuses is built from it index by index, so the two are
     * replaced together, as setPrinters and printTable do.
     */
    public PrinterTO[] printers;

    public PrintCategoryTO[] categories;

    /**
     * Parallel to printers: entry i is the status decoded from printers[i].getStatus(); null when
     * printers is null or empty.
     */
    public DriverStatus[] driverStatuses;

    /**
     * Created on the first showCashBoxDialog call and reused by every later call.
     */
    public CheckMoneyBoxDialog cashBoxDialog;

    /**
     * Created in init and used for both the cash-box upgrade and opening the drawer, so those
     * calls depend on init having run.
     */
    public LsPrintCase printClient;

    /**
     * 初始化打印SDK{@link PrintInit#init(ModuleRegistry2)}
     *
     * 注册长链消息监听
     */
    @Override
    public int init(final ModuleContext context) {
        // The cast means init accepts only a ModuleContext that is also a ModuleRegistry2; any
        // other type throws ClassCastException here.
        this.context = (ModuleRegistry2) context;
        PrintLog.i("==> PrintModel 初始化打印SDK相关");

        //先注入PrintSdkProxy
        injectProxyWrapper();
        // Runs after the proxy injection, so a wrapper that could be loaded is already registered
        // with PrintInit when the SDK initializes.
        PrintInit.init(this.context);
        PrintLog.i("<== PrintModel 初始化打印SDK相关");

        printClient = new LsPrintClientImpl();
        // The presenter is created without a view; this class only uses it to add drivers and to
        // set per-puid config switches.
        presenter = new PrintSdkPresenter((PrintSdkContract.OtherView) null);

        //如果钱箱有的话，需要升级
        upgradeDirectCashBox();

        // 注册长链消息监听：401 打印机列表变化，402 打印机状态变化
        this.context.getEvent().register(401, this);
        // These codes match the two branches in dataChanged, and destroy unregisters the same two
        // codes with the same instance.
        this.context.getEvent().register(402, this);
        return 0;
    }

    @Override public void destroy(final ModuleContext context) {
        this.context.getEvent().unregister(401, this);
        this.context.getEvent().unregister(402, this);
    }

    /**
     * 获取USB PUID列表，加载打印机列表和打印分类，并刷新打印状态
     *
     * @param context 任务上下文
     * @param printerManager 未使用
     */
    @Override public void printTable(final ElementFactory context, DataAccessor printerManager) {
        // 获取USB PUID列表
        List<String> usbPuids = null;
        // USB PUIDs are queried only on Android; on other platforms, or when the SDK throws,
        // usbPuids stays null and the service is called with a null array.
        try {
            if (UiHelper.isAndroid()) {
                usbPuids = PrinterSdk.getAvailableUsbPuids();
            }
        } catch (PrinterException e) {
            PrintLog.e("获取USB PUID列表，异常", e);
        }

        // 获取在线打印机列表
        PrinterTO[] printers = context.getPrintService()
                .listPrintersByCode(usbPuids != null ? usbPuids.toArray(new String[usbPuids.size()]) : null);

        presenter.addPrintDrivers(printers);
        this.printers = printers;
        // Rebuilding the statuses right after swapping the array keeps both fields in step before
        // updatePrintState reads them.
        driverStatuses = buildDriverStatuses(printers);

        categories = context.getPrintService().getPrintCategories();

        updatePrintState();
    }

    /**
     * 开钱箱，需要权限时先弹出权限输入框
     */
    @Override public void setTable(ElementFactory context) {
        PrintLog.i("ClientPrintModuleImpl", "==> 调用LS的开钱箱接口 - PxClient");
        // Permission mode 1 routes through the dialog with error code 0 and way 1. Any other value
        // opens the drawer directly, passing true so a client error is shown as a toast.
        int openMode = this.context.getSet().getShopConfig().getMoneyBoxPermission();
        if (openMode == 1) {
            PrintLog.i("ClientPrintModuleImpl", "==> 调用LS的开钱箱接口 - 弹出权限输入框");
            showCashBoxDialog(0, 1, context);
        } else {
            PrintLog.i("ClientPrintModuleImpl", "==> 调用LS的开钱箱接口 - 去开钱箱");
            setAutoRefresh(true);
        }
    }

    @Override public void reload() {
        // 如果钱箱有的话，需要升级
        upgradeDirectCashBox();
    }

    /**
     * 1. 打印机列表变化时重新获取打印机列表
     * 2. 打印机状态变化时更新列表中对应打印机的状态
     *
     * @param dataType 监听的类型
     * @param recordType 记录的类型
     * @param resultCode 结果码
     * @param data 关联的数据
     */
    @Override public void dataChanged(int dataType, int recordType, int resultCode, Saveable2<? extends Saveable2<?>> data) {
        PrintLog.i("ClientPrintModuleImpl", "收到LS长链消息 - " + data);
        // For 401 the payload is ignored and the whole list is fetched again; 402 is acted on only
        // when the payload is a PrinterTO, and any other payload is just logged.
        if (dataType == 401) {
            AppLog.debug("ClientPrintModuleImpl", "收到打印机列表变化通知");
            reloadPrinters();
        } else if (dataType == 402 && data instanceof PrinterTO) {
            PrinterTO driver = (PrinterTO) data;
            onDriverStatusUpdate(driver);
        }
    }

    @Override public void setWrapModule(PluginModule wrapModule) {
    }

    /**
     * 注入Android平台的PrintSdkProxy包装类
     */
    public final void injectProxyWrapper() {
        AppLog.info("ClientPrintModuleImpl", "静默升级处理部分机器找不到CashBoxJNI问题 - START");
        // External libraries are loaded before the platform check, so this step runs on every
        // platform.
        LoadApkHelper.loadExternalLibs(context);
        AppLog.info("ClientPrintModuleImpl", "静默升级处理部分机器找不到CashBoxJNI问题 - END");
        if (!UiHelper.isAndroid(context)) {
            PrintLog.i("非Android平台不需要注入");
            return;
        }

        PrintLog.i("==>注入ProxyWrapper");
        PrintSdkProxy printSdkProxy = PrintInit.getProxyWrapper();
        PrintLog.i("==>注入ProxyWrapper - " + printSdkProxy);
        // When a wrapper is already registered, for example from an earlier init, loading is
        // skipped so another proxy is not constructed.
        if (printSdkProxy != null) {
            PrintLog.i("<==已经注入ProxyWrapper，下面跳过");
            return;
        }

        // 1、第一次使用宿主包上下文的类加载器加载
        Class<?> clazz = null;
        try {
            // The class is looked up with the host context's loader first, then this module's own
            // loader, then the thread context loader; each ClassNotFoundException is logged and
            // the next loader is tried.
            ClassLoader hostClassLoader = context.getHost().getContext().getClassLoader();
            clazz = hostClassLoader.loadClass("com.sankuai.px.printsdk.AndroidPrintSdkProxyWrapper");
        } catch (ClassNotFoundException ex) {
            PrintLog.e("1 - injectProxyWrapper异常", ex);
        }

        // 2、第二次使用当前的类加载器加载本地类
        if (clazz == null) {
            try {
                ClassLoader classLoader = this.getClass().getClassLoader();
                clazz = classLoader.loadClass("com.sankuai.px.printsdk.AndroidPrintSdkProxyWrapper");
            } catch (ClassNotFoundException ex) {
                PrintLog.e("2 - injectProxyWrapper异常", ex);
            }
        }

        // 3、第三次使用当前线程的类加载器加载本地类
        if (clazz == null) {
            try {
                ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
                clazz = contextClassLoader.loadClass("com.sankuai.px.printsdk.AndroidPrintSdkProxyWrapper");
            } catch (ClassNotFoundException ex) {
                PrintLog.e("3 - injectProxyWrapper异常", ex);
            }
        }

        // 4、依旧查找不到AndroidPrintSdkProxyWrapper类，失败
        if (clazz == null) {
            PrintLog.i("==>注入ProxyWrapper失败");
            return;
        }

        try {
            // Requires a public no-argument constructor; any failure in constructing, casting,
            // initializing or injecting is caught and logged, and the SDK keeps running without a
            // wrapper.
            Constructor<?> constructor = clazz.getConstructor();
            PrintSdkProxy proxy = (PrintSdkProxy) constructor.newInstance();
            proxy.init(context.getHost().getContext());
            PrintInit.injectWrapper(proxy);
            PrintLog.i("==>注入ProxyWrapper成功");
        } catch (Exception e) {
            PrintLog.i("==>注入ProxyWrapper失败");
            PrintLog.e("injectProxyWrapper异常", e);
        }
    }

    @Override public PrinterTO getPrinterById(long id) {
        // Reads the field once into a local so the loop sees a single array even if setPrinters
        // swaps it meanwhile; null entries are skipped, the first matching id wins, and null is
        // returned when nothing matches.
        PrinterTO[] printers = this.printers;
        if (printers != null) {
            for (int i = 0; i < printers.length; i++) {
                PrinterTO printer = printers[i];
                if (printer != null && printer.getId() == id) {
                    return printer;
                }
            }
        }
        return null;
    }

    @Override public List<PrinterTO> getPrinterList() {
        // Keeps only printers whose type equals the CASHIER value; returns an empty list rather
        // than null when there are no printers.
        int length = ArrayUtils3.sizeOfObjects(printers);
        List<PrinterTO> list = new ArrayList<>();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                PrinterTO printerTO = printers[i];
                if (printerTO.getType() == PrinterEnum.Type.CASHIER.getValue()) {
                    list.add(printerTO);
                }
            }
        }

        return list;
    }

    @Override public PrinterTO[] getPrinters() {
        return printers;
    }

    /**
     * 设置打印机列表，并且刷新打印状态
     *
     * @param printers 打印机
     */
    @Override
    public void setPrinters(PrinterTO[] printers) {
        this.printers = printers;
        driverStatuses = buildDriverStatuses(printers);
        updatePrintState();
    }

    /**
     * 将打印机状态字列表集合中获取打印机状态集合
     */
    public final DriverStatus[] buildDriverStatuses(PrinterTO[] printers) {
        // Returns null rather than an empty array for null or empty input, and updatePrintState
        // then reports the state as OK.
        if (printers == null || printers.length == 0) {
            return null;
        }
        DriverStatus[] driverStatuses = new DriverStatus[printers.length];
        for (int i = 0; i < printers.length; i++) {
            driverStatuses[i] = DriverStatus.fromCode(
                    printers[i].getStatus());
        }

        return driverStatuses;
    }

    /**
     * 检查打印机状态，更新主界面的打印状态
     */
    public final void updatePrintState() {
        // The flag stays true only if every status is OK or CONNECTED; for example {OK, CONNECTED}
        // gives true, while one other status gives false and stops the loop.
        boolean ok = true;
        if (driverStatuses != null) {
            for (int i = 0; i < driverStatuses.length; i++) {
                if (driverStatuses[i] != DriverStatus.OK
                        && driverStatuses[i] != DriverStatus.CONNECTED) {
                    ok = false;
                    break;
                }
            }
        }
        PrintLog.d("ClientPrintModuleImpl", "updatePrintState - printOk = " + ok);
        this.context.getMainView().setPrintState(ok);
    }

    public final void reloadPrinters() {
        // Hands printTable to the client task, which supplies the ElementFactory it needs; the
        // second argument is null because printTable does not read it.
        PrintInit.getInstance().getContext().getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory context) {
                ClientPrintModule.this.printTable(context, null);
            }
        });
    }

    /**
     * 升级钱箱
     */
    public final void upgradeCashBox() {
        // The "upgradeCashBox" flag is set only in onSuccess, so after an error or a cancel the
        // upgrade is tried again on the next init, reload or onAllModuleAdded.
        final PreferenceStore preferences = this.context.getSet().getSettingsStore();
        boolean isUpgradeCashBox = preferences.getBoolean("upgradeCashBox", false);
        CashBoxSet cashBoxSet = this.context.getDevice().getFilterSpec();
        PrintLog.i("ClientPrintModuleImpl",
                "==> upgradeDirectCashBox - setDb = " + preferences + ", isUpgradeCashBox = " + isUpgradeCashBox + ", cashBoxSet = "
                        + cashBoxSet);
        if (cashBoxSet != null && cashBoxSet.isInManage() && !isUpgradeCashBox) {
            printClient.upgradeDirectCashBox(new PosCallback<Integer>() {
                @Override
                public void onSuccess(final Integer printerCount) {
                    preferences.putBoolean("upgradeCashBox", true);
                    preferences.apply();
                    PrintLog.i("ClientPrintModuleImpl", "==> upgradeDirectCashBox - SUCCESS");
                }

                @Override
                public void onError(final ApiException error) {
                    PrintLog.e("ClientPrintModuleImpl", error);
                    PrintLog.i("ClientPrintModuleImpl", "==> upgradeDirectCashBox - ERROR");
                }

                @Override public void onCancel() {
                }
            });
        } else {
            PrintLog.i("ClientPrintModuleImpl", "==> upgradeDirectCashBox - 没有钱箱设置，不需要调用 - END");
        }
    }

    public final void upgradeDirectCashBox() {
        // Catching Throwable keeps any failure in the upgrade from escaping init, reload or
        // onAllModuleAdded; it is only logged.
        try {
            PrintLog.i("ClientPrintModuleImpl", "==> upgradeDirectCashBox - START");
            upgradeCashBox();
            PrintLog.i("ClientPrintModuleImpl", "==> upgradeDirectCashBox - END");
        } catch (Throwable tr) {
            PrintLog.e("ClientPrintModuleImpl", tr);
            PrintLog.i("ClientPrintModuleImpl", "==> upgradeDirectCashBox - ERROR");
        }
    }

    public final boolean showCashBoxDialog(final int type, final int way, final ElementFactory context) {
        // The dialog keeps the ElementFactory from its first creation; later calls only set its
        // error code and attach it again with the given way. The method always returns false.
        if (cashBoxDialog == null) {
            cashBoxDialog = new CheckMoneyBoxDialog(this.context, context);
        }
        cashBoxDialog.setErrorCode(type);
        cashBoxDialog.attachTo(way, this);
        return false;
    }

    /**
     * 打印机状态变化时，更新打印机列表中对应打印机的状态
     */
    public final void onDriverStatusUpdate(PrinterTO driver) {
        if (driver == null) {
            return;
        }
        PrintLog.i("ClientPrintModuleImpl", "onDriverStatusUpdate - puid = " + driver.getPuid() + ", driverStatus = " + driver.getStatus());
        // With no list there is nothing to match the status against, so a full reload is requested
        // and this event is dropped.
        if (ArrayUtils3.sizeOfObjects(printers) == 0) {
            PrintLog.e("ClientPrintModuleImpl", "打印列表为空，需要重新获取数据");
            reloadPrinters();
            return;
        }

        // The config switches are taken from the stored entries that share the puid, not from the
        // incoming driver object.
        List<PrinterTO> sameDrivers = findPrintersByPuid(driver.getPuid());
        if (sameDrivers != null && !sameDrivers.isEmpty()) {
            for (PrinterTO printer : sameDrivers) {
                presenter.setConfigSwitch(printer.getPuid(), printer.isMissCode(), printer.isDriverDraw());
            }
        }

        String puid = driver.getPuid();
        String sdkUid = driver.getDeviceIdSdk();
        int status = driver.getStatus();

        boolean isUpdate = false;
        // An entry matches only when both its puid and its SDK device id equal the incoming ones,
        // and every matching entry gets the new status. For example, an event for puid A with SDK
        // id s updates (A, s) but leaves (A, t) unchanged.
        for (int i = 0; i < printers.length; i++) {
            PrinterTO printer = printers[i];
            if (printer == null) {
                continue;
            }
            if (ObjectUtils.equalsNullSafe(puid, printer.getPuid())
                    && ObjectUtils.equalsNullSafe(sdkUid, printer.getDeviceIdSdk())) {
                printer.setStatus(status);
                printers[i] = printer;
                isUpdate = true;
            }
        }

        // setPrinters runs only when something changed; it rebuilds every status from the patched
        // array and refreshes the main view.
        if (isUpdate) {
            setPrinters(printers);
        }
    }

    public final List<PrinterTO> findPrintersByPuid(String puid) {
        List<PrinterTO> result = new ArrayList<>();
        // Always returns a new list, which is empty when there are no printers.
        int count = ArrayUtils3.sizeOfObjects(printers);
        for (int i = 0; i < count; i++) {
            PrinterTO driver = printers[i];
            if (TextUtils2.equalsNullSafe(puid, driver.getPuid())) {
                result.add(driver);
            }
        }
        return result;
    }

    /**
     * 设置打印分类
     *
     * @param categories 种类
     */
    @Override
    public void setCategories(PrintCategoryTO[] categories) {
        this.categories = categories;
    }

    @Override public PrintCategoryTO[] getCategories() {
        return categories;
    }

    @Override
    public void onAllModuleAdded() {
        // 如果钱箱有的话，需要升级
        upgradeDirectCashBox();
    }

    /**
     * 目前还没用进行处理
     */
    @Override
    public List<PrintDetail> getPrintDetails() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public String getName() {
        return "打印机";
    }

    @Override
    public String getType() {
        return "Print";
    }

    @Override
    public void setAutoRefresh(final boolean isAutoRefresh2) {
        // The flag is copied into a final local for the callback; despite the method name this
        // opens the cash drawer, and the flag only decides whether a failure is shown as a toast,
        // since success is only logged.
        final boolean isAutoRefresh = isAutoRefresh2;
        PrintLog.i("ClientPrintModuleImpl", "==> 调用LS的开钱箱接口");
        printClient.openPosCashBox(new PosCallback<Integer>() {
            @Override
            public void onSuccess(final Integer printerCount) {
                PrintLog.i("ClientPrintModuleImpl", "调LS开钱箱成功！");
            }

            @Override public void onError(final ApiException error) {
                PrintLog.e("ClientPrintModuleImpl", "<== 调用LS的开钱箱接口失败", error);
                if (isAutoRefresh) context.getMainView().showToast(error.getErrorMsg());
            }

            @Override public void onCancel() {
            }
        });
    }

    public PrintSdkContract.Presenter presenter;
}
