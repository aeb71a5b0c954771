/*
 * Callback that receives a MsgCounter together with a success flag.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(MsgCounter counter, boolean success);
}
