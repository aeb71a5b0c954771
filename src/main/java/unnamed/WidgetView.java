/*
 * A View2 that also accepts a child view, visibility, enabled state, an event handler and bounds.
 */
package unnamed;

public interface WidgetView extends View2 {

	void setChild(View2 view);

	void setVisible(boolean visible);

	void setEnabled(boolean enabled);

	void setEventHandler(EventHandler3 handler);

	void setBounds(int x, int y, int w, int h);

}
