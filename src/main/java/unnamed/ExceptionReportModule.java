/*
 * Sets up exception reporting and forwards exception events to the monitoring client. init pulls
 * the runtime, set and upload modules from the registry, reads the reporting switch and registers
 * a report handler with the server module. onAllModuleAdded subscribes to set changes; when the
 * switch turns on, flush runs. flush initializes the client and monitor once, and only while the
 * switch is on and the upload module's count is 1. onEvent turns each ExceptionReport into a
 * CommonBusinessInfo and sends it, checking the same switch and state. The switches are static, so
 * every instance shares them.
 */
package unnamed;

import com.chen.util.NetTool;
import com.px.exception.report.ExceptionReportAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常上报初始化模块
 */
public class ExceptionReportModule implements WrappedModule, EventListener {

    public ModuleRegistry context;
    public AppModule userInfo;
    public RestaurantInfo2 dataManager;
    public ModuleService posService;

    // 是否已登录
    public static boolean loggedIn = false;
    /**
     * Set true only after flush finishes every setup step, so a failed attempt leaves it false and
     * a later flush tries again.
     */
    public static boolean initialized = false;
    // 是否开启异常上报开关
    public static boolean reportEnabled = false;
    /**
     * Used as the module type on every built report.
     */
    public static int reportAppId = 5001001;
    // pos状态, 1 表示在线
    public static int posState = 1;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * 初始化异常上报模块
     *
     * @param context 初始化上下文
     */
    @Override
    public int init(ModuleContext context) {
        // The cast requires the supplied context to be a ModuleRegistry; the three modules
        // captured here back the later providers, so init must run before flush or the provider
        // factories.
        this.context = (ModuleRegistry) context;
        this.userInfo = this.context.getRuntimeModule();
        this.dataManager = this.context.getSetModule();
        this.posService = this.context.getCloudUploadModule();
        setReportEnabled(dataManager.getSet().getExceptionReport());

        // 注册上报处理器
        ExceptionReportHandler reportHandler = new ExceptionReportHandler(this.context);
        this.context.getServerModule().setChannel(reportHandler);
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        this.context.getSetModule().setCallback(new Refreshable() {
            @Override
            public void refresh() {
                // The new value is read from the set module on each refresh and compared with the
                // shared flag, so repeated notifications with an unchanged value do nothing.
                boolean bNewEnable = getContext().getSetModule().getSet().getExceptionReport();
                if (isReportEnabled() == bNewEnable) {
                    return;
                }
                AppLog.info("ExceptionReportInitModuleImpl", "监听到set发生变动新的上报值:" + bNewEnable + "旧值:" + isReportEnabled());
                applyReportEnabled(bNewEnable);
                // Only a switch-on triggers flush; turning it off just clears the flag, and
                // onEvent then drops reports.
                if (isReportEnabled()) {
                    flush();
                }
            }
        });
    }

    @Override
    public void setWrapModule(PluginModule object) {

    }

    @Override
    public void flush() {
        // Any exception during setup, including a null module when init has not run, is logged and
        // leaves initialized false.
        try {
            if (!reportEnabled) {
                AppLog.info("ExceptionReportInitModuleImpl", "上报开关关闭状态");
                return;
            }

            // Assigns and tests in one step, so the stored state is refreshed even when the check
            // fails and flush returns early.
            if ((posState = posService.getCount()) != 1) {
                AppLog.info("ExceptionReportInitModuleImpl", "pos状态不在线不初始化");
                return;
            }

            if (initialized) {
                AppLog.info("ExceptionReportInitModuleImpl", "重复初始化");
                return;
            }

            ClientConfig client = createReportContext();

            // The client config is installed before the monitor is initialized with the device and
            // account providers.
            ClientManager.getInstance().setConfig(client);

            DeviceInfoSource deviceInfoSource = createDeviceInfo();
            ReportConfig accountProvider = createAccountProvider();

            RmsMonitor.getInstance().init(deviceInfoSource, accountProvider);

            ExceptionReporterHolder.setReporter(this);

            AppLog.info("ExceptionReportInitModuleImpl", "初始化异常上报完成");
            initialized = true;
        } catch (Exception e) {
            AppLog.error("ExceptionReportInitModuleImpl", "initAfterLogin: 登录之后初始化异常上报模块异常" + e.getMessage(), e);
        }
    }

    private ModuleRegistry getContext() {
        return context;
    }

    private AppModule getUserInfo() {
        return userInfo;
    }

    private RestaurantInfo2 getDataManager() {
        return dataManager;
    }

    @Override
    public void destroy(ModuleContext context) {
    }

    @Override
    public String getName() {
        return "异常上报初始化";
    }

    @Override
    public String getType() {
        return "ExceptionReportInit";
    }

    private void applyReportEnabled(boolean newEnabled) {
        this.setReportEnabled(newEnabled);
    }

    public final ReportConfig createAccountProvider() {
        return new ReportConfig() {
            @Override
            public boolean isLoggedIn() {
                return ExceptionReportModule.isLoggedIn();
            }

            @Override
            public ResultCallback7 getCallback() {
                return null;
            }

        };
    }

    public final DeviceInfoSource createDeviceInfo() {
        // The platform choice and hotel record are captured once, when the provider is created;
        // union id, token and payment name are fetched again on every call.
        boolean phoneSystem = userInfo.isEnabled();
        HotelInfo3 hotelInfo = this.dataManager.getOrder();

        return new DeviceInfoSource() {
            @Override
            public String getUnionId() {
                return new OneIdHelper(getContext().getSetModule().getMenuInfo()).loadUnionId();
            }

            @Override
            public int getHotelId() {
                // Round-trips the hotel id through its string form, so a value that is not a valid
                // int makes this throw NumberFormatException.
                return new Integer(String.valueOf(hotelInfo.getId()));
            }

            @Override
            public String getOsVersion() {
                return System.getProperty("os.version");
            }

            @Override
            public String getBrand() {
                // On the non-Android branch this asks AndroidUtils for a property literally named
                // "windows", unlike getModel, which uses the JVM's os.name.
                return phoneSystem ? AndroidUtils.getSystemProperty("ro.product.brand") : AndroidUtils.getSystemProperty("windows");
            }

            @Override
            public String getHostName() {
                return NetTool.getLocalHostName();
            }

            @Override
            public String getModel() {
                return phoneSystem ? AndroidUtils.getSystemProperty("ro.product.model") : System.getProperty("os.name");
            }

            @Override
            public String getPaymentName() {
                return getDataManager().getPayment().getUser();
            }

            @Override
            public String getAgencyId() {
                return String.valueOf(hotelInfo.getAgencyId());
            }

            @Override
            public String getPlatform() {
                return phoneSystem ? "android" : "windows";
            }

            @Override
            public long getTimestamp() {
                return System.currentTimeMillis();
            }

            @Override
            public String getToken() {
                return getUserInfo().getToken();
            }

            @Override
            public int getMaxRecords() {
                // Paging values are fixed: at most 500 records, starting at offset 0, 200 per
                // page; the network type is always reported as "WIFI".
                return 500;
            }

            @Override
            public int getOffset() {
                return 0;
            }

            @Override
            public int getPageSize() {
                return 200;
            }

            @Override
            public String getNetType() {
                return "WIFI";
            }

        };
    }

    public final ClientConfig createReportContext() {
        return new ClientConfig() {
            @Override
            public boolean isReady() {
                // Readiness follows the shared loggedIn flag, the same value the account provider
                // reports.
                return ExceptionReportModule.isLoggedIn();
            }

            @Override
            public ResourceLookup2 createReporter() {
                // The reporter's identity uses the union id as name, the current token as
                // description, and a fixed app code.
                NamedEntity appInfo = new NamedEntity() {
                    @Override
                    public String getName() {
                        return new OneIdHelper(getContext().getSetModule().getMenuInfo()).loadUnionId();
                    }

                    @Override
                    public String getDescription() {
                        return getUserInfo().getToken();
                    }

                    @Override
                    public String getCode() {
                        return "win_pos_app";
                    }

                    @Override
                    public String getNote() {
                        return null;
                    }

                };
                return new WinAnalysisReporter(appInfo);
            }

            @Override
            public HashMap<String, Object> getExtras() {
                // The order is read on each call, so poi_id reflects the current hotel id rather
                // than the one from setup time.
                HotelInfo3 hotelInfo = getDataManager().getOrder();
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("poi_id", hotelInfo.getId());
                return extras;
            }

        };
    }

    public final void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;

    }

    /**
     * 接收ExceptionReport上报的异常事件
     *
     * @param report 上报的异常内容
     */
    @Override
    public void onEvent(ExceptionReport report) {
        try {
            if (null == report) {
                AppLog.info("ExceptionReportInitModuleImpl", "exceptionReport 为空");
                return;
            }
            // This uses the state stored by the last flush, which starts at 1, so reports can pass
            // this check before any flush has run.
            if (posState != 1 || !reportEnabled) {
                AppLog.info("ExceptionReporter", "非在线状态或者不允许上报异常->不上传数据");
                return;
            }
            AppLog.info("ExceptionReporter", "开始汇报异常数据" + report.toString());
            CommonBusinessInfo reportInfo = buildReport(report);
            RmsMonitor.getInstance().report(reportInfo);
        } catch (Throwable e) {
            AppLog.error("ExceptionReporter", "reportException出现异常", e);
        }
    }

    /**
     * Builds a report from the event. A blank action falls back to the default action, so action
     * "" becomes ExceptionReportAction.DEFAULT's action. Optional strings are copied only when not
     * blank. Time, cost and result are always copied.
     */
    public final CommonBusinessInfo buildReport(ExceptionReport baseAction) {
        CommonBusinessInfo reportInfo = new CommonBusinessInfo();
        reportInfo.setModuleType(reportAppId);
        reportInfo.setReportType(1);

        String action = baseAction.getAction();
        if (StringUtils.isBlank(action)) {
            reportInfo.setAction(ExceptionReportAction.DEFAULT.getAction());
        } else {
            reportInfo.setAction(action);
        }
        String orderId = baseAction.getOrderId();
        if (StringUtils.isNotBlank(orderId)) {
            reportInfo.setOrderId(orderId);
        }

        String wmOrderId = baseAction.getWmOrderId();
        if (StringUtils.isNotBlank(wmOrderId)) {
            reportInfo.setWmOrderId(wmOrderId);
        }

        String businessId = baseAction.getBusinessId();
        if (StringUtils.isNotBlank(businessId)) {
            reportInfo.setBusinessId(businessId);
        }

        reportInfo.setEventTime(baseAction.getEventTime());
        reportInfo.setCostTime(baseAction.getCostTime());
        reportInfo.setResult(baseAction.getResult());

        String desc = baseAction.getDesc();
        if (StringUtils.isNotBlank(desc)) {
            reportInfo.setDesc(desc);
        }

        String errMsg = baseAction.getErrMsg();
        if (StringUtils.isNotBlank(errMsg)) {
            reportInfo.setErrMsg(errMsg);
        }

        String extMessage = baseAction.getExtMessage();
        if (StringUtils.isNotBlank(extMessage)) {
            // A context map is created only when an extra message exists, and it holds that
            // message under the key "extMessage".
            Map<String, Object> context = new HashMap<>();
            context.put("extMessage", extMessage);
            reportInfo.setContext(context);
        }
        return reportInfo;
    }

}
