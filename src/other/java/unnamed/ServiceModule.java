/*
 * Base for context handlers that list their supported classes; getDefaultConfig gives null unless
 * overridden.
 */
package unnamed;

import java.util.Set;

public abstract class ServiceModule extends AbstractContextHandler {
    public ModuleConfigs.Config getDefaultConfig() {
        return null;
    }

    public abstract Set<Class<?>> getSupportedClasses();
}
