package unnamed;

import com.px.db.DataVersionEnum;

/**
 * Version numbers come from DataVersionEnum. Each *_PREVIOUS constant is one below its version, so
 * it names the last data version before that one.
 */
public class DataVersionConstants {

    public static final int DATA_VERSION_23700 = DataVersionEnum.VERSION_23700.getDataVersion();
    public static final int DATA_VERSION_23700_PREVIOUS = DATA_VERSION_23700 - 1;
    public static final int DATA_VERSION_23701 = DataVersionEnum.VERSION_23701.getDataVersion();
    public static final int DATA_VERSION_23701_PREVIOUS = DATA_VERSION_23701 - 1;
    public static final int DATA_VERSION_TRANSFORM_23515_23600 = DataVersionEnum.VERSION_TRANSFORM_23515_23600.getDataVersion();

    public static final int DATA_VERSION_23800 = DataVersionEnum.VERSION_23800.getDataVersion();
    public static final int DATA_VERSION_23800_PREVIOUS = DATA_VERSION_23800 - 1;

    public static final int DATA_VERSION_23900 = DataVersionEnum.VERSION_23900.getDataVersion();
    public static final int DATA_VERSION_23900_PREVIOUS = DATA_VERSION_23900 - 1;
    /**
     * Reads the same enum entry as DATA_VERSION_23900, so both constants and both *_PREVIOUS
     * values are equal.
     */
    public static final int DATA_VERSION_23900_ALT = DataVersionEnum.VERSION_23900.getDataVersion();
    public static final int DATA_VERSION_23900_ALT_PREVIOUS = DATA_VERSION_23900_ALT - 1;
    public static final int DATA_VERSION_23905 = DataVersionEnum.VERSION_23905.getDataVersion();
    public static final int DATA_VERSION_23905_PREVIOUS = DATA_VERSION_23905 - 1;

    public static final int DATA_VERSION_24000 = DataVersionEnum.VERSION_24000.getDataVersion();
    public static final int DATA_VERSION_24000_PREVIOUS = DATA_VERSION_24000 - 1;

    /**
     * Gate of ServerOrder's orderSource, discountInfo, discountRate and discountReason: written and
     * read above it, so from the first data version of this numbering (23700) on.
     */
    public static final int ORDER_SOURCE = DATA_VERSION_23700_PREVIOUS;

    /**
     * Gate of OrderDetail2's discountOpInfo and discountRate, the dish-level side of ServerOrder's
     * discount block above: written and read from the same data version (23700) on.
     */
    public static final int DISCOUNT_INFO_VERSION = DATA_VERSION_23700_PREVIOUS;

    /**
     * Gates of PrintData's retry block (retryPrint, addString, dataIndex, spareData) and of its
     * print-state block (state, ticket type, table, bill, printer, reason, reprints, test flag).
     */
    public static final int DATA_VERSION_RETRY_PRINT = DATA_VERSION_23700_PREVIOUS;
    public static final int DATA_VERSION_PRINT_STATE = DATA_VERSION_24000_PREVIOUS;
}
