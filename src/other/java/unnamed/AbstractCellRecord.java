/*
 * Base for cell records parsed from a byte block: the first six bytes hold row, column and a
 * format index as unsigned 16-bit values. The format record is looked up from the shared table on
 * the first getSymbol call and then cached. getFormat returns the font face passed in, and setData
 * stores attached cell features, logging an error when it replaces existing ones.
 */
package unnamed;

public abstract class AbstractCellRecord extends BaseNode
  implements Cell, DataCarrier
{
  public static AbstractLogFacade LOG = AbstractLogFacade.getLogger(AbstractCellRecord.class);
  public CellFormat sharedString;
  public CopyableHostName cellFeatures;
  public int row;
  public int column;
  public int index;
  public FontFace format;
  public FormatTable sst;
  public boolean sharedLoaded;

  public AbstractCellRecord(ByteBlock source, FormatTable sst, FontFace format) {
    super(source);
    byte[] data = getSource().getData();
    this.row = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
    this.column = ByteConverter.bytesToUnsignedShort(data[2], data[3]);
    this.index = ByteConverter.bytesToUnsignedShort(data[4], data[5]);
    this.format = format;
    this.sst = sst;
    this.sharedLoaded = false;
  }

  @Override
  public final int getLine() {
    return this.row;
  }

  public final int getIndex() {
    return this.index;
  }

  @Override
  public final int getColumn() {
    return this.column;
  }

  @Override
  public ChildProviderHolder getSymbol() {
    // The flag, not a null check, marks the lookup as done, so a null result is cached too and the
    // table is queried at most once per cell.
    if (!this.sharedLoaded) {
      this.sharedString = this.sst.getXfRecord(this.index);
      this.sharedLoaded = true;
    }
    return this.sharedString;
  }

  public FontFace getFormat() {
    return this.format;
  }

  @Override
  public CopyableHostName getData() {
    return this.cellFeatures;
  }

  @Override
  public void setData(CopyableHostName cellFeatures) {
    if (this.cellFeatures != null)
      LOG.error("current cell features not null - overwriting");
    this.cellFeatures = cellFeatures;
  }
}
