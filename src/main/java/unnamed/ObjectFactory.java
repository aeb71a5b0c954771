package unnamed;

/**
 * Marks a duty record.
 */
public interface ObjectFactory {
}
