/*
 * Delegates cell-address parsing and formatting to CellAddressUtil. formatNode passes a
 * ColumnSpec's column as x and its line as y.
 */
package unnamed;

public final class PositionUtils {

    public static void appendPosition(int x, int y, StringBuffer sb) {
        CellAddressUtil.appendCellAddress(x, y, sb);
    }

    /**
     * Returns the row index that CellAddressUtil parses from the string.
     */
    public static int countWidth(String s) {
        return CellAddressUtil.parseRowIndex(s);
    }

    public static String formatPosition(int x, int y) {
        return CellAddressUtil.toCellAddress(x, y);
    }

    public static int countColumns(String s) {
        return CellAddressUtil.parseColumnIndex(s);
    }

    /** Formats the column and line of the given node as a position string. */
    public static String formatNode(ColumnSpec node) {
        return PositionUtils.formatPosition(node.getColumn(), node.getLine());
    }

}
