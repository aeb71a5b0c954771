/*
 * Forwards order added, updated and removed events to the delegate set through setWrapModule.
 * Until a delegate is set, every event is dropped. onAllModuleAdded does nothing.
 */
package unnamed;

public class ModuleWrapper7 extends BaseModule implements OrderEventListener {
    public OrderEventListener delegate = null;

    public final OrderEventListener getDelegate() {
        return delegate;
    }

    @Override
    public void onOrderRemoved(ItemMatcher d) {
        OrderEventListener l = getDelegate();
        if (l != null) {
            l.onOrderRemoved(d);
        }
    }

    @Override
    public void onOrderUpdated(ElementFactory uiFactory, DataAccessor storage) {
        OrderEventListener l = getDelegate();
        if (l != null) {
            l.onOrderUpdated(uiFactory, storage);
        }
    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public void setWrapModule(PluginModule m) {
        // The wrapped module must implement OrderEventListener, or this cast throws
        // ClassCastException.
        this.delegate = (OrderEventListener) m;
    }

    @Override
    public void onOrderAdded(ItemMatcher d) {
        OrderEventListener l = getDelegate();
        if (l != null) {
            l.onOrderAdded(d);
        }
    }
}
