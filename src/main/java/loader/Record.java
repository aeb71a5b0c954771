package loader;

/**
 * A crash catcher that reports to the CrashListener registered with it.
 */
public interface Record {
    void register(CrashListener listener);

    void unregister(CrashListener listener);
}
