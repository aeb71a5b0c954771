/*
 * Declares two no-argument notifications, one for completion and one for cancellation.
 */
package unnamed;

public interface CancelableCallback {

    void onComplete();

    void onCancel();

}
