/*
 * Adds to ClickCallback a way to get the view and to refresh it.
 */
package unnamed;

public interface ViewUpdater extends ClickCallback {
    View2 getView();
    void updateView();
}
