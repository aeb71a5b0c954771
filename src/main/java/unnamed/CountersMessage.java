/*
 * A protobuf nano message with three int64 values as fields 1, 2 and 3. mergeFrom reads tagged
 * values into the fields, and writeTo emits only the non-zero ones. computeSerializedSize must
 * count exactly what writeTo writes.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class CountersMessage extends ProtoMessage {
    public long firstValue;
    public long secondValue;
    public long thirdValue;

    public CountersMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                // A tag is (field number << 3) | wire type, so 8, 16 and 24 are fields 1, 2 and 3
                // as varints. Any other tag is skipped, and reading stops when skipField returns
                // false or readTag returns 0 at end of input.
                switch (tag) {
                    case 8:
                        this.firstValue = input.readInt64();
                        break;
                    case 16:
                        this.secondValue = input.readInt64();
                        break;
                    case 24:
                        this.thirdValue = input.readInt64();
                        break;
                    default:
                        if (!WireUtil.skipField(input, tag)) {
                            return this;
                        }
                        break;
                }
            } else {
                return this;
            }
        }
    }

    public CountersMessage() {
        clear();
    }

    public CountersMessage clear() {
        this.firstValue = 0L;
        this.secondValue = 0L;
        this.thirdValue = 0L;
        // -1 marks the cached size as not computed, so it is worked out again after the fields
        // change.
        this.cachedSize = -1;
        return this;
    }

    @Override // unnamed.ProtoMessage
    public void writeTo(CodedOutputByteBufferNano writer) throws IOException {
        // Zero is the default and is not written, so with all three at 0 the output holds only
        // what super.writeTo adds.
        if (this.firstValue != 0) {
            writer.writeInt64(1, this.firstValue);
        }
        if (this.secondValue != 0) {
            writer.writeInt64(2, this.secondValue);
        }
        if (this.thirdValue != 0) {
            writer.writeInt64(3, this.thirdValue);
        }
        super.writeTo(writer);
    }

    @Override // unnamed.ProtoMessage
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.firstValue != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.firstValue);
        }
        if (this.secondValue != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.secondValue);
        }
        if (this.thirdValue != 0) {
            return size + CodedOutputByteBufferNano.computeInt64Size(3, this.thirdValue);
        }
        return size;
    }

    @Override // unnamed.ProtoMessage
    public ProtoMessage readFrom(CodedInputByteBufferNano input) throws IOException {
        // mergeFrom does not clear first, so fields absent from the input keep their current
        // values.
        mergeFrom(input);
        return this;
    }
}
