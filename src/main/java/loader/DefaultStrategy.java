package loader;

/**
 * The strategy every ApiConfig uses. CrashReportConfig requires a name with it.
 */
public class DefaultStrategy implements Strategy {
}
