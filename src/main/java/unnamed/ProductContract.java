package unnamed;

/**
 * Marks a product record of the menu (the item an ordered dish refers to).
 */
public interface ProductContract {
}
