package unnamed;

/**
 * Hands out the print stack's loggers by tag. The loggers come from one factory, by default an
 * AndroidLoggerFactory (disk log plus logcat), which keeps one logger per shortened tag.
 */
public class LoggerFactory {
    public static final DeliveryViewFactory factory = new AndroidLoggerFactory();

    public static Logger2 getLogger(String tag) {
        return factory.create(tag);
    }

    /**
     * Tagged with the class name, which the factory shortens to fit a log tag.
     */
    public static Logger2 getLogger(Class<?> cls) {
        return getLogger(cls.getName());
    }

    public static Logger2 createLogger(String tag) {
        return getLogger(tag);
    }

    public static Logger2 create(String tag) {
        return getLogger(tag);
    }
}
