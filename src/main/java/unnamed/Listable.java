package unnamed;

/**
 * Marks a record shown in lists (promotions).
 */
public interface Listable {
}
