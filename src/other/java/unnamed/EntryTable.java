/*
 * Parses and rebuilds a frame body made of a list of entries, each with an id, two flags and
 * optional text. The body holds entryCount fixed 6-byte headers, followed in entry order by the
 * texts of the entries whose hasText flag is set. parseEntries fills entries from getData, and
 * serialize writes the list back after updating the count; findEntry returns the first entry with
 * a given id, or null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class EntryTable
  extends EscherRecord
{
  static {
    AbstractLogFacade.getLogger(EntryTable.class);
  }
  public int entryCount;
  public byte[] bytes;
  public ArrayList entries;
  
  public static final class Record
  {
    public int id;
    public boolean flagged, hasText;
    public int textLength;
    public String text;
    
    public Record(int id, boolean flagged, boolean hasText, int textLength) {
      this.id = id;
      this.flagged = flagged;
      this.hasText = hasText;
      this.textLength = textLength;
    }
    
    public Record(int id, boolean flagged, boolean hasText, int textLength, String text) {
      this.id = id;
      this.flagged = flagged;
      this.hasText = hasText;
      this.textLength = textLength;
      this.text = text;
    }
  }
  
  public EntryTable(PacketFrame frame) {
    super(frame);
    entryCount = readCount();
    parseEntries();
  }
  
  public final void parseEntries() {
    entries = new ArrayList();
    byte[] data = getData();
    int dataPos = 0;
    
    // fixed 6-byte headers first, then the text of every entry that has one
    for (int i = 0; i < entryCount && data.length - dataPos >= 6; ++i) {
      // Each header is a 16-bit word, with the low 14 bits as the id, 0x4000 as flagged and 0x8000
      // as hasText, followed by a 32-bit text length in bytes. For example, 0xC005 gives id 5 with
      // both flags set. Parsing stops early if fewer than 6 bytes remain.
      int idFlags = ByteConverter.bytesToUnsignedShort(data[dataPos], data[dataPos + 1]); dataPos += 2;
      int textLength = ByteConverter.bytesToInt(data[dataPos], data[dataPos + 1], data[dataPos + 2], data[dataPos + 3]); dataPos += 4;
      Record record = new Record(idFlags & 0x3fff, (idFlags & 0x4000) != 0, 
                                 (idFlags & 0x8000) != 0,
                                 textLength);
      entries.add(record);
    }
    for (Object obj: entries) {
      Record record = (Record)obj;
      if (record.hasText) {
        // A negative or overlong length stops text reading, so that entry and every later one keep
        // null text.
        if (record.textLength < 0 || record.textLength > data.length - dataPos) {
          break;
        }
        // Two bytes per character, so a length of 10 gives 5 characters.
        record.text = StringCodec.toUnicodeString(data, record.textLength / 2, dataPos);
        dataPos += record.textLength;
      }
    }
  }
  
  @Override
  public byte[] serialize() {
    entryCount = entries.size();
    setEntryCount(entryCount);
    
    bytes = new byte[entryCount * 6];
    int dataPos = 0;
    
    for (Object obj: entries) {
      Record record = (Record)obj;
      int idFlags = record.id & 0x3fff;
      if (record.flagged) idFlags |= 0x4000;
      if (record.hasText) idFlags |= 0x8000;
      ByteConverter.writeShort(idFlags, bytes, dataPos); dataPos += 2;
      // textLength is written as stored, not computed from text, so it must equal twice
      // text.length() for the frame to read back correctly.
      ByteConverter.writeInt(record.textLength, bytes, dataPos); dataPos += 4;
    }
    for (Object obj: entries) {
      Record record = (Record)obj;
      if (!record.hasText) continue;
      // A hasText entry with null text writes only its header.
      if (record.text != null) {
        byte[] newbytes = new byte[bytes.length + record.text.length() * 2];
        System.arraycopy(bytes, 0, newbytes, 0, bytes.length);
        StringCodec.copyUnicodeBytes(record.text, newbytes, bytes.length);
        bytes = newbytes;
      }
    }
    return encodeBody(bytes);
  }
  
  public EntryTable() {
    super(FrameType.ENTRY_TABLE);
    entries = new ArrayList();
    setVersion(3);
  }
  
  public void addEntry(int id, boolean flagged, boolean hasText, int textLength) {
    Record record = new Record(id, flagged, hasText, textLength);
    entries.add(record);
  }
  
  public void addEntry(int id, boolean flagged, boolean hasText, int textLength, String text) {
    Record record = new Record(id, flagged, hasText, textLength, text);
    entries.add(record);
  }
  
  public Record findEntry(int id) {
    boolean found = false;
    Record record = null;
    for (Iterator iter = entries.iterator(); iter.hasNext() && !found;) {
      record = (Record)iter.next();
      if (record.id == id) found = true;
    }
    return found ? record : null;
  }
}
