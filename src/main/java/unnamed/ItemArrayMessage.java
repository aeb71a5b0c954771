/*
 * Protobuf-nano message holding one repeated field of TimingRecord messages as field 1. writeTo
 * and computeSerializedSize walk the same array and skip null slots, so the computed size matches
 * what is written. readFrom delegates to mergeItems, which appends every record found on the wire
 * to the current array instead of replacing it. parseFrom builds a cleared instance and merges a
 * byte array into it.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class ItemArrayMessage extends ProtoMessage {
  /**
   * Never null after clear(); null elements are tolerated and skipped on output.
   */
  public TimingRecord[] items;

  public ItemArrayMessage() {
    clear();
  }

  @Override
  public ProtoMessage readFrom(CodedInputByteBufferNano input) throws IOException {
    return mergeItems(input);
  }

  public ItemArrayMessage clear() {
    items = TimingRecord.getEmptyArray();
    // -1 marks the cached serialized size as not yet computed, so it is recomputed after the field
    // changes.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (items != null && items.length > 0) {
      for (int i = 0; i < items.length; i++) {
        TimingRecord element = items[i];
        if (element != null) {
          output.writeMessage(1, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (items != null && items.length > 0) {
      for (int i = 0; i < items.length; i++) {
        TimingRecord element = items[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, element);
        }
      }
    }
    return size;
  }

  /**
   * Merges the fields read from {@code input} into this
   * instance.
   */
  public ItemArrayMessage mergeItems(CodedInputByteBufferNano input) throws IOException {
    int tag;
    // readTag returns 0 at the end of input, which ends the merge.
    while ((tag = input.readTag()) != 0) {
      switch (tag) {
        default: {
          // Unknown fields are skipped; when skipField reports false the merge stops and keeps
          // what was read so far.
          if (!WireUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2.
        case 10: {
          // arrayLength is used as the number of back-to-back field-1 records to read from the
          // current position.
          int arrayLength = WireUtil.countRepeated(input, 10);
          // Existing items are kept and new ones appended; for example, 2 existing items and
          // arrayLength 3 give a 5-slot array whose indices 2..4 are filled.
          int i = this.items == null ? 0 : this.items.length;
          TimingRecord[] newArray = new TimingRecord[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.items, 0, newArray, 0, i);
          }
          // Each record but the last is followed by readTag, which consumes the tag of the next
          // record in the same run.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new TimingRecord();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          // Last one without readTag.
          newArray[i] = new TimingRecord();
          // The outer while loop reads the tag that follows the last record.
          input.readMessage(newArray[i]);
          this.items = newArray;
          break;
        }
      }
    }
    return this;
  }

  public static ItemArrayMessage parseFrom(byte[] data) {
    ItemArrayMessage message = new ItemArrayMessage();
    ProtoMessage.mergeFrom(message, data);
    return message;
  }
}
