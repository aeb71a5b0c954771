package unnamed;

import jxl.biff.formula.FormulaException;

/**
 * A 3D cell reference made of an external sheet index, a row and a column, each with a relative
 * flag.
 */
public class SheetReferenceToken extends AbstractIntPairCallback implements ExprVisitor {

    static {
        AbstractLogFacade.getLogger(SheetReferenceToken.class);
    }

    /**
     * The external sheet index
     */
    public int externalSheetIndex;

    /**
     * The column of this cell reference
     */
    public int column;

    /**
     * The row of this cell reference
     */
    public int row;

    /**
     * Are the column references to this cell relative
     */
    public boolean columnRelative;

    /**
     * Are the row references to this cell relative
     */
    public boolean rowRelative;

    /**
     * The external resolver
     */
    public ExternalSheetResolver sheet;

    /**
     * Constructor
     *
     * @param c The referenced cell
     * @param es The external sheet interface
     */
    public SheetReferenceToken(ColumnSpec c, ExternalSheetResolver es) {
        // Only the resolver is stored. The index, row and column stay 0 until readFromBytes sets
        // them.
        sheet = es;
    }

    /**
     * Constructor invoked when parsing a formula string containing a cell
     * reference
     *
     * @param s The string representation of this cell reference
     * @param es The external sheet interface
     */
    public SheetReferenceToken(String s, ExternalSheetResolver es) {
        try {
            sheet = es;

            // References parsed from text always start relative in both directions.
            columnRelative = true;
            rowRelative = true;

            // Expects input like "Sheet1!A1" or "'My Sheet'!A1". Without a '!', sep is -1 and
            // substring(0, -1) throws. An empty sheet name fails at charAt(0).
            int sep = s.indexOf('!');
            String cellRef = s.substring(sep + 1);
            column = CellAddressUtil.parseColumnIndex(cellRef);
            row = CellAddressUtil.parseRowIndex(cellRef);

            String sheetName = s.substring(0, sep);
            if (sheetName.charAt(0)   == '\'' &&
                    sheetName.charAt(sheetName.length() - 1) == '\'') {
                sheetName = sheetName.substring(1, sheetName.length() - 1);
            }

            externalSheetIndex = es.getExternalSheetIndex(sheetName);

            // An unknown sheet name becomes a FormulaException.
            if (externalSheetIndex < 0) {
                throw new FormulaException
                        (FormulaException.SHEET_REF_NOT_FOUND, sheetName);
            }
        } catch (Throwable t) {
            // Rethrows the checked FormulaException unchanged, even though the constructor does
            // not declare it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Gets the string representation of this cell reference
     *
     * @param buf The string buffer
     */
    @Override
    public void appendTo(StringBuffer buf) {
        CellAddressUtil.appendExternalAbsRef(externalSheetIndex, column, !columnRelative, row, !rowRelative, sheet, buf);
    }

    /**
     * Gets the bytes for this token.  Used when generating the RPN
     * formula string
     *
     * @return The bytes for this token
     */
    @Override
    public byte[] toBytes() {
        // The layout is the token code at 0, the sheet index at 1, the row at 3, and the column
        // with its flags at 5.
        byte[] bytes = new byte[7];
        bytes[0] = Flags.REF3D.getCode();

        ByteConverter.writeShort(externalSheetIndex, bytes, 1);
        ByteConverter.writeShort(row, bytes, 3);
        int col = column;
        // Bit 15 marks a relative row and bit 14 a relative column. Column 3 with both set is
        // written as 0xC003.
        if (rowRelative) {
            col |= 0x8000;
        }
        if (columnRelative) {
            col |= 0x4000;
        }
        ByteConverter.writeShort(col, bytes, 5);
        return bytes;
    }

    /**
     * Reads the cell reference from the supplied raw data
     *
     * @param data The raw data
     * @param pos The position from which to read the data
     * @return the number of bytes read
     */
    public int readFromBytes(byte[] data, int pos) {
        externalSheetIndex =
                ByteConverter.bytesToUnsignedShort(data[pos],data[pos+1]);
        row = ByteConverter.bytesToUnsignedShort(data[pos+2],data[pos+3]);

        int col =
                ByteConverter.bytesToUnsignedShort
                        (data[pos + 4], data[pos + 5]);

        // Only the low 8 bits are kept as the column, so both flag bits are dropped from it.
        column = col & 0xff;
        columnRelative   = (col & 0x4000) != 0;
        rowRelative      = (col & 0x8000) != 0;

        // Six bytes are consumed because the token code byte is not part of the data read here.
        return 6;
    }

    @Override
    public void update() {
        refresh();
    }

    @Override
    public void onEvent(int col, int row) {
        // adjust the column and row values for relative references
        if (columnRelative) {
            column += col;
        }

        if (rowRelative) {
            this.row += row;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
