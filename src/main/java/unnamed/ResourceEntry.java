package unnamed;

/**
 * What ResourceLookup.find gives for a food id: the food's unit type and its style, which the
 * discount rules of types 1 and 2 match against.
 */
public interface ResourceEntry {
    String getUnit();

    String getStyle();
}
