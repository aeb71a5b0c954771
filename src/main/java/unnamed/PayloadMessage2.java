/*
 * Protobuf nano message with four fields: type (1, int32), name (2, string), enabled (3, bool) and
 * payload (10, bytes). writeTo and computeSerializedSize skip each field that holds its reset
 * default, and must keep the same checks so the computed size matches the bytes written.
 * parseFields reads tags until the end of input or a field it cannot skip.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.util.Arrays;

public final class PayloadMessage2 extends ProtoMessage {

    public int type;

    public String name;

    public boolean enabled;

    public byte[] payload;

    public PayloadMessage2() {
        this.reset();
    }

    public PayloadMessage2 reset() {
        this.type = 0;
        this.name = "";
        this.enabled = false;
        this.payload = WireUtil.EMPTY;
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.type != 0) {
            output.writeInt32(1, this.type);
        }

        if (!this.name.equals("")) {
            output.writeString(2, this.name);
        }

        if (this.enabled) {
            output.writeBool(3, this.enabled);
        }

        // Compared by content, not identity, so a distinct array equal to WireUtil.EMPTY is also
        // left out.
        if (!Arrays.equals(this.payload, WireUtil.EMPTY)) {
            output.writeBytes(10, this.payload);
        }
        // The base class writes after the fields of this message, so its output follows field 10.
        super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();

        if (this.type != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
        }

        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
        }

        if (this.enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.enabled);
        }

        if (!Arrays.equals(this.payload, WireUtil.EMPTY)) {
            size += CodedOutputByteBufferNano.computeBytesSize(10, this.payload);
        }

        return size;
    }

    @Override
    public ProtoMessage readFrom(CodedInputByteBufferNano input) throws IOException {
        return this.parseFields(input);
    }

    public PayloadMessage2 parseFields(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Each tag is the field number shifted left three bits plus the wire type; for example
            // 82 = 10 << 3 | 2, field 10 length-delimited, and 8 = field 1 varint.
            switch (tag) {
                case 0:
                    return this;
                default:
                    if (!WireUtil.skipField(input, tag)) {
                        return this;
                    }
                    break;
                case 8:
                    this.type = input.readInt32();
                    break;
                case 18:
                    this.name = input.readString();
                    break;
                case 24:
                    this.enabled = input.readBool();
                    break;
                case 82:
                    this.payload = input.readBytes();
            }
        }
    }

    /**
     * Starts from reset defaults, so fields absent from data stay 0, empty, false and
     * WireUtil.EMPTY.
     */
    public static PayloadMessage2 parseFrom(byte[] data) {
        PayloadMessage2 message = new PayloadMessage2();
        mergeFrom(message, data);
        return message;
    }
}
