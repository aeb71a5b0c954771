package unnamed;

/**
 * Base of the handlers a window (WidgetView.setEventHandler) reports its window events to. The
 * Android frames report none, so a handler adds nothing here; PageContainer builds on it.
 */
public abstract class EventHandler3 {
}
