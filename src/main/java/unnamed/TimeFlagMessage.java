/*
 * A protobuf nano message with an int64 field 20, timestamp, and a bool field 30, flag. Default
 * values (0 and false) are not written, and computeSerializedSize skips them in the same way, so
 * the two methods must change together. mergeFrom loops over tags until the end of input.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class TimeFlagMessage extends ProtoMessage {

    public long timestamp;
    public boolean flag;

    public TimeFlagMessage() {
        reset();
    }

    @Override
    public ProtoMessage readFrom(CodedInputByteBufferNano reader) throws IOException {
        return mergeFrom(reader);
    }

    public TimeFlagMessage reset() {
        timestamp = 0L;
        flag = false;
        super.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.timestamp != 0) {
            output.writeInt64(20, this.timestamp);
        }
        if (this.flag) {
            output.writeBool(30, this.flag);
        }
        super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.timestamp != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(20, this.timestamp);
        }
        if (this.flag) {
            size += CodedOutputByteBufferNano.computeBoolSize(30, this.flag);
        }
        return size;
    }

    public TimeFlagMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                default:
                    // Skips unknown fields and stops parsing when skipField returns false.
                    if (!WireUtil.skipField(input, tag)) {
                        return this;
                    }
                    break;
                // readTag returns 0 at the end of input.
                case 0:
                    return this;
                // Tag 160 is field 20 with varint wire type (20 << 3 | 0); 240 is field 30 in the
                // same way.
                case 160:
                    this.timestamp = input.readInt64();
                    break;
                case 240:
                    this.flag = input.readBool();
                    break;
            }
        }
    }
}
