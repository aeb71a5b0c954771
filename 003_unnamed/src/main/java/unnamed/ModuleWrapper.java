package unnamed;

/**
 * Forwards calls to the wrapped ModuleHost, returning null or doing nothing while none is set.
 */
public class ModuleWrapper extends BaseModule implements
		ModuleHost {

	public ModuleHost delegate = null;

	public final ModuleHost getDelegate() {
		return this.delegate;
	}

	public void addListener(ResultCallback8 c) {
		ModuleHost listener = this.getDelegate();
		if (listener != null) {
			listener.addListener(c);
		}
	}

	/**
	 * Not forwarded to the delegate.
	 */
	public void onAllModuleAdded() {
	}

	public void removeListener(ResultCallback8 c) {
		ModuleHost listener = this.getDelegate();
		if (listener != null) {
			listener.removeListener(c);
		}
	}

	public void handle(ElementFactory child, DataAccessor ctrl) {
		ModuleHost listener = this.getDelegate();
		if (listener != null) {
			listener.handle(child, ctrl);
		}
	}

	/**
	 * The cast throws ClassCastException unless the module implements ModuleHost.
	 */
	public void setWrapModule(PluginModule module) {
		this.delegate = (ModuleHost) module;
	}


	public SignConfig getItem(int index) {
		ModuleHost listener = this.getDelegate();
		if (listener != null) {
			return listener.getItem(index);
		}
		return null;
	}

	public SignConfig[] getItems() {
		ModuleHost listener = this.getDelegate();
		if (listener != null) {
			return listener.getItems();
		}
		return null;
	}

	public OrderCounter getCurrent() {
		ModuleHost listener = this.getDelegate();
		if (listener != null) {
			return listener.getCurrent();
		}
		return null;
	}
}
