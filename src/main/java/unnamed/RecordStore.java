/*
 * Declares closable storage of event records: lookup by index, insertion through a listener,
 * deletion singly or before a date, membership checks and status updates.
 */
package unnamed;

import java.util.Date;

public abstract interface RecordStore extends AutoCloseable {
  public abstract EventRecord getRecord(int index);
  
  public abstract void deleteBefore(Date date);
  
  public abstract void insert(HermesListener listener);
  
  public abstract void delete(EventRecord record);
  
  public abstract boolean contains(EventRecord record);
  
  public abstract boolean setStatus(EventRecord record, int status);
}
