/*
 * Stands in for an ItemSource3 until one is plugged in, reading the current target through
 * getDelegate on each call so that a later setWrapModule redirects every following call. Unlike
 * the listener and item calls, onAllModuleAdded is not forwarded.
 */
package unnamed;

/**
 * Forwards calls to the wrapped ItemSource3, returning null or doing nothing while none is set.
 */
public class ModuleWrapper extends BaseModule implements
		ItemSource3 {

	public ItemSource3 delegate = null;

	public final ItemSource3 getDelegate() {
		return this.delegate;
	}

	public void addListener(ResultCallback8 c) {
		// Read once into a local so the null check and the call use the same reference.
		ItemSource3 listener = this.getDelegate();
		if (listener != null) {
			listener.addListener(c);
		}
	}

	/**
	 * Left empty, so the wrapped module is not told of this event from here.
	 */
	public void onAllModuleAdded() {
	}

	public void removeListener(ResultCallback8 c) {
		ItemSource3 listener = this.getDelegate();
		if (listener != null) {
			listener.removeListener(c);
		}
	}

	public void handle(ElementFactory child, DataAccessor ctrl) {
		ItemSource3 listener = this.getDelegate();
		if (listener != null) {
			listener.handle(child, ctrl);
		}
	}

	/**
	 * The cast throws ClassCastException unless the module implements ItemSource3.
	 */
	public void setWrapModule(PluginModule module) {
		this.delegate = (ItemSource3) module;
	}


	public SignConfig getItem(int index) {
		ItemSource3 listener = this.getDelegate();
		if (listener != null) {
			return listener.getItem(index);
		}
		return null;
	}

	public SignConfig[] getItems() {
		ItemSource3 listener = this.getDelegate();
		if (listener != null) {
			return listener.getItems();
		}
		return null;
	}

	public OrderCounter getCurrent() {
		ItemSource3 listener = this.getDelegate();
		if (listener != null) {
			return listener.getCurrent();
		}
		return null;
	}
}
