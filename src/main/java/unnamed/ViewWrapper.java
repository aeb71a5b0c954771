/*
 * Presenter whose constructor takes a View2 but keeps no state.
 */
package unnamed;

public class ViewWrapper implements Presenter {
    public ViewWrapper(View2 gridView) {
    }
}
