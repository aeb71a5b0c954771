/*
 * Wraps another read callback and checks a successful read before passing it on: it decrypts the
 * buffer with the channel's key, checks the decrypted length, gunzips it and verifies the unpacked
 * length and CRC32. Each failing stage reports its own code to the wrapped callback with a null
 * buffer. A non-zero read result leads to no call on the wrapped callback.
 */
package unnamed;

public class ChecksumReadCallback
    implements ReadCallback
{
    public final ReadCallback callback;
    public final DataChannel cipher;
    public final int expectedSize;
    public final int paddingSize;
    public final int expectedChecksum;

    public ChecksumReadCallback(ReadCallback callback, DataChannel cipher, int expectedSize, int paddingSize, int expectedChecksum)
    {
        this.callback = callback;
        this.cipher = cipher;
        this.expectedSize = expectedSize;
        this.paddingSize = paddingSize;
        this.expectedChecksum = expectedChecksum;
    }

    @Override
    public void onReadEnd(int dwRet, byte[] lpBuf)
    {
        if (dwRet == 0)
        {
            lpBuf = this.cipher.getKey().decrypt(lpBuf);
            // A failed decryption (null) and a wrong decrypted length both report 10010.
            if (lpBuf == null || lpBuf.length != this.expectedSize)
            {
                this.callback.onReadEnd(10010, null);
            }
            else
            {
                // paddingSize is passed to the gunzip helper as the expected unpacked size, and it
                // is compared again against the real output length below.
                lpBuf = Gzip.gunzipBytesSized(lpBuf, this.paddingSize);
                if (lpBuf != null)
                {
                    int checksum = IoUtils.crc32(lpBuf);
                    // Both the unpacked length and the checksum must match, or the result is
                    // 10149. A null gunzip result is reported separately as 10153.
                    if (this.paddingSize == lpBuf.length && checksum == this.expectedChecksum)
                    {
                        this.callback.onReadEnd(0, lpBuf);
                    }
                    else
                    {
                        this.callback.onReadEnd(10149, null);
                    }
                }
                else
                {
                    this.callback.onReadEnd(10153, null);
                }
            }
        }
    }
}
