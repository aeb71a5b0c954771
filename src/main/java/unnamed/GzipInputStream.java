package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

/**
 * Reads a gzip stream: header, raw inflate data, then the trailer with the CRC32 and the input
 * size, which are checked. One instance can read several streams: begin points it at the next
 * one, and a pooled instance is handed back with release(false).
 */
public class GzipInputStream extends InputStream {
    public final Inflater inflater = new Inflater(true);
    public final CRC32 crc = new CRC32();
    public final byte[] buffer = new byte[512];
    public int bufferLength;
    public InputStream in;
    public boolean endOfStream;
    public volatile boolean inUse;

    public GzipInputStream() {
    }

    public GzipInputStream(InputStream in) throws IOException {
        begin(in);
    }

    public final void begin(InputStream in) throws IOException {
        this.in = in;
        this.bufferLength = 0;
        this.endOfStream = false;
        inflater.reset();
        crc.reset();
        readHeader();
    }

    /**
     * Marks a pooled reader as free (false) or taken (true) and lets go of its source.
     */
    public void release(boolean inUse) {
        this.inUse = inUse;
        if (!inUse) {
            this.in = null;
        }
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (endOfStream) {
            return -1;
        }
        if (len == 0) {
            return 0;
        }
        try {
            int n;
            while ((n = inflater.inflate(b, off, len)) == 0) {
                if (inflater.finished() || inflater.needsDictionary()) {
                    readTrailer();
                    endOfStream = true;
                    return -1;
                }
                if (inflater.needsInput()) {
                    bufferLength = in.read(buffer, 0, buffer.length);
                    if (bufferLength == -1) {
                        throw new EOFException("Unexpected end of gzip stream");
                    }
                    inflater.setInput(buffer, 0, bufferLength);
                }
            }
            crc.update(b, off, n);
            return n;
        } catch (DataFormatException e) {
            throw new ZipException(e.getMessage());
        }
    }

    @Override
    public int available() throws IOException {
        return endOfStream ? 0 : 1;
    }

    @Override
    public void close() throws IOException {
        inflater.end();
        if (in != null) {
            in.close();
            in = null;
        }
    }

    // gzip header: magic bytes, deflate method, flags, mtime, extra flags, os, then the optional
    // extra field, file name, comment and header CRC that the flags announce
    public final void readHeader() throws IOException {
        if (readUnsignedShort() != 0x8b1f) {
            throw new ZipException("Not in GZIP format");
        }
        if (readUnsignedByte() != 8) {
            throw new ZipException("Unsupported compression method");
        }
        int flags = readUnsignedByte();
        skipBytes(6);
        if ((flags & 4) != 0) {
            skipBytes(readUnsignedShort());
        }
        if ((flags & 8) != 0) {
            while (readUnsignedByte() != 0) {
            }
        }
        if ((flags & 16) != 0) {
            while (readUnsignedByte() != 0) {
            }
        }
        if ((flags & 2) != 0) {
            skipBytes(2);
        }
    }

    // gzip trailer: CRC32 and uncompressed size, little-endian; the first bytes may still sit in
    // the buffer that the inflater did not use
    public final void readTrailer() throws IOException {
        byte[] trailer = new byte[8];
        int remaining = Math.min(inflater.getRemaining(), 8);
        System.arraycopy(buffer, bufferLength - inflater.getRemaining(), trailer, 0, remaining);
        for (int i = remaining; i < 8; i++) {
            trailer[i] = (byte) readUnsignedByte();
        }
        long crcValue = littleEndianInt(trailer, 0);
        long size = littleEndianInt(trailer, 4);
        if (crcValue != crc.getValue() || size != (inflater.getBytesWritten() & 0xffffffffL)) {
            throw new ZipException("Corrupt GZIP trailer");
        }
    }

    public final long littleEndianInt(byte[] b, int offset) {
        return (b[offset] & 0xffL) | ((b[offset + 1] & 0xffL) << 8) | ((b[offset + 2] & 0xffL) << 16)
                | ((b[offset + 3] & 0xffL) << 24);
    }

    public final int readUnsignedByte() throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    public final int readUnsignedShort() throws IOException {
        return readUnsignedByte() | (readUnsignedByte() << 8);
    }

    public final void skipBytes(int n) throws IOException {
        for (int i = 0; i < n; i++) {
            readUnsignedByte();
        }
    }
}
