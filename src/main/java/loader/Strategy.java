package loader;

/**
 * How a config's reports are handled; AppConfig.getTaskType and CrashReportConfig hand it on.
 */
public interface Strategy {
}
