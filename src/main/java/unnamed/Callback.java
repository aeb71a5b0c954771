/*
 * Single-method callback that receives a parsed message as a string.
 */
package unnamed;

public interface Callback {
    void onResult(String parsedMessage);
}
