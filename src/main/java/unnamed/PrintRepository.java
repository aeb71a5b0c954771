/*
 * Plugin module contract: key-based lookups of string lists, SecondaryCategory lists and values,
 * plus config application and a readiness check.
 */
package unnamed;

import java.util.List;

public interface PrintRepository extends PluginModule {

    List<String> listItems(String key);

    List<SecondaryCategory> listEntries(String key);

    boolean hasKey(String key);

    String getValueFor(String key);

    void applyConfig(ElementFactory context, DataAccessor accessor);

    boolean isReady();
}
