/*
 * Callback taking a string tag and a PanelBuilder through its single method onResult.
 */
package unnamed;

public interface ResponseCallback2 {
    void onResult(String tag, PanelBuilder binder);
}
