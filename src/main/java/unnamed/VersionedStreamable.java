package unnamed;

/**
 * Marks a record written with a data version (the duty record).
 */
public interface VersionedStreamable {
}
