/*
 * Callback that receives logging events one at a time.
 */
package loader;

import org.slf4j.event.LoggingEvent;

public interface LogEventCallback {
    void onLogEvent(LoggingEvent event);
}
