package unnamed;

/**
 * Marks a discount record of an ordered dish.
 */
public interface Discountable2 {
}
