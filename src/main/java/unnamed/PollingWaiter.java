/*
 * Polls a target until it reports loaded, then forwards its items to a channel. dispatchArgs sets
 * those items.
 */
package unnamed;

public class PollingWaiter {
    public final ArrayHolder target;
    public final boolean ready;

    public PollingWaiter(ArrayHolder target, boolean ready) {
        this.target = target;
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public int awaitResult(DataChannel continuation) {
        // Wait up to 80 * 500 ms for the target to be loaded.
        for (int i = 0; i < 80; i++) {
            if (target.isLoaded()) {
                break;
            }
            IoUtils.sleepQuietly(500L);
        }
        // After 40 seconds without loading, the items are sent anyway.
        return continuation.sendMsg(this.target.getItems());
    }

    public void dispatchArgs(Object[] obj) {
        target.setItems(obj);
    }
}
