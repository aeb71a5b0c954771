// Stand-in for the request id generator of the "Shark" network SDK (held in package loader), which no registry serves: a new random id per call.
package loader;

import java.util.UUID;

public final class UniqueIdGenerator {
    public static String nextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
