/*
 * A saveable record of receipt number, name, creation time and time. It writes two UTF strings,
 * then two longs, in a fixed order that read must match. Both methods catch any Throwable and
 * return false. A read that fails partway leaves the fields it already assigned and the rest
 * unchanged.
 */
package unnamed;

public class HistoryRecord extends Saveable2<HistoryRecord> {

  /**
   * The base instance to call newObject and newArray on when fresh records or arrays are needed.
   */
  public static final HistoryRecord PROTOTYPE = new HistoryRecord();
  public String receiptNo = "";
  public String name = "";
  public long createdAt = 0;
  public long time = 0;

  public HistoryRecord() {

  }

  public HistoryRecord newObject() {
    return new HistoryRecord();
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public String getReceiptNo() {
    return receiptNo;
  }

  public String getName() {
    return name;
  }

  public long getTime() {
    return time;
  }

  /**
   * Field order must stay in step with write, or every later field is read from the wrong bytes.
   */
  public boolean read(DataReader in) {
    try {
      receiptNo = in.readUTF();
      name = in.readUTF();
      createdAt = in.readLong();
      time = in.readLong();
      return true;
    } catch (Throwable ex) {
    }
    return false;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public boolean write(DataWriter2 out) {
    try {
      out.writeUTF(receiptNo);
      out.writeUTF(name);
      out.writeLong(createdAt);
      out.writeLong(time);
      return true;
    } catch (Throwable ex) {
    }
    return false;
  }

  public HistoryRecord[] newArray(int size) {
    return new HistoryRecord[size];
  }

  public void setReceiptNo(String receiptNo) {
    this.receiptNo = receiptNo;
  }

  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }

  
}
