package loader;

/**
 * Debug switches of the log upload, off by default.
 */
public class DebugConfig {
    /**
     * Sends the uploads to the mock server instead of their own host.
     */
    public static volatile boolean mockEnabled = false;
}
