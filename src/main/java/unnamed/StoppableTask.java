package unnamed;

/**
 * Stoppable task
 *
 */
public interface StoppableTask extends Runnable {

    /**
     * Stops the task.
     */
    void stop();

    /**
     * Attach thread
     *
     * @param thread thread instance
     */
    void attachThread(Thread thread);

    /**
     * Get task name
     *
     * @return task name
     */
    String getTaskName();

}
