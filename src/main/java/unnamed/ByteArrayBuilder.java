/*
 * Accumulates bytes in a growable array. writeByte and writeBytes first call ensureCapacity, then
 * copy at the count offset and advance count. toByteArray returns a copy trimmed to count, so
 * bytes past count in the buffer are never exposed.
 */
package unnamed;

public class ByteArrayBuilder
{
    public int growth;
    public byte[] buffer;
    public int count;

    public ByteArrayBuilder()
    {
        this(1024);
    }

    public ByteArrayBuilder(int len)
    {
        // The argument sets only the growth step. The initial buffer is 1024 bytes whatever len
        // is.
        this.growth = len;
        this.buffer = new byte[1024];
        this.count = 0;
    }

    public void writeByte(byte b)
    {
        this.ensureCapacity(1);
        this.buffer[this.count] = b;
        ++this.count;
    }

    public void writeBytes(byte[] bytes)
    {
        this.ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, this.buffer, this.count, bytes.length);
        this.count += bytes.length;
    }

    public byte[] toByteArray()
    {
        byte[] arr = new byte[this.count];
        System.arraycopy(this.buffer, 0, arr, 0, this.count);
        return arr;
    }

    // grows the buffer in steps of growth until len more bytes fit
    public final void ensureCapacity(int len)
    {
        while (true)
        {
            // The comparison is strict, so one byte always stays free. For example, with count
            // 1020 and len 4, 1024 is not below 1024, so the buffer grows by growth even though
            // the bytes would just fit.
            if (this.count + len < this.buffer.length)
            {
                return;
            }

            byte[] newBuf = new byte[this.buffer.length + this.growth];
            System.arraycopy(this.buffer, 0, newBuf, 0, this.count);
            this.buffer = newBuf;
        }
    }
}
