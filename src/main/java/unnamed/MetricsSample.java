/*
 * A protobuf nano message carrying a time range, repeated event counters and three totals, written
 * and read in the standard wire format. writeTo and computeSerializedSize must skip exactly the
 * same fields so that the computed length matches the bytes written. readFrom overwrites scalar
 * fields as their tags arrive and appends to items.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class MetricsSample extends ProtoMessage {

  public long startTime;
  public long endTime;
  public EventCounters[] items;
  public long count;
  public long bytes;
  public double ratio;

  public MetricsSample() {
    clear();
  }

  public MetricsSample clear() {
    startTime = 0L;
    endTime = 0L;
    items = EventCounters.getEmptyArray();
    count = 0L;
    bytes = 0L;
    ratio = 0D;
    // -1 marks the cached serialized size as unknown so it is recomputed after a reset.
    super.cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws IOException {
    // Zero-valued scalars are omitted, so a reader leaves them at their cleared default of 0.
    if (this.startTime != 0L) {
      output.writeInt64(1, this.startTime);
    }
    if (this.endTime != 0L) {
      output.writeInt64(2, this.endTime);
    }
    if (this.items != null && this.items.length > 0) {
      for (int i = 0; i < this.items.length; i++) {
        EventCounters element = this.items[i];
        // Null slots in items are skipped here and in the size computation alike.
        if (element != null) {
          output.writeMessage(3, element);
        }
      }
    }
    if (this.count != 0L) {
      output.writeInt64(10, this.count);
    }
    if (this.bytes != 0L) {
      output.writeInt64(12, this.bytes);
    }
    // Comparing bit patterns means only +0.0 is skipped; -0.0 and NaN differ from it bitwise and
    // are written.
    if (java.lang.Double.doubleToLongBits(this.ratio)
        != java.lang.Double.doubleToLongBits(0D)) {
      output.writeDouble(20, this.ratio);
    }
    super.writeTo(output);
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.startTime != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt64Size(1, this.startTime);
    }
    if (this.endTime != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt64Size(2, this.endTime);
    }
    if (this.items != null && this.items.length > 0) {
      for (int i = 0; i < this.items.length; i++) {
        EventCounters element = this.items[i];
        if (element != null) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(3, element);
        }
      }
    }
    if (this.count != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt64Size(10, this.count);
    }
    if (this.bytes != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt64Size(12, this.bytes);
    }
    if (java.lang.Double.doubleToLongBits(this.ratio)
        != java.lang.Double.doubleToLongBits(0D)) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeDoubleSize(20, this.ratio);
    }
    return size;
  }

  @Override
  public ProtoMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
    readFrom(input);
    return this;
  }

  public MetricsSample readFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // Each tag is the field number shifted left by three plus the wire type: 8 is field 1 as a
      // varint, 26 is field 3 length-delimited, and 161 is field 20 as a 64-bit double (20*8+1).
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unknown fields are skipped; if the skip fails, the message returns with what it has
          // read so far.
          if (!WireUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          this.startTime = input.readInt64();
          break;
        }
        case 16: {
          this.endTime = input.readInt64();
          break;
        }
        case 26: {
          int arrayLength = WireUtil
              .countRepeated(input, 26);
          // New entries go after any existing ones: with 2 items already held and 3 more in a row,
          // the array grows to 5 and the old 2 are copied first.
          int i = this.items == null ? 0 : this.items.length;
          EventCounters[] newArray =
              new EventCounters[i + arrayLength];
          if (i != 0) {
            java.lang.System.arraycopy(this.items, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new EventCounters();
            input.readMessage(newArray[i]);
            // Consumes the repeated tag that introduces the next entry; the last entry leaves its
            // following tag for the outer loop to read.
            input.readTag();
          }
          // Last one without readTag.
          newArray[i] = new EventCounters();
          input.readMessage(newArray[i]);
          this.items = newArray;
          break;
        }
        case 80: {
          this.count = input.readInt64();
          break;
        }
        case 96: {
          this.bytes = input.readInt64();
          break;
        }
        case 161: {
          this.ratio = input.readDouble();
          break;
        }
      }
    }
  }
}
