/*
 * Wraps a ReadCallback so that data read with result 0 is decrypted, length-checked, gunzipped and
 * CRC32-verified before the delegate sees it. The delegate gets either 0 with the unzipped bytes
 * or null with an error code.
 */
package unnamed;

public class ChecksumReadCallback2 implements ReadCallback {

    public final ReadCallback delegate;
    public final DataChannel transformer;
    public final int expectedLength;
    public final int expectedChecksum;
    public final int keyOffset;

    public ChecksumReadCallback2(ReadCallback delegate, DataChannel transformer,
                          int len, int keyOffset, int expectedChecksum) {
        this.delegate = delegate;
        this.transformer = transformer;
        this.expectedLength = len;
        this.keyOffset = keyOffset;
        this.expectedChecksum = expectedChecksum;
    }

    @Override
    public void onReadEnd(int result, byte[] data) {
        if (result == 0) {
            final byte[] result1 = transformer.getKey().decrypt(data);
            // The decrypted length must equal expectedLength exactly; a null result or any other
            // length reports 10010.
            if (result1 == null || result1.length != expectedLength) {
                delegate.onReadEnd(10010, null);
                return;
            }
            byte[] unzip = Gzip.gunzipBytesSized(result1, keyOffset);
            if (unzip != null) {
                int checksum = IoUtils.crc32(unzip);
                // The unzipped size must equal keyOffset and its CRC32 must equal
                // expectedChecksum, else 10149; a failed gunzip reports 10153.
                if (keyOffset == unzip.length && checksum == expectedChecksum) {
                    delegate.onReadEnd(0, unzip);
                } else {
                    delegate.onReadEnd(10149, null);
                }
            } else {
                delegate.onReadEnd(10153, null);
            }
        }
    }
}
