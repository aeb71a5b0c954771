/*
 * Encodes five numeric fields as a protobuf-nano message: writeTo and computeSerializedSize skip
 * every field that is zero, and mergeFrom reads fields by tag until the input ends. Field numbers
 * are firstCount 1, secondCount 2, thirdCount 3, mode 4 and lastCount 5, all varint encoded. The
 * write order, the size sum and the read switch must be changed together.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class EventCounters extends ProtoMessage {

    /**
     * Shared zero-length array, created lazily under TextConstants.lock; volatile lets the
     * double-checked null test see a fully built array.
     */
    public static volatile EventCounters[] emptyArray;
    public int mode;
    public long lastCount;
    public long firstCount;
    public long secondCount;
    public long thirdCount;

    public EventCounters() {
        clear();
    }

    @Override
    public ProtoMessage readFrom(CodedInputByteBufferNano in) throws IOException {
        return mergeFrom(in);
    }

    public static EventCounters[] getEmptyArray() {
        if (emptyArray == null) {
            synchronized (TextConstants.lock) {
                if (emptyArray == null) {
                    emptyArray = new EventCounters[0];
                }
            }
        }
        return emptyArray;
    }

    public EventCounters clear() {
        firstCount = 0;
        secondCount = 0;
        thirdCount = 0;
        mode = 0;
        lastCount = 0;
        // -1 marks the cached size as not yet computed.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Zero is the default, so it is left off the wire; a new instance that reads no field 1
        // keeps the 0 set by clear in the constructor.
        if (firstCount != 0) {
            output.writeInt64(1, firstCount);
        }
        if (secondCount != 0) {
            output.writeInt64(2, secondCount);
        }
        if (thirdCount != 0) {
            output.writeInt64(3, thirdCount);
        }
        if (mode != 0) {
            output.writeInt32(4, mode);
        }
        if (lastCount != 0) {
            output.writeInt64(5, lastCount);
        }
        super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (firstCount != 0) {
            // Example: firstCount 5 costs one tag byte (field 1, wire type 0, value 8) plus one
            // varint byte, so 2.
            size += CodedOutputByteBufferNano.computeInt64Size(1, firstCount);
        }
        if (secondCount != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, secondCount);
        }
        if (thirdCount != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, thirdCount);
        }
        if (mode != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, mode);
        }
        if (lastCount != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(5, lastCount);
        }
        return size;
    }

    public EventCounters mergeFrom(CodedInputByteBufferNano in) throws IOException {
        while (true) {
            // Each tag is the field number times 8 plus wire type 0; a tag of 0 means the input
            // has ended.
            int tag = in.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    firstCount = in.readInt64();
                    break;
                case 16:
                    secondCount = in.readInt64();
                    break;
                case 24:
                    thirdCount = in.readInt64();
                    break;
                case 32:
                    mode = in.readInt32();
                    break;
                case 40:
                    lastCount = in.readInt64();
                    break;
                default:
                    // Unknown tags are skipped and parsing goes on; if skipField returns false,
                    // the fields read so far are kept and parsing stops.
                    if (!WireUtil.skipField(in, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
