package unnamed;

/**
 * A view handler that a UI reader registers in UiReaderArg under a view's event code
 * (PanelHolder, ViewWrapper, DefaultHolder).
 */
public interface Presenter {
}
