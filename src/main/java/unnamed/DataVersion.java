package unnamed;

/**
 * Data version gates of the menu records (Dish, MenuItem2). Like DataVersionConstants, a gate is
 * the last data version without the block: the block is read and written above it.
 */
public class DataVersion {

    /**
     * Gate of the must-order block (mustFoodType, mustFoodNum, inceptStep): from the first data
     * version of this numbering (23700) on, as ORDER_SOURCE.
     */
    public static final int MUST_FOOD_VERSION = DataVersionConstants.DATA_VERSION_23700_PREVIOUS;
}
