/*
 * Callbacks for a page attaching to or detaching from a panel, and visibility.
 */
package unnamed;

public interface PageCallback {

    void onAttach(PanelBuilder view);

    void onDetach(PanelBuilder view);

    void setVisible(boolean visible);
}
