package unnamed;

/**
 * Stands in the client registry for the duty module: forwards every call to the module given
 * through setWrapModule, and does nothing until one is set.
 */
public class DutyImpl extends BaseModule implements DelayedEventHandler {
    public DelayedEventHandler delegate = null;

    public final DelayedEventHandler getDelegate() {
        return delegate;
    }

    @Override
    public void onStart() {
        DelayedEventHandler d = getDelegate();
        if (d != null) {
            d.onStart();
        }
    }

    @Override
    public void onStop() {
        DelayedEventHandler d = getDelegate();
        if (d != null) {
            d.onStop();
        }
    }

    @Override
    public void onTick(long time, UpgradePreCheckTask task) {
        DelayedEventHandler d = getDelegate();
        if (d != null) {
            d.onTick(time, task);
        }
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(PluginModule module) {
        // A module that is not a DelayedEventHandler throws ClassCastException; null clears it.
        this.delegate = (DelayedEventHandler) module;
    }
}
