package unnamed;

/**
 * A combo line as the bill calculators read it: the food line (FoodItem4) with its combo config,
 * its sub items, and its totals in cents.
 */
public interface ReaderDevice extends FoodItem4 {
    /** Whether the line is shared (a pre-ordained or pre-order combo). */
    boolean isReady();

    /** Whether the combo has a fixed price. */
    boolean isLeaf();

    ItemInfo2 getConfig();

    long getIdValue();

    long getSizeValue();

    long getOffsetValue();

    void setMode(int mode);

    FoodItem4[] getChildren();
}
