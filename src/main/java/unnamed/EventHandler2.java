/*
 * Declares a ViewCallback with a single handle method that receives a WrapperView.
 */
package unnamed;

public interface EventHandler2 extends ViewCallback {
    void handle(WrapperView wrapperView);
}
