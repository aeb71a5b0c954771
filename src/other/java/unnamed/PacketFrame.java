/*
 * Encodes and decodes one frame with an 8-byte header: a 16-bit word holding a 12-bit sequence
 * above 4 flag bits, a 16-bit type code and a 32-bit body length. The body follows the header. One
 * constructor prepares an outgoing frame of a known type for wrap; the other parses the header of
 * an incoming frame at an offset in a BinaryData. Flags equal to 0xF mark the last frame on both
 * paths.
 */
package unnamed;

public final class PacketFrame {
    static {
        AbstractLogFacade.getLogger(PacketFrame.class);
    }

    public BinaryData source;
    public int offset;
    public int bodyLength;

    public int typeCode;
    public FrameType payloadType;

    public int flags;
    public int sequence;
    public boolean last;

    public int totalLength;

    public PacketFrame(FrameType payloadType) {
        this.payloadType = payloadType;
        this.typeCode = this.payloadType.getCode();
    }

    /**
     * Needs at least offset + 8 bytes or the header reads throw. Flag word 0x012F gives sequence
     * 18 and flags 0xF, so last is true; the body is copied only in getBody.
     */
    public PacketFrame(BinaryData source, int offset) {
        this.source = source;
        this.offset = offset;

        byte[] bytes = this.source.getData();
        this.totalLength = bytes.length;
        int flagWord = ByteConverter.bytesToUnsignedShort(bytes[this.offset], bytes[this.offset + 1]);
        this.sequence = (flagWord & 0xFFF0) >> 4;
        this.flags = flagWord & 0xF;
        this.typeCode = ByteConverter.bytesToUnsignedShort(bytes[this.offset + 2], bytes[this.offset + 3]);
        this.bodyLength = ByteConverter.bytesToInt(bytes[this.offset + 4], bytes[this.offset + 5], bytes[this.offset + 6], bytes[this.offset + 7]);
        this.last = (flags == 0xF);
    }

    public boolean isLast() {
        return this.last;
    }

    public int getBodyLength() {
        return this.bodyLength;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getTotalLength() {
        return this.totalLength;
    }

    /**
     * Incoming frames store only the code, so the type is looked up on first use and cached.
     */
    public FrameType getPayload() {
        if (this.payloadType == null) {
            this.payloadType = FrameType.fromCode(this.typeCode);
        }
        return this.payloadType;
    }

    public BinaryData getSource() {
        return this.source;
    }

    public byte[] getBody() {
        byte[] data = this.source.getData();
        // body follows the 8-byte header
        if (this.bodyLength < 0 || this.offset < 0 || this.bodyLength > data.length - this.offset - 8) {
            // Raised when the declared length runs past the array; with 20 bytes of data at offset
            // 0 the largest body allowed is 12.
            throw new IndexOutOfBoundsException("body length " + this.bodyLength + " exceeds available data");
        }
        byte[] body = new byte[this.bodyLength];
        System.arraycopy(data, this.offset + 8, body, 0, this.bodyLength);
        return body;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * 将body数据增加完整的包头
     */
    public byte[] wrap(byte[] body) {
        // 包头=(sequence & flags) + typeCode + bodyLength，其后为body
        byte[] finalBody = new byte[8 + body.length];
        System.arraycopy(body, 0, finalBody, 8, body.length);

        // sequence & flags
        if (last) {
            // A last frame forces flags to 0xF; setLast(false) afterwards does not clear flags
            // already set to 0xF.
            this.flags = 0xF;
        }
        // Sequence 18 with flags 0xF packs to 0x012F; flags must stay below 16 and the sequence
        // below 4096 to keep their bits apart.
        int sequenceVal = (this.sequence << 4) | this.flags;
        ByteConverter.writeShort(sequenceVal, finalBody, 0);
        // typeCode
        ByteConverter.writeShort(this.typeCode, finalBody, 2);
        // bodyLength
        ByteConverter.writeInt(body.length, finalBody, 4);

        return finalBody;
    }
}
