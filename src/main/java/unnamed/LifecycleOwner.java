/*
 * A PluginModule subtype that declares no members of its own.
 */
package unnamed;

public interface LifecycleOwner extends PluginModule {
}
