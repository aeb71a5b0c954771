package unnamed;

/**
 * A mouse wheel turn handed to a MouseWheelHandler. A handler that scrolls its view consumes it so
 * that the enclosing views leave it alone.
 */
public class WheelEvent {
    public boolean consumed;

    public void consume() {
        consumed = true;
    }

    public void reset() {
        consumed = false;
    }
}
