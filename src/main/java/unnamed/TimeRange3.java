/*
 * Holds a time range (start and end as longs) with an array of Duty entries, and stores it through
 * Saveable2's read/write pairs, with and without a version number. Each write emits start, end,
 * then the entries, and each read takes them back in that same order, so the two sides must change
 * together. Any throwable during reading or writing is caught and reported as a false return
 * rather than thrown.
 */
package unnamed;

public class TimeRange3 extends Saveable2<TimeRange3> {

  public static final TimeRange3 DEFAULT = new TimeRange3();

  public long startTime = 0;
  public long endTime = 0;
  public Duty[] entries;

  @Override
  public TimeRange3[] newArray(int size) {
    return new TimeRange3[size];
  }

  /**
   * Setters run one by one, so a read that fails partway returns false with the fields read so far
   * already changed.
   */
  @Override
  public boolean read(DataReader dis) {
    try {
      setStartTime(dis.readLong());
      setEndTime(dis.readLong());
      setEntries(Duty.PROTOTYPE.readArray(dis));
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  public Duty[] getEntries() {
    return entries;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setEntries(Duty[] entries) {
    this.entries = entries;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  @Override
  public boolean write(DataWriter2 dos) {
    try {
      dos.writeLong(startTime);
      dos.writeLong(endTime);
      writeSaveableArray(dos, getEntries());
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public TimeRange3 newObject() {
    return new TimeRange3();
  }

  /**
   * The version is handed on to the Duty array reader so entries are parsed the way write(dos,
   * version) stored them.
   */
  @Override
  public boolean read(DataReader dis, int version) {
    try {
      setStartTime(dis.readLong());
      setEndTime(dis.readLong());
      setEntries(Duty.PROTOTYPE.readArray(dis, version));
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public boolean write(DataWriter2 dos, int version) {
    try {
      dos.writeLong(startTime);
      dos.writeLong(endTime);
      Saveable2.writeSaveableArray(dos, getEntries(), version);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }
}
