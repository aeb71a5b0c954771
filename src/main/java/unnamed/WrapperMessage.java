/*
 * Holds a protobuf-nano message with plain fields 1-5, a oneof over fields 10-15, and strings 30
 * and 31. The oneof is kept as a field number in oneofCase_ plus an untyped value in oneofField_,
 * which the accessors and parser always set together. parseFields reads tags until the end of
 * input or a field it cannot skip, and it merges into the current values rather than resetting
 * them. writeTo emits only non-default fields in field-number order, and computeSerializedSize
 * must test the same conditions. The constructor calls clear, so a new message starts at defaults.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.util.Arrays;

/**
 * Message with scalar fields 1-5, a oneof over fields 10-15, and strings 30-31.
 */
public final class WrapperMessage
        extends ProtoMessage {

    /**
     * code through payload are fields 1 to 5 in declaration order; parseFields reads them under
     * tags 8, 16, 24, 32 and 42.
     */
    public int code;
    public long timestamp;
    public long duration;
    public int status;
    /**
     * After clear this refers to WireUtil.EMPTY. parseFields replaces it with whatever readBytes
     * returns and does not append to it.
     */
    public byte[] payload;
    /**
     * 0 means no oneof member is set; otherwise it holds the field number of the member in
     * oneofField_.
     */
    public int oneofCase_ = 0;
    /**
     * Declared as Object, so only oneofCase_ fixes its real type. The getters cast it after
     * checking the case, and writeTo casts it to ProtoMessage.
     */
    public Object oneofField_;
    /**
     * message and detail are fields 30 and 31 (30 << 3 | 2 = 242). writeTo and
     * computeSerializedSize call equals on them, so they must not be null.
     */
    public String message;
    public String detail;

    public WrapperMessage() {
        clear();
    }

    @Override
    public ProtoMessage readFrom(CodedInputByteBufferNano reader) throws IOException {
        // Does not clear first, so fields absent from the input keep the values they already had.
        parseFields(reader);
        return this;
    }

    /**
     * Resets both fields at once, which keeps case 0 paired with a null value.
     */
    public WrapperMessage clearOneof() {
        oneofCase_ = 0;
        oneofField_ = null;
        return this;
    }

    /**
     * Returns null while another member, or none, is set.
     */
    public MetricsSample getCase11() {
        if (oneofCase_ == 11) {
            return (MetricsSample) oneofField_;
        }
        return null;
    }

    /**
     * Null is rejected so a nonzero case never pairs with a null field.
     */
    public WrapperMessage setCase11(MetricsSample value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Overwrites any previous member, since the oneof holds at most one member at a time.
        oneofCase_ = 11;
        oneofField_ = value;
        return this;
    }

    public PayloadMessage getCase12() {
        if (oneofCase_ == 12) {
            return (PayloadMessage) oneofField_;
        }
        return null;
    }

    public WrapperMessage setCase12(PayloadMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        oneofCase_ = 12;
        oneofField_ = value;
        return this;
    }

    public StatsMessage getCase14() {
        if (oneofCase_ == 14) {
            return (StatsMessage) oneofField_;
        }
        return null;
    }

    public WrapperMessage setCase14(StatsMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        oneofCase_ = 14;
        oneofField_ = value;
        return this;
    }

    /**
     * Works like getCase11: it returns the member only while oneofCase_ is 15, and null otherwise.
     */
    public TimeFlagMessage getCase15() {
        if (oneofCase_ == 15) {
            return (TimeFlagMessage) oneofField_;
        }
        return null;
    }

    public WrapperMessage clear() {
        code = 0;
        timestamp = 0L;
        duration = 0L;
        status = 0;
        payload = WireUtil.EMPTY;
        message = "";
        detail = "";
        // Also drops any oneof member, so a cleared message writes none of fields 10-15.
        clearOneof();
        // -1 marks the cached size as stale so it is recomputed.
        super.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        // Default values are omitted from the output: zero numbers, empty bytes, empty strings.
        if (code != 0) {
            output.writeInt32(1, code);
        }
        if (timestamp != 0L) {
            output.writeInt64(2, timestamp);
        }
        if (duration != 0L) {
            output.writeInt64(3, duration);
        }
        if (status != 0) {
            output.writeInt32(4, status);
        }
        // Compared by content, so any zero-length payload is left out, not only the shared EMPTY
        // instance.
        if (!Arrays.equals(payload, WireUtil.EMPTY)) {
            output.writeBytes(5, payload);
        }
        // Only one of these six branches can match, because oneofCase_ holds a single number.
        if (oneofCase_ == 10) {
            output.writeMessage(10, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 11) {
            output.writeMessage(11, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 12) {
            output.writeMessage(12, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 13) {
            output.writeMessage(13, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 14) {
            output.writeMessage(14, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 15) {
            output.writeMessage(15, (ProtoMessage) oneofField_);
        }
        if (!message.equals("")) {
            output.writeString(30, message);
        }
        if (!detail.equals("")) {
            output.writeString(31, detail);
        }
        // Runs after this message's own fields, matching the base size that computeSerializedSize
        // starts from.
        super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
        // Must test exactly the same conditions as writeTo, or the length given for this message
        // will not match the bytes written.
        int size = super.computeSerializedSize();
        if (code != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, code);
        }
        if (timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp);
        }
        if (duration != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, duration);
        }
        if (status != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, status);
        }
        if (!Arrays.equals(payload, WireUtil.EMPTY)) {
            size += CodedOutputByteBufferNano.computeBytesSize(5, payload);
        }
        if (oneofCase_ == 10) {
            size += CodedOutputByteBufferNano.computeMessageSize(10, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 11) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 12) {
            size += CodedOutputByteBufferNano.computeMessageSize(12, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 13) {
            size += CodedOutputByteBufferNano.computeMessageSize(13, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 14) {
            size += CodedOutputByteBufferNano.computeMessageSize(14, (ProtoMessage) oneofField_);
        }
        if (oneofCase_ == 15) {
            size += CodedOutputByteBufferNano.computeMessageSize(15, (ProtoMessage) oneofField_);
        }
        if (!message.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(30, message);
        }
        if (!detail.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(31, detail);
        }
        return size;
    }

    public WrapperMessage parseFields(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is field number << 3 | wire type: 8 is field 1 varint, 42 field 5 bytes, 82
            // field 10 message, 242 field 30 string.
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 marks the end of input.
                case 0:
                    return this;
                case 8:
                    code = input.readInt32();
                    break;
                // 16 is 2 << 3 and 24 is 3 << 3, both wire type 0, read as int64 for timestamp and
                // duration.
                case 16:
                    timestamp = input.readInt64();
                    break;
                case 24:
                    duration = input.readInt64();
                    break;
                case 32: {
                    // The varint is consumed either way. For example, a value of 9 is read, status
                    // stays unchanged, and parsing goes on at the next tag.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // Only 0-6 are accepted; any other value is dropped and status keeps
                            // its previous value.
                            status = value;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 42:
                    // If field 5 appears twice, the second value replaces the first.
                    payload = input.readBytes();
                    break;
                case 82:
                    // The same member repeating reuses its instance so the contents merge;
                    // switching members replaces it.
                    if (oneofCase_ != 10) {
                        oneofField_ = new ItemArrayMessage();
                    }
                    // Reads a length-prefixed message into the current instance, so fields from a
                    // repeated entry of the same member add onto what is already there.
                    input.readMessage((ProtoMessage) oneofField_);
                    oneofCase_ = 10;
                    break;
                case 90:
                    if (oneofCase_ != 11) {
                        oneofField_ = new MetricsSample();
                    }
                    input.readMessage((ProtoMessage) oneofField_);
                    oneofCase_ = 11;
                    break;
                case 98:
                    if (oneofCase_ != 12) {
                        oneofField_ = new PayloadMessage();
                    }
                    input.readMessage((ProtoMessage) oneofField_);
                    oneofCase_ = 12;
                    break;
                case 106:
                    if (oneofCase_ != 13) {
                        oneofField_ = new PayloadMessage2();
                    }
                    input.readMessage((ProtoMessage) oneofField_);
                    oneofCase_ = 13;
                    break;
                case 114:
                    if (oneofCase_ != 14) {
                        oneofField_ = new StatsMessage();
                    }
                    input.readMessage((ProtoMessage) oneofField_);
                    oneofCase_ = 14;
                    break;
                // 122 is 15 << 3 | 2, and 106 is 13 << 3 | 2; members 13 and 15 are read the same
                // way as 10 to 12.
                case 122:
                    if (oneofCase_ != 15) {
                        oneofField_ = new TimeFlagMessage();
                    }
                    input.readMessage((ProtoMessage) oneofField_);
                    oneofCase_ = 15;
                    break;
                // A repeated string field keeps only its last value; 250 is 31 << 3 | 2.
                case 242:
                    message = input.readString();
                    break;
                case 250:
                    detail = input.readString();
                    break;
                default:
                    // Unknown fields are skipped; parsing stops when skipField returns false.
                    if (!WireUtil.skipField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Starts from cleared defaults, then merges the bytes through ProtoMessage.mergeFrom.
     */
    public static WrapperMessage parseFrom(byte[] bytes) {
        // A fresh instance means the parse starts from clear's defaults, unlike readFrom, which
        // can be called on a message that already holds data.
        WrapperMessage result = new WrapperMessage();
        ProtoMessage.mergeFrom(result, bytes);
        return result;
    }
}
