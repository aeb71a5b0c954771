package unnamed;

/**
 * The choices a QuantityPicker steps through when it picks from a list instead of a number
 * (pickLimit 0: SIZES, 1: TYPES), and the last choice picked from each. No screen of this version
 * puts a picker in list mode (pickMode stays 0), so both lists start empty.
 */
public class OptionLists {
    public static final String[] SIZES = new String[0];
    public static final String[] TYPES = new String[0];
    public static String currentSize;
    public static String currentType;
}
