/*
 * A spreadsheet formula cell whose text and expiry come from a date cell built from the same
 * number formula record, while the numeric result is kept separately. It reports itself as a date
 * formula and serializes the formula into BIFF8 record bytes.
 */
package unnamed;

import java.util.Date;

import jxl.biff.formula.FormulaException;

/**
 * 单元格里面的公式
 */
public class FormulaCellRecord2 extends Cell implements TimedEntry, FormulaBytesSource, CompositeHandler {

    public double result;
    public DateCell cellValue;

    public FormulaCellRecord2(NumberFormulaCell nfr, FormatTable formatInfo,
                              boolean fmt, FontFace f, int fontIndex) {
        super(nfr.getRecord(), formatInfo, nfr.getExternalSheet(), nfr.getNameTable(), f,
                fontIndex);
        this.cellValue = new DateCell(nfr, nfr.getXFIndex(), formatInfo, fmt, f);
        this.result = nfr.getValue();
    }

    @Override
    public String getText() {
        return this.cellValue.getText();
    }


    @Override
    public byte[] getFormulaBytes()
            throws FormulaException {
        // Sheets that are not BIFF8 are rejected with a FormulaException.
        if (!getSheet().getBofRecord().isBiff8()) {
            throw new FormulaException(FormulaException.BIFF8_SUPPORTED);
        }
        FormulaParserWrapper ps = new FormulaParserWrapper(getTokens(), this,
                getExternalSheet(), getNameTable(), getSheet().getWorkbook().getSettings());
        ps.parse();

        byte[] formulaBytes = ps.getBytes();

        // The 22-byte header holds row, column and XF index shorts at 0, 2 and 4, the result
        // double at 6, and the token length short at 20.
        byte[] data = new byte[formulaBytes.length + 22];

        ByteConverter.writeShort(getRow(), data, 0);
        ByteConverter.writeShort(getColumn(), data, 2);
        ByteConverter.writeShort(getXFIndex(), data, 4);
        DoubleBytes.writeDouble(this.result, data, 6);

        System.arraycopy(formulaBytes, 0, data, 22, formulaBytes.length);

        int grbitpos = 20;

        ByteConverter.writeShort(formulaBytes.length, data, grbitpos);

        // The first six bytes are dropped, so the result starts at the double; for example, 10
        // token bytes give a 32-byte buffer and 26 returned bytes.
        byte[] extractData = new byte[data.length - 6];

        System.arraycopy(data, 6, extractData, 0, extractData.length);

        return extractData;
    }

    @Override
    public CellType getSourceRange() {
        return CellType.DATE_FORMULA;
    }

    @Override
    public Date getExpireDate() {
        return cellValue.getExpireDate();
    }

    @Override
    public boolean isExpired() {
        return cellValue.isExpired();
    }
}
