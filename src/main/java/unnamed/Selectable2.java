package unnamed;

/**
 * Declares no members of its own beyond those inherited from PluginModule.
 */
public interface Selectable2 extends PluginModule {
}
