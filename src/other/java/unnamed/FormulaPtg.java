/*
 * A string-formula cell: the first constructor reads the cell's string from the records that
 * follow it, joins any continuation data, and then puts the record reader back where it started.
 * getFormulaBytes rebuilds the cell's formula record bytes by parsing the formula source into RPN
 * tokens. The Sentinel overload builds the cell with empty text without reading any following
 * records.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

public class FormulaPtg
  extends Cell
  implements Coded, FormulaBytesSource, OrderFinishListener
{

  public String formula;

  static
  {
    ClassRegistry.register(FormulaPtg.class);
  }

  public FormulaPtg(ByteBlock t,
                            ByteRecord er,
                            FormatTable fr,
                            ExternalSheetResolver es,
                            NameRangeSource nt,
                            FontFace cf,
                            DataItem ws)
  {
    super(t, fr, es, nt, cf, er.getPosition());

    int pos = er.getPosition();

    // Find the string record, reading at most 4 records
    ByteBlock str = er.createReader();

    int count = 0;
    while (str.getTypeInfo() != ProtocolCode.CODE_519 && count < 4)
    {
      str = er.createReader();
      count++;
    }

    // The outcome of the search is handed to Checks.ensure as count < 4, with the cell's starting
    // position in the message.
    Checks.ensure(count < 4, " @ " + pos);

    byte[] data = str.getData();

    // Append the data of any following continue records
    ByteBlock peek = er.createReaderPreserving();
    // Records are looked at through createReaderPreserving and taken with createReader only while
    // their type matches.
    while (peek.getTypeInfo() == ProtocolCode.CODE_60)
    {
      ByteBlock cont = er.createReader();
      byte[] contData = cont.getData();
      // Each continuation drops its first byte, so 10 bytes of data plus a 5-byte continuation
      // give 14.
      byte[] newData = new byte[data.length + cont.getLength() - 1];
      System.arraycopy(data, 0, newData, 0, data.length);
      System.arraycopy(contData, 1, newData, data.length, cont.getLength() - 1);
      data = newData;
      peek = er.createReaderPreserving();
    }

    int chars = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
    boolean unicode = false;

    int offset;
    // The layout follows from the length: exactly chars plus 2 bytes means no option byte and text
    // at offset 2; otherwise byte 2 is an option byte and a value of 1 selects the unicode
    // decoder. Example: 5 chars in 7 bytes start at offset 2.
    if (data.length == chars + 2)
    {
      offset = 2;
    }
    else if (data[2] == 1)
    {
      offset = 3;
      unicode = true;
    }
    else
    {
      offset = 3;
    }

    if (unicode == false)
    {
        formula = StringCodec.toStringWithCharset(data, chars, offset, ws);
    }
    else
    {
        formula = StringCodec.toUnicodeString(data, chars, offset);
    }

    // Puts the record reader back at its position on entry, so the reads above leave it unchanged.
    er.setPosition(pos);
  }

  /**
   * The Sentinel parameter only selects this overload; the cell gets empty text.
   */
  public FormulaPtg(ByteBlock t,
                            ByteRecord er,
                            FormatTable fr,
                            ExternalSheetResolver es,
                            NameRangeSource nt,
                            FontFace cf,
                            Sentinel dummy)
  {
    super(t, fr, es, nt, cf, er.getPosition());

    formula = "";
  }

  @Override
  public String getText()
  {
    return formula;
  }

  @Override
  public byte[] getFormulaBytes() throws FormulaException
  {
    // Bytes are produced only when the workbook settings support BIFF8; otherwise FormulaException
    // is thrown before any parsing.
    if (!getWorkbook().getWorkbookSettings().isBiff8Supported())
    {
      throw new FormulaException(FormulaException.BIFF8_SUPPORTED);
    }

    FormulaParserWrapper fp = new FormulaParserWrapper
      (getFormulaSource(),
       this,
       getSheet(),
       getFormulaRecords(),
       getWorkbook().getExternalSheet().getNameLookup());

    fp.parse();
    byte[] rpnData = fp.getBytes();

    // 22 header bytes precede the RPN tokens and the first 6 are cut off below, so the returned
    // array is RPN length plus 16, with the RPN length at offset 14 and the tokens from offset 16.
    // Example: 10 token bytes give 26 bytes returned.
    byte[] data = new byte[rpnData.length + 22];

    data[6] = 0;

    // Row
    ByteConverter.writeShort(getRow(), data, 0);

    // Col
    ByteConverter.writeShort(getColumn(), data, 2);

    // Xf index
    ByteConverter.writeShort(getXfIndex(), data, 4);

    data[12] = (byte) 0xff;
    data[13] = (byte) 0xff;

    // The rpn length
    ByteConverter.writeShort(rpnData.length, data, 20);

    // The rpn data
    System.arraycopy(rpnData, 0, data, 22, rpnData.length);

    // Skip the first 6 bytes
    byte[] celldata = new byte[data.length - 6];
    System.arraycopy(data, 6, celldata, 0, data.length - 6);

    return celldata;
  }

    @Override
    public String getCode() {
        return formula;
    }

    /**
   * Gets the type of the cell
   *
   * @return the cell type
   */
  @Override
  public CellType getSourceRange()
  {
    return CellType.STRING_FORMULA;
  }

    public static final class Sentinel {
        public Sentinel() {}
    }
    /**
     * Shared instance to pass when choosing the second constructor.
     */
    public static final Sentinel sentinel = new Sentinel();
}
