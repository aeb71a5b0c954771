package loader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Switches of the log reporting code, all off by default.
 */
public class DebugFlags {
    /**
     * Prints caught errors.
     */
    public static volatile boolean enabled = false;
    /**
     * Marks reports as test reports.
     */
    public static volatile boolean testMode = false;
    /**
     * A report token per log tag, used before the app's own token.
     */
    public static final ConcurrentHashMap<String, String> tagTokens = new ConcurrentHashMap<>();
}
