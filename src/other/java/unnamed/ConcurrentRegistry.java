/*
 * Implements Registry with a no-argument constructor and no fields or methods of its own.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentRegistry implements Registry {

    public ConcurrentRegistry() {
        new ConcurrentHashMap<>();
    }

}
