package unnamed;

/**
 * Turns a dish name into the form a food list looks it up by.
 */
public interface FoodSource {
    String transform(String name);
}
