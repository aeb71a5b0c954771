/*
 * Gives Node2 subclasses an onEvent override that ignores every type and event pair.
 */
package unnamed;

public abstract class AbstractIntPairCallback extends Node2 {
    @Override
    public void onEvent(int type, int event) {
    }
}
