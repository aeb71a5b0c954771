/*
 * Reports monitoring events asynchronously. report queues work on a named scheduler, where each
 * event is checked, given the network type, size-checked, given a timestamp and a dataId, turned
 * into JSON through ReportWrapper and passed to a ResultCallback7. init must supply the
 * DeviceInfoSource and ReportConfig before events are reported, because every enrichment step
 * reads the provider. The techPortal flag from the config picks which set of three identifiers
 * goes with each report. The static apply helpers only forward to the matching instance methods.
 */
package unnamed;

public final class RmsMonitor {

    public static final RmsMonitor INSTANCE = new RmsMonitor();

    public java.util.concurrent.ScheduledExecutorService executor;

    public DeviceInfoSource provider;

    public ResultCallback7 reporter;

    public boolean techPortal = false;

    public RmsMonitor() {
        this.executor = SchedulerFactory.createNamedScheduler("RmsMonitor");
    }

    public static void applyProviderInfo(RmsMonitor monitor, CommonBusinessInfo info) {
        monitor.addProviderInfo(info);
    }

    public static void applyTimestamp(RmsMonitor monitor, CommonBusinessInfo info) {
        monitor.fillTimestampIfMissing(info);
    }

    public static void applyDeviceInfo(RmsMonitor monitor, CommonBusinessInfo info) {
        monitor.addDeviceInfo(info);
    }

    public static void applyReport(RmsMonitor monitor, CommonBusinessInfo info) {
        monitor.reportIfValid(info);
    }

    public static boolean applyLengthCheck(RmsMonitor monitor, CommonBusinessInfo info) {
        return monitor.truncateIfOverLength(info);
    }

    /**
     * Rejects a null provider or config with IllegalArgumentException. A config without its own
     * reporter gets a new RmsMonitorReporter.
     */
    public void init(DeviceInfoSource provider, ReportConfig config) {
        if (provider == null || config == null) {
            throw new java.lang.IllegalArgumentException("provider is Illegal");
        }
        this.provider = provider;
        if (config.getReporter() == null) {
            this.reporter = new RmsMonitorReporter();
        } else {
            this.reporter = config.getReporter();
        }
        techPortal = config.isTechPortal();
    }

    public boolean isTechPortal() {
        return techPortal;
    }

    public void report(final CommonBusinessInfo info) {
        // Runs on the executor, so report returns at once. Any Exception inside, such as one from
        // a provider that init never set, is logged rather than thrown to the caller.
        this.executor.execute(new java.lang.Runnable() {
            @Override
            public void run() {
                try {
                    if (info == null) {
                        return;
                    }
                    if (!info.isAvailable()) {
                        AppLog.warnFormat("RmsMonitor", "report::rmsMonitorInfo is illegal argument::", info);
                        return;
                    }
                    RmsMonitor.applyProviderInfo(RmsMonitor.this, info);
                    // The size is checked before the timestamp and dataId steps below, although
                    // buildReport inside the check already fills a missing timestamp.
                    if (!RmsMonitor.applyLengthCheck(RmsMonitor.this, info)) {
                        return;
                    }
                    RmsMonitor.applyTimestamp(RmsMonitor.this, info);
                    RmsMonitor.applyDeviceInfo(RmsMonitor.this, info);
                    AppLog.debugFormat("RmsMonitor", "report::rmsMonitorInfo::", info);
                    RmsMonitor.applyReport(RmsMonitor.this, info);
                } catch (java.lang.Exception e) {
                    AppLog.error("RmsMonitor", "report:rmsMonitorInfo:出现了异常", e);
                }
            }
        });
    }

    public static RmsMonitor getInstance() {
        return INSTANCE;
    }

    public final void fillTimestampIfMissing(CommonBusinessInfo info) {
        // Both -1 and 0 count as missing, so an event time of exactly 0 is also overwritten.
        if (info.getEventTime() == -1L || info.getEventTime() == 0L) {
            info.setEventTime(provider.getTimestamp());
        }
    }

    public final void addProviderInfo(CommonBusinessInfo info) {
        info.setNetType(provider.getNetType());
    }

    public final void addDeviceInfo(CommonBusinessInfo info) {
        // dataId is the device's union id followed by a hash salted with the shop id.
        info.setDataId(UniqueKeyFactory.generateKey(provider.getUnionId(), String.valueOf(provider.getHotelId())));
    }

    public final boolean truncateIfOverLength(CommonBusinessInfo info) {
        ReportWrapper wrapper = buildReport(info);
        java.lang.String reportStr = JsonUtils.toJson(wrapper.getPayload());
        // Measured on the JSON text. For example, a 9600-character report is over the limit: its
        // context map is emptied and then holds only over_length = 1, and the event is still
        // reported.
        if (reportStr.length() > 9500) {
            AppLog.warn("RmsMonitor", "report is overLength, max length is 9500, ::" + reportStr);
            info.getContext().clear();
            info.getContext().put("over_length", 1);
        }
        return true;
    }

    public final void reportIfValid(CommonBusinessInfo info) {
        // 上报类型为 -100 时不上报
        if (info.getReportType() != -100) {
            // Builds the report again because dataId was set after the length check built its
            // copy.
            ReportWrapper wrapper = buildReport(info);
            java.lang.String reportStr = JsonUtils.toJson(wrapper.getPayload());
            sendReport(reportStr);
        }
    }

    public final void sendReport(java.lang.String report) {
        if (StringUtils.isEmpty(report)) {
            AppLog.warn("RmsMonitor", "report analysis msg is null");
            return;
        }
        AppLog.warn("RmsMonitor", "reportData ::: " + report);
        // The category argument and both identifiers switch together on techPortal.
        reporter.onResult(report, techPortal ? "techportal" : "eco", techPortal ? "b_techportal_1juom9p4_mc" : "b_eco_9asjiykl_mc", techPortal ? "c_techportal_5ec85pjm" : "c_eco_t6z90mfn");
    }

    public final ReportWrapper buildReport(CommonBusinessInfo info) {
        fillTimestampIfMissing(info);
        return new ReportWrapper(provider, info);
    }
}
