package unnamed;

import com.sankuai.print.log.impl.AndroidLoggerAdapter;

/**
 * Class used to create loggers under Android to forward the {@link Logger2} calls.
 *
 * @see Logger2
 */
public class AndroidLoggerFactory extends LogTagFactory {

    /**
     * Creates a new logger instance.
     *
     * @param tag the log tag.
     * @return a new {@link Logger2} instance.
     */
    @Override
    public Logger2 createLogger(String tag) {
        // Each call returns a new adapter; nothing is cached per tag.
        return new AndroidLoggerAdapter(tag);
    }
}
