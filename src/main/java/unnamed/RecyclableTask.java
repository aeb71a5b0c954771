/*
 * Declares the state checks and lifecycle calls, such as stop and recycle, that a task must
 * provide.
 */
package unnamed;

public interface RecyclableTask {
    void clear();

    boolean isCancelled();

    boolean isIdle();

    boolean isRunning();

    boolean isSameAs(RecyclableTask other);

    void recycle();

    void stop();

    boolean isFinished();

    boolean isReady();
}
