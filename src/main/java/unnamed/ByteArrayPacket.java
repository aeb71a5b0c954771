/*
 * Wraps a raw byte array as a chunked message under protocol code CODE_77. The message body is
 * exactly those bytes.
 */
package unnamed;

/**
 * <PRE>
 * 自定义封装二进制数据
 */
public class ByteArrayPacket extends ChunkedMessage {

    /**
     * DataBlob 载荷
     */
    public byte[] data;

    public ByteArrayPacket(DataBlob blob) {
        super(ProtocolCode.CODE_77);
        this.data = blob.getBytes();
    }

    @Override
    public byte[] buildBody() {
        return this.data;
    }

    /**
     * Copy constructor. It allocates a new array of the same length, so the copy never shares a
     * buffer with the source.
     */
    public ByteArrayPacket(ByteArrayPacket other) {
        super(ProtocolCode.CODE_77);
        this.data = new byte[other.data.length];
        System.arraycopy(other.data, 0, this.data, 0, this.data.length);
    }

}
