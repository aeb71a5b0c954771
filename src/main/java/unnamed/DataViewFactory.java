package unnamed;

/**
 * Marks a factory of list item views.
 */
public interface DataViewFactory {
}
