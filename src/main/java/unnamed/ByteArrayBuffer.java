/*
 * Growable in-memory byte sink. write appends data and enlarges the array in steps of growSize.
 * count marks the filled prefix, and both available and writeTo work from that prefix.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayBuffer implements DataSink {
    public byte[] buffer;
    public int count;
    public int growSize;

    static {
        AbstractLogFacade.getLogger(ByteArrayBuffer.class);
    }


    public ByteArrayBuffer(int size, int growSize) {
        this.buffer = new byte[size];
        this.growSize = growSize;
        this.count = 0;
    }

    @Override
    public int available() {
        return count;
    }

    @Override
    public void write(byte[] data) {
        // The array grows by one growSize step per pass until the data fits. Example: capacity 8,
        // count 6, growSize 4, writing 5 bytes needs 11, so one pass makes 12 and the loop stops.
        while (this.count + data.length > this.buffer.length) {
            byte[] newBuffer = new byte[buffer.length + growSize];
            System.arraycopy(buffer, 0, newBuffer, 0, count);
            this.buffer = newBuffer;
        }

        System.arraycopy(data, 0, this.buffer, this.count, data.length);
        this.count += data.length;
    }

    @Override
    public void writeBytes(byte[] buf, int position) {
        System.arraycopy(buf, 0, this.buffer, position, buf.length);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(this.buffer, 0, this.count);
    }

    @Override
    public void close() {
    }
}
