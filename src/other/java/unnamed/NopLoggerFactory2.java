/*
 * Gives every tag slf4j's shared no-op logger, so nothing gets logged.
 */
package unnamed;

import org.slf4j.helpers.NOPLogger;

public class NopLoggerFactory2 implements LoggerProvider {
	@Override
	public Logger3 getLogger(String tag) {
		return NOPLogger.NOP_LOGGER;
	}
}
