/*
 * A TaskQueue that discards every holder passed to put and whose take always returns null.
 */
package unnamed;

public class NoopHandler implements TaskQueue {
    @Override
    public void put(TvHolder holder) {
    }

    @Override
    public TvHolder take(ErrorCounter counter) {
        return null;
    }
}
