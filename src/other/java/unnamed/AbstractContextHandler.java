/*
 * Base registry module whose onCreate does nothing and whose isEnabled always returns true;
 * subclasses can override either.
 */
package unnamed;

import android.content.Context;

public abstract class AbstractContextHandler extends RegistryModuleBase
        implements Logger4 {

    @Override
    public void onCreate(final Context context, final EngineBuilder builder) {}

    public boolean isEnabled() {
        return true;
    }

}
