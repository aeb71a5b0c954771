/*
 * Contract for a named, typed module with init, all-modules-added and destroy callbacks.
 */
package unnamed;

public interface PluginModule
{
    String getName();
    String getType();

    void setWrapModule(PluginModule parent);
    int init(ModuleContext config);

    void onAllModuleAdded();

    void destroy(ModuleContext config);
}
