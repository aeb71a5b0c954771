package unnamed;

/**
 * 任务回调：发起任务后的错误情况处理
 */
public interface TaskCallback2
{
    /**
     * 开始执行任务的回调
     * @param errorCounter 错误计数
     * @return 错误计数
     */
    public ErrorCounter onStart(ErrorCounter errorCounter);

    /**
     * 任务执行后的错误处理情况
     * @param errorCounter 错误计数
     * @param error 发生的错误
     */
    void onError(ErrorCounter errorCounter, Throwable error);

    /**
     * 任务结束后的回调
     * @param errorCounter 错误计数
     */
    void onComplete(ErrorCounter errorCounter);

    /**
     * 是否需要重试
     * @return 返回true表示需要触发重试；
     */
    boolean shouldRetry(ErrorCounter errorCounter);
}
