/*
 * Spreadsheet number cell: the constructor decodes the value from four record bytes through
 * FixedPointDecoder and picks a number format by the cell's format index; getText formats that
 * value.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DecimalChunk extends AbstractCellRecord implements ValueSourceDouble {
    static {
        AbstractLogFacade.getLogger(DecimalChunk.class);
    }

    public NumberFormat formatter;
    public static DecimalFormat FORMAT = new DecimalFormat("#.###");
    public double value;

    public DecimalChunk(ByteBlock target, FormatTable formats, FontFace fonts) {
        super(target, formats, fonts);
        byte[] data = getBlock().getData();
        // The number is read from bytes 6 to 9, so record data shorter than ten bytes throws
        // ArrayIndexOutOfBoundsException.
        int raw = ByteConverter.bytesToInt(data[6], data[7], data[8], data[9]);
        value = FixedPointDecoder.decode(raw);
        formatter = formats.getNumberFormat(getIndex());
        // Without a format for the index, values print with at most three decimals, so 1.23456
        // prints as 1.235 and 2.5 as 2.5.
        if (formatter == null) {
            formatter = FORMAT;
        }
    }

    @Override
    public double getRatio() {
        return value;
    }

    @Override
    public String getText() {
        return formatter.format(value);
    }

    @Override
    public CellType getSourceRange() {
        return CellType.NUMBER;
    }
}
