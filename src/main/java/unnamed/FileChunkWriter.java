/*
 * Streams a byte range of a file to a SocketChannel. The constructor opens the file read-only and
 * seeks to offset n. Each read refills a reusable chunk of at most 10240 bytes once the previous
 * one is fully written, then writes what the socket accepts. An open or seek failure sets failed,
 * after which size and read both return 0.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class FileChunkWriter implements ChannelReader
{
    public RandomAccessFile file;
    public int remaining;
    public boolean failed;
    public ByteBuffer buffer;
    public byte[] chunk;
    
    public FileChunkWriter(final File file, final int n, final int remaining) {
        this.remaining = remaining;
        try {
            (this.file = new RandomAccessFile(file, "r")).seek(n);
            this.chunk = new byte[Math.min(10240, remaining)];
        }
        catch (IOException ex) {
            AppLog.error("FileWriteTask", "open and seek fail", ex);
            this.failed = true;
            IoUtils.closeQuietly(this.file);
        }
    }
    
    @Override
    public int size() {
        // Unread file bytes plus buffered bytes not yet written. For example, 25000 bytes with one
        // 10240-byte chunk of which 4000 are written gives 14760 + 6240 = 21000.
        return this.failed ? 0 : (this.remaining + ((this.buffer != null) ? this.buffer.remaining() : 0));
    }
    
    @Override
    public void close() {
        IoUtils.closeQuietly(this.file);
    }
    
    @Override
    public void finalize() {
        this.close();
    }
    
    @Override
    public int read(final SocketChannel socketChannel) throws IOException {
        if (this.failed) {
            return 0;
        }
        // Refill the buffer from the file once the previous chunk has been sent
        if (this.buffer == null || this.buffer.remaining() < 1) {
            // Chunks of 10240, 10240 and 4520 cover 25000 bytes; remaining drops as each one is
            // read.
            final int min = Math.min(this.chunk.length, this.remaining);
            if (min <= 0) {
                return 0;
            }
            this.file.readFully(this.chunk, 0, min);
            this.remaining -= min;
            this.buffer = ByteBuffer.wrap(this.chunk, 0, min);
        }
        // The write may be partial; the buffer keeps its position so the next call continues from
        // there.
        return socketChannel.write(this.buffer);
    }
}
