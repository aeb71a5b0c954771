/*
 * Message of code CODE_23 that carries a list of entries, each of three shorts: code, offset and
 * index. The list is built from a SegmentTable or starts empty. findOrAddEntry looks up an entry
 * or appends one. insertAt and removeAt renumber the offset and index fields of every entry around
 * a position. buildBody writes the entry count followed by the entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class MappingTable extends ChunkedMessage {
    public ArrayList entries;

    public MappingTable(SegmentTable segmentTable) {
        super(ProtocolCode.CODE_23);

        // Each segment maps by position: its start becomes code, its length becomes offset, and
        // its end becomes index.
        this.entries = new ArrayList(segmentTable.getSegmentCount());

        for(int i = 0; i < segmentTable.getSegmentCount(); ++i) {
            Entry e = new Entry(segmentTable.getStart(i), segmentTable.getLength(i), segmentTable.getEnd(i));
            this.entries.add(e);
        }

    }

    /**
     * Returns the list position of the first entry with the same code and offset. If there is
     * none, it appends Entry(code, offset, offset) and returns the last position. Example: with
     * [(5,2,2)], (5,2) gives 0, while (7,3) appends and gives 1.
     */
    public int findOrAddEntry(int code, int offset) {
        int index = 0;
        boolean useLastEntry = false;

        Iterator iterator = this.entries.iterator();
        Entry entry;
        // index stays on the matching entry once found
        while(iterator.hasNext() && !useLastEntry) {
            entry = (Entry)iterator.next();
            if(entry.code == code && entry.offset == offset) {
                useLastEntry = true;
                continue;
            }
            ++index;
        }

        if(!useLastEntry) {
            entry = new Entry(code, offset, offset);
            this.entries.add(entry);
            index = this.entries.size() - 1;
        }

        return index;
    }

    public int getCode(int index) {
        Entry entry = (Entry)this.entries.get(index);
        return entry.code;
    }

    public int getOffset(int index) {
        Entry entry = (Entry)this.entries.get(index);
        return entry.offset;
    }

    /**
     * Returns the entry's index field, not the list position passed in; all three getters throw
     * for positions outside the list.
     */
    public int getIndex(int index) {
        Entry entry = (Entry)this.entries.get(index);
        return entry.index;
    }

    /**
     * Applies shiftDown to every entry, which updates both offset and index fields.
     */
    public void removeAt(int offset) {
        Iterator iterator = entries.iterator();

        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            entry.shiftDown(offset);
        }

    }

    public void insertAt(int offset) {
        Iterator iterator = entries.iterator();

        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            entry.shiftUp(offset);
        }

    }

    @Override
    public byte[] buildBody() {
        // The body is 2 bytes of count plus 6 bytes per entry; for example, 3 entries give 20
        // bytes, with the entries starting at byte 2.
        byte[] datas = new byte[2 + 6*this.entries.size()];
        int offset;
        ByteConverter.writeShort(entries.size(), datas, 0);
        offset = 2;

        Entry entry;
        for(Iterator iterator = entries.iterator(); iterator.hasNext(); offset += 6) {
            entry = (Entry)iterator.next();
            ByteConverter.writeShort(entry.code, datas, offset);
            ByteConverter.writeShort(entry.offset, datas, offset + 2);
            ByteConverter.writeShort(entry.index, datas, offset + 4);
        }
        return datas;
    }

    public static class Entry {
        public int code;
        public int offset;
        public int index;

        public Entry(int code, int offset, int index) {
            this.code = code;
            this.offset = offset;
            this.index = index;
        }

        /**
         * A field equal to the removed position is reset to 0, and a field above it decreases by
         * one. Example: removing 2 turns 4 into 3 and 2 into 0, and leaves 1 unchanged.
         */
        public void shiftDown(int offset) {
            if(this.offset == offset) {
                this.offset = 0;
            }

            if(this.index == offset) {
                this.index = 0;
            }

            if(this.offset > offset) {
                this.offset--;
            }

            if(this.index > offset) {
                this.index--;
            }

        }

        /**
         * Fields at or after the inserted position increase by one. Example: inserting at 2 turns
         * 2 into 3 and leaves 1 unchanged.
         */
        public void shiftUp(int offset) {
            if(this.offset >= offset) {
                this.offset++;
            }

            if(this.index >= offset) {
                this.index++;
            }

        }
    }

    /**
     * Creates an empty table for findOrAddEntry to fill.
     */
    public MappingTable() {
        super(ProtocolCode.CODE_23);
        this.entries = new ArrayList();
    }
}
