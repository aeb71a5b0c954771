/*
 * Writes a group of child records and lazily held byte entries to an output sink, either as stored
 * bytes or under a freshly built combined header. writeAll decides which: it rebuilds when
 * compression is on, when any record has left its ORIGINAL state or when the first record is
 * invalid, and otherwise hands off to writeDirect. The combined header embeds the first box in a
 * root container and patches its two size fields by the length of every later box. The remaining
 * boxes follow in order, and each record's finish runs last. init must run before writing, since
 * children starts null.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class BlockWriter {
  /**
   * Holds Record objects; every write path casts its elements to Record.
   */
  public ArrayList children;
  /**
   * When true, writeAll rebuilds, unless the lone-entry case overrides it.
   */
  public boolean compressed;
  /**
   * Empty by default, so the length checks work before setEntries is called.
   */
  public LazyBytes[] entries = new LazyBytes[0];

  static {
    AbstractLogFacade.getLogger(BlockWriter.class);
  }

  public BlockWriter(DataItem item) {
  }

  public void init(ArrayList children, boolean compressed) {
    this.children = children;
    this.compressed = compressed;
  }

  /**
   * Handles four cases: nothing when both lists are empty, each entry with its source and source
   * info when only entries exist, each record's header and body when only records exist, and a
   * merged header when both exist.
   */
  public final void writeDirect(OutputSink sink) throws IOException {
    int childCount = children.size();
    if (entries.length == 0 && childCount == 0) {
      return;
    }

    // Taken when entries exist; the else branch covers records with no entries.
    if (entries.length != 0 || childCount == 0) {
      if (childCount == 0 && entries.length != 0) {
        for (int i = 0; i < entries.length; i++) {
          LazyBytes e = entries[i];
          if (e.getSource() != null) {
            sink.write(e.getSource());
          }
          if (e.getSourceInfo() != null) {
            sink.write(e.getSourceInfo());
          }
          sink.write(e);
        }
        return;
      }

      childCount = children.size();
      BoxContainer[] boxes = new BoxContainer[childCount + entries.length];
      boolean[] stripCrc = new boolean[childCount + entries.length];
      int totalLen = 0;

      Record record;
      int i;
      for (i = 0; i < childCount; i++) {
        record = (Record) children.get(i);
        boxes[i] = record.getBox();
        // The first box is embedded in the header, whose size already counts it, so only later
        // boxes add to totalLen. With box lengths 100 and 40 plus one entry of 60, totalLen is
        // 100.
        if (i > 0) {
          totalLen += boxes[i].getLength();
        }
        if (record.skipsTrailer()) {
          stripCrc[i] = true;
        }
      }

      for (i = 0; i < entries.length; i++) {
        boxes[childCount + i] = entries[i].getEntry();
        totalLen += boxes[childCount + i].getLength();
      }

      BoxContainer root = new DefaultSession();
      root.addChild(new IntPairPacket(childCount + entries.length));
      BoxContainer userDataBox = new DefaultSettings();
      BoxContainer userDataBoxParent = new DefaultShapeContainer();
      userDataBoxParent.addChild(new ByteBlockRecord());
      userDataBoxParent.addChild(new IdBlock(IdFactory.DEFAULT, 1024, 5));
      userDataBox.addChild(userDataBoxParent);
      userDataBox.addChild(boxes[0]);
      root.addChild(userDataBox);
      byte[] headerData = root.serialize();
      // The serialized header carries two size fields at offsets 4 and 28. Both grow by totalLen
      // so they also cover the boxes written after the header.
      int oldSize1 = ByteConverter.bytesToInt(headerData[4], headerData[5], headerData[6], headerData[7]);
      int oldSize2 = ByteConverter.bytesToInt(headerData[28], headerData[29], headerData[30], headerData[31]);
      ByteConverter.writeInt(oldSize1 + totalLen, headerData, 4);
      ByteConverter.writeInt(oldSize2 + totalLen, headerData, 28);
      // When the first record skips its trailer, the last 8 bytes of the header are cut off.
      if (stripCrc[0]) {
        byte[] tmp = new byte[headerData.length - 8];
        System.arraycopy(headerData, 0, tmp, 0, tmp.length);
        headerData = tmp;
      }

      sink.write(new RawPacket(headerData));
      ((Record) children.get(0)).writeBody(sink);

      // Each later box writes its transformed body, trimmed by 8 bytes when its record skips the
      // trailer. The record's body follows, or for an entry its source info and bytes.
      for (i = 1; i < boxes.length; i++) {
        byte[] data = boxes[i].getBody();
        byte[] bodyData = boxes[i].transform(data);
        if (stripCrc[i]) {
          byte[] trimmed1 = new byte[bodyData.length - 8];
          System.arraycopy(bodyData, 0, trimmed1, 0, trimmed1.length);
          bodyData = trimmed1;
        }
        sink.write(new RawPacket(bodyData));
        if (i < childCount) {
          Record child = (Record) children.get(i);
          child.writeBody(sink);
        } else {
          LazyBytes entry = entries[i - childCount];
          sink.write(entry.getSourceInfo());
          sink.write(entry);
        }
      }

      // finish runs only after every box and body has been written.
      for (i = 0; i < children.size(); i++) {
        Record child = (Record) children.get(i);
        child.finish(sink);
      }
    } else {
      // records only: each writes its header, then its body
      for (int i = 0; i < childCount; i++) {
        Record record = (Record) children.get(i);
        sink.write(record.getHeader());
        record.writeBody(sink);
      }

      for (int i = 0; i < childCount; i++) {
        Record record = (Record) children.get(i);
        record.finish(sink);
      }
    }
  }

  /**
   * Writes nothing when there are no records and no entries.
   */
  public void writeAll(OutputSink sink) throws IOException {
    int childCount = this.children.size();
    if (childCount != 0 || this.entries.length != 0) {
      boolean rebuild = this.compressed;
      Iterator iterator = this.children.iterator();

      while (iterator.hasNext() && !rebuild) {
        Record record = (Record) iterator.next();
        if (record.getState() != RecordState.ORIGINAL) {
          rebuild = true;
        }
      }

      if (childCount > 0 && !rebuild && !((Record) this.children.get(0)).isValid()) {
        rebuild = true;
      }

      // With no records and a single entry lacking a source, the stored bytes are written directly
      // even when compressed is set.
      if (childCount == 0) {
        LazyBytes[] entries = this.entries;
        if (entries.length == 1 && entries[0].getSource() == null) {
          rebuild = false;
        }
      }

      if (!rebuild) {
        this.writeDirect(sink);
      } else {
        Object[] chunks = new Object[childCount + this.entries.length];
        SizedRecord firstBox = null;
        int totalLen = 0;

        int i;
        Record record;
        BoxContainer box;
        // Unlike writeDirect, each record's box is serialized in full here instead of relying on
        // its stored length.
        for (i = 0; i < childCount; ++i) {
          record = (Record) this.children.get(i);
          box = record.getBox();
          if (box != null) {
            byte[] data = box.serialize();
            chunks[i] = data;
            if (i == 0) {
              firstBox = box;
            } else {
              totalLen += data.length;
            }
          }
        }

        for (i = 0; i < this.entries.length; ++i) {
          SizedRecord entry = this.entries[i].getEntry();
          byte[] data = entry.transform(entry.getBody());
          chunks[childCount + i] = data;
          // With no records, the first entry takes the first box's place in the header, and its
          // length is left out of totalLen.
          if (i == 0 && 0 == childCount) {
            firstBox = entry;
          } else {
            totalLen += data.length;
          }
        }

        BoxContainer root = new DefaultSession();
        root.addChild(new IntPairPacket(childCount + this.entries.length));
        BoxContainer userDataBox = new DefaultSettings();
        BoxContainer userDataBoxParent = new DefaultShapeContainer();
        userDataBoxParent.addChild(new ByteBlockRecord());
        userDataBoxParent.addChild(new IdBlock(IdFactory.DEFAULT, 1024, 5));
        userDataBox.addChild(userDataBoxParent);
        userDataBox.addChild(firstBox);
        root.addChild(userDataBox);
        byte[] headerData = root.serialize();
        int oldSize1 = ByteConverter.bytesToInt(headerData[4], headerData[5], headerData[6], headerData[7]);
        int oldSize2 = ByteConverter.bytesToInt(headerData[28], headerData[29], headerData[30], headerData[31]);
        ByteConverter.writeInt(oldSize1 + totalLen, headerData, 4);
        ByteConverter.writeInt(oldSize2 + totalLen, headerData, 28);
        // Trailer trimming applies only to records; entries are always written whole.
        if (childCount > 0 && ((Record) this.children.get(0)).skipsTrailer()) {
          byte[] trimmed = new byte[headerData.length - 8];
          System.arraycopy(headerData, 0, trimmed, 0, trimmed.length);
          headerData = trimmed;
        }

        sink.write(new RawPacket(headerData));
        if (childCount > 0) {
          ((Record) this.children.get(0)).writeBody(sink);
        } else {
          LazyBytes entry = this.entries[0];
          sink.write(entry.getSourceInfo());
          sink.write(entry);
        }

        // Chunk 0 is never written on its own because the header already contains that box, so
        // writing starts at index 1.
        int index = 1;

        while (index < chunks.length) {
          byte[] chunk = (byte[]) chunks[index];
          if (index < childCount && ((Record) this.children.get(index)).skipsTrailer()) {
            byte[] trimmed = new byte[chunk.length - 8];
            System.arraycopy(chunk, 0, trimmed, 0, trimmed.length);
            chunk = trimmed;
          }

          sink.write(new RawPacket(chunk));
          if (index < childCount) {
            ((Record) this.children.get(index)).writeBody(sink);
          } else {
            LazyBytes entry = this.entries[index - childCount];
            sink.write(entry.getSourceInfo());
            sink.write(entry);
          }

          ++index;
        }

        for (i = 0; i < this.children.size(); ++i) {
          record = (Record) this.children.get(i);
          record.finish(sink);
        }
      }

    }
  }

  public void setEntries(LazyBytes[] entries) {
    this.entries = entries;
  }

  public LazyBytes[] getEntries() {
    return this.entries;
  }
}
