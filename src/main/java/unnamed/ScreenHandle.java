/*
 * Lets callers check, close, load, refresh and redraw a screen.
 */
package unnamed;

public interface ScreenHandle {

    boolean isActive();

    void close();

    void load();

    void refresh();

    void updateView();
}
