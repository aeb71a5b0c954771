/*
 * Abstract wheel callback; subclasses implement mouseWheelMoved for each WheelEvent.
 */
package unnamed;

public abstract class MouseWheelHandler {
    public static final String TAG = "MouseWheelListener";

    public abstract void mouseWheelMoved(WheelEvent e);
}
