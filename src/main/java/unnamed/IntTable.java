/*
 * Parses a byte block as a table of unsigned 16-bit values. The format id and minimum index come
 * from the first four bytes, the maximum index from the last two bytes of the logical length, and
 * the values from offset 4 onward.
 */
package unnamed;

public class IntTable extends BaseNode {
  static {
    AbstractLogFacade.getLogger(IntTable.class);
  }

  public int formatId;

  public int minIndex;

  public int maxIndex;

  public int count3;

  public int[] values;

  public IntTable(ByteBlock source) {
    super(source);

    byte[] data = getSource().getData();
    int logLen = getSource().getLength();
    this.formatId = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
    this.minIndex = ByteConverter.bytesToUnsignedShort(data[2], data[3]);
    this.maxIndex = ByteConverter.bytesToUnsignedShort(data[logLen-2],data[logLen-1]);
    // Six bytes of header and trailer are left out, and the smaller of the logical length and the
    // array length bounds the space. Example: logLen 14, minIndex 3, maxIndex 10 gives available
    // 4, so count3 = min(8, 4) = 4; a range below 1 gives 0.
    int available = (Math.min(logLen, data.length) - 6) / 2;
    this.count3 = Math.max(0, Math.min(this.maxIndex - this.minIndex + 1, available));
    this.values = new int[this.count3];
    readValues(data);
  }

  public final void readValues(byte[] data) {
    int offset = 4;

    for (int i = 0; i < this.count3; i++) {
      this.values[i] = ByteConverter.bytesToUnsignedShort(data[offset],data[offset+1]);
      offset+=2;
    }
  }

  public int getMinIndex() {
    return this.minIndex;
  }

  public int getCount9() {
    return this.count3;
  }

  public int getFormatId() {
    return this.formatId;
  }

  /**
   * index is a position from 0 to count3 - 1 and is not offset by minIndex; anything outside that
   * range throws ArrayIndexOutOfBoundsException.
   */
  public int getValue(int index) {
    return this.values[index];
  }
}
