/*
 * Reads a spreadsheet cell whose formula yields a boolean, using the jxl formula types. The
 * constructor copies the record bytes, rejects the case where the byte at position 6 is 2, and
 * takes the value from the byte at position 8. getFormulaBytes returns the bytes from position 6
 * on for BIFF8 workbooks, while getFormulaString parses the tokens from position 22 once and
 * reuses the text.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

public class BooleanFormulaCell extends AbstractCellRecord implements Validatable, FormulaBytesSource, CompositeCallback {

    public String cachedValue;
    public ExternalSheetResolver parseContext;
    public NameRangeSource referenceResolver;
    public boolean booleanValue;
    public byte[] recordData;

    public BooleanFormulaCell(ByteBlock data, FormatTable formats, ExternalSheetResolver parseContext, NameRangeSource referenceResolver, FontFace font) {
        super(data, formats, font);

        this.parseContext = parseContext;
        this.referenceResolver = referenceResolver;
        booleanValue = false;
        recordData = getRecord().getData();

        int offset = 6;
        Checks.ensure(recordData[offset] != 2);

        booleanValue = (recordData[offset+2] == 1);
    }

    @Override
    public String getText() {
        Boolean b = Boolean.valueOf(booleanValue);
        return b.toString();
    }

    @Override
    public boolean isValid() {
        return booleanValue;
    }

    @Override
    public CellType getSourceRange() {
        return CellType.BOOLEAN_FORMULA;
    }

    @Override
    public byte[] getFormulaBytes() throws FormulaException {
        // Workbooks in older BIFF versions get a FormulaException instead of bytes.
        if (!getWorkbookSupport().getBiffVersion().isBiff8()) {
            throw new FormulaException(FormulaException.BIFF8_SUPPORTED);
        }

        byte[] result = new byte[recordData.length - 6];
        System.arraycopy(recordData, 6, result, 0, recordData.length - 6);
        return result;
    }

    @Override
    public String getFormulaString() throws FormulaException {
        // Parsed once; later calls return the stored text, so changes to recordData after the
        // first call are not reflected.
        if (cachedValue == null) {
            byte[] tokens = new byte[recordData.length - 22];
            int offset = 22;
            System.arraycopy(recordData, offset, tokens, 0, tokens.length);
            FormulaParserWrapper w = new FormulaParserWrapper(tokens, this, parseContext, referenceResolver, getWorkbookSupport().getSheetTable().getDefaultFont());
            w.parse();
            cachedValue = w.getFormula();
        }
        return cachedValue;
    }
}
