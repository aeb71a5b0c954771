/*
 * Nano protobuf message for one timing record, written to and read from the wire by hand. writeTo
 * and computeSerializedSize must cover the same fields, because both skip any field that holds its
 * default of zero or an empty payload. readFields loops over tags, maps each known tag to its
 * field, and skips unknown ones. Parsing stops at end of input or at a field that cannot be
 * skipped.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.util.Arrays;

public final class TimingRecord extends ProtoMessage {
  public long startTime;
  public long endTime;
  public long durationNs;
  public int type;
  public long sizeBytes;
  public int count;
  // only values 0 to 4 are accepted when parsing
  public int mode;
  public long flags;
  public byte[] payload;

  public TimingRecord() {
    clear();
  }

  @Override
  public ProtoMessage readFrom(CodedInputByteBufferNano input) throws IOException {
    readFields(input);
    return this;
  }

  /**
   * Lazily built with double-checked locking. The volatile field lets other threads see the
   * finished array without taking the lock.
   */
  public static volatile TimingRecord[] EMPTY_ARRAY;
  public static TimingRecord[] getEmptyArray() {
    if (EMPTY_ARRAY == null) {
      synchronized (TextConstants.lock) {
        if (EMPTY_ARRAY == null) {
          EMPTY_ARRAY = new TimingRecord[0];
        }
      }
    }
    return EMPTY_ARRAY;
  }

  /**
   * Also resets cachedSize to -1, so the serialized size has to be computed again.
   */
  public TimingRecord clear() {
    startTime = 0L;
    endTime = 0L;
    durationNs = 0L;
    type = 0;
    payload = WireUtil.EMPTY;
    sizeBytes = 0L;
    count = 0;
    mode = 0;
    flags = 0L;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (startTime != 0L) {
      output.writeInt64(1, startTime);
    }
    if (endTime != 0L) {
      output.writeInt64(2, endTime);
    }
    if (durationNs != 0L) {
      output.writeInt64(3, durationNs);
    }
    if (type != 0) {
      output.writeInt32(5, type);
    }
    if (sizeBytes != 0L) {
      output.writeInt64(6, sizeBytes);
    }
    if (count != 0) {
      output.writeInt32(7, count);
    }
    if (mode != 0) {
      output.writeInt32(8, mode);
    }
    if (flags != 0L) {
      output.writeInt64(9, flags);
    }
    // The payload is compared by content, so any empty array is omitted, not only the shared EMPTY
    // one.
    if (!Arrays.equals(payload, WireUtil.EMPTY)) {
      output.writeBytes(20, payload);
    }
    super.writeTo(output);
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (startTime != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, startTime);
    }
    if (endTime != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(2, endTime);
    }
    if (durationNs != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(3, durationNs);
    }
    if (type != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(5, type);
    }
    if (sizeBytes != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(6, sizeBytes);
    }
    if (count != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(7, count);
    }
    if (mode != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(8, mode);
    }
    if (flags != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(9, flags);
    }
    if (!Arrays.equals(payload, WireUtil.EMPTY)) {
      size += CodedOutputByteBufferNano.computeBytesSize(20, payload);
    }
    return size;
  }

  public TimingRecord readFields(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      // Each case value is the field number shifted left by three, OR'd with the wire type. For
      // example, 8 is field 1 as a varint, and 162 = (20 << 3) | 2 is field 20 length-delimited.
      int tag = input.readTag();
      switch (tag) {
        case 0: {
          return this;
        }
        case 8: {
          startTime = input.readInt64();
          break;
        }
        case 16: {
          endTime = input.readInt64();
          break;
        }
        case 24: {
          durationNs = input.readInt64();
          break;
        }
        case 40: {
          type = input.readInt32();
          break;
        }
        case 48: {
          sizeBytes = input.readInt64();
          break;
        }
        case 56: {
          count = input.readInt32();
          break;
        }
        case 64: {
          int value = input.readInt32();
          // A value outside 0 to 4 is read and dropped, and mode keeps its previous value.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
              mode = value;
              break;
            }
          }
          break;
        }
        case 72: {
          flags = input.readInt64();
          break;
        }
        case 162: {
          payload = input.readBytes();
          break;
        }
        default: {
          if (!WireUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
      }
    }
  }

}
