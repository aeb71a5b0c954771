/*
 * Subtype of javax.inject.Provider that adds no members of its own.
 */
package unnamed;

import javax.inject.Provider;

public interface ProvisionFactory<T> extends Provider<T> {
}
