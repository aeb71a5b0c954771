/*
 * Each call copies the wrapped registry into a local once, then either delegates to it or returns
 * without effect when none has been set through setWrapModule.
 */
package unnamed;

/**
 * Forwards every TaskRegistry call to the wrapped module. Until one is set, calls do nothing and
 * the counting calls return 0.
 */
public class WrapperModule4 extends BaseModule implements TaskRegistry {

	/**
	 * This field is public and non-final, so it can also be assigned directly. Null means no
	 * module is wrapped yet.
	 */
	public TaskRegistry wrapped = null;

	@Override
	public void onAllModuleAdded() {}

	@Override
	public void setWrapModule(final PluginModule wrapped) {
		// The wrapped module must implement TaskRegistry, or this cast throws ClassCastException.
		this.wrapped = (TaskRegistry) wrapped;
	}

	public final TaskRegistry getWrapped() {
		return wrapped;
	}

	@Override
	public int register(final int t, final DataChangeListener l) {
		// Reading the field once into a local means the null check and the call use the same
		// reference.
		final TaskRegistry w = getWrapped();
		// A 0 returned here without a wrapped module looks the same to callers as a 0 returned by
		// the wrapped module.
		return w != null ? w.register(t, l) : 0;
	}

	@Override
	public void registerTaskClass(final int t, final Class cls) {
		final TaskRegistry w = getWrapped();
		if (w != null) {
			w.registerTaskClass(t, cls);
		}
	}

	@Override
	public void registerTaskWithParams(final int t, final Saveable2 t2) {
		final TaskRegistry w = getWrapped();
		if (w != null) {
			w.registerTaskWithParams(t, t2);
		}
	}

	@Override
	public void registerTaskWithData(final int t, final int t1, final Saveable2 t2) {
		final TaskRegistry w = getWrapped();
		if (w != null) {
			w.registerTaskWithData(t, t1, t2);
		}

	}

	@Override
	public int unregister(final int t, final DataChangeListener l) {
		final TaskRegistry w = getWrapped();
		return w != null ? w.unregister(t, l) : 0;
	}

	@Override
	public void clearTasks() {
		final TaskRegistry w = getWrapped();
		if (w != null) {
			w.clearTasks();
		}
	}

	@Override
	public void dispatchTask(final ElementFactory task) {
		final TaskRegistry w = getWrapped();
		// A task dispatched before a module is wrapped is dropped, not queued.
		if (w != null) {
			w.dispatchTask(task);
		}
	}

}
