package unnamed;

/**
 * Marks an adapter of the order list.
 */
public interface ListAdapter3 {
}
