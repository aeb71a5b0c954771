/*
 * Base for popup views that take over the main view's key-event dispatcher. Construction clears
 * the dispatcher. close takes this popup's view off the main view and reinstalls the ItemMatcher
 * kept since construction.
 */
package unnamed;

public abstract class PopupPresenter extends BaseViewController{
    public ItemMatcher overlay;

    public PopupPresenter(ModuleRegistry2 moduleRegistry, ItemMatcher popup) {
        super(moduleRegistry);
        this.overlay = popup;
        // context must already be set by the superclass constructor, because clearOverlay
        // dereferences it here.
        clearOverlay();
    }

    public final void attachOverlay() {
        this.context.getMainView().setKeyEventDispatcher(overlay);
    }

    public final void clearOverlay() {
        this.context.getMainView().setKeyEventDispatcher((ItemMatcher) null);
    }

    public void close() {
        // 先移除当前视图，再恢复构造时保存的覆盖层
        this.context.getMainView().removeView(getView());
        attachOverlay();
    }
}
