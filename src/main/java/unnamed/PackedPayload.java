package unnamed;

import java.io.Closeable;

public class PackedPayload implements Payload {

    public byte[] payload;

    public final int totalLength;

    public int rawLength;

    public int dataLength;

    public int checksum;

    @Override
    public Object[] toArray(Object[] source) {
        int index;
        Object[] result;

        index = 0;
        if (source == null || source.length < 1) {
            result = new Object[4];
        } else {
            index = source.length;
            result = new Object[(index + 4)];
            System.arraycopy(source, 0, result, 0, index);
        }

        result[index] = Integer.toString(totalLength);
        result[index + 1] = Integer.toString(rawLength);
        result[index + 2] = Integer.toString(dataLength);
        result[index + 3] = Integer.toString(checksum);
        return result;
    }

    @Override
    public int getVersion() {
        return dataLength;
    }

    @Override
    public byte[] toBytes() {
        return payload;
    }

    /**
     * Gzips data[offset, offset + length) and encrypts it when a key is given. When length <= 0,
     * payload stays null and only totalLength is non-zero.
     */
    public PackedPayload(byte[] data, int offset, int length, CryptoHelper cryptoHelper) {
        rawLength = 0;
        dataLength = 0;
        checksum = 0;
        payload = null;
        totalLength = length;
        if (length > 0) {
            ByteBuffer2 buffer = ByteBuffer2.obtain();
            try {
                ByteBuffer2 unpacked = Gzip.gzipCompressIntoRange(buffer, data, offset, length);
                if (cryptoHelper != null) {
                    // dataLength is the size after encrypting. rawLength is always the
                    // gzipped size, so the two can differ.
                    payload = cryptoHelper.encrypt(unpacked.getBuffer(), 0, unpacked.getLength());
                    dataLength = payload.length;
                } else {
                    payload = unpacked.toByteArray();
                    dataLength = unpacked.getLength();
                }
                rawLength = unpacked.getLength();
                // The checksum covers the plain input range, not the output.
                checksum = IoUtils.crc32(data, offset, length);
            } finally {
                // Runs even when compressing or encrypting throws. The exception still
                // propagates.
                IoUtils.closeQuietly((Closeable) buffer);
            }
        }
    }
}
