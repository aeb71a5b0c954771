/*
 * Spreadsheet cell holding the numeric result of a formula. The value is kept as a double and
 * shown through a NumberFormat. getFormulaBytes rebuilds the BIFF8 formula record body from the
 * cell position, the format index, the value and the re-parsed formula tokens.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import jxl.biff.formula.FormulaException;

public class NumberFormulaCell extends Cell implements ValueSourceDouble,
    FormulaBytesSource, CompositeContract {
  public static DecimalFormat defaultFormat;
  public double value;
  public NumberFormat format;

  static {
    AbstractLogFacade.getLogger(NumberFormulaCell.class);
    // Keeps at most three decimals: 2.5 shows as "2.5", 1.23456 as "1.235" and 3.0 as "3".
    defaultFormat = new DecimalFormat("#.###");
  }

  public NumberFormulaCell(ByteBlock t, ByteRecord c, double val,
                    FormatTable fs, ExternalSheetResolver es, NameRangeSource nr,
                    FontFace config) {
    super(t, fs, es, nr, config, c.getPosition());
    value = val;
    format = NumberFormulaCell.defaultFormat;
  }

  /**
   * A null pattern is ignored and the current format is kept.
   */
  public final void setFormat(NumberFormat pattern) {
    if (pattern != null)
      format = pattern;
  }

  @Override
  public byte[] getFormulaBytes() throws FormulaException {
    // Only BIFF8 workbooks are handled. Any other workbook throws a FormulaException.
    if (getSheet().getWorkbookHeader().isBiff8()) {
      FormulaParserWrapper fp = new FormulaParserWrapper(getFormulaData(), this, getExternalSheet(),
          getNameTable(), getSheet().getWorkbook().getSettings());
      fp.parse();
      byte[] rpnbytes = fp.getBytes();
      // The layout puts row, column and XF index in bytes 0 to 5, the value at 6, the token length
      // at 20 and the tokens from 22. Dropping the first 6 bytes shifts these, so with 10 token
      // bytes the 32-byte buffer becomes 26 bytes: the value at 0, the length at 14, the tokens
      // from 16, and bytes 8 to 13 left zero.
      byte[] data = new byte[rpnbytes.length + 16 + 6];
      ByteConverter.writeShort(getRow(), data, 0);
      ByteConverter.writeShort(getColumn(), data, 2);
      ByteConverter.writeShort(getXfIndex(), data, 4);
      DoubleBytes.writeDouble(value, data, 6);
      System.arraycopy(rpnbytes, 0, data, 6 + 16, rpnbytes.length);
      ByteConverter.writeShort(rpnbytes.length, data, 6 + 14);
      byte[] data2 = new byte[data.length - 6];
      System.arraycopy(data, 6, data2, 0, data.length - 6);
      return data2;
    } else {
      throw new FormulaException(FormulaException.BIFF8_SUPPORTED);
    }
  }

  @Override
  public CellType getType() {
    return CellType.NUMERICAL_FORMULA;
  }

  @Override
  public String getContents() {
    // NaN shows as an empty string. Any other value is passed through the current format.
    return !Double.isNaN(value) ? format.format(value) : "";
  }

  public NumberFormat getFormat() {
    return format;
  }

  @Override
  public double getRatio() {
    // Returns the raw double, not the formatted text.
    return value;
  }
}
