/*
 * Forwards the module name and running state to a wrapped event-filter module set through
 * setWrapModule, returning fixed defaults when nothing is wrapped.
 */
package unnamed;

public class WrapperModule3 extends BaseModule implements ModuleEventFilter {
	public ModuleEventFilter wrapped = null;

	public final ModuleEventFilter getWrapped() {
		return wrapped;
	}

	@Override
	public String getName() {
		// With nothing wrapped, getName returns an empty string and setRunning returns false.
		PluginModule w = getWrapped();
		if (w != null) {
			return w.getName();
		} else {
			return "";
		}
	}

	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public void setWrapModule(PluginModule aux) {
		// The cast throws ClassCastException if aux is not a ModuleEventFilter.
		wrapped = (ModuleEventFilter) aux;
	}

	@Override
	public boolean setRunning(boolean conditionAnd, long flags) {
		ModuleEventFilter w = getWrapped();
		if (w != null) {
			return w.setRunning(conditionAnd, flags);
		} else {
			return false;
		}
	}
}
