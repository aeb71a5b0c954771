/*
 * Attach and detach callbacks, typed by a MessageView parameter that neither method uses.
 */
package unnamed;

public interface ViewLifecycle<V extends MessageView>
{
    void onAttach();
    void onDetach();
}
