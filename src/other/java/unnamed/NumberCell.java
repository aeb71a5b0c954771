/*
 * Holds one numeric cell's position and value, formats it as text through a replaceable
 * NumberFormat, and looks up its format record lazily from the sheet.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberCell implements ValueSourceDouble, DataCarrier {
    /**
     * Shared default showing at most three decimals, e.g. 1.23456 prints as 1.235 and 2.0 as 2.
     */
    public static DecimalFormat defaultFormat = new DecimalFormat("#.###");
    public ChildProviderHolder formatInfo;
    public CopyableHostName cellStyle;
    public int row;
    public int column;
    public double value;
    public NumberFormat numberFormat;
    public int xfIndex;
    public FormatTable sheet;
    public boolean xfLoaded;

    public NumberCell(int r, int c, double v, int xf, FormatTable s, FontFace fs) {
        row = r;
        column = c;
        value = v;
        numberFormat = defaultFormat;
        xfIndex = xf;
        sheet = s;
        xfLoaded = false;
    }

    public final void setNumberFormat(NumberFormat nf) {
        // A null format is ignored and the current one is kept.
        if (nf != null) {
            numberFormat = nf;
        }
    }

    @Override
    public final int getColumn() {
        return column;
    }

    @Override
    public final int getLine() {
        return row;
    }

    @Override
    public double getRatio() {
        return value;
    }

    @Override
    public String getText() {
        return numberFormat.format(value);
    }

    @Override
    public CellType getSourceRange() {
        return CellType.NUMBER;
    }

    @Override
    public ChildProviderHolder getSymbol() {
        // The record is fetched from the sheet on the first call only; the flag, not a null check,
        // marks it loaded, so a null result is cached too.
        if (!xfLoaded) {
            formatInfo = sheet.getXfRecord(xfIndex);
            xfLoaded = true;
        }
        return formatInfo;
    }

    @Override
    public CopyableHostName getData() {
        return cellStyle;
    }

    @Override
    public void setData(CopyableHostName cs) {
        cellStyle = cs;
    }
}
