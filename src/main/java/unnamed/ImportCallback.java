/*
 * Callback with one method for accepting a View2 and one for rejecting it.
 */
package unnamed;

public interface ImportCallback {
    void onAccept(View2 view);
    void onReject(View2 view);
}
