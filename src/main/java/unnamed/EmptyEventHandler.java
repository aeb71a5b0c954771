package unnamed;

/**
 * Final class with no state: an event handler that leaves every event unhandled.
 */
public final class EmptyEventHandler implements EventHandler {
    @Override
    public void handleEvent(View2 view2) {
    }
}
