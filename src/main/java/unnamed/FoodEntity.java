package unnamed;

/**
 * Marks a dish record of the menu.
 */
public interface FoodEntity {
}
