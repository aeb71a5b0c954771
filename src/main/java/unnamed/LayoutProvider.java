package unnamed;

/**
 * Told when one of the item views it listens to is clicked (FoodTypeView for its category items):
 * the clicked item is handed in.
 */
public interface LayoutProvider<T> {
    void bindItem(T item);
}
