/*
 * Protobuf nano message with one string field, number 1, whose default is the empty string. An
 * empty value is neither written nor counted in computeSerializedSize, so an unset field adds
 * nothing to what the base writes. Parsing loops over tags until end of input, keeps the last
 * value seen for field 1 and skips the others.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class StringFieldMessage extends ProtoMessage {
    public String text;

    public StringFieldMessage() {
        clear();
    }

    @Override
    public ProtoMessage readFrom(CodedInputByteBufferNano protoReader) throws IOException {
        mergeFromStream(protoReader);
        return this;
    }

    public StringFieldMessage clear() {
        this.text = "";
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (!this.text.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.text);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    public int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        return !this.text.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(1, this.text) : computeSerializedSize;
    }

    public StringFieldMessage mergeFromStream(CodedInputByteBufferNano protoReader) throws IOException {
        while (true) {
            int readTag = protoReader.readTag();
            if (readTag == 0) {
                return this;
            }
            // Tag 10 is field 1 with wire type 2, length-delimited: (1 << 3) | 2 = 10.
            if (readTag == 10) {
                this.text = protoReader.readString();
            } else if (!WireUtil.skipField(protoReader, readTag)) {
                return this;
            }
        }
    }

    public static StringFieldMessage parseFrom(byte[] data) {
        StringFieldMessage message = new StringFieldMessage();
        ProtoMessage.mergeFrom(message, data);
        return (StringFieldMessage) message;
    }
}
