/*
 * Tracks whether a task failed and how many errors were recorded. recordError counts each non-null
 * throwable and ignores null ones.
 */
package unnamed;

/**
 * 错误统计类
 */
public class ErrorCounter {

    /**
     * 任务是否失败，默认为false
     */
    public volatile boolean failed = false;

    /**
     * 错误计数器
     */
    public volatile int errorCount;

    /**
     * 参数未使用
     */
    public ErrorCounter(final ErrorCounter other) {

    }

    /**
     * 获取任务是否失败
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * 获取任务错误次数
     */
    public int getErrorCount() {
        return errorCount;
    }

    /**
     * 记录故障，自动进行计数
     */
    public void recordError(final Throwable throwable) {
        // Only the count changes here; failed keeps its value.
        if (null != throwable) errorCount++;
    }
}
