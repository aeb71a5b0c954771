package unnamed;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Supplies a logger named by the given tag (an slf4j logger factory).
 */
public interface LoggerProvider extends ILoggerFactory {
    Logger getLogger(String tag);
}
