package unnamed;

/**
 * Marks a record that the order module stores whole, in its binary form.
 */
public interface SaveableObject {
}
