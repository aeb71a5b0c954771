package unnamed;

/**
 * A combo dish view that tells how many dish rows it shows.
 */
public interface ComboFoodView {
    int getItemCount();
}
