/*
 * Receives string messages; NO_OP is a shared callback that ignores them.
 */
package loader;

public interface StringCallback2 {
    void onMessage(String message);

    StringCallback2 NO_OP = new StringCallback2() {
        @Override
        public void onMessage(String message) {
        }
    };
}
