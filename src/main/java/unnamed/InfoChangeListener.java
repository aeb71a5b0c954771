/*
 * Declares a plugin module with one no-argument hook, onInfoChange.
 */
package unnamed;

public interface InfoChangeListener extends PluginModule
{
    void onInfoChange();
}
