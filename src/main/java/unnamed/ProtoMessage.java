/*
 * Base class for nano-protobuf messages: subclasses supply readFrom and override
 * computeSerializedSize and writeTo as a pair, and the static helpers turn a message into bytes or
 * fill one from bytes. toByteArray sizes an array through updateCachedSize, then writeToBuffer
 * writes into it and checks that it is exactly full. Parsing goes through mergeFromRange, which
 * calls readFrom and then checks how the input ended. cachedSize is the state shared by these
 * calls.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public abstract class ProtoMessage extends MessageNano {

    public ProtoMessage() {
        // Starting at -1 marks the size as not yet computed, so the first getCachedSize call
        // computes it.
        cachedSize = -1;
    }

    public static final byte[] toByteArray(ProtoMessage protoMessage) {
        // The array is sized from a fresh size computation, so writeTo must emit exactly
        // computeSerializedSize bytes.
        byte[] bArr = new byte[protoMessage.updateCachedSize()];
        writeToBuffer(protoMessage, bArr, 0, bArr.length);
        return bArr;
    }

    /**
     * The default of 0 matches the empty writeTo; subclasses must override both together.
     */
    public int computeSerializedSize() {
        return 0;
    }

    public int getCachedSize() {
        // Any negative value triggers a recompute; otherwise the value stored by the last
        // updateCachedSize is returned.
        if (cachedSize < 0) {
            updateCachedSize();
        }
        return cachedSize;
    }

    public abstract ProtoMessage readFrom(CodedInputByteBufferNano input) throws IOException;

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // Library code that parses through MessageNano reaches the subclass parser here and gets
        // back whatever readFrom returns.
        return readFrom(input);
    }

    public int updateCachedSize() {
        int computeSerializedSize = computeSerializedSize();
        cachedSize = computeSerializedSize;
        return computeSerializedSize;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    }

    @Override
    public String toString() {
        return PacketLogFormatter.format(this);
    }

    public static final void writeToBuffer(ProtoMessage msg, byte[] buf, int offset, int length) {
        try {
            CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(buf, offset, length);
            msg.writeTo(output);
            // This throws an unchecked exception if writeTo left part of the range unwritten, so a
            // size that is too large is not hidden.
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            // A write past the end of the array lands here, because the library's out-of-space
            // exception is an IOException.
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    public static final <T extends ProtoMessage> T mergeFrom(T msg, byte[] data) {
        // The whole array is parsed, from offset 0 to data.length.
        return mergeFromRange(msg, data, 0, data.length);
    }

    public static final <T extends ProtoMessage> T mergeFromRange(T msg, byte[] data, int offset, int length) {
        try {
            try {
                final CodedInputByteBufferNano protoReader = CodedInputByteBufferNano.newInstance(data, offset, length);
                msg.readFrom(protoReader);
                // This throws InvalidProtocolBufferNanoException when readFrom stopped on an
                // end-group tag instead of at the end of the input.
                protoReader.checkLastTagWas(0);
                return msg;
            } catch (InvalidProtocolBufferNanoException e) {
                throw e;
            } catch (IOException e2) {
                throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
            }
        } catch (Throwable t) {
            // This rethrows unchanged, so InvalidProtocolBufferNanoException reaches callers
            // without a throws clause.
            throw sneakyThrow(t);
        }
    }

    @Override
    public ProtoMessage clone() throws CloneNotSupportedException {
        return (ProtoMessage) super.clone();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
