package unnamed;

/**
 * Visits the item views of a list or page, one call per view that holds data.
 */
public interface ViewFactory4<V> {

    void visit(V view);
}
