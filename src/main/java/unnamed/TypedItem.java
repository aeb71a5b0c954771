package unnamed;

/**
 * Marks a typed value record.
 */
public interface TypedItem {
}
