package loader;

/**
 * How a config's reports are handled; AppConfig.getStrategy and CrashReportConfig hand it on.
 */
public interface Strategy {
}
