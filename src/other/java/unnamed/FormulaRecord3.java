/*
 * Wraps a date cell whose value comes from a formula record, keeping the raw formula bytes and
 * parsing them into text only when first asked.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

public class FormulaRecord3 extends DateCell implements TimedEntry, FormulaBytesSource, CompositeHandler {
    public String formulaText;
    public byte[] rawFormula;
    public NameRangeSource cellRefs;
    public ExternalSheetResolver sheetRefs;

    public FormulaRecord3(FormulaCell record, FormatTable sheet, ExternalSheetResolver externalSheetRecord,
                          NameRangeSource nameTableRecord, boolean rpnOnly, FontFace attr) {
        super(record, record.getRow(), sheet, rpnOnly, attr);
        sheetRefs = externalSheetRecord;
        cellRefs = nameTableRecord;
        rawFormula = record.getFormulaBytes();
    }

    @Override
    public CellType getSourceRange() {
        return CellType.DATE_FORMULA;
    }

    @Override
    public byte[] getFormulaBytes() throws FormulaException {
        if (!getOwner().getEnvironment().isBiff8Supported()) {
            // The raw bytes are withheld with a FormulaException unless the owning workbook's
            // environment supports BIFF8.
            throw new FormulaException(FormulaException.BIFF8_SUPPORTED);
        }
        return rawFormula;
    }

    @Override
    public String getFormulaString() throws FormulaException {
        if (formulaText == null) {
            // The first 16 bytes of the record are skipped and only the rest goes to the parser;
            // the parsed text is cached, so later calls skip parsing.
            byte[] rbuf = new byte[rawFormula.length - 16];
            System.arraycopy(rawFormula, 16, rbuf, 0, rbuf.length);
            FormulaParserWrapper fp = new FormulaParserWrapper(rbuf, this, sheetRefs, cellRefs,
                    getOwner().getSheet().getIndex());
            fp.parse();
            formulaText = fp.getFormula();
        }
        return formulaText;
    }
}
