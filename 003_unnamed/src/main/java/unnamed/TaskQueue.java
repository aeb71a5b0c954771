package unnamed;

/**
 * 基础类：TaskQueue
 */
public interface TaskQueue {
    /**
     * put throws InterruptedException if interrupted while waiting. take looks tasks up by TaskId
     * and declares no checked exception.
     */
    void put(QueuedTask task) throws InterruptedException;
    QueuedTask take(TaskId taskId);
}
