package unnamed;

/**
 * 基础类：TaskQueue
 */
public interface TaskQueue {
    /**
     * The retry template's back-off policy: take starts a back-off context for a retry run, put
     * backs off (may sleep) after a failed attempt and throws InterruptedException if interrupted
     * while waiting.
     */
    void put(TvHolder holder) throws InterruptedException;
    TvHolder take(ErrorCounter counter);
}
