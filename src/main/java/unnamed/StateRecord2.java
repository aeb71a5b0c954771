/*
 * Keeps a 4-byte next value at byte offset size inside the block's data. When data is present,
 * getNext re-reads it from those bytes and setNext writes it back there; otherwise both use only
 * the cached field.
 */
package unnamed;

public class StateRecord2 extends RawBlock {
  public int next;

  public StateRecord2(byte[] dataBlock) {
    super(dataBlock);
  }

  public void copyNextFrom(StateRecord2 other) {
    // Uses the other record's size, not its next value.
    setNext(other.getSize());
  }

  public int getNext() {
    if (this.data != null) next = ByteConverter.bytesToInt(this.data[this.size], this.data[this.size + 1], this.data[this.size + 2], this.data[this.size + 3]);
    return next;
  }

  @Override
  public String toString() {
    return "State[\n  pos=" + this.size
            + "\n  size=4"
            + "\n  next=" + getNext()
            + "\n]";
  }

  public void setNext(int next) {
    this.next = next;
    if (this.data != null) ByteConverter.writeInt(next, this.data, this.size);
  }
}
