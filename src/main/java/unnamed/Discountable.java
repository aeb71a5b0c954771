package unnamed;

/**
 * Marks a discount detail record.
 */
public interface Discountable {
}
