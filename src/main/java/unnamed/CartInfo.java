package unnamed;

/**
 * Marks a cart snapshot record.
 */
public interface CartInfo {
}
