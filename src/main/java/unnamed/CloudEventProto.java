/*
 * Encodes and decodes one event record in protobuf nano wire format: timestamp as field 1, three
 * strings as fields 2 to 4, and data as field 10. writeTo and computeSerializedSize skip any field
 * that holds its default, 0 or the empty string. Both must test the same conditions, or the
 * computed size will differ from the bytes written. mergeFrom reads tags until end of input and
 * overwrites only the fields it sees.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class CloudEventProto extends ProtoMessage {
    public long timestamp;
    public String eventId;
    public String dataType;
    public String source;
    public String data;

    public CloudEventProto() {
        // Starting from clear() gives every field its default value before any read or write.
        this.clear();
    }

    @Override
    public ProtoMessage readFrom(CodedInputByteBufferNano input) throws IOException {
        return this.mergeFrom(input);
    }

    public CloudEventProto clear() {
        this.timestamp = 0L;
        this.eventId = "";
        this.dataType = "";
        this.source = "";
        this.data = "";
        // -1 marks the cached size as not yet computed.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.timestamp != 0L) {
            output.writeInt64(1, this.timestamp);
        }
        if (!this.eventId.equals("")) {
            output.writeString(2, this.eventId);
        }
        if (!this.dataType.equals("")) {
            output.writeString(3, this.dataType);
        }
        if (!this.source.equals("")) {
            output.writeString(4, this.source);
        }
        if (!this.data.equals("")) {
            output.writeString(10, this.data);
        }
        // Whatever the base class writes follows these fields.
        super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.timestamp);
        }
        if (!this.eventId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.eventId);
        }
        if (!this.dataType.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.dataType);
        }
        if (!this.source.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.source);
        }
        if (!this.data.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.data);
        }
        return size;
    }

    public CloudEventProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is the field number shifted left 3 bits plus the wire type. For example, 8 = 1
            // << 3 | 0 is varint field 1, 82 = 10 << 3 | 2 is length-delimited field 10, and 0
            // means end of input.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.timestamp = input.readInt64();
                    break;
                case 18:
                    this.eventId = input.readString();
                    break;
                case 26:
                    this.dataType = input.readString();
                    break;
                case 34:
                    this.source = input.readString();
                    break;
                case 82:
                    this.data = input.readString();
                    break;
                default:
                    // Unknown fields are skipped. If skipping reports false, reading stops and
                    // returns what has been parsed so far.
                    if (WireUtil.skipField(input, tag)) break;
                    return this;
            }
        }
    }
}
