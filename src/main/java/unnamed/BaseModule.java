package unnamed;

/**
 * Base of the modules that stand in a registry's map before the real module is handed to them
 * through setWrapModule. Such a stand-in is never added to a ModuleContext itself, so it has
 * nothing of its own to set up or tear down; it is named after its class.
 */
public abstract class BaseModule implements PluginModule {

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getType() {
        return getClass().getSimpleName();
    }

    @Override
    public int init(ModuleContext context) {
        return 0;
    }

    @Override
    public void destroy(ModuleContext context) {
    }

    @Override
    public abstract void setWrapModule(PluginModule module);
}
