/*
 * A numeric cell whose value is the double read from offset 6 of the source record's bytes. Its
 * text uses the format table's number format for this cell's index, or the shared "#.###" pattern
 * when there is none. Example: 1.23456 becomes "1.235" and 3.0 becomes "3".
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormattedValueItem extends AbstractCellRecord
        implements ValueSourceDouble {
    public static DecimalFormat FORMAT;
    public NumberFormat numberFormat;
    public double value;

    static {
        LogRecorder.getLogger(FormattedValueItem.class);
        FORMAT = new DecimalFormat("#.###");
    }

    public FormattedValueItem(ByteBlock ha, FormatTable x, FontFace ua) {
        super(ha, x, ua);
        this.value = DoubleBytes.readDouble(getSourceRecord().getBytes(), 6);
        this.numberFormat = x.getNumberFormat(getIndex());
        // The shared fallback is a static field, so every cell without its own format uses the
        // same instance.
        if (this.numberFormat == null) {
            this.numberFormat = FORMAT;
        }
    }

    @Override
    public CellType getSourceRange() {
        return CellType.NUMBER;
    }

    @Override
    public double getRatio() {
        return this.value;
    }

    @Override
    public String getText() {
        return this.numberFormat.format(this.value);
    }
}
