/*
 * Sets up RMS reporting from a NamedEntity and serves as the reporter's log sink, logger lookup
 * and task runner. The constructor builds a ConnectConfig whose device and app fields come from
 * the entity and the local system, and passes it to RmsReporter.init; failures are logged, not
 * thrown. find gives each logger name its own prefixed DataSdkReporter, and report runs each task
 * on a new thread.
 */
package unnamed;

import java.util.UUID;

public class WinAnalysisReporter implements ResourceLookup2, Logger4 {

    public final NamedEntity reporter;

    public WinAnalysisReporter(NamedEntity reporter) {
        this.reporter = reporter;
        initReport();
    }

    public final void initReport() {
        try {
            ConnectConfig cc = buildReport();
            RmsReporter.init(cc);
            AppLog.info("WinAnalysisFactory", "Report init ok");
        } catch (Exception e) {
            AppLog.error("WinAnalysisFactory", e);
        }
    }

    @Override
    public void error(String message) {
        AppLog.error("WinAnalysisFactory", message);
    }

    @Override
    public void info(String message) {
        AppLog.info("WinAnalysisFactory", message);
    }

    @Override
    public void error(String message, Throwable error) {
        AppLog.error("WinAnalysisFactory", message, error);
    }

    public final ConnectConfig buildReport() {
        // The entity's description becomes the app version and its code the app name.
        String version = this.reporter.getDescription();
        Device device = new Device();
        device.setSn(HostNameUtils.getLocalHostName());
        device.setDeviceType("android");
        // A random UUID is made on every build, so each instance reports under a new device uuid.
        device.setUuid(UUID.randomUUID().toString());
        device.setDm(System.getProperty("os.name"));
        device.setOs(System.getProperty("os.version"));
        device.setSc(this.reporter.getNote());
        device.setUnionId(this.reporter.getName());
        ConnectConfig cc = new ConnectConfig();
        cc.withDevice(device);
        cc.withAppName(this.reporter.getCode());
        cc.withAppVersion(version);
        // The config's context is this object, linking its lookup and logging methods to the
        // reporter.
        cc.setContext(this);
        return cc;
    }

    @Override
    public ResultCallback3 find(String loggerName) {
        // A new reporter is made on every call; nothing is cached per logger name.
        DataSdkReporter reporter = new DataSdkReporter();
        reporter.withPrefix(loggerName);
        return reporter;
    }

    @Override
    public void report(StoppableTask task) {
        // Each task gets its own unpooled thread, started at once.
        Thread reporter = new Thread(task);
        reporter.start();
    }
}
