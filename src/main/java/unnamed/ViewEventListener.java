/*
 * Hosts pages in one panel: onAttach clears the panel, and onDetach inserts the page with one
 * shared LayoutParams. Visible maps to 0, hidden to 4.
 */
package unnamed;

public class ViewEventListener implements PageCallback {

    public final PanelBuilder view;
    public final LayoutParams params = LayoutParams.obtain();

    public ViewEventListener(PanelBuilder view) {
        this.view = view;
    }

    @Override
    public void setVisible(boolean visible) {
        view.setVisibility(visible ? 0 : 4);
    }

    @Override
    public void onAttach(PanelBuilder page) {
        view.clearChildren();
    }

    @Override
    public void onDetach(PanelBuilder page) {
        view.insertChild(page, params);
    }

}
