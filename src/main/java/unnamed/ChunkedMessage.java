/*
 * Frames a body built by a subclass with a 4-byte header holding a count and a length. Bodies
 * above 8224 bytes are split into chunks, and each chunk after the first gets its own header.
 */
package unnamed;

public abstract class ChunkedMessage extends BaseNode implements ByteSource {

    static {
        AbstractLogFacade.getLogger(ChunkedMessage.class);
    }

    public ChunkedMessage(ProtocolCode code) {
        super(code);
    }

    public ChunkedMessage(ByteBlock block) {
        super(block);
    }

    /**
     * The header holds getCount as a short at offset 0, then the first chunk's length as a short
     * at offset 2. For a 10000-byte body the length written is 8224, and the result is 10008 bytes
     * long.
     */
    @Override
    public final byte[] toBytes() {
        final byte[] payload = buildBody();
        int length = payload.length;

        byte[] d = payload;
        final int maxSize = 8192 + 32;
        if (payload.length > maxSize) {
            d = splitPayload(payload);
            length = maxSize;
        }

        final byte[] dataWithHeader = new byte[d.length + 4];
        System.arraycopy(d, 0, dataWithHeader, 4, d.length);
        ByteConverter.writeShort(getCount(), dataWithHeader, 0);
        ByteConverter.writeShort(length, dataWithHeader, 2);
        return dataWithHeader;
    }


    public abstract byte[] buildBody();


    /**
     * Expects a payload longer than 8224 bytes. The first 8224 bytes are copied unchanged, and the
     * rest is cut into chunks of at most 8224 bytes, each preceded by the CODE_60 value and its
     * size. For 10000 bytes this gives one 1776-byte chunk, with its header at offset 8224 and its
     * data from 8228, so the result is 10004 bytes.
     */
    public final byte[] splitPayload(byte[] payload) {
        final int maxSize = 8192+32;
        int packages = (payload.length - maxSize) / maxSize;
        packages++;

        int split = maxSize;
        byte[] ret = new byte[payload.length + 4*packages];
        System.arraycopy(payload, 0, ret, 0, split);
        for (int i=0; i<packages; i++) {
            int x = split + i*maxSize;
            int chunkSize = Math.min(payload.length - x, maxSize);

            // each earlier continuation chunk carries its own 4-byte header
            int offset = maxSize + i*(maxSize + 4);
            ByteConverter.writeShort(ProtocolCode.CODE_60.value, ret, offset);
            offset += 2;
            ByteConverter.writeShort(chunkSize, ret, offset);
            offset += 2;

            System.arraycopy(payload, x, ret, offset, chunkSize);
        }
        return ret;
    }

}
