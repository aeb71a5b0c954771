package loader;

/**
 * How a CrashReportConfig's reports are written out; handed on with the config.
 */
public interface Formatter {
}
