package unnamed;

/**
 * Marks a cloud pay result record kept in a record store.
 */
public interface Storable {
}
