package unnamed;

/**
 * Marks a saved record that is matched by its id (orders, discount rules).
 */
public interface Identifiable {
}
