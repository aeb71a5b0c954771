/*
 * Supplies a View2 through getView to code that needs the view itself.
 */
package unnamed;

public interface ViewProvider2 {
    View2 getView();
}
