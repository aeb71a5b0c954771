package unnamed;

import java.util.UUID;

/**
 * Returns a random UUID as 32 lowercase hex characters with the hyphens removed.
 */
public class UuidUtil {
    public static String generate() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
