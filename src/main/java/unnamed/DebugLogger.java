package unnamed;

/**
 * Writes the messages of a module context to the debug log, tagged with their source.
 */
public class DebugLogger {

    public void log(Object tag, String message) {
        AppLog.debug(String.valueOf(tag), message);
    }
}
