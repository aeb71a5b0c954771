package unnamed;

/**
 * Marks a record kept in a record store (dishes, bills, bill serials).
 */
public interface Persistable {
}
