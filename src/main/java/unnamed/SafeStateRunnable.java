/*
 * Delivers a fixed int to an IntCallback's onSelect when run, logging any Throwable instead of
 * letting it reach the running thread.
 */
package unnamed;

public class SafeStateRunnable implements Runnable {
    private final IntCallback owner;
    private final int stateCode;


    public SafeStateRunnable(IntCallback owner, int stateCode) {
        this.owner = owner;
        this.stateCode = stateCode;
    }


    @Override
    public void run() {
        try {
            owner.onSelect(stateCode);
        } catch (Throwable ex) {
            AppLog.error("SafeStateRunnable", ex);
        }
    }
}
