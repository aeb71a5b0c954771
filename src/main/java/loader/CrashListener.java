package loader;

/**
 * Receives the thread and throwable of an uncaught exception.
 */
public interface CrashListener {
    /**
     * 程序崩溃
     * @param thread 当前线程
     * @param ex 异常信息
     */
    void onUncaughtException(Thread thread, Throwable ex);
}
