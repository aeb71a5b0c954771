/*
 * Logging contract: info, error with an optional Throwable, and task reporting.
 */
package unnamed;

/**
 * 架构:日志记录
 */
public interface Logger4 {
    void info(String content);

    void error(String content);

    void error(String content, Throwable exc);

    void report(StoppableTask task);
}
