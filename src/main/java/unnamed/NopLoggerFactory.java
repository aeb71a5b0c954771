/*
 * Supplies a logger that discards everything, whatever name is given.
 */
package unnamed;

import com.sankuai.print.log.helpers.NOPLogger;

public class NopLoggerFactory implements DeliveryViewFactory {
    @Override
    public Logger2 create(String str) {
        return NOPLogger.NOP_LOGGER;
    }
}
