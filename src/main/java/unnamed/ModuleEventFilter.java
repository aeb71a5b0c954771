package unnamed;

/**
 * The self-check module (type "Check"): keeps which self-check types are running, one bit per
 * type.
 */
public interface ModuleEventFilter extends PluginModule {

    /**
     * Marks the given types as running or not running; returns whether any of them was running
     * before.
     */
    boolean setRunning(boolean running, long types);
}
