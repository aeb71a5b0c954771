package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class LogTagFactory implements DeliveryViewFactory {
    /**
     * The maximum length for a log tag.
     */
    private static final int MAX_LOG_LENGTH = 23;

    /**
     * The loggers tagged with short pretty name.
     */
    public final ConcurrentMap<String, Logger2> cache = new ConcurrentHashMap<String, Logger2>();

    /**
     * Shortens log tag.
     */
    public static String shortenTag(String tag) {
        if (tag == null) {
            tag = "null";
        }

        int len = tag.length();
        // Tags up to 23 characters pass through unchanged.
        if (len <= MAX_LOG_LENGTH) {
            return tag;
        }

        StringBuilder sb = new StringBuilder(MAX_LOG_LENGTH + 3);
        int tagIndex = 0;
        int sbLen = 0;
        // Each dotted segment becomes its first letter, plus '*' when longer than one letter, then
        // a dot.
        while (true) {
            int dotIndex = tag.indexOf('.', tagIndex);
            if (dotIndex == -1) {
                break;
            }

            sb.append(tag.charAt(tagIndex));
            if (dotIndex - tagIndex > 1) {
                sb.append('*');
            }

            sb.append('.');
            tagIndex = dotIndex + 1;
            sbLen = sb.length();
            // Stops once the prefix alone exceeds the limit; the tail fallback then applies.
            if (sbLen > MAX_LOG_LENGTH) {
                break;
            }
        }

        // E.g. "com.example.app.MainView" (24) becomes "c*.e*.a*.MainView" (17); a dotless tag or
        // one still too long goes to tailTag.
        if (sbLen == 0 || sbLen + (len - tagIndex) > MAX_LOG_LENGTH) {
            return tailTag(tag);
        }

        sb.append(tag, tagIndex, len);
        return sb.toString();
    }

    /**
     * Constructs the log tag for fitting the max log id.
     */
    public static String tailTag(String tag) {
        int len = tag.length();
        int index = tag.lastIndexOf('.');
        // Keeps the last segment when it fits, e.g. "MainActivityLogger".
        if (index != -1 && len - (index + 1) <= MAX_LOG_LENGTH) {
            return tag.substring(index + 1);
        }

        // Otherwise '*' plus the last 22 characters gives exactly 23.
        return "*" + tag.substring(len - MAX_LOG_LENGTH + 1);
    }

    /**
     * Creates a Logger instance.
     */
    @Override
    public Logger2 create(String tag) {
        Logger2 logger;
        tag = shortenTag(tag);

        logger = cache.get(tag);
        if (logger == null) {
            logger = createLogger(tag);
            // putIfAbsent settles a race between two callers: both end up with whichever logger
            // was stored first.
            Logger2 prevLogger = cache.putIfAbsent(tag, logger);
            if (prevLogger != null) {
                logger = prevLogger;
            }
        }

        return logger;
    }

    /**
     * Creates a new Logger instance.
     *
     * @param tag the log tag
     * @return logger logger instance
     */
    public abstract Logger2 createLogger(String tag);
}
