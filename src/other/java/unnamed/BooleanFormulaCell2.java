package unnamed;

import jxl.biff.formula.FormulaException;

/**
 * A boolean formula
 */
public class BooleanFormulaCell2 extends j83 implements Validatable,
        FormulaBytesSource, CompositeCallback {
    /**
     * Logger
     */
    static {
        AbstractLogFacade.getLogger(BooleanFormulaCell2.class);
    }

    /**
     * The boolean value of the cell
     */
    public boolean value;

    /**
     * Constructs the boolean formula from the data contained in the spreadsheet
     *
     * @param r  the raw data
     * @param b  the boolean value
     * @param ft the format table
     * @param es the external sheet
     * @param nt the name table
     */
    public BooleanFormulaCell2(ByteBlock t, ByteRecord r, boolean b,
                               FormatTable ft, ExternalSheetResolver es,
                               NameRangeSource nt
            , FontFace ff) {
        super(t, ft, es, nt, ff, r.getPosition());

        value = b;
    }

    /**
     * Return the string representation of this boolean
     *
     * @return the contents of the cell as a string
     */
    @Override
    public String getText() {
        // Yields "true" or "false".
        Boolean b = new Boolean(value);
        return b.toString();
    }

    /**
      * Returns the boolean value of this cell
      *
      * @return the boolean value
      */
     @Override
     public boolean isValid()
     {
       // Returns the cell's stored boolean value; there is no separate validity state.
       return value;
     }
  @Override
  public b13 getSourceRange() {
    return b13.i;
  }
  /**
     * Used for populating the excel data.  Obtains the BIFF compiled bytecodes
     * for this formula
     *
     * @return the bytecodes used by this cells formula
     * @exception FormulaException
     */
    @Override
    public byte[] getFormulaBytes() throws FormulaException {
        // Fails before any parsing when the workbook settings do not allow BIFF8.
        if (!getSheet().getWorkbookSettings().isBiff8Supported()) {
            throw new FormulaException(FormulaException.BIFF8_SUPPORTED);
        }

        FormulaParserWrapper fp = new FormulaParserWrapper(getFormulaSource(),
                this, getCellLocation(), getNameRangeSource(), getSheet().getWorkbook()
                        .getExternalSheet());
        fp.parse();
        byte[] formulaBytes = fp.getBytes();

        // A 22-byte header comes before the tokens: row at 0, column at 2, XF index at 4, an
        // 8-byte result at 6, and the token length at 20. A 5-byte formula gives 27 bytes here and
        // 21 returned.
        byte[] rpnbytes = new byte[formulaBytes.length + 22];

        // Row number
        ByteConverter.writeShort(getRow(), rpnbytes, 0);

        // Column numbers
        ByteConverter.writeShort(getColumn(), rpnbytes, 2);

        // XFIndex
        ByteConverter.writeShort(getXfIndex(), rpnbytes, 4);

        // In the BIFF8 result field, byte 6 set to 1 marks a boolean result, byte 8 holds the
        // value, and 0xFFFF at 12-13 marks the field as non-numeric.
        rpnbytes[6] = 1;

        // the boolean value
        rpnbytes[8] = (byte) (value ? 0x1 : 0);

        rpnbytes[12] = (byte) 0xff;
        rpnbytes[13] = (byte) 0xff;

        // copy in the existing bytes
        System.arraycopy(formulaBytes, 0, rpnbytes, 22, formulaBytes.length);

        // Set the values of the length
        ByteConverter.writeShort(formulaBytes.length, rpnbytes, 20);

        // Remove the row, column and XF index (first 6 bytes)
        byte[] data = new byte[rpnbytes.length - 6];
        // The caller supplies row, column and XF itself, so those first 6 bytes are dropped.
        System.arraycopy(rpnbytes, 6, data, 0, rpnbytes.length - 6);

        return data;
    }
}
