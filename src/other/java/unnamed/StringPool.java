/*
 * Interns strings to dense indexes in first-seen order and writes them out as chunked records with
 * a sparse lookup index. intern and getString map between strings and indexes. write fills a
 * StringChunkPacket, spills what does not fit into ReceiptTextBuilder blocks through
 * writeSuffixes, and writes the RecordIndex last.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StringPool {
    public HashMap indexMap;
    public ArrayList strings;
    public int internCount;

    public StringPool() {
        this.indexMap = new HashMap(100);
        this.strings = new ArrayList(100);
        this.internCount = 0;
    }

    /**
     * Example: interning a, b, a returns 0, 1, 0, which leaves two strings and internCount 3,
     * because every call is counted, duplicates included.
     */
    public int intern(String str) {
        Integer integer = (Integer) this.indexMap.get(str);
        if (integer == null) {
            integer = new Integer(this.indexMap.size());
            this.indexMap.put(str, integer);
            this.strings.add(str);
        }
        this.internCount++;
        return integer.intValue();
    }

    public String getString(int i) {
        return (String) this.strings.get(i);
    }

    public void write(OutputSink sink) throws IOException {
        StringChunkPacket chunk = new StringChunkPacket(this.internCount, this.strings.size());
        RecordIndex index = new RecordIndex(this.strings.size());
        int interval = index.getInterval();
        Iterator iterator = this.strings.iterator();
        int remaining = 0;
        String str = null;
        int i = 0;
        // The first chunk is filled until appendString reports a non-zero remainder, the number of
        // trailing characters of str that did not fit.
        while (iterator.hasNext() && remaining == 0) {
            str = (String) iterator.next();
            int size = chunk.getSize() + 4;
            remaining = chunk.appendString(str);
            // Every interval-th string gets an index entry. The sink offset does not move until
            // the chunk is written, so the size taken before appending, plus 4, is what tells
            // entries in that chunk apart.
            if (i % interval == 0) {
                index.addEntry(sink.getOffset(), size);
            }
            i++;
        }
        sink.write(chunk);
        if (remaining != 0 || iterator.hasNext()) {
            ReceiptTextBuilder builder = writeSuffixes(str, remaining, sink);
            while (iterator.hasNext()) {
                String str2 = (String) iterator.next();
                int size2 = builder.getSize() + 4;
                remaining = builder.addExtraText(str2);
                if (i % interval == 0) {
                    index.addEntry(sink.getOffset(), size2);
                }
                i++;
                if (remaining != 0) {
                    sink.write(builder);
                    builder = writeSuffixes(str2, remaining, sink);
                }
            }
            sink.write(builder);
        }
        sink.write(index);
    }

    public final ReceiptTextBuilder writeSuffixes(String str, int i, OutputSink sink) throws IOException {
        ReceiptTextBuilder builder = null;
        while (i != 0) {
            builder = new ReceiptTextBuilder();
            // A remainder equal to the whole length, or an empty string, is written whole with the
            // true flag; otherwise only the last i characters go into the block.
            if (i == str.length() || str.length() == 0) {
                i = builder.setText(str, true);
            } else {
                i = builder.setText(str.substring(str.length() - i), false);
            }
            // Full blocks are written at once; the builder whose setText left nothing over is
            // returned unwritten so later strings can fill it.
            if (i != 0) {
                sink.write(builder);
                builder = new ReceiptTextBuilder();
            }
        }
        return builder;
    }
}
