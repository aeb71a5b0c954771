/*
 * Produces a gzip stream: a 10-byte header, raw deflate data and an 8-byte trailer holding the
 * CRC32 and the input size. A writer is either built with a ByteBuffer2, which writes the header
 * at once, or built empty and started with begin. begin sets the stream, writes the header and
 * resets both the CRC and the deflater. writeData compresses and checksums the input, and close
 * finishes the data, appends the trailer and closes the output. The volatile finished flag is only
 * the Toggle state and is separate from the deflater's own finished state.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GzipWriter implements Closeable, Toggle {
    public final CRC32 crc = new CRC32();
    public volatile boolean finished = false;
    public boolean closed = false;

    public final Deflater deflater;
    public final byte[] buffer;
    public OutputStream out;

    public GzipWriter() {
        // nowrap=true makes the deflater emit no zlib header or checksum, since gzip supplies its
        // own header and trailer.
        this.deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        this.buffer = new byte[1024];
    }

    public GzipWriter(ByteBuffer2 b) throws IOException{
        this.out = b;
        writeHeader();
        this.deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        this.buffer = new byte[1024];
    }

    public final void begin(OutputStream out) throws IOException {
        this.out = out;
        writeHeader();
        // Resetting here lets one writer be reused for a new stream after an earlier one.
        crc.reset();
        deflater.reset();
    }

    public void writeData(byte[] buffer, int offset, int count) throws IOException {
         // The CRC is updated only after writeInput returns, so bytes it rejects by throwing are
         // not checksummed.
         this.writeInput(buffer, offset, count);
         crc.update(buffer, offset, count);
    }

    public void writeInput(byte[] buffer, int offset, int count) throws IOException {
        if (deflater.finished()) {
            throw new IOException("write beyond end of stream");
        }
        // ORing the values sets the sign bit if the offset or count is negative, if their sum
        // overflows, or if the range runs past buffer.length.
        if ((offset | count | (offset + count) | (buffer.length - (offset + count))) < 0) {
            throw new IndexOutOfBoundsException();
        } else if (count == 0) {
            return;
        }
        if (!deflater.finished()) {
            deflater.setInput(buffer, offset, count);
            // Drains output until the deflater has taken all the input. setInput keeps the
            // caller's array, so the data must be consumed before this returns.
            while (!deflater.needsInput()) {
                deflateOnce();
            }
        }
    }

    public void deflateOnce() throws IOException {
        int sz = deflater.deflate(buffer, 0, buffer.length);
        if (sz > 0) {
            out.write(buffer, 0, sz);
        }
    }

    public void finishDeflate() throws IOException {
        if (!deflater.finished()) {
            deflater.finish();
            while (!deflater.finished()) {
                int sz = deflater.deflate(buffer, 0, buffer.length);
                // When the last chunk leaves 8 bytes free, the trailer goes into the same buffer
                // for one write. For example, sz 1000 of 1024 puts the trailer at 1000..1007 and
                // writes 1008 bytes.
                if (deflater.finished() && sz <= buffer.length - 8) {
                    writeTrailer(buffer, sz);
                    out.write(buffer, 0, sz + 8);
                    return;
                }
                if (sz > 0) {
                    out.write(buffer, 0, sz);
                }
            }
            // Reached only when the final chunk filled more than buffer.length-8 bytes, so the
            // trailer is written on its own.
            writeTrailer(buffer, 0);
            out.write(buffer, 0, 8);
        }
    }

    @Override
    public void close() throws IOException {
        // The closed flag makes repeated close calls no-ops. out is nulled even if finishing or
        // closing throws.
        if (!closed) {
            try {
                finishDeflate();
                deflater.end();
                if (out != null) {
                    out.close();
                }
            } finally {
                out = null;
            }
            closed = true;
        }

    }

    // gzip header: magic bytes, deflate method, no flags, no mtime
    public final void writeHeader() throws IOException {
        out.write(new byte[] {
                 31, -117, 8, 0,
                 0, 0, 0, 0,
                 0, 0
        });
    }

    // gzip trailer: CRC32 and uncompressed size, little-endian
    public final void writeTrailer(byte[] buf, int offset) {
        writeLittleEndianInt((int)crc.getValue(), buf, offset);
        // gzip stores the size as a 32-bit value, so getTotalIn's int is written as is.
        writeLittleEndianInt(deflater.getTotalIn(), buf, offset + 4);
    }

    public final void writeShort(int s, byte[] buf, int offset) {
        buf[offset] = (byte)(s & 0xff);
        buf[offset + 1] = (byte)((s >> 8) & 0xff);
    }

    public final void writeLittleEndianInt(int i, byte[] buf, int offset) {
        writeShort(i & 0xffff, buf, offset);
        // Low 16 bits first, then high 16 bits, giving four little-endian bytes.
        writeShort((i >> 16) & 0xffff, buf, offset + 2);
    }

    @Override
    public boolean isEnabled() {
        return this.finished;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.finished = enabled;
    }
}
