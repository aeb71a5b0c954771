/*
 * Callback interface receiving a single int value through onValue.
 */
package unnamed;

public interface ValueCallback2 {

    void onValue(int v);
}
