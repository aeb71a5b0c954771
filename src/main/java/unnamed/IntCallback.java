/*
 * Callback that receives a single integer selection.
 */
package unnamed;

public interface IntCallback {
    void onSelect(int selection);
}
