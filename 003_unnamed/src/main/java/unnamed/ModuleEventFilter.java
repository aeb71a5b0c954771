package unnamed;

public interface ModuleEventFilter extends PluginModule {

    /**
     * Decides from the previous flag and the time whether the event is handled; the result is
     * returned.
     */
    boolean shouldHandle(boolean previous, long time);
}
