/*
 * Reads a numeric formula cell from a spreadsheet record. The constructor decodes the cached
 * numeric result and picks a number format, and getText formats that value. getFormulaString
 * parses the record's formula tokens into formula text on first use and caches it. getFormulaBytes
 * hands out the raw record tail from offset 6 and works only for BIFF8 workbooks.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import jxl.biff.formula.FormulaException;

public class FormulaCell extends AbstractCellRecord implements ValueSourceDouble, DateSourceHost, CompositeContract {
    static {
        jxl.common.Logger.getLogger(FormulaCell.class);
    }

    public byte[] rawData;
    public double numericValue;
    public String stringValue;
    public NumberFormat numberFormatter;
    /**
     * Fallback format: 2.5 prints as 2.5, 3.0 as 3 and 1.23456 as 1.235.
     */
    public static final DecimalFormat SHORT_FORMAT = new DecimalFormat("#.###");
    public ExternalSheetRefs formulaSheet;
    public NameTable xfRecord;

    public FormulaCell(ConfigHolder sr, FormatTable ws, ExternalSheetRefs fs, NameTable nt, FontFace fonts) {
        super(sr, ws, fonts);
        this.formulaSheet = fs;
        this.xfRecord = nt;
        rawData = getRecordBlock().getData();
        numberFormatter = ws.getNumberFormat(this.getIndex());
        if (numberFormatter == null)
            numberFormatter = FormulaCell.SHORT_FORMAT;
        // the cached numeric result is stored at offset 6 of the record
        numericValue = ByteUtils.readDouble(rawData, 6);
    }

    @Override
    public double getRatio() {
        return numericValue;
    }

    @Override
    public byte[] getFormulaBytes() {
        // throwUnchecked itself throws, so the leading throw never executes; it only tells the
        // compiler that this branch ends.
        if (!getFormat().getWorkbook().isBiff8())
            throw throwUnchecked(new FormulaException(FormulaException.BIFF8_SUPPORTED));
        // The copy spans from offset 6 to the end, so it begins with the cached result bytes and
        // also includes the tokens at offset 22.
        byte[] bytes = new byte[rawData.length - 6];
        System.arraycopy(rawData, 6, bytes, 0, rawData.length - 6);
        return bytes;
    }

    @Override
    public String getText() {
        // A NaN cached value yields an empty string instead of the formatter's NaN symbol.
        return !Double.isNaN(numericValue) ? numberFormatter.format(numericValue) : "";

    }

    @Override
    public CellKind getSourceRange() {
        return CellKind.NUMERICAL_FORMULA;
    }

    @Override
    public String getFormulaString() throws FormulaException {
        if (stringValue == null) {
            // the formula tokens start at offset 22 of the record
            byte[] tokens = new byte[rawData.length - 22];
            System.arraycopy(rawData, 22, tokens, 0, tokens.length);

            FormulaCompiler w = new FormulaCompiler(tokens, this, formulaSheet, xfRecord, getFormat().getSheet().getSettings());
            // If parse throws, stringValue stays null and the next call parses again.
            w.parse();

            this.stringValue = w.getFormula();
        }
        return stringValue;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
